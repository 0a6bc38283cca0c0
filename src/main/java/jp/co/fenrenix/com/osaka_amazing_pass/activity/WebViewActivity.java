/*
 * Shows one page inside the app, either in a WebView or, for addresses ending in .pdf, as a
 * downloaded PDF in a page viewer, chosen by an integer page type. onCreate takes the type from
 * the intent, loads the per-language Settings, then builds views and dialogs in initView and
 * attaches button listeners. When the network is available, it resolves and loads the address in
 * initURL. initView must run before initURL, because initURL uses the WebView, the buttons and the
 * dialogs created there. Only the facility detail type shows the dock bar, the action bar menu and
 * user buttons, and the coupon and route buttons that open shop screens. ContentClient shows a
 * loading dialog for each page and, on pages from two sites, injects the JSContent scripts that
 * strip page chrome.
 */
package jp.co.fenrenix.com.osaka_amazing_pass.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;

import es.voghdev.pdfviewpager.library.RemotePDFViewPager;
import es.voghdev.pdfviewpager.library.adapter.PDFPagerAdapter;
import es.voghdev.pdfviewpager.library.remote.DownloadFile;
import es.voghdev.pdfviewpager.library.util.FileUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Map;

import jp.co.fenrenix.com.osaka_amazing_pass.R;
import jp.co.fenrenix.com.osaka_amazing_pass.application.OsakaTourApp;
import jp.co.fenrenix.com.osaka_amazing_pass.beans.Settings;
import jp.co.fenrenix.com.osaka_amazing_pass.datasource.HttpTools;
import jp.co.fenrenix.com.osaka_amazing_pass.datasource.SQLHelper;
import jp.co.fenrenix.com.osaka_amazing_pass.dbhelper.LocalData;
import jp.co.fenrenix.com.osaka_amazing_pass.fragments.common.ActionBarFragment;
import jp.co.fenrenix.com.osaka_amazing_pass.fragments.common.DockFragment;
import jp.co.fenrenix.com.osaka_amazing_pass.utils.LocationUtils;
import jp.co.fenrenix.com.osaka_amazing_pass.utils.LogUtils;
import jp.co.fenrenix.com.osaka_amazing_pass.utils.NetworkStatusUtils;
import jp.co.fenrenix.com.osaka_amazing_pass.utils.StatusBarUtils;
import jp.co.fenrenix.com.osaka_amazing_pass.utils.ToastUtils;
import jp.co.fenrenix.com.osaka_amazing_pass.utils.VponUtils;

/**
 * WebView显示
 */

public class WebViewActivity extends BaseActivity implements DockFragment.OnDockEventListener {

    /**
     * 文件后缀
     */
    private static final String PDF_SUFFIX = ".pdf";

    /**
     * 施設ID
     */
    public static final String FACILITY_NUM = "facility_num";

    /**
     * 施設HP ID
     */
    public static final String SHOP_HP_ID = "facility_hp_id";

    public static final String INTENT_FREE_SHOP = "intent_free_shop";

    /**
     * Intent extra key holding one of the TYPE codes; it is read only when the intent carries no
     * data URI, and defaults to -1, which matches no case in initURL, so url stays null.
     */
    public static final String WEBVIEW_TYPE = "webview_type";

    /**
     * Intent extra key whose value is used unchanged as the page address for TYPE.SPONSOR.
     */
    public static final String SPONSOR = "sponsor";

    /**
     * Intent extra key whose value is used unchanged as the page address for TYPE.LICENSE.
     */
    public static final String LICENSE_HOME_PAGE = "license_home_page";


    /**
     * ボタンのクリックリスナー
     */
    private OnClickListener listener;
    /**
     * 按钮 路线
     */
    private Button mIbRoute;

    /**
     * jump
     */
    private Intent intent;


    /**
     * 按钮 優惠券
     */
    private Button mIbCoupons;

    /**
     * Single WebViewClient for the WebView; it drives the loading dialog and the script injection.
     */
    private ContentClient client;

