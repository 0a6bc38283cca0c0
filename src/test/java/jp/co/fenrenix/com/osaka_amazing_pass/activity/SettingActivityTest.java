/*
 * Syncs a fresh install and clicks the FAQ row in the settings screen, then checks that the
 * started intent carries the FAQ webview type. The test replays that intent into WebViewActivity
 * and reads the URL its WebView last loaded.
 */
package jp.co.fenrenix.com.osaka_amazing_pass.activity;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import jp.co.fenrenix.com.osaka_amazing_pass.R;
import jp.co.fenrenix.com.osaka_amazing_pass.datasource.URLConfig;

import static jp.co.fenrenix.com.osaka_amazing_pass.Screens.sync;
import static jp.co.fenrenix.com.osaka_amazing_pass.activity.UserSteps.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /** A settings row opens the web page of its webview_type at the address that the synced settings give. */
    @Test
    public void rowOpensItsWebPage() throws Exception {
        freshInstall();
        // The FAQ address comes from the synced settings, so the sync must finish before the
        // screen opens.
        sync();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.cib_faq).performClick();
        Intent page = shadowOf(settings).getNextStartedActivity();
        assertEquals(WebViewActivity.TYPE.FAQ, page.getIntExtra(WebViewActivity.WEBVIEW_TYPE, -1));

        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        // The address is compared as an exact string, every slash and the language segment
        // included.
        assertEquals(URLConfig.BASE_URL + "/hp//en/guide/faq.html",
                shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
