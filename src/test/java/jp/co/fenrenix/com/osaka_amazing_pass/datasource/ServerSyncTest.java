/*
 * Robolectric tests run the date sync, the master sync and direct HTTP calls against the server at
 * URLConfig.BASE_URL, checking what HttpTools, MasterSynchronize and LocalData return and store.
 * sync() turns MasterSynchronize's callback into a return value: a latch waits up to 30 s, and the
 * boolean passed to the listener is kept. After a sync, the tests query the shop and coupon SQL
 * with the server's date as arguments. tearDown closes LocalData's database after each test.
 */
package jp.co.fenrenix.com.osaka_amazing_pass.datasource;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import jp.co.fenrenix.com.osaka_amazing_pass.StandIn;
import jp.co.fenrenix.com.osaka_amazing_pass.application.OsakaTourApp;
import jp.co.fenrenix.com.osaka_amazing_pass.dbhelper.LocalData;
import jp.co.fenrenix.com.osaka_amazing_pass.master_sync.MasterSynchronize;
import jp.co.fenrenix.com.osaka_amazing_pass.utils.AESUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static jp.co.fenrenix.com.osaka_amazing_pass.Screens.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Date sync, master sync and a refused call, through HttpTools, MasterSynchronize and LocalData
 * against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerSyncTest {

    private OsakaTourApp app;

    @Before
    public void setUp() throws Exception {
        // Every test here needs the server running before it makes a call.
        StandIn.ensureRunning();
        app = (OsakaTourApp) RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // This closes the database that the test opened through LocalData, so the next test opens
        // its own.
        LocalData.getInstance(app).getDb().close();
    }

    @Test
    public void dateSyncStoresTheServersTokyoDate() {
        // The date is the ISO form, yyyy-MM-dd, in Tokyo time. syncDateFromServer must both return
        // this date and store it on the app.
        String today = LocalDate.now(ZoneId.of("Asia/Tokyo")).toString();
        assertEquals(today, HttpTools.syncDateFromServer(app));
        assertEquals(today, app.getCurrentDate());
    }

    @Test
    public void firstMasterSyncFillsTheTablesTheListsReadAndUnpacksTheImages() throws Exception {
        assertEquals(Boolean.TRUE, sync());

        LocalData db = LocalData.getInstance(app);
        // The server's date fills the date arguments of the queries below, so only rows valid on
        // that date are listed.
        String date = HttpTools.syncDateFromServer(app);
        for (int kind : new int[]{SQLHelper.SHOP_TYPE_FREE, SQLHelper.SHOP_TYPE_PRIVILEGE, SQLHelper.SHOP_TYPE_TOKU}) {
            // The shop query takes two dates and a language id, and each of the three shop kinds
            // must list something.
            assertFalse(db.queryListMap(SQLHelper.queryShopInfoSql(kind, false), new String[]{date, date, "jp"}).isEmpty());
        }
        for (int kind : new int[]{SQLHelper.COUPON_TYPE_FACILITY, SQLHelper.COUPON_TYPE_SHOP}) {
            // The coupon query takes four dates, three language ids and the app's term, and each
            // coupon kind must list something.
            assertFalse(db.queryListMap(SQLHelper.queryCouponInfoSql(kind),
                    new String[]{date, date, date, date, "jp", "jp", "jp", app.getTerm()}).isEmpty());
        }
        // The settings for "jp" give this exact address, the double slash included.
        assertEquals(URLConfig.BASE_URL + "/hp//jp/", db.getSettingsByLanguageId("jp").getHP());
        assertTrue(new File(ImageLoader.getImageRootFolder(app), "shop/shop01.png").isFile());
        // A successful sync records its time in its shared preferences.
        assertNotNull(app.getSharedPreferences(MasterSynchronize.SYNC_HISTORY_PREFERENCES_NAME, 0)
                .getString(MasterSynchronize.LAST_SYNC_TIMESTAMP, null));
    }

    /** A pickup listing with no shop-type bit lists the pickup shops. */
    @Test
    public void pickupListingWithoutShopTypeIsRead() throws Exception {
        assertEquals(Boolean.TRUE, sync());
        String date = HttpTools.syncDateFromServer(app);
        // The pickup query takes four dates and a language id, one more date pair than the kinds
        // above.
        assertFalse(LocalData.getInstance(app).queryListMap(SQLHelper.queryShopInfoSql(SQLHelper.PICKUP_SHOP, false),
                new String[]{date, date, date, date, "jp"}).isEmpty());
    }

    /** The server refuses the sync for a user it does not know: the caller is told it failed. */
    @Test
    public void refusedMasterSyncReportsFailure() throws Exception {
        // The server does not know this user id and token. sync() must then return FALSE, not
        // null, so the listener is still told.
        app.setUsrId(999999);
        app.setTokenId("not-known-to-the-server");
        assertEquals(Boolean.FALSE, sync());
    }

    /** A shop row that leaves its end dates out is stored (they default to open-ended). */
    @Test
    public void shopRowWithoutEndDatesIsStored() throws Exception {
        // syncData is given one row that has no end-date keys, and it must return true.
        assertTrue(LocalData.getInstance(app).syncData("t_shop_info", new JSONArray().put(new JSONObject()
                .put("shop_id", "S9001").put("shop_no", "9001").put("shop_sort_flg", 1).put("shop_area_kbn", "01")
                .put("lat", "34.7").put("lon", "135.5").put("app_opt_flg", "1"))));
    }

    /** Runs the first master sync; what the listener reported, or null when it was not told within 30 s. */
    private Boolean sync() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // A one-element array lets the anonymous listener hand back its value. If the listener is
        // not called within the wait, the await's timeout is ignored and result[0] stays null.
        Boolean[] result = new Boolean[1];
        MasterSynchronize.syncFromMaster(app, new MasterSynchronize.OnMasterSynchrozeListener() {
            @Override
            public void onProgress(String message, String info) {
            }

            @Override
            public void onMasterSynchrozed(boolean synced) {
                result[0] = synced;
                done.countDown();
            }
        }, new Handler(Looper.getMainLooper()), false);
        done.await(30, TimeUnit.SECONDS);
        return result[0];
    }

    @Test
    public void activationWithAWrongPassNumberIsRefused() throws Exception {
        // post sends the JSON to the login URL and returns the answer, which gives a user id and
        // token for language "jp".
        JSONObject user = post(URLConfig.LOGIN_URL, new JSONObject().put("language_id", "jp"));
        JSONObject answer = post(URLConfig.ACTIVATE_URL, new JSONObject()
                .put("user_id", user.getInt("user_id"))
                .put("token_id", user.getString("token_id"))
                .put("ticket_id", AESUtils.encryption("0000000000")));
        assertNotNull(answer);
        assertFalse(HttpTools.isHttpResponseOK(answer));
    }
}
