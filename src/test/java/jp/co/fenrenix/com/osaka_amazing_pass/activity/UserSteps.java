package jp.co.fenrenix.com.osaka_amazing_pass.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.net.URL;
import java.util.Scanner;

import jp.co.fenrenix.com.osaka_amazing_pass.R;
import jp.co.fenrenix.com.osaka_amazing_pass.StandIn;
import jp.co.fenrenix.com.osaka_amazing_pass.application.OsakaTourApp;
import jp.co.fenrenix.com.osaka_amazing_pass.datasource.URLConfig;
import jp.co.fenrenix.com.osaka_amazing_pass.dbhelper.LocalData;

import static jp.co.fenrenix.com.osaka_amazing_pass.Screens.waitFor;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper for the first-run and settings screens: a fresh install against the stand-in, a user
 * registered through the user settings, the pickers and dialogs, and what the stand-in stored.
 */
public class UserSteps {

    /**
     * The stand-in runs; LocalData's singleton outlives a test's application, so its database of
     * the last test is closed and the next access opens this test's own; the language is English.
     */
    static OsakaTourApp freshInstall() throws Exception {
        StandIn.ensureRunning();
        OsakaTourApp app = OsakaTourApp.getInstance();
        LocalData.getInstance(app).getDb().close();
        app.setLanguage(LanguageChoiceActivity.EN);
        return app;
    }

    /** Registers through the user settings with the sex at index in its picker. */
    static void register(int sex) throws InterruptedException {
        SettingLoginActivity activity = Robolectric.buildActivity(SettingLoginActivity.class).setup().get();
        pick(activity, R.id.cib_sex, sex);
        save(activity);
        waitFor(activity::isFinishing);
    }

    /** The user settings' save button and its confirmation. */
    static void save(SettingLoginActivity activity) {
        activity.findViewById(R.id.bt_login).performClick();
        clickPositive(ShadowDialog.getLatestDialog());
    }

    /** Opens a picker row and submits its entry at index. */
    public static void pick(Activity activity, int row, int index) {
        activity.findViewById(row).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(picker).clickOnItem(index);
        clickPositive(picker);
    }

    public static void clickPositive(Object dialog) {
        if (dialog instanceof AlertDialog) {
            ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            ((android.support.v7.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The last record of this kind that the stand-in stored (read back from it). */
    public static JSONObject lastStored(String kind) throws Exception {
        String last = null;
        try (Scanner records = new Scanner(new URL(URLConfig.BASE_URL + "/records/" + kind).openStream(), "UTF-8")) {
            while (records.hasNextLine()) {
                last = records.nextLine();
            }
        }
        return new JSONObject(last);
    }
}
