/*
 * Checks the two Firebase push services, GetPushMessageService and GetPushMessagService, under
 * Robolectric. Each test builds a service with buildService(...).create().get(), calls
 * onMessageReceived or onTokenRefresh on it directly, then inspects the shadowed
 * NotificationManager. notificationOf reads the notification posted under id 0, and tapOf takes
 * the Intent saved in that notification's content PendingIntent, so every notification check
 * relies on the services posting under id 0. The token-refresh test polls UserSteps.lastStored
 * through Screens.waitFor until the pushed token, user id and token id are all recorded.
 */
package jp.co.fenrenix.com.osaka_amazing_pass.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import jp.co.fenrenix.com.osaka_amazing_pass.Screens;
import jp.co.fenrenix.com.osaka_amazing_pass.StandIn;
import jp.co.fenrenix.com.osaka_amazing_pass.activity.PushMsgActivity;
import jp.co.fenrenix.com.osaka_amazing_pass.activity.StartupActivity;
import jp.co.fenrenix.com.osaka_amazing_pass.activity.UserSteps;
import jp.co.fenrenix.com.osaka_amazing_pass.application.OsakaTourApp;

/**
 * Push messages: on first run the install's push token is kept on the application, a refreshed
 * token is registered with the server, and a message with a link becomes a notification that opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class GetPushMessageServiceTest {

    /**
     * Robolectric gives each test a fresh application, so a null token here shows the value
     * checked below comes from creating the service.
     */
    @Test
    public void firstRunKeepsThisInstallsToken() {
        OsakaTourApp app = (OsakaTourApp) RuntimeEnvironment.getApplication();
        assertNull(app.getPushToken());

        Robolectric.buildService(GetPushMessageService.class).create();
        // Runs any work the service posted to the main looper during create(), so the token it
        // sets is visible to the next read.
        shadowOf(Looper.getMainLooper()).idle();

        String token = app.getPushToken();
        // Fails on both a missing token and an empty string.
        assertTrue(token != null && !token.isEmpty());
    }

    /** A refreshed token is registered with the server for the stored user. */
    @Test
    public void refreshedTokenReachesTheServer() throws Exception {
        // The server that UserSteps.lastStored reads must be up before the refresh sends anything.
        StandIn.ensureRunning();
        OsakaTourApp app = (OsakaTourApp) RuntimeEnvironment.getApplication();
        // The user id and token id set here are what the recorded push_token row must carry next
        // to the push token.
        app.setUsrId(42);
        app.setTokenId("token-42");
        TokenRefreshService service = Robolectric.buildService(TokenRefreshService.class).create().get();

        service.onTokenRefresh();

        // The expected push token is whatever FirebaseInstanceId reports after the refresh, so the
        // check does not depend on a fixed token value.
        String token = FirebaseInstanceId.getInstance().getToken();
        // Polls because the registration completes later; any exception from lastStored counts as
        // not yet stored, so polling continues instead of failing early.
        Screens.waitFor(() -> {
            try {
                JSONObject stored = UserSteps.lastStored("push_token");
                // optString gives "" for a missing key, which simply fails the comparison, and it
                // renders the numeric user id as text, hence "42".
                return token.equals(stored.optString("push_token_id")) && "42".equals(stored.optString("user_id"))
                        && "token-42".equals(stored.optString("token_id"));
            } catch (Exception e) {
                return false;
            }
        });
    }

    @Test
    public void linkMessageBecomesNotificationOpeningIt() {
        GetPushMessageService service = Robolectric.buildService(GetPushMessageService.class).create().get();
        Map<String, String> data = new HashMap<>();
        data.put(GetPushMessageService.URL, "http://localhost:8086/hp/news.html");
        data.put(GetPushMessageService.PUSH_ID, "7");

        // The notification title "Sale" becomes the content title checked next.
        service.onMessageReceived(new RemoteMessage(data, new RemoteMessage.Notification("Sale", "Today only")));

        assertEquals("Sale", shadowOf(notificationOf(service)).getContentTitle().toString());
        Intent opened = tapOf(service);
        assertEquals(PushMsgActivity.class.getName(), opened.getComponent().getClassName());
        // The tap must open PushMsgActivity with the pushed link in the "url" extra.
        assertEquals("http://localhost:8086/hp/news.html", opened.getStringExtra("url"));
    }

    @Test
    public void messageWithoutLinkShopOrCouponIsNotShown() {
        GetPushMessageService service = Robolectric.buildService(GetPushMessageService.class).create().get();

        // The data holds only PUSH_ID, with no URL key, and the body is empty.
        service.onMessageReceived(new RemoteMessage(Collections.singletonMap(GetPushMessageService.PUSH_ID, "8"),
                new RemoteMessage.Notification("Hello", "")));

        // notificationOf gives null when nothing was posted under id 0, which proves no
        // notification was shown.
        assertNull(notificationOf(service));
    }

    /** A second push while the first is still untapped opens its own link, in both push services. */
    @Test
    public void secondPushOpensItsOwnLink() {
        // Runs the same two-push scenario for each service, feeding both the key
        // GetPushMessageService.URL, so the second service must read its link under that same key;
        // the class name in the path keeps the two runs' links apart.
        for (Class<? extends FirebaseMessagingService> type : Arrays.asList(GetPushMessageService.class, GetPushMessagService.class)) {
            FirebaseMessagingService service = Robolectric.buildService(type).create().get();
            String url = "http://localhost:8086/hp/" + type.getSimpleName();
            service.onMessageReceived(new RemoteMessage(Collections.singletonMap(GetPushMessageService.URL, url + "/first.html"),
                    new RemoteMessage.Notification("Sale", "Today only")));
            service.onMessageReceived(new RemoteMessage(Collections.singletonMap(GetPushMessageService.URL, url + "/second.html"),
                    new RemoteMessage.Notification("Sale", "Tomorrow too")));

            // After the second push, the notification under id 0 must carry second.html, so a
            // PendingIntent still holding the first push's extras fails here.
            assertEquals(url + "/second.html", tapOf(service).getStringExtra("url"));
        }
    }

    /** A push with only a data payload is shown from its data by the second push service. */
    @Test
    public void dataOnlyPushIsShownFromItsData() {
        GetPushMessagService service = Robolectric.buildService(GetPushMessagService.class).create().get();
        Map<String, String> data = new HashMap<>();
        data.put(GetPushMessagService.URL, "http://localhost:8086/hp/news.html");
        data.put(GetPushMessagService.TITLE, "Sale");
        data.put(GetPushMessagService.BODY, "Today only");

        // A null notification part, so the title "Sale" can only come from the TITLE data entry.
        service.onMessageReceived(new RemoteMessage(data, null));

        assertEquals("Sale", shadowOf(notificationOf(service)).getContentTitle().toString());
        assertEquals("http://localhost:8086/hp/news.html", tapOf(service).getStringExtra("url"));
    }

    /** A push with only a notification part shows its title and opens the app. */
    @Test
    public void notificationOnlyPushOpensTheApp() {
        GetPushMessagService service = Robolectric.buildService(GetPushMessagService.class).create().get();

        // Empty data with only a title and body; with no link, the tap must fall back to
        // StartupActivity.
        service.onMessageReceived(new RemoteMessage(Collections.emptyMap(), new RemoteMessage.Notification("Hello", "Welcome")));

        assertEquals("Hello", shadowOf(notificationOf(service)).getContentTitle().toString());
        assertEquals(StartupActivity.class.getName(), tapOf(service).getComponent().getClassName());
    }

    private static Notification notificationOf(Service service) {
        // Reads the notification posted under id 0 with no tag; this gives null when none exists
        // there.
        return shadowOf((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
    }

    /** The intent that a tap on the notification delivers. */
    private static Intent tapOf(Service service) {
        // Throws a NullPointerException when no notification was posted, so call it only after a
        // notification is expected.
        return shadowOf(notificationOf(service).contentIntent).getSavedIntent();
    }
}
