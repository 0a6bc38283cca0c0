/*
 * Exercises one upload tick of LocalDataUploadService against the server at URLConfig.BASE_URL.
 * setUp logs in a new user and places its ids on the application. tick() then builds the service,
 * waits until it has a location listener, feeds it one GPS fix and idles the main looper. Results
 * are checked in the LocalData tables and, for online runs, in the lines the server lists under
 * /records/positions, filtered by this user's token id. tearDown destroys the service that tick
 * created, so every test must call tick.
 */
package jp.co.fenrenix.com.osaka_amazing_pass.service;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;

import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Callable;

import jp.co.fenrenix.com.osaka_amazing_pass.StandIn;
import jp.co.fenrenix.com.osaka_amazing_pass.application.OsakaTourApp;
import jp.co.fenrenix.com.osaka_amazing_pass.datasource.HttpTools;
import jp.co.fenrenix.com.osaka_amazing_pass.datasource.URLConfig;
import jp.co.fenrenix.com.osaka_amazing_pass.dbhelper.LocalData;
import jp.co.fenrenix.com.osaka_amazing_pass.utils.AESUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import static jp.co.fenrenix.com.osaka_amazing_pass.Screens.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The upload tick of LocalDataUploadService: a fix from the location provider is posted online or
 * stored offline, stored positions and sponsor clicks are sent and deleted, and a coupon used
 * offline is sent to the coupon API (logging in first) and marked done.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalDataUploadServiceTest {

    private OsakaTourApp app;
    private LocalData db;
    private JSONObject user;
    /**
     * Set only by tick(); tearDown dereferences it, so a test without a tick fails in tearDown.
     */
    private ServiceController<LocalDataUploadService> service;

    @Before
    public void setUp() throws Exception {
        StandIn.ensureRunning();
        app = (OsakaTourApp) RuntimeEnvironment.getApplication();
        // Location permissions are granted up front, so the service's location request is allowed.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Each run logs in afresh, so the token id is new and the uploads() filter matches only
        // this run's records.
        user = post(URLConfig.LOGIN_URL, new JSONObject().put("language_id", "jp"));
        app.setUsrId(user.getInt("user_id"));
        app.setTokenId(user.getString("token_id"));
        db = LocalData.getInstance(app);
    }

    @After
    public void tearDown() {
        service.destroy();
        // Closes the database after the service is destroyed, so the service is no longer running
        // when the connection goes away.
        db.getDb().close();
    }

    @Test
    public void onlineTickSendsTheFixAndTheStoredRowsAndDeletesThem() throws Exception {
        // Stored as "34.6000"/"135.4000"; the check at the end looks for "135.4", which matches
        // whether the value is sent with or without trailing zeros.
        db.insert("t_action_log", new JSONObject().put("user_id", app.getUsrId())
                .put("action_date", "2024-05-01 10:00:00").put("lat", "34.6000").put("lon", "135.4000"));
        db.insert("t_sponosr_enterprise_access", new JSONObject().put("sponsor_id", 2)
                .put("user_id", app.getUsrId()).put("sponsor_access_time", "2024-05-01 10:05:00"));

        tick(34.6937, 135.5023);

        // Both tables must end up empty, since rows are deleted once they have been sent.
        waitFor(() -> count("t_action_log") == 0 && count("t_sponosr_enterprise_access") == 0);
        // The new fix's longitude must appear among this user's uploads, which shows the live fix
        // was posted as well as the stored rows.
        waitFor(() -> uploads().contains("135.5023"));
        String uploads = uploads();
        assertTrue(uploads.contains("135.4") && uploads.contains("\"sponsor_id\":2"));
    }

    @Test
    public void offlineTickStoresTheFix() throws Exception {
        // With no active network the tick takes the offline path.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);

        tick(34.6937, 135.5023);

        List<Map> rows = db.queryListMap("SELECT lat, lon FROM t_action_log", null);
        assertEquals(1, rows.size());
        // The stored lon comes back as a number; 1e-4 tolerance accepts 135.5023 after storage as
        // a floating value.
        assertEquals(135.5023, ((Number) rows.get(0).get("lon")).doubleValue(), 1e-4);
    }

    @Test
    public void couponUsedOfflineIsSentAndMarkedDone() throws Exception {
        // Activates a pass with the encrypted ticket id, so the coupon call has a password and
        // validity end date to work with.
        JSONObject pass = post(URLConfig.ACTIVATE_URL, new JSONObject().put("user_id", app.getUsrId())
                .put("token_id", app.getTokenId()).put("ticket_id", AESUtils.encryption("1234567890")));
        app.setPassWord(pass.getString("password"));
        app.setActivateEndDate(pass.getString("valid_period_end"));
        HttpTools.syncDateFromServer(app);
        // Status 1 with serial QR0003 is the pending offline use that the tick must send.
        db.insertOrReplace("t_voucher_use", new JSONObject().put("user_id", app.getUsrId())
                .put("voucher_set_id", "SET01").put("serial_no", "QR0003")
                .put("voucher_use_status", 1).put("use_time", "2024-05-01 10:00:00"));

        tick(34.6937, 135.5023);

        // String.valueOf compares the status as text, so the check holds whether queryItemMap
        // returns it as a number or a string.
        waitFor(() -> "3".equals(String.valueOf(db.queryItemMap("SELECT voucher_use_status FROM t_voucher_use").get("voucher_use_status"))));
        // A token id on the row shows the login step ran before the coupon call.
        assertTrue(db.queryItemMap("SELECT token_id FROM t_voucher_use").get("token_id") != null);
    }

    /** Starts the service, lets its first timer tick run on the main thread and gives the fix. */
    private void tick(double lat, double lon) throws Exception {
        // create() only runs onCreate; the location listener may be registered later, hence the
        // wait that follows.
        service = Robolectric.buildService(LocalDataUploadService.class).create();
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        waitFor(() -> !shadowOf(locationManager).getLocationUpdateListeners().isEmpty());
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        // Delivers the fix to every listener registered on the shadow LocationManager.
        shadowOf(locationManager).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (background threads post to it). */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Gives up after 200 rounds of 50 ms, about 10 seconds; the final assertion then reports
        // the failure.
        for (int i = 0; i < 200 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(condition.call());
    }

    private int count(String table) {
        // The table name is concatenated into the SQL, so pass only fixed table names.
        return db.queryListMap("SELECT * FROM " + table, null).size();
    }

    /** The uploads that the stand-in stored for this user. */
    private String uploads() throws Exception {
        StringBuilder mine = new StringBuilder();
        // Keeps only lines containing this user's token id, so records from other runs on the same
        // server are ignored; try-with-resources closes the stream.
        try (Scanner records = new Scanner(new URL(URLConfig.BASE_URL + "/records/positions").openStream(), "UTF-8")) {
            while (records.hasNextLine()) {
                String line = records.nextLine();
                if (line.contains(app.getTokenId())) {
                    mine.append(line);
                }
            }
        }
        return mine.toString();
    }
}
