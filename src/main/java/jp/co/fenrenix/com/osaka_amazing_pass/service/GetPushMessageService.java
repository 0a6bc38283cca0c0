/*
 * Receives Firebase Cloud Messaging pushes and turns each one into a system notification that
 * opens a screen chosen by the data payload. onCreate sets up the push token, fetching it on first
 * launch or reading the stored one. On Android O and later it also creates a channel and starts in
 * the foreground. onNewToken stores refreshed tokens on the application object. onMessageReceived
 * hands off to sendNotification, which first calls initNotificationMsg; that call builds the
 * target Intent and also fills the shared item field, which later supplies the notification title
 * and body.
 */
package jp.co.fenrenix.com.osaka_amazing_pass.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import jp.co.fenrenix.com.osaka_amazing_pass.R;
import jp.co.fenrenix.com.osaka_amazing_pass.activity.CouponDetailActivity;
import jp.co.fenrenix.com.osaka_amazing_pass.activity.PushMsgActivity;
import jp.co.fenrenix.com.osaka_amazing_pass.activity.WebViewActivity;
import jp.co.fenrenix.com.osaka_amazing_pass.application.OsakaTourApp;
import jp.co.fenrenix.com.osaka_amazing_pass.beans.NotificationItem;
import jp.co.fenrenix.com.osaka_amazing_pass.utils.LogUtils;

public class GetPushMessageService extends FirebaseMessagingService {

    /**
     * These payload keys double as Intent extra names for category, title, body and push_id, so
     * target activities read them under the same strings.
     */
    public static final String PUSH_ID = "push_id";
    public static final String TITLE = "title";
    public static final String BODY = "body";
    public static final String CATEGORY = "category";
    public static final String URL = "url";
    public static final String SHOP_ID = "shop_id";
    public static final String SHOP_HP_ID = "shop_hp_id";
    public static final String VOUCHER_SET_ID = "voucher_set_id";
    public static final String CATEGORY_URL = "01";
    public static final String CATEGORY_COUPON = "02";
    public static final String CATEGORY_SHOP = "03";

    private String token;
    private boolean isFirst;
    private OsakaTourApp app;

    /**
     * Replaced on every message by initNotificationMsg and read right after by sendNotification,
     * only on the path where an Intent was returned.
     */
    private NotificationItem item;

    public GetPushMessageService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Android O and later require a channel; here the channel id and name are both the app
        // name. startForeground uses notification id 1 with an otherwise empty notification on
        // that channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final NotificationChannel channel = new NotificationChannel(
                    getResources().getString(R.string.app_name),
                    getResources().getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_HIGH
            );
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(channel);
            startForeground(1, new Notification.Builder(
                    getApplicationContext(), getResources().getString(R.string.app_name)).build());
        }
        app = OsakaTourApp.getInstance();
        isFirst = app.isFirst();
        // On first launch the token is fetched asynchronously, so token stays unset until the
        // listener runs. Only a success listener is attached, so nothing is stored if the lookup
        // fails.
        if (isFirst) {
            FirebaseInstanceId
                    .getInstance()
                    .getInstanceId()
                    .addOnSuccessListener(instanceIdResult -> {
                        token = instanceIdResult.getToken();
                        app.setPushToken(token);
                    });
        } else {
            // Later launches reuse the token saved by the success listener or by onNewToken.
            token = app.getPushToken();
        }
    }

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        // Relies on app having been set in onCreate, which the platform runs before any other
        // callback of the service.
        token = s;
        app.setPushToken(token);
        LogUtils.d(GetPushMessageService.class.getSimpleName(), "token == " + token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        // Marks a pending, not yet handled notification before it is built.
        app.setNotificationDealed(false);
        sendNotification(remoteMessage);
    }

    private void sendNotification(RemoteMessage remoteMessage) {
        Intent intent = initNotificationMsg(remoteMessage);
        // A message is dropped without a notification if it lacks a notification part or data, or
        // if its data has none of url, shop_id or voucher_set_id.
        if (intent == null) return;
        // Request code 0 with FLAG_ONE_SHOT means the intent can fire only once. Each new push
        // updates it with its own extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(
                this,
                0,
                intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT
        );
        // This channel is separate from the one created in onCreate. It has low importance, so on
        // O and later the notification makes no sound.
        String id = "id";
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Notification notification;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final NotificationChannel notificationChannel = new NotificationChannel(
                    id,
                    this.getResources().getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_LOW
            );
            notificationManager.createNotificationChannel(notificationChannel);
            notification = new Notification.Builder(this).setChannelId(id)
                    .setContentTitle(item.title)
                    .setContentText(item.body)
                    .setSmallIcon(R.drawable.ic_push)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)
                    .build();
        } else {
            // Before O, setChannelId has no effect and the default sound is set on the
            // notification itself.
            notification = new NotificationCompat.Builder(this)
                    .setContentTitle(item.title)
                    .setContentText(item.body)
                    .setSmallIcon(R.drawable.ic_push)
                    .setOngoing(false)
                    .setChannelId(id)
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)
                    .build();
        }
        // A fixed id of 0 replaces any earlier push notification, so only the latest one is shown.
        notificationManager.notify(0, notification);
        app.setNotificationDealed(false);
    }

    private Intent initNotificationMsg(RemoteMessage remoteMessage) {
        // Requires both a notification part, for title and body, and a non-empty data map, for
        // routing.
        if (remoteMessage != null
                && remoteMessage.getNotification() != null
                && remoteMessage.getData() != null
                && remoteMessage.getData().size() > 0
        ) {

            Map<String, String> data = remoteMessage.getData();

            item = new NotificationItem();
            item.category = data.get(CATEGORY);
            item.pushId = data.get(PUSH_ID);
            item.title = remoteMessage.getNotification().getTitle();
            item.body = remoteMessage.getNotification().getBody();

            Intent notificationIntent = null;
            // Keys are checked in order url, shop_id, voucher_set_id, so a payload with both url
            // and shop_id opens PushMsgActivity and ignores the shop.
            if (data.containsKey(URL)) {
                item.url = data.get(URL);
                notificationIntent = new Intent();
                notificationIntent.putExtra("url", item.url);
                notificationIntent.setClass(this, PushMsgActivity.class);
            } else if (data.containsKey(SHOP_ID)) {
                item.shopId = data.get(SHOP_ID);
                // shop_hp_id is not required; if absent, a null extra is passed to
                // WebViewActivity.
                item.shopHpId = data.get(SHOP_HP_ID);
                notificationIntent = new Intent();
                notificationIntent.putExtra("facility_num", item.shopId);
                notificationIntent.putExtra("facility_hp_id", item.shopHpId);
                notificationIntent.setClass(this, WebViewActivity.class);
                notificationIntent.putExtra("webview_type", WebViewActivity.TYPE.FACILITY_DETAIL);
            } else if (data.containsKey(VOUCHER_SET_ID)) {
                item.voucherSetId = data.get(VOUCHER_SET_ID);
                notificationIntent = new Intent();
                notificationIntent.setClass(this, CouponDetailActivity.class);
                notificationIntent.putExtra("set_id", item.voucherSetId);
            } else {
                return null;
            }

            // These common extras are added whichever target was chosen; a missing category or
            // push_id becomes a null extra.
            notificationIntent.putExtra(CATEGORY, item.category);
            notificationIntent.putExtra(TITLE, item.title);
            notificationIntent.putExtra(BODY, item.body);
            notificationIntent.putExtra(PUSH_ID, item.pushId);

            return notificationIntent;
        }
        return null;
    }
}