    /**
     * Created in initDialog, shown by ContentClient when a page starts, and dismissed when the
     * page finishes or the WebView first draws.
     */
    private ProgressDialog loadingDialog;

    /**
     * Created only on the PDF path, so it stays null for web pages; every use checks for null.
     */
    private ProgressDialog progressDialog;

    /**
     * Shown when there is no network at start; its only button finishes the activity.
     */
    private android.app.AlertDialog netErrorDialog;

    /**
     * Shown for model and cruise pages when location is off; its only button finishes the
     * activity.
     */
    private android.app.AlertDialog locationErrorDialog;

    /**
     * Per-language table of page addresses, read by initURL.
     */
    private Settings mSettings;

    /**
     * GPS対応
     */
    private AlertDialog gpsDialog;

    /**
     * Address resolved by initURL; it stays null for unknown types and for a facility without
     * shopHpId.
     */
    private String url = null;

    /**
     * Deep-link data from the intent; when non-null it forces the facility detail type.
     */
    private Uri uri = null;

    /**
     * Local shop id; while it is null, both shop buttons ignore clicks.
     */
    private String shopid;

    /**
     * Shop web id, appended to the facility detail base address and passed to the route screen.
     */
    private String shopHpId;

    private String script = null;

    /**
     * One of the TYPE codes; it decides the address source, the bars and the buttons shown.
     */
    private int type;

    private WebView webView;


    private RemotePDFViewPager remotePDFViewPager;

    private PDFPagerAdapter pdfPagerAdapter;

    private FrameLayout pdfLayout;

    /**
     * Formats log timestamps only; the pattern separates seconds and milliseconds with a
     * full-width space.
     */
    private static SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss\u3000SSS");


    /**
     * {@inheritDoc}
     *
     * @param type
     */
    @Override
    public void onDockNaviClicked(int type) {

        ((OsakaTourApp) getApplication()).onNaviClick(type, this);

    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        // Assigns and tests uri in one step, so any data URI means a facility page regardless of
        // extras.
        if ((uri = getIntent().getData()) != null) {
            type = TYPE.FACILITY_DETAIL;
        } else {
            type = getIntent().getIntExtra(WEBVIEW_TYPE, -1);
        }

        // Settings must be loaded before initURL, which reads every address from it.
        mSettings = LocalData.getInstance(this).getSettingsByLanguageId(OsakaTourApp.getInstance().getLanguageId());

        initView();
        setListener();
        // A shop page opened from a push reports the open, as the other push screens do.
        if (getIntent().hasExtra("push_id")) {
            // Passes the whole intent, so the push extras travel with the report.
            HttpTools.sendOpenPushMsg((OsakaTourApp) getApplication(), this, getIntent());
        }
        // Without a network no address is resolved; the error dialog's button closes the screen.
        if (NetworkStatusUtils.isNetworkAvailable(this)) {
            initURL();
        } else {
            netErrorDialog.show();
        }
    }

