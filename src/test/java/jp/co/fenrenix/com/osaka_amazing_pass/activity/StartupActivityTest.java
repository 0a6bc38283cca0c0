/*
 * Checks the splash's 3-second delayed navigation on Robolectric's paused main looper, where
 * idleFor moves the clock so the delayed step runs. The tests cover a first launch, a pause before
 * the delay, and leaving and then returning or destroying before the delay. Started activities are
 * read from the application shadow.
 */
package jp.co.fenrenix.com.osaka_amazing_pass.activity;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.TimeUnit;

import jp.co.fenrenix.com.osaka_amazing_pass.StandIn;
import jp.co.fenrenix.com.osaka_amazing_pass.application.OsakaTourApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartupActivityTest {

    /** The launcher shows the splash and, on a first launch, goes on to the language choice after 3 s. */
    @Test
    public void firstLaunchGoesToLanguageChoice() throws Exception {
        // StandIn.ensureRunning() is called before the splash is built, as in every test here.
        StandIn.ensureRunning();
        StartupActivity splash = Robolectric.buildActivity(StartupActivity.class).setup().get();
        // Moving the looper clock forward by exactly 3 s is enough to run the delayed step.
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);

        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LanguageChoiceActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    /** A splash paused before its 3 s keeps the saved language. */
    @Test
    public void pauseBeforeTheDelayKeepsTheSavedLanguage() throws Exception {
        StandIn.ensureRunning();
        OsakaTourApp app = OsakaTourApp.getInstance();
        // setFirst(false) together with EN makes this a returning launch with a saved language.
        // The splash is only paused, never moved past its delay, and the language must stay EN.
        app.setFirst(false);
        app.setLanguage(LanguageChoiceActivity.EN);
        Robolectric.buildActivity(StartupActivity.class).setup().pause();

        assertEquals(LanguageChoiceActivity.EN, app.getLanguage());
    }

    /** Leaving the splash and coming back within 3 s opens the next screen once; leaving it opens none. */
    @Test
    public void leavingBeforeTheDelayOpensTheNextScreenOnce() throws Exception {
        StandIn.ensureRunning();
        ActivityController<StartupActivity> splash = Robolectric.buildActivity(StartupActivity.class).setup();
        // A full pause, stop, restart and resume cycle happens before the delay, and after 3 s
        // exactly one start must be queued.
        splash.pause().stop().restart().resume();
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);

        assertEquals(LanguageChoiceActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // getNextStartedActivity removes what it returns, so a second scheduled start would show
        // up here instead of null.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // A splash destroyed before its delay must start nothing once the 3 s have passed.
        Robolectric.buildActivity(StartupActivity.class).setup().pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
