/*
 * Shows the route page in a WebView, built from URLConfig.ROUTE_URL with the app's language id and
 * pass type. init loads that page once the activity is created, and setSpotId and reloadUrl load
 * it again with or without a spotid parameter. A static field holds one shared instance, which is
 * cleared in onDestroy after the WebView is destroyed.
 */
package jp.co.fenrenix.com.osaka_amazing_pass.fragments;

import android.content.Context;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.text.SimpleDateFormat;
import java.util.Date;

import jp.co.fenrenix.com.osaka_amazing_pass.R;
import jp.co.fenrenix.com.osaka_amazing_pass.application.OsakaTourApp;
import jp.co.fenrenix.com.osaka_amazing_pass.datasource.URLConfig;
import jp.co.fenrenix.com.osaka_amazing_pass.utils.LogUtils;
import jp.co.fenrenix.com.osaka_amazing_pass.utils.VponUtils;

public class RouteFragment extends Fragment {

    private WebView webView;
    private Context context;
    private View rootView;
    private static RouteFragment mFragment;

    /**
     * Retained across configuration changes, yet the WebView is made again with each view and init
     * loads the page again each time.
     */
    public RouteFragment() {
        setRetainInstance(true);
    }

    /**
     * One shared instance until it is destroyed. The empty Bundle is attached only on creation.
     */
    public static RouteFragment newInstance() {
        Bundle args = new Bundle();
        if (mFragment == null) {
            mFragment = new RouteFragment();
            mFragment.setArguments(args);
        }
        return mFragment;
    }

    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }


    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = LayoutInflater.from(context).inflate(
                R.layout.fragment_route, container, false);
        webView = rootView.findViewById(R.id.wb_route);
        return rootView;
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();

    }

    @Override
    public void onDestroy() {
        // Passing true also clears the disk cache; destroy runs before super.onDestroy, and the
        // static is cleared last so newInstance can build a new fragment.
        webView.clearCache(true);
        webView.destroy();
        super.onDestroy();
        mFragment = null;
    }

    private void init() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);

        // Set before loading, so the first page already gets the SSL handling and load-time
        // logging below.
        webView.setWebViewClient(webViewClient);
            OsakaTourApp instance = OsakaTourApp.getInstance();
            if (instance == null || webView == null) {
                return;
            }
            String urlSpotList = URLConfig.ROUTE_URL;
            // For language id 1 and pass type 2 this gives ROUTE_URL?lang=1&passtype=2.
            urlSpotList += "?lang=" + OsakaTourApp.getInstance().getLanguageId() + "&passtype=" + OsakaTourApp.getInstance().getTicketKbn();

            webView.loadUrl(urlSpotList);

    }

    private WebViewClient webViewClient = new WebViewClient() {
        // Formats the log time as hours, minutes and seconds, with no date.
        private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");

        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
            // Cancelling stops the load on any certificate error, so the page stays unloaded.
            handler.cancel();
        }

        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Date date = new Date();
            LogUtils.d(RouteFragment.class.getSimpleName(), "WebView load end time == " + simpleDateFormat.format(date));
        }
    };

    /**
     * Uses the same URL as init plus &spotid=, so spot 12 adds &spotid=12; it does nothing before
     * the view exists or without the app instance.
     */
    public void setSpotId(String spotId) {
        OsakaTourApp instance = OsakaTourApp.getInstance();
        if (instance == null || webView == null) {
            return;
        } else {
            webView.loadUrl(URLConfig.ROUTE_URL
                    + "?lang=" + instance.getLanguageId()
                    + "&passtype=" + instance.getTicketKbn()
                    + "&spotid=" + spotId);
        }
    }

    /**
     * Loads the base route URL again, dropping any spotid set earlier; it does nothing until the
     * WebView exists.
     */
    public void reloadUrl() {
        OsakaTourApp instance = OsakaTourApp.getInstance();
        if (instance == null || webView == null) {
            return;
        } else {
            webView.loadUrl(URLConfig.ROUTE_URL
                    + "?lang=" + instance.getLanguageId()
                    + "&passtype=" + instance.getTicketKbn());
        }
    }

    public void sendEvnet() {
        // Needs an attached activity, since getActivity() returns null otherwise.
        OsakaTourApp app = (OsakaTourApp) getActivity().getApplication();

        VponUtils.sendScreenViewEvent(app, "DMOAP021", webView.getUrl());

    }

}