    /**
     * 画面上のをロードする.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initView() {

        mIbCoupons = (Button) findViewById(R.id.iv_coupon);
        mIbRoute = (Button) findViewById(R.id.iv_route);

        webView = (WebView) findViewById(R.id.webview);
        pdfLayout = (FrameLayout) findViewById(R.id.pdfLayout);

        // Dismisses the loading dialog as soon as the WebView draws content, which can be earlier
        // than onPageFinished.
        webView.setPictureListener((view, picture) -> {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        });

        listener = new OnClickListener();

        // キャッシュの設定
        String appCachePath = Environment.getExternalStorageDirectory().getAbsolutePath()
                + File.separator + "Osaka" + File.separator + "WebCache";

        File appCacheDir = new File(appCachePath);
        if (!appCacheDir.exists()) {
            appCacheDir.mkdirs();
        }

//      WebSettings
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAllowFileAccess(true);
        // A cached copy is used even when stale; the network is used only on a cache miss.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        client = new ContentClient();
        webView.setWebViewClient(client);

        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);


        // 状態バーの色を設定
        StatusBarUtils.setWindowStatusBarColor(this, R.color.colorTextPrimary);
        // Dialogs are built here, before initURL, which may show them.
        initGPSDialog();

        initDialog();

        FragmentManager fragmentManager = getSupportFragmentManager();
        DockFragment dock = (DockFragment) fragmentManager.findFragmentById(R.id.dock_bar);

        // Every type other than facility detail hides the dock and disables the menu and user
        // buttons.
        if (type != TYPE.FACILITY_DETAIL) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.hide(dock);
            fragmentTransaction.commit();
            ((ActionBarFragment) getSupportFragmentManager().findFragmentById(R.id.action_bar)).setMenuBtnEnable(false);
            ((ActionBarFragment) getSupportFragmentManager().findFragmentById(R.id.action_bar)).setUserBtnEnable(false);

        } else {
            ((ActionBarFragment) fragmentManager.findFragmentById(R.id.action_bar)).setMenuBtnEnable(true);
            ((ActionBarFragment) fragmentManager.findFragmentById(R.id.action_bar)).setUserBtnEnable(true);
            dock.setSelected(DockFragment.SHOP);
        }

        webView.loadUrl(url);

    }

    /**
     * 画面上のurlをロードする.
     */
    private void initURL() {

        switch (type) {
            case TYPE.FACILITY_DETAIL:
                // A deep link supplies only shop_hp_id; the local shop id is looked up from it.
                if (uri != null) {
                    try {
                        // getQueryParameter throws UnsupportedOperationException for a
                        // non-hierarchical URI; the catch then nulls both ids.
                        shopHpId = uri.getQueryParameter("shop_hp_id");
                        shopid = LocalData.getInstance(this).getShopId(shopHpId);
                    } catch (UnsupportedOperationException e) {
                        e.printStackTrace();
                        shopid = null;
                        shopHpId = null;
                    }
                } else {
                    // Opened from inside the app, both ids come directly from the extras, and
                    // either may be null.
                    shopid = getIntent().getStringExtra(FACILITY_NUM);
                    shopHpId = getIntent().getStringExtra(SHOP_HP_ID);
                }
                // Fetches the free-shop flag row for shopid.
                List<Map<String, Object>> list = (List) LocalData.getInstance(this).queryListMap(SQLHelper.queryShopFree(shopid), null);
                int shopFreeFlg = 0;
                try {
                    // Any failure, such as an empty list, a missing key or a non-Integer value,
                    // leaves the flag at 0, so the coupon button is shown. For example, an empty
                    // list makes get(0) throw and keeps 0.
                    shopFreeFlg = (Integer) list.get(0).get("shop_free_flg");
                    LogUtils.d(WebViewActivity.class.getSimpleName(), String.valueOf(shopFreeFlg));
                } catch (Exception e) {
                    // 取得できない場合は有料扱いのまま
                }
                // Only a flag of exactly 1 hides the coupon button.
                mIbCoupons.setVisibility(shopFreeFlg == 1 ? View.GONE : View.VISIBLE);
                mIbRoute.setVisibility(View.VISIBLE);
                // Without a shop (e.g. a link with no shop_hp_id) no page is loaded, rather than
                // the page for the text "null".
                if (shopHpId != null) {
                    // The facility address is the Settings base followed by the web id; with
                    // shopHpId "123", the base is followed by "123".
                    url = mSettings.getFacilityDetail() + shopHpId;
                }
                break;
            case TYPE.MODEL:
                url = mSettings.getModel();
                break;
            case TYPE.CRUISE:
                url = mSettings.getCruise();
                break;
            case TYPE.CALENDAR:
                url = mSettings.getCalendar();
                break;
            case TYPE.WHATS:
                url = mSettings.getWhats();
                break;
            case TYPE.GUIDE:
                url = mSettings.getGuide();
                break;
            case TYPE.ABOUT_1DAY:
                url = mSettings.getAbout1day();
                break;
            case TYPE.ABOUT_KAKUDAI:
                url = mSettings.getAboutKakudai();
                break;
            case TYPE.ABOUT_BANPAKU:
                url = mSettings.getAboutBanpaku();
                break;
            case TYPE.ABOUT_2DAY:
                url = mSettings.getAbout2day();
                break;
            case TYPE.ABOUT_3DAY:
                url = mSettings.getAbout3Day();
                break;
            case TYPE.ABOUT_HP:
                url = mSettings.getHP();
                break;
            case TYPE.BUY:
                url = mSettings.getBuy();
                break;
            case TYPE.KINKAN:
                url = mSettings.getKinkan();
                break;
            case TYPE.NOTES:
                url = mSettings.getNotes();
                break;
            case TYPE.INFO_CENTER:
                url = mSettings.getInfoCenter();
                break;
            case TYPE.FAQ:
                url = mSettings.getFAQ();
                break;
            case TYPE.PRAIVACY:
                url = mSettings.getPraivacy();
                break;
            case TYPE.SPONSOR:
                // Sponsor and license pages take their address from the caller, not from Settings.
                url = getIntent().getStringExtra(SPONSOR);
                break;
            case TYPE.LICENSE:
                url = getIntent().getStringExtra(LICENSE_HOME_PAGE);
                break;
            default:
                break;
        }


        // The page still loads behind this dialog; the dialog's button then finishes the activity.
        if ((type == TYPE.MODEL || type == TYPE.CRUISE) && !LocationUtils.isLocationAvailable(WebViewActivity.this)) {
            locationErrorDialog.show();
        }
        // The suffix check ignores case, so an address ending in ".PDF" also takes the PDF path.
        if (!TextUtils.isEmpty(url) && url.toLowerCase().endsWith(PDF_SUFFIX)) {
            webView.setVisibility(View.GONE);

            // Not cancelable, so it blocks input until the download succeeds or fails.
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
            progressDialog.show();

            DownloadFile.Listener listener = new DownloadFile.Listener() {
                @Override
                public void onSuccess(String url, String destinationPath) {
                    // Moved to the UI thread before touching views; the adapter opens the file
                    // named by the last part of the URL.
                    runOnUiThread(() -> {
                        pdfPagerAdapter = new PDFPagerAdapter(WebViewActivity.this,
                                FileUtil.extractFileNameFromURL(url));
                        remotePDFViewPager.setAdapter(pdfPagerAdapter);
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    });
                }

                @Override
                public void onFailure(Exception e) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }

                // Progress is not shown; the dialog has no progress value.
                @Override
                public void onProgressUpdate(int progress, int total) {
                }
            };

            // The viewer fills pdfLayout and reports through the listener above.
            remotePDFViewPager = new RemotePDFViewPager(this, url, listener);
            remotePDFViewPager.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            pdfLayout.addView(remotePDFViewPager);

        } else {
            webView.setVisibility(View.VISIBLE);
            webView.loadUrl(url);
        }

