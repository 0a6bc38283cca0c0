/*
 * Shows the bundled licenses.html asset in a WebView under a status bar tinted with the primary
 * text color.
 */
package jp.co.fenrenix.com.osaka_amazing_pass.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import jp.co.fenrenix.com.osaka_amazing_pass.R;
import jp.co.fenrenix.com.osaka_amazing_pass.utils.StatusBarUtils;

/**
 * 开源协议图
 */

public class LicenseActivity extends BaseActivity {
    private static final String LICENSES_HTML_PATH = "file:///android_asset/licenses.html";

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.colorTextPrimary);
        setContentView(R.layout.activity_license);
        webView = findViewById(R.id.webView);
        // Software layer type draws the page without hardware acceleration.
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // Overview mode with a wide viewport fits the page width to the screen.
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        // Never served from cache, and text stays at 100% zoom whatever the system font scale.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setTextZoom(100);
        webView.loadUrl(LICENSES_HTML_PATH); //加载需要显示的网页
    }
}
