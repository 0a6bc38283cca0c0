/*
 * Shows the route to one facility in a WebView. onCreate builds the route URL from the shop id
 * extra, the app language id and the ticket kind, and loads it with JavaScript, DOM storage and an
 * app cache folder on external storage; it then reports a screen view. onDestroy clears the
 * WebView's in-memory cache and destroys it.
 */
package jp.co.fenrenix.com.osaka_amazing_pass.activity;

import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Environment;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.File;

import jp.co.fenrenix.com.osaka_amazing_pass.R;
import jp.co.fenrenix.com.osaka_amazing_pass.application.OsakaTourApp;
import jp.co.fenrenix.com.osaka_amazing_pass.datasource.URLConfig;
import jp.co.fenrenix.com.osaka_amazing_pass.utils.StatusBarUtils;
import jp.co.fenrenix.com.osaka_amazing_pass.utils.VponUtils;

public class ShopRouteActivity extends BaseActivity {
    /**
     * 施設ID
     */
    public static final String INTENT_PARAM_SHOP_ID = "spotid";
    private WebView mWebView;

    /**
     * A page with an SSL error is cancelled and not loaded; HTTP errors get the default handling.
     */
    private class ContentClient extends WebViewClient {
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
            handler.cancel();
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_route);
        mWebView = (WebView) findViewById(R.id.webview);
        mWebView.setWebViewClient(new ContentClient());
        // The cache folder on external storage is created if missing before it is given to
        // setAppCachePath.
        String cachePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Osaka" + File.separator + "WebCache";
        File f = new File(cachePath);
        if (!f.exists()) {
            f.mkdirs();
        }

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        //为支持localStorage
        webSettings.setDatabaseEnabled(true);
        //WebView表示効果調整
        webSettings.setUseWideViewPort(true); //将图片调整到适合webview的大小
        webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小

        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);
        // Cached resources are used even when expired, and the network only when there is no
        // cached copy.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setAppCachePath(cachePath);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        Intent intent = getIntent();

        // The shop id is appended as given, so a missing extra becomes the text "null" in the
        // spotid parameter.
        String urlStr = URLConfig.ROUTE_URL + "?spotid=" + intent.getStringExtra(INTENT_PARAM_SHOP_ID)
                + "&lang=" + OsakaTourApp.getInstance().getLanguageId()
                + "&passtype=" + OsakaTourApp.getInstance().getTicketKbn();
        // The screen event below uses getUrl as its label, read right after this call.
        mWebView.loadUrl(urlStr);

        // ステータスバーの色、前景色を設定することが出来る
        StatusBarUtils.setWindowStatusBarColor(this, R.color.colorTextPrimary);
        // 画面表示イベントを送信する
        VponUtils.sendScreenViewEvent((OsakaTourApp)getApplication(), "DMOAP021", mWebView.getUrl());
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            // false clears only the in-memory cache, so the files in the cache folder are kept.
            mWebView.clearCache(false);
            mWebView.destroy();
        }
        super.onDestroy();
    }
}
