/*
 * Covers ending use from the terms screen for a registered user. setUp makes a fresh install and
 * registers, and endUse() opens the end-of-use page, checks its URL and bottom bar, and confirms
 * two dialogs in turn. The success test waits for the restart intent, then checks the unsubscribe
 * flag sent, the application's reset state and the deleted database. The refusal test sets an
 * unknown token first and waits for the toast instead.
 */
package jp.co.fenrenix.com.osaka_amazing_pass.activity;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import jp.co.fenrenix.com.osaka_amazing_pass.R;
import jp.co.fenrenix.com.osaka_amazing_pass.application.OsakaTourApp;
import jp.co.fenrenix.com.osaka_amazing_pass.dbhelper.LocalData;

import static jp.co.fenrenix.com.osaka_amazing_pass.Screens.waitFor;
import static jp.co.fenrenix.com.osaka_amazing_pass.activity.UserSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TermsActivityTest {

    /**
     * Holds the application from freshInstall, so its state can be checked after ending use.
     */
    private OsakaTourApp app;

    @Before
    public void setUp() throws Exception {
        app = freshInstall();
        register(0);
    }

    /** Ending the use after both confirmations unsubscribes, wipes the local data and restarts at the splash. */
    @Test
    public void endOfUseWipesDataAndRestarts() throws Exception {
        TermsActivity activity = endUse();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        // unsubscribe_flg "1" marks ending use; the profile update in SettingLoginActivityTest
        // sends 0 under the same key.
        assertEquals("1", lastStored("unsubscribe").getString("unsubscribe_flg"));
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(StartupActivity.class.getName(), restart.getComponent().getClassName());
        // CLEAR_TASK is tested with a bit mask because other flags may be set as well.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(app.isFirst());
        // After the wipe the user id reads -1.
        assertEquals(-1, app.getUsrId());
        assertFalse(app.getDatabasePath(LocalData.DATABASE_NAME).exists());
    }

    /** A refusal from the server (its answer comes on another thread) shows the failure toast, closes the progress and keeps the data. */
    @Test
    public void refusedEndOfUseShowsItsToast() throws Exception {
        // A token the server does not know makes it refuse the end-of-use request.
        app.setTokenId("not-known-to-the-server");
        TermsActivity activity = endUse();
        waitFor(() -> ShadowToast.getLatestToast() != null);

        assertEquals(activity.getString(R.string.exit_login), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // No start is queued and the database file still exists, so a refusal leaves the local
        // data in place.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(app.getDatabasePath(LocalData.DATABASE_NAME).exists());
    }

    private static TermsActivity endUse() {
        TermsActivity activity = Robolectric.buildActivity(TermsActivity.class).setup().get();
        activity.findViewById(R.id.bt_show_end).performClick();
        // The asset page ends in _en, the language in effect after freshInstall in these tests.
        assertEquals("file:///android_asset/terms/end_use_en.html",
                shadowOf((WebView) activity.findViewById(R.id.web_term)).getLastLoadedUrl());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_bottom).getVisibility());
        activity.findViewById(R.id.bt_end_use).performClick();
        // The first positive click opens the second confirmation, so the latest dialog is read
        // again before the second click.
        clickPositive(ShadowDialog.getLatestDialog());
        clickPositive(ShadowDialog.getLatestDialog());
        return activity;
    }
}
