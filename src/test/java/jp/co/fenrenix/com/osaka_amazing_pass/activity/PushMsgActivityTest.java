/*
 * Feeds a push message to GetPushMessageService.onMessageReceived, takes the notification it
 * posts, and opens PushMsgActivity with that notification's saved intent. It checks the title and
 * body, then polls the stored push_open report for the push id. Finally it clicks the link span
 * and checks that WebViewActivity starts with the sponsor type and the same URL.
 */
package jp.co.fenrenix.com.osaka_amazing_pass.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import jp.co.fenrenix.com.osaka_amazing_pass.R;
import jp.co.fenrenix.com.osaka_amazing_pass.application.OsakaTourApp;
import jp.co.fenrenix.com.osaka_amazing_pass.datasource.URLConfig;
import jp.co.fenrenix.com.osaka_amazing_pass.service.GetPushMessageService;

import static jp.co.fenrenix.com.osaka_amazing_pass.Screens.waitFor;
import static jp.co.fenrenix.com.osaka_amazing_pass.activity.UserSteps.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushMsgActivityTest {

    /** A push with a URL becomes a notification that opens the message screen, which reports the opening and opens the link inside the app. */
    @Test
    public void pushOpensItsScreen() throws Exception {
        OsakaTourApp app = freshInstall();
        // The link is built from URLConfig.BASE_URL, and this exact string must come back in the
        // intent that the link starts.
        String url = URLConfig.BASE_URL + "/hp/en/guide/notes.html";
        Map<String, String> data = new HashMap<>();
        data.put(GetPushMessageService.URL, url);
        data.put(GetPushMessageService.PUSH_ID, "push-7");
        GetPushMessageService service = Robolectric.buildService(GetPushMessageService.class).create().get();
        // The data map carries the URL and the push id. The notification part carries the title
        // "News" and the body "Opening hours" that are asserted below.
        service.onMessageReceived(new RemoteMessage(data, new RemoteMessage.Notification("News", "Opening hours")));

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification 0 is the one posted by the call above. Its content PendingIntent's saved
        // intent is what a tap on it would deliver.
        Intent open = shadowOf(shadowOf(manager).getNotification(0).contentIntent).getSavedIntent();
        PushMsgActivity activity = Robolectric.buildActivity(PushMsgActivity.class, open).setup().get();
        assertEquals("News", ((TextView) activity.findViewById(R.id.tv_push_title)).getText().toString());
        assertEquals("Opening hours", ((TextView) activity.findViewById(R.id.tv_push_msg)).getText().toString());
        // The open report is stored after the screen opens. lastStored may throw while nothing is
        // stored yet, and that is counted as not yet.
        waitFor(() -> {
            try {
                return "push-7".equals(lastStored("push_open").optString("push_id"));
            } catch (Exception e) {
                return false;
            }
        });

        TextView link = activity.findViewById(R.id.tv_push_url);
        ((Spanned) link.getText()).getSpans(0, link.length(), ClickableSpan.class)[0].onClick(link);
        Intent page = shadowOf(activity).getNextStartedActivity();
        // The default of -1 makes a missing extra fail the comparison instead of matching by
        // chance.
        assertEquals(WebViewActivity.TYPE.SPONSOR, page.getIntExtra(WebViewActivity.WEBVIEW_TYPE, -1));
        assertEquals(url, page.getStringExtra(WebViewActivity.SPONSOR));
    }
}
