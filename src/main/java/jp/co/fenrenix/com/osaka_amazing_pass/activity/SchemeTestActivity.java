/*
 * Shows a WebView that loads a test HTML page bundled in the app's assets as soon as the screen is
 * created.
 */
package jp.co.fenrenix.com.osaka_amazing_pass.activity;

import android.os.Bundle;
import android.webkit.WebView;

import jp.co.fenrenix.com.osaka_amazing_pass.R;

public class SchemeTestActivity extends BaseActivity {

    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scheme_test);

        webView = (WebView) findViewById(R.id.webview);

        webView.loadUrl("file:///android_asset/test/test.html");

    }
}
