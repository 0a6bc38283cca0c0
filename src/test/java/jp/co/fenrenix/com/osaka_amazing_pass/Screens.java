package jp.co.fenrenix.com.osaka_amazing_pass;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import jp.co.fenrenix.com.osaka_amazing_pass.activity.LanguageChoiceActivity;
import jp.co.fenrenix.com.osaka_amazing_pass.activity.TopActivity;
import jp.co.fenrenix.com.osaka_amazing_pass.application.OsakaTourApp;
import jp.co.fenrenix.com.osaka_amazing_pass.datasource.HttpTools;
import jp.co.fenrenix.com.osaka_amazing_pass.datasource.URLConfig;
import jp.co.fenrenix.com.osaka_amazing_pass.dbhelper.LocalData;
import jp.co.fenrenix.com.osaka_amazing_pass.master_sync.MasterSynchronize;
import jp.co.fenrenix.com.osaka_amazing_pass.utils.AESUtils;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper for the top, shop and coupon screens: waits for the app's worker threads, starts
 * the top screen after a first run, and activates a pass at the stand-in as the settings screen
 * does.
 */
public class Screens {

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The top screen in English, once its home tab has run the first sync and filled its sections. */
    public static ActivityController<TopActivity> startTop(android.content.Intent intent) throws Exception {
        StandIn.ensureRunning();
        OsakaTourApp.getInstance().setLanguage(LanguageChoiceActivity.EN);
        ActivityController<TopActivity> top = Robolectric.buildActivity(TopActivity.class, intent).setup();
        GridView links = top.get().findViewById(R.id.link_gv);
        waitFor(() -> links.getAdapter() != null);
        return top;
    }

    /** Runs the first master sync, as the home tab does, without the top screen. */
    public static void sync() throws Exception {
        StandIn.ensureRunning();
        OsakaTourApp.getInstance().setLanguage(LanguageChoiceActivity.EN);
        CountDownLatch done = new CountDownLatch(1);
        MasterSynchronize.syncFromMaster(OsakaTourApp.getInstance(), new MasterSynchronize.OnMasterSynchrozeListener() {
            @Override
            public void onProgress(String phase, String message) {
            }

            @Override
            public void onMasterSynchrozed(boolean hasNewMasterData) {
                done.countDown();
            }
        }, new Handler(Looper.getMainLooper()), false);
        assertTrue(done.await(30, TimeUnit.SECONDS));
    }

    /** Registers a user and activates pass 1234567890, storing what SettingLoginActivity stores. */
    public static void activate() throws Exception {
        StandIn.ensureRunning();
        OsakaTourApp app = OsakaTourApp.getInstance();
        JSONObject user = post(URLConfig.LOGIN_URL, new JSONObject().put("language_id", "en"));
        JSONObject pass = post(URLConfig.ACTIVATE_URL, new JSONObject().put("user_id", user.getInt("user_id"))
                .put("token_id", user.getString("token_id")).put("ticket_id", AESUtils.encryption("1234567890")));
        app.setUsrId(user.getInt("user_id"));
        app.setTokenId(user.getString("token_id"));
        app.setActivateEndDate(pass.getString("valid_period_end"));
        app.setPassWord(pass.getString("password"));
        app.setTicketKbn(pass.getString("ticket_kbn"));
        app.setTerm(pass.getString("term"));
    }

    /** Posts as the app does and gives the answer, or null when the call failed. */
    public static JSONObject post(String url, JSONObject body) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        JSONObject[] answer = new JSONObject[1];
        HttpTools.httpPostRequestForData(OsakaTourApp.getInstance(), url, body, new HttpTools.HttpRequestListener() {
            @Override
            public void onRequestSuccess(JSONObject response) {
                answer[0] = response;
                done.countDown();
            }

            @Override
            public void onRequestFailed(int errorCode) {
                done.countDown();
            }
        });
        done.await(10, TimeUnit.SECONDS);
        return answer[0];
    }

    /** A test's started screens: destroyed after the test, then the test's database is closed. */
    public static class Started extends ExternalResource {
        public final List<ActivityController<?>> screens = new ArrayList<>();

        public <T extends Activity> T start(ActivityController<T> screen) {
            screens.add(screen);
            return screen.get();
        }

        @Override
        protected void after() {
            for (ActivityController<?> screen : screens) {
                screen.pause().stop().destroy();
            }
            LocalData.getInstance(OsakaTourApp.getInstance()).getDb().close();
        }
    }

    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
