/*
 * Receives push messages, keeps the device's push token on the application object, and turns each
 * message into a system notification. onCreate loads the token, fetching it asynchronously on the
 * first run, and onNewToken replaces it whenever a new one is issued. For each message,
 * initNotificationMsg fills the item field and the launch Intent from the data or notification
 * part, and sendNotification then builds the notification from that item, so the two must run in
 * that order. The app's notification-dealt flag is set to false for each message received.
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
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import jp.co.fenrenix.com.osaka_amazing_pass.R;
import jp.co.fenrenix.com.osaka_amazing_pass.activity.CouponDetailActivity;
import jp.co.fenrenix.com.osaka_amazing_pass.activity.PushMsgActivity;
import jp.co.fenrenix.com.osaka_amazing_pass.activity.StartupActivity;
import jp.co.fenrenix.com.osaka_amazing_pass.activity.WebViewActivity;
import jp.co.fenrenix.com.osaka_amazing_pass.application.OsakaTourApp;
import jp.co.fenrenix.com.osaka_amazing_pass.beans.NotificationItem;

public class GetPushMessagService extends FirebaseMessagingService {
    /**
     * Keys read from the message data; TITLE, BODY, URL, PUSH_ID and CATEGORY are also reused as
     * extra names on the Intent for the opened screen, while shop values use other extra names.
     */
    public static final String BODY = "body";
    public static final String TITLE = "title";
    public static final String URL = "url";
    public static final String SHOP_ID = "shop_id";
    public static final String PUSH_ID = "push_id";
    public static final String SHOP_HP_ID = "shop_hp_id";
    public static final String VOUCHER_SET_ID = "voucher_set_id";
    public static final String CATEGORY = "category";
    public static final String CATEGORY_URL = "01";
    public static final String CATEGORY_COUPON = "02";
    public static final String CATEGORY_SHOP = "03";
    private String token;
    private OsakaTourApp app;
    private boolean isFirst;
    /**
     * Rebuilt for each message by initNotificationMsg and read by sendNotification, so it holds
     * only the latest message.
     */
    private NotificationItem item;

    @Override
    public void onCreate() {
        super.onCreate();
        app = (OsakaTourApp) getApplication();
        isFirst = app.isFirst();
        // On the first run the token is fetched asynchronously and saved when it arrives;
        // otherwise the one already stored in the app is used.
        if (isFirst) {
            FirebaseInstanceId.getInstance().getInstanceId()
                    .addOnSuccessListener(result -> {
                        token = result.getToken();
                        app.setPushToken(token);
                        Log.d("PushDebug", "token set: " + (token != null));
                    });
        } else {
            token = app.getPushToken();
        }
        // This line runs before the asynchronous fetch completes, so on the first run it can log
        // no token even when one arrives later.
        Log.d("PushDebug", "token set: " + (token != null));
    }

    @Override
    public void onNewToken(String newToken) {
        super.onNewToken(newToken);
        token = newToken;
        // Storing the new token on the app keeps it in step with what onCreate reads on later
        // starts.
        app.setPushToken(token);
        Log.d("PushDebug", "token set: " + (token != null));
    }


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        app.setNotificationDealed(false);
        sendNotification(remoteMessage);
    }

    private void sendNotification(RemoteMessage remoteMessage) {
        Intent intent = new Intent();
        initNotificationMsg(remoteMessage, intent);
        // Notification id 0 is used for every push, so each new one replaces the previous
        // notification; the pending intent is updated so that its tap carries this push's extras.
        final PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(
                RingtoneManager.TYPE_NOTIFICATION);
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Notification notification;
        // From Android O a channel is required, and IMPORTANCE_LOW means these notifications
        // arrive without sound there, whereas the older branch sets the default sound.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "id";
            NotificationChannel channel = new NotificationChannel(channelId, getResources().getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW);
            // Creating a channel with an id that already exists does not make a second one, so
            // calling this on every message is allowed.
            manager.createNotificationChannel(channel);
            notification = new Notification.Builder(this)
                    .setChannelId(channelId)
                    .setContentTitle(item.title)
                    .setContentText(item.body)
                    .setSmallIcon(R.drawable.ic_push)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)
                    .build();
        } else {
            // Below O the channel id is ignored; the sound is set here, and the notification can be
            // swiped away.
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                    .setContentTitle(item.title)
                    .setContentText(item.body)
                    .setSmallIcon(R.drawable.ic_push)
                    .setOngoing(false)
                    .setChannelId("id")
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true);
            notification = notificationBuilder.build();
        }
        manager.notify(0, notification);
        app.setNotificationDealed(false);
    }

    private void initNotificationMsg(RemoteMessage remoteMessage, Intent intent) {
        item = new NotificationItem();
        // Without a data payload the title and body come from the notification part, and a tap
        // opens the app.
        if (remoteMessage.getData().size() > 0) {
            Map<String, String> map = remoteMessage.getData();
            item.category = map.get(CATEGORY);
            item.pushId = map.get(PUSH_ID);
            // Title and body are read from the notification part, or from the data when there is none.
            item.title = remoteMessage.getNotification() != null ? remoteMessage.getNotification().getTitle() : map.get(TITLE);
            item.body = remoteMessage.getNotification() != null ? remoteMessage.getNotification().getBody() : map.get(BODY);
            intent.putExtra(CATEGORY, item.category);
            intent.putExtra(TITLE, item.title);
            intent.putExtra(BODY, item.body);
            intent.putExtra(PUSH_ID, item.pushId);
            // Only one target is chosen, checked in this order: a url opens PushMsgActivity even
            // if shop_id or voucher_set_id are present, and data with shop_id and voucher_set_id
            // opens the facility page.
            if (map.containsKey(URL)) {
                item.url = map.get(URL);
                intent.putExtra(URL, item.url);
                intent.setClass(this, PushMsgActivity.class);
            } else if (map.containsKey(SHOP_ID)) {
                item.shopId = map.get(SHOP_ID);
                item.shopHpId = map.get(SHOP_HP_ID);
                // Shop values are put under facility_num and facility_hp_id rather than under the
                // SHOP_ID key name.
                intent.putExtra("facility_num", item.shopId);
                intent.putExtra("facility_hp_id", item.shopHpId);
                intent.setClass(this, WebViewActivity.class);
                intent.putExtra("webview_type", WebViewActivity.TYPE.FACILITY_DETAIL);
            } else if (map.containsKey(VOUCHER_SET_ID)) {
                item.voucherSetId = map.get(VOUCHER_SET_ID);
                intent.setClass(this, CouponDetailActivity.class);
                intent.putExtra("set_id", item.voucherSetId);
            }
        } else if (remoteMessage.getNotification() != null) {
            item.title = remoteMessage.getNotification().getTitle();
            item.body = remoteMessage.getNotification().getBody();
            intent.setClass(this, StartupActivity.class);
        }
    }
}
