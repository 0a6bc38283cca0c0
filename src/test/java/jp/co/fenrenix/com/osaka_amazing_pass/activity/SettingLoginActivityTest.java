package jp.co.fenrenix.com.osaka_amazing_pass.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;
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
import jp.co.fenrenix.com.osaka_amazing_pass.utils.ActionBarFuctionUtils;
import jp.co.fenrenix.com.osaka_amazing_pass.views.ChoiceItemButton;

import static jp.co.fenrenix.com.osaka_amazing_pass.Screens.waitFor;
import static jp.co.fenrenix.com.osaka_amazing_pass.activity.UserSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingLoginActivityTest {

    private OsakaTourApp app;

    @Before
    public void setUp() throws Exception {
        app = freshInstall();
    }

    /** Saving from the user settings without a registered user registers the profile as picked. */
    @Test
    public void registrationSendsTheChosenProfile() throws Exception {
        register(2);

        assertEquals("99", lastStored("users").getString("sex_id"));
        assertEquals("99", LocalData.getInstance(app).queryUserItem(app).sexId);
    }

    /** A changed profile and language reach the server, are stored and shown, and the top screen restarts in the new language. */
    @Test
    public void changeReachesServerAndScreen() throws Exception {
        register(0);
        SettingLoginActivity activity = Robolectric.buildActivity(SettingLoginActivity.class).setup().get();
        pick(activity, R.id.cib_language, LanguageChoiceActivity.JP);
        pick(activity, R.id.cib_sex, 1);
        save(activity);
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        JSONObject update = lastStored("unsubscribe");
        assertEquals(0, update.getInt("unsubscribe_flg"));
        assertEquals("02", update.getString("sex_id"));
        assertEquals("jp", update.getString("language_id"));
        assertEquals(TopActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(LanguageChoiceActivity.JP, app.getLanguage());
        SettingLoginActivity reopened = Robolectric.buildActivity(SettingLoginActivity.class).setup().get();
        assertEquals("女性", ((ChoiceItemButton) reopened.findViewById(R.id.cib_sex)).getItemSelectedText());
        assertEquals("日本語", ((ChoiceItemButton) reopened.findViewById(R.id.cib_language)).getItemSelectedText());
    }

    /** A profile update that the server refuses shows its toast and closes the progress. */
    @Test
    public void refusedUpdateClosesTheProgress() throws Exception {
        register(0);
        ContentValues token = new ContentValues();
        token.put("token_id", "not-known-to-the-server");
        LocalData.getInstance(app).updateUserItem(token);
        save(Robolectric.buildActivity(SettingLoginActivity.class).setup().get());
        waitFor(() -> ShadowToast.getLatestToast() != null);

        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** A scanned pass that the server refuses (its answer comes on another thread) shows the failure bar and its spacer. */
    @Test
    public void refusedPassShowsFailure() throws Exception {
        SettingLoginActivity activity = activateWithPass("9999999999");

        assertEquals(activity.getString(R.string.message_card_register_failure),
                ((TextView) activity.findViewById(R.id.bottomMessageTextView)).getText().toString());
        assertNull(LocalData.getInstance(app).queryUserItem(app).ticketId);
    }

    /** A pass of ticket kind 10 is stored with the two-digit device kind 10. */
    @Test
    public void passOfKindTenKeepsTwoDigits() throws Exception {
        activateWithPass("3456789012");

        assertEquals("10", LocalData.getInstance(app).queryListMap("SELECT device_kbn FROM t_user_info", null)
                .get(0).get("device_kbn"));
    }

    /** Registers, scans the pass in the user settings opened to activate, saves, and waits for the bottom message. */
    private SettingLoginActivity activateWithPass(String pass) throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        register(0);
        SettingLoginActivity activity = Robolectric.buildActivity(SettingLoginActivity.class,
                new Intent().putExtra(ActionBarFuctionUtils.KEY_ACTIVATE, true)).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_scan_excute).performClick();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().putExtra("qr_scan_result", pass));
        save(activity);
        View spacer = activity.findViewById(R.id.bottomEmptyView);
        waitFor(() -> spacer.getVisibility() == View.VISIBLE);
        return activity;
    }
}
