package jp.co.fenrenix.com.osaka_amazing_pass.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.net.URL;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import jp.co.fenrenix.com.osaka_amazing_pass.R;
import jp.co.fenrenix.com.osaka_amazing_pass.StandIn;
import jp.co.fenrenix.com.osaka_amazing_pass.application.OsakaTourApp;
import jp.co.fenrenix.com.osaka_amazing_pass.datasource.URLConfig;
import jp.co.fenrenix.com.osaka_amazing_pass.dbhelper.LocalData;
import jp.co.fenrenix.com.osaka_amazing_pass.master_sync.MasterSynchronize;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper for the screen tests: a fresh install against the stand-in, waiting for the
 * server's answers, the pickers, and what the stand-in stored.
 */
class Screens {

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

    /** The master sync as the top screen runs it on a first start, so that t_setting holds the stand-in's rows. */
    static void syncMaster(OsakaTourApp app) throws InterruptedException {
        Boolean[] result = {null};
        MasterSynchronize.syncFromMaster(app, new MasterSynchronize.OnMasterSynchrozeListener() {
            @Override
            public void onProgress(String message, String info) {
            }

            @Override
            public void onMasterSynchrozed(boolean ok) {
                result[0] = ok;
            }
        }, new Handler(Looper.getMainLooper()), false);
        waitFor(() -> result[0] != null);
        assertTrue(result[0]);
    }

    /** Runs the main looper until the condition holds (server calls answer on other threads). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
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
    static void pick(Activity activity, int row, int index) {
        activity.findViewById(row).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(picker).clickOnItem(index);
        clickPositive(picker);
    }

    static void clickPositive(Object dialog) {
        if (dialog instanceof AlertDialog) {
            ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            ((android.support.v7.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The last record of this kind that the stand-in stored (read back from it). */
    static JSONObject lastStored(String kind) throws Exception {
        String last = null;
        try (Scanner records = new Scanner(new URL(URLConfig.BASE_URL + "/records/" + kind).openStream(), "UTF-8")) {
            while (records.hasNextLine()) {
                last = records.nextLine();
            }
        }
        return new JSONObject(last);
    }
}
