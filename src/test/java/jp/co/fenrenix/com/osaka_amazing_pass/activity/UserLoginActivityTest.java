/*
 * Robolectric tests drive UserLoginActivity after a fresh install from UserSteps, with the camera
 * permission granted before the screen is built. registerWithPass runs the whole registration: it
 * picks the sex and the country, scans the pass through ScanActivity's result, agrees and
 * confirms. It then waits until the expiry text has been filled in asynchronously. The two
 * registration tests build on that state. One checks what was stored locally and by the server;
 * the other checks a second Next. A third test checks that an unchecked agreement blocks both
 * buttons.
 */
package jp.co.fenrenix.com.osaka_amazing_pass.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import jp.co.fenrenix.com.osaka_amazing_pass.R;
import jp.co.fenrenix.com.osaka_amazing_pass.application.OsakaTourApp;
import jp.co.fenrenix.com.osaka_amazing_pass.beans.UserItem;
import jp.co.fenrenix.com.osaka_amazing_pass.dbhelper.LocalData;

import static jp.co.fenrenix.com.osaka_amazing_pass.Screens.waitFor;
import static jp.co.fenrenix.com.osaka_amazing_pass.activity.UserSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserLoginActivityTest {

    private OsakaTourApp app;
    private UserLoginActivity activity;

    @Before
    public void setUp() throws Exception {
        // freshInstall closes LocalData's database from the previous test, so each test starts
        // with no stored user.
        app = freshInstall();
        // The grant comes before the activity is built, so the scan flow runs as if the user had
        // allowed the camera.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        activity = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
    }

    /** A filled form with a scanned pass registers, activates, shows the expiry and goes on to the guide. */
    @Test
    public void registersAndActivatesThePass() throws Exception {
        TextView endDate = registerWithPass();

        assertTrue(endDate.getText().toString().startsWith(activity.getString(R.string.user_msg_card_expiration_date)));
        assertEquals(activity.getString(R.string.message_card_register_success),
                ((TextView) activity.findViewById(R.id.bottomMessageTextView)).getText().toString());
        UserItem stored = LocalData.getInstance(app).queryUserItem(app);
        // The ticket is stored as the scanned text. Picking sex index 1 in registerWithPass
        // becomes sex id "02", both locally and in the record the server kept.
        assertEquals("1234567890", stored.ticketId);
        assertEquals("02", stored.sexId);
        assertEquals("02", lastStored("users").getString("sex_id"));
        activity.findViewById(R.id.closeBottomMessageButton).performClick();
        assertEquals(UserGuideActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** Next again after the pass was activated closes the progress and goes on to the guide. */
    @Test
    public void nextAgainAfterActivationGoesToTheGuide() throws Exception {
        registerWithPass();
        activity.findViewById(R.id.bt_login).performClick();
        // The confirmation is accepted. After that, the latest dialog is the progress, which must
        // have closed before the guide is started.
        clickPositive(ShadowAlertDialog.getLatestAlertDialog());

        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(UserGuideActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** Fills the form, scans pass 1234567890, agrees and sends it with Next; gives the expiry once shown. */
    private TextView registerWithPass() throws Exception {
        // Sex index 1 is what later reads back as "02". Index 0 takes the first country.
        pick(activity, R.id.cib_sex, 1);
        pick(activity, R.id.cib_country, 0);
        activity.findViewById(R.id.bt_scan_QR).performClick();
        // The scan dialog's execute button starts ScanActivity for a result with the bar-code scan
        // type.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_scan_excute).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ScanActivity.BAR, scan.intent.getIntExtra(ScanActivity.SCAN_TYPE, -1));
        // The result is delivered back to the activity as if ScanActivity had read this number.
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK,
                new Intent().putExtra("qr_scan_result", "1234567890"));

        ((CheckBox) activity.findViewById(R.id.cb_agree)).setChecked(true);
        activity.findViewById(R.id.bt_login).performClick();
        clickPositive(ShadowAlertDialog.getLatestAlertDialog());
        TextView endDate = activity.findViewById(R.id.tv_effective_date);
        // Activation answers asynchronously, so the test polls until the expiry field has text.
        waitFor(() -> endDate.getText().length() > 0);
        return endDate;
    }

    /** Next and Skip refuse an unchecked agreement with its toast and send nothing. */
    @Test
    public void uncheckedAgreementShowsItsError() {
        for (int button : new int[]{R.id.bt_login, R.id.bt_skip}) {
            // The toast is reset on each pass, so the assertion reads the toast of this click and
            // not the previous one.
            ShadowToast.reset();
            activity.findViewById(button).performClick();
            assertEquals(activity.getString(R.string.error_scte0012), ShadowToast.getTextOfLatestToast());
        }
        assertNull(shadowOf(activity).getNextStartedActivity());
        // A userId of -1 is what is read back when no user was registered.
        assertEquals(-1, LocalData.getInstance(app).queryUserItem(app).userId);
    }
}
