package jp.co.fenrenix.com.osaka_amazing_pass.fragments;

import android.os.Looper;
import android.support.v4.app.Fragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.co.fenrenix.com.osaka_amazing_pass.Screens;
import jp.co.fenrenix.com.osaka_amazing_pass.activity.LanguageChoiceActivity;
import jp.co.fenrenix.com.osaka_amazing_pass.activity.TopActivity;
import jp.co.fenrenix.com.osaka_amazing_pass.application.OsakaTourApp;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TopFragmentsTest {

    @Rule
    public final Screens.Started screens = new Screens.Started();

    /** The sync receivers of the home tab and the action bar stay with the app when the top screen is re-created. */
    @Test
    public void syncReceiversOutliveARecreatedTopScreen() throws Exception {
        ActivityController<TopActivity> top = Screens.startTop(null);
        screens.start(top);
        TopActivity old = top.get();
        top.recreate();
        for (ShadowApplication.Wrapper receiver : shadowOf(OsakaTourApp.getInstance()).getRegisteredReceivers()) {
            assertNotSame(old.getBaseContext(), receiver.getContext());
        }
    }

    /** A top screen started after the first one closed gets tabs of its own, not the closed screen's. */
    @Test
    public void aNewTopScreenGetsTabsOfItsOwn() throws Exception {
        ActivityController<TopActivity> first = Screens.startTop(null);
        List<Fragment> closed = new ArrayList<>(first.get().getSupportFragmentManager().getFragments());
        first.pause().stop().destroy();
        TopActivity top = screens.start(Screens.startTop(null));
        assertTrue(Collections.disjoint(closed, top.getSupportFragmentManager().getFragments()));
    }

    /** The top screen closed before its sections have loaded: their late arrival does not reach the closed screen. */
    @Test
    public void topScreenClosedWhileLoading() throws Exception {
        Screens.sync();
        OsakaTourApp.getInstance().setLanguage(LanguageChoiceActivity.EN);
        Robolectric.buildActivity(TopActivity.class).setup().pause().stop().destroy();
        for (int i = 0; i < 40; i++) {              // what the loads post in the next two seconds
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