        // Analytics: other types report a screen view with the address, while a facility reports
        // an item view with its shop id.
        if (type != TYPE.FACILITY_DETAIL) {
            VponUtils.sendScreenViewEvent(((OsakaTourApp) getApplication()), "DMOAP004", url);
        } else {
            VponUtils.sendItemViewEvent(((OsakaTourApp) getApplication()), "DMOAP020", shopid, LocalData.getInstance(this).getDb());
        }

    }

    /**
     * 画面上のコンポーネントのListenerを設定する.
     */
    private void setListener() {

        mIbCoupons.setOnClickListener(listener);
        mIbRoute.setOnClickListener(listener);
    }


    /**
     * netErrorDialog and locationErrorDialog use the framework AlertDialog, while gpsDialog uses
     * the support version.
     */
    private void initDialog() {
        netErrorDialog =
                (new android.app.AlertDialog.Builder(WebViewActivity.this)).setTitle(R.string.error_scte0002).setNegativeButton(R.string.user_msg_confirm,
                        (dialog, which) -> finish()).create();
        locationErrorDialog =
                (new android.app.AlertDialog.Builder(WebViewActivity.this)).setTitle(R.string.dialog_scte0005).setNegativeButton(R.string.user_msg_confirm,
                        (dialog, which) -> finish()).create();
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage("Loading...");
        loadingDialog.setCancelable(false);
    }

    /**
     * The button opens the system GPS settings and then closes the dialog; tapping outside cannot
     * dismiss it.
     */
    private void initGPSDialog() {
        gpsDialog = (new AlertDialog.Builder(this))
                .setMessage(R.string.dialog_scte0005)
                .setPositiveButton(R.string.user_msg_confirm,
                        (dialog, which) -> {
                            LocationUtils.goToGPSSetting(this);
                            gpsDialog.cancel();
                        }).create();
        gpsDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * loadingDialog is always non-null here, because initView always calls initDialog.
     */
    @Override
    protected void onDestroy() {
        // Dialogs still showing would leak their windows.
        loadingDialog.dismiss();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        webView.destroy();
        if (pdfPagerAdapter != null) {
            // Closes the PDF adapter, which exists only after a successful download.
            pdfPagerAdapter.close();
        }
        super.onDestroy();
    }

    /**
     * Pointer capture changes are ignored.
     */
    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }


    /**
     * ボタンがクリックされた時リスナー
     */
    private class OnClickListener implements View.OnClickListener {
        /**
         * {@inheritDoc}
         */
        @Override
        public void onClick(View view) {
            // With no shop id, both buttons do nothing.
            if (shopid != null) {
                switch (view.getId()) {
                    // Opens the coupon list filtered to this shop and marked as searched from
                    // within the store.
                    case R.id.iv_coupon: {
                        Intent intent = new Intent(WebViewActivity.this, CouponListActivity.class);
                        intent.putExtra("search_type", CouponListActivity.SEARCH_TYPE_BY_SHOP_ID);
                        intent.putExtra("search_condition", shopid);
                        intent.putExtra("intent_search_in_store", true);
                        startActivity(intent);
                        break;
                    }
                    case R.id.iv_route:
                        // Checks run in order: activation, then network, then GPS. The first
                        // failing check shows its message, and the route screen opens only if all
                        // three pass.
                        if (!((OsakaTourApp) getApplicationContext()).isActivated()) {
                            ToastUtils.unActivateError(WebViewActivity.this.getBaseContext());
                        } else if (!NetworkStatusUtils.isNetworkAvailable(WebViewActivity.this)) {
                            ToastUtils.networkErrorToast(WebViewActivity.this);
                        } else if (!LocationUtils.isGPSAvailable(WebViewActivity.this)) {
                            gpsDialog.show();
                        } else {
                            // Stored in the intent field rather than a local variable; it carries
                            // the shop web id as "spotid".
                            intent = new Intent(WebViewActivity.this, ShopRouteActivity.class);
                            intent.putExtra("spotid", shopHpId);
                            startActivity(intent);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * WebViewClient
     */
    private class ContentClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Shows the dialog only if it is not already showing, so redirects do not stack it.
            if (loadingDialog != null && !loadingDialog.isShowing()) {
                loadingDialog.show();
            }
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            // Adds nothing to the default handling of HTTP errors.
            super.onReceivedHttpError(view, request, errorResponse);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            if (request != null
                    && request.getUrl() != null) {

                // Only the path is examined, so a match ignores host and query.
                String requestUrl = request.getUrl().getPath();

                if (requestUrl != null && requestUrl.contains("favicon.ico")) {
                    LogUtils.d(WebViewActivity.class.getSimpleName(), "{shouldInterceptRequest} --> url == " + requestUrl);

                    // Any favicon request is answered locally with a bodiless response, so it
                    // never reaches the network.
                    return new WebResourceResponse("1", "utf-8", null);
                }

                LogUtils.d(WebViewActivity.class.getSimpleName(), "{shouldInterceptRequest} --> url == " + request.getUrl().getPath());

            }
            // Every other request gets the default handling.
            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            // Only pages whose address starts with one of these two prefixes get the scripts.
            if (url.startsWith("http://www.citypass-cn.example/guide") || url.startsWith("https://www.citypass-info.example")) {
                LogUtils.d(WebViewActivity.class.getSimpleName(), "{onPageFinished} --> url == " + url);
                LogUtils.d(WebViewActivity.class.getSimpleName(), "{loadUrl} --> " + simpleDateFormat.format(System.currentTimeMillis()));

                // The first call defines hideOthers; its callback runs after the definition, so
                // the function exists when it is invoked.
                view.evaluateJavascript(JSContent.MODEL, value -> {
                    LogUtils.d(WebViewActivity.class.getSimpleName(), "{hideOthers} --> " + simpleDateFormat.format(System.currentTimeMillis()));
                    view.loadUrl("javascript:hideOthers();");
                });

                // The same two-step pattern defines and then calls removeOthers, which deletes the
                // elements that hideOthers only hid.
                view.evaluateJavascript(JSContent.FACILITY_DETAIL, value -> {
                    LogUtils.d(WebViewActivity.class.getSimpleName(), "{removeOthers} --> " + simpleDateFormat.format(System.currentTimeMillis()));
                    view.loadUrl("javascript:removeOthers();");
                });

            }
        }
    }

    /**
     * Script texts that each define a function without calling it; both target the elements with
     * ids pankuzu, header, footer and index_header.
     */
    public static class JSContent {

        /**
         * Removes each of the four elements from the DOM, skipping any id that is not found.
         */
        public static final String FACILITY_DETAIL = "javascript:function removeOthers(){ var el1 = document.getElementById('pankuzu');var el2 = document.getElementById('header');var el3 = document.getElementById('footer');var el4 = document.getElementById('index_header');if(el1!=null)el1.parentNode.removeChild(el1);if(el2!=null)el2.parentNode.removeChild(el2);if(el3!=null)el3.parentNode.removeChild(el3);if(el4!=null)el4.parentNode.removeChild(el4);};";

        /**
         * Sets display to none on each of the four elements, skipping any id that is not found.
         */
        public static final String MODEL = "javascript:function hideOthers(){var el1 = document.getElementById('pankuzu');var el2 = document.getElementById('header');var el3 = document.getElementById('footer');var el4 = document.getElementById('index_header');if(el1!=null)el1.style.display = 'none';if(el2!=null)el2.style.display = 'none';if(el3!=null)el3.style.display = 'none';if(el4!=null)el4.style.display = 'none';};";

    }

    /**
     * Page type codes passed in the WEBVIEW_TYPE extra and matched by the switch in initURL; each
     * value is distinct.
     */
    public class TYPE {
        public static final int ABOUT_1DAY = 6;
        public static final int ABOUT_2DAY = 9;
        public static final int ABOUT_3DAY = 20;
        public static final int ABOUT_BANPAKU = 8;
        public static final int ABOUT_HP = 21;
        public static final int ABOUT_KAKUDAI = 7;
        public static final int BUY = 10;
        public static final int CALENDAR = 3;
        public static final int CRUISE = 2;
        public static final int FACILITY_DETAIL = 0;
        public static final int FAQ = 14;
        public static final int GUIDE = 5;
        public static final int INFO_CENTER = 13;
        public static final int KINKAN = 11;
        public static final int LICENSE = 19;
        public static final int LOCATION = 17;
        public static final int MODEL = 1;
        public static final int NOTES = 12;
        public static final int PRAIVACY = 15;
        public static final int ROUTE = 16;
        public static final int SPONSOR = 18;
        public static final int WHATS = 4;
    }


}
