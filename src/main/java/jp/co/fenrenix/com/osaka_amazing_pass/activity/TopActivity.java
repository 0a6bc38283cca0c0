/*
 * Hosts the main screen: an action-bar fragment, a dock, and five tab fragments (home, shop
 * search, coupon search, route, location). All five tabs are stacked in one container and switched
 * by hiding and showing them. Each tab is fetched through its class's newInstance wherever it is
 * needed, so mShowingLayout (the dock button id) and mShowingFragment must always change together,
 * because sendEvent casts the fragment according to the layout id. Tabs change on dock taps
 * through onDockNaviClicked, or through a "selected" intent extra via onNewIntent and choiceTab.
 * onStart also opens the screen named by a push-notification intent, gated by an application flag.
 */
package jp.co.fenrenix.com.osaka_amazing_pass.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.view.View;

import jp.co.fenrenix.com.osaka_amazing_pass.R;
import jp.co.fenrenix.com.osaka_amazing_pass.application.OsakaTourApp;
import jp.co.fenrenix.com.osaka_amazing_pass.fragments.CouponSearchFragment;
import jp.co.fenrenix.com.osaka_amazing_pass.fragments.HomeFragment;
import jp.co.fenrenix.com.osaka_amazing_pass.fragments.LocationFragment;
import jp.co.fenrenix.com.osaka_amazing_pass.fragments.RouteFragment;
import jp.co.fenrenix.com.osaka_amazing_pass.fragments.ShopSearchFragment;
import jp.co.fenrenix.com.osaka_amazing_pass.fragments.common.ActionBarFragment;
import jp.co.fenrenix.com.osaka_amazing_pass.fragments.common.DockFragment;
import jp.co.fenrenix.com.osaka_amazing_pass.utils.LocationUtils;
import jp.co.fenrenix.com.osaka_amazing_pass.utils.NetworkStatusUtils;
import jp.co.fenrenix.com.osaka_amazing_pass.utils.StatusBarUtils;
import jp.co.fenrenix.com.osaka_amazing_pass.utils.ToastUtils;
import jp.co.fenrenix.com.osaka_amazing_pass.utils.VponUtils;

/**
 * Top Activity
 */
public class TopActivity extends BaseActivity implements DockFragment.OnDockEventListener {
    /**
     * Target intent built by dealWithNotification for the screen a notification opens.
     */
    private Intent intent;
    /**
     * Cache of getIntent(), refreshed at the start of dealWithNotification and choiceTab.
     */
    private Intent getIntent;
    private OsakaTourApp app;
    // State for Navi Button
    private int mShowingLayout = R.id.navi_home_btn;
    // Fragments
    private FragmentManager mFragmentManager = null;
    /**
     * Null only until onCreate shows the home tab, which matches the home default of
     * mShowingLayout.
     */
    private Fragment mShowingFragment = null;
    /**
     * getLocationAccess shows the GPS dialog only while this is false.
     */
    private boolean asked = false;
    private ActionBarFragment actionBarFragment;
    /**
     * Created in initGPSDialog and dismissed in onDestroy.
     */
    private AlertDialog gpsDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The tabs are the shared instances that newInstance returns. Fragments restored from a saved
        // state would be other objects, which the tab switching and sendEvent never see, so no saved
        // state is restored.
        savedInstanceState = null;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.top_layout);
        app = (OsakaTourApp) getApplication();
        StatusBarUtils.setWindowStatusBarColor(this, R.color.colorTextPrimary);
        mFragmentManager = getSupportFragmentManager();
        // Comes from the layout; its synchronize button is visible only on the home tab.
        actionBarFragment = (ActionBarFragment) mFragmentManager.findFragmentById(R.id.action_bar);
        // With the saved state dropped above, the tabs are added on every creation, recreation too.
        if (savedInstanceState == null) {
            // One transaction adds all five tabs, hides them all and shows home, so after commit
            // only home is visible.
            FragmentTransaction ft = mFragmentManager.beginTransaction();

            ft.add(R.id.fragment_container, HomeFragment.newInstance("", ""));
            ft.add(R.id.fragment_container, ShopSearchFragment.newInstance(R.string.facility_search, R.layout.shop_search_by_genre));
            ft.add(R.id.fragment_container, CouponSearchFragment.newInstance(R.string.coupon_search, R.layout.coupon_search_by_genre));
            ft.add(R.id.fragment_container, RouteFragment.newInstance());
            ft.add(R.id.fragment_container, LocationFragment.newInstance());

            ft.hide(HomeFragment.newInstance("", ""));
            ft.hide(ShopSearchFragment.newInstance(R.string.facility_search, R.layout.shop_search_by_genre));
            ft.hide(CouponSearchFragment.newInstance(R.string.coupon_search, R.layout.coupon_search_by_genre));
            ft.hide(RouteFragment.newInstance());
            ft.hide(LocationFragment.newInstance());

            // The inline assignment keeps mShowingFragment in step with the home default of
            // mShowingLayout.
            ft.show(mShowingFragment = HomeFragment.newInstance("", ""));
            ft.commit();
        }

        // The GPS dialog must exist before any tab switch calls getLocationAccess, and before
        // onDestroy dismisses it.
        initGPSDialog();
    }

    @Override
    protected void onNewIntent(Intent intent){
        super.onNewIntent(intent);
        // setIntent is needed because choiceTab reads the new extras through getIntent().
        setIntent(intent);
        this.choiceTab();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Returning to a screen showing the route tab reloads its page.
        if (mShowingFragment instanceof RouteFragment) {
            RouteFragment.newInstance().reloadUrl();
        }
        // Runs on every start; the application's notification-dealt flag keeps the same
        // notification from opening twice.
        this.dealWithNotification();
    }

    @Override
    protected void onDestroy() {
      super.onDestroy();
      // Dismissing here keeps a still-open GPS dialog from outliving its window.
      gpsDialog.dismiss();
    }

    @Override
    public void onDockNaviClicked(int clicked) {
        // Tapping the tab already shown does nothing, including no analytics event.
        if (clicked == mShowingLayout) {
            return;
        }

        Fragment showFragment = null;
        switch (clicked) {
            case R.id.navi_home_btn:
                showFragment = HomeFragment.newInstance("", "");
                break;

            case R.id.navi_shop_btn:
                showFragment = ShopSearchFragment.newInstance(R.string.facility_search, R.layout.shop_search_by_genre);
                break;

            case R.id.navi_coupon_btn:
                showFragment = CouponSearchFragment.newInstance(R.string.coupon_search, R.layout.coupon_search_by_genre);
                break;

            case R.id.navi_location_btn:
                // The location tab needs network; the route tab below also needs an activated
                // pass, checked before the network.
                if (!NetworkStatusUtils.isNetworkAvailable(this)) {
                    ToastUtils.networkErrorToast(this);
                } else {
                    showFragment = LocationFragment.newInstance();
                    getLocationAccess();
                }
                break;

            case R.id.navi_route_btn:
                if (!((OsakaTourApp)getApplication()).isActivated()) {
                    ToastUtils.unActivateError(this);
                } else if (!NetworkStatusUtils.isNetworkAvailable(this)) {
                    ToastUtils.networkErrorToast(this);
                } else {
                    showFragment = RouteFragment.newInstance();
                    // The route page is reloaded each time the tab is entered from the dock.
                    RouteFragment.newInstance().reloadUrl();
                    getLocationAccess();
                }
                break;

            default:
                break;
        }
        // A refused tab (no active pass or no network) leaves the shown tab shown and selected.
        if (showFragment == null) {
            findViewById(clicked).setSelected(false);
            findViewById(mShowingLayout).setSelected(true);
            return;
        }
        if (clicked == R.id.navi_home_btn) {
            actionBarFragment.setSynchronizeButtonVisibility(View.VISIBLE);
        } else {
            actionBarFragment.setSynchronizeButtonVisibility(View.GONE);
        }

        // The old fragment is hidden before the state fields move, and sendEvent runs last so it
        // reports the newly shown tab.
        switchFragment(mShowingFragment, showFragment);
        mShowingLayout = clicked;
        mShowingFragment = showFragment;
        sendEvent();
    }

    // tab events
    private void switchFragment(Fragment from, Fragment to) {
        // Either side may be null; the transaction then only hides or only shows.
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        if (from != null) {
            ft.hide(from);
        }

        if (to != null) {
            ft.show(to);
        }

        ft.commit();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen reports the current tab's view event again.
        sendEvent();
        app.setLanguage(app.getLanguage());
    }

    private void getLocationAccess(){
        // Only prompts when GPS is off; with GPS on, nothing is shown.
        if(!asked){
            if (!LocationUtils.isGPSAvailable(this)){
                gpsDialog.show();
            }
        }
    }

    private void initGPSDialog(){
        // The single button opens the system GPS settings and closes the dialog. Outside taps
        // cannot close it.
        gpsDialog = new AlertDialog.Builder(this)
                .setMessage(R.string.dialog_scte0005)
                .setPositiveButton(R.string.user_msg_confirm, (dialog, which) -> {
                    LocationUtils.goToGPSSetting(TopActivity.this);
                    gpsDialog.cancel();
                })
                .create();
        gpsDialog.setCanceledOnTouchOutside(false);
    }

    /**
      * deal with notification
     */
    private void dealWithNotification(){
        // Category 01 opens PushMsgActivity with url, title and body; 02 opens
        // CouponDetailActivity with the voucher set id; 03 opens the facility-detail web view with
        // the shop ids.
        getIntent = getIntent();
        app = (OsakaTourApp) getApplication();
        if (getIntent != null && getIntent.hasExtra("category") && !app.isNotificationDealed()){
            String cat = getIntent.getStringExtra("category");
            if (cat.equals("01")){
                intent = new Intent(TopActivity.this,PushMsgActivity.class);
                intent.putExtra("url", getIntent.getStringExtra("url"));
                intent.putExtra("title", getIntent.getStringExtra("title"));
                intent.putExtra("body", getIntent.getStringExtra("body"));
            } else if (cat.equals("02")){
                intent = new Intent(this, CouponDetailActivity.class);
                intent.putExtra("set_id", getIntent.getStringExtra("voucher_set_id"));
            } else if (cat.equals("03")){
                intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("webview_type", WebViewActivity.TYPE.FACILITY_DETAIL);
                intent.putExtra("facility_num", getIntent.getStringExtra("shop_id"));
                intent.putExtra("facility_hp_id", getIntent.getStringExtra("shop_hp_id"));
            } else {
                return;
            }
            // Every opened screen also receives push_id, and the flag is set only after
            // startActivity.
            intent.putExtra("push_id", getIntent.getStringExtra("push_id"));
            startActivity(intent);
            app.setNotificationDealed(true);
        }
    }

    /**
     * Applies the tab named by the "selected" extra. Because that change does not come from a dock
     * tap, the dock selection is set here with DockFragment constants.
     */
    private void choiceTab(){
        getIntent = getIntent();
        DockFragment dockFragment = (DockFragment) getSupportFragmentManager().findFragmentById(R.id.dock_bar);
        if (getIntent != null && getIntent.hasExtra("selected")){
            // A missing or unknown id (default -1) matches no case, so showFragment stays null and
            // the method returns.
            int selectRes = getIntent.getIntExtra("selected",-1);
            int clicked = -1;
            // Reselecting the shown tab is ignored, except the route tab, so a route request can
            // reload its page. This return comes before the extras are cleared.
            if (selectRes == mShowingLayout && selectRes != R.id.navi_route_btn){
                return;
            }
            Fragment showFragment = null;
            switch (selectRes) {
                case R.id.navi_home_btn:
                    showFragment = HomeFragment.newInstance("", "");
                    clicked = DockFragment.HOME;
                    break;

                case R.id.navi_shop_btn:
                    showFragment = ShopSearchFragment.newInstance(R.string.facility_search, R.layout.shop_search_by_genre);
                    clicked = DockFragment.SHOP;
                    break;

                case R.id.navi_coupon_btn:
                    showFragment = CouponSearchFragment.newInstance(R.string.coupon_search, R.layout.coupon_search_by_genre);
                    clicked = DockFragment.COUPON;
                    break;

                case R.id.navi_location_btn:
                    if (!NetworkStatusUtils.isNetworkAvailable(this)) {
                        ToastUtils.networkErrorToast(this);
                    } else {
                        showFragment = LocationFragment.newInstance();
                        getLocationAccess();
                    }
                    clicked = DockFragment.LOCATION;
                    break;

                case R.id.navi_route_btn:
                    if (!((OsakaTourApp)getApplication()).isActivated()) {
                        ToastUtils.unActivateError(this);
                    } else if (!NetworkStatusUtils.isNetworkAvailable(this)) {
                        ToastUtils.networkErrorToast(this);
                    } else {
                        RouteFragment.newInstance().reloadUrl();
                        getLocationAccess();
                    }
                    // Unlike the location case, the route tab is shown even after the activation
                    // or network toast; only the reload and GPS prompt are skipped.
                    showFragment = RouteFragment.newInstance();
                    clicked = DockFragment.ROUTE;
                    break;

                default:
                    break;
            }
            // As in onDockNaviClicked, a refused tab leaves the shown tab as it is.
            if (showFragment == null) {
                return;
            }
            if (selectRes == R.id.navi_home_btn) {
                actionBarFragment.setSynchronizeButtonVisibility(View.VISIBLE);
            } else {
                actionBarFragment.setSynchronizeButtonVisibility(View.GONE);
            }
            // Any exception from the dock update or the transaction is dropped. The state fields
            // then keep the old tab, because they are assigned only after switchFragment returns.
            try {
                if (dockFragment != null) {
                    dockFragment.setSelected(clicked);
                }
                switchFragment(mShowingFragment, showFragment);
                mShowingLayout = selectRes;
                mShowingFragment = showFragment;
            }catch (Exception e){
            }
        }
        // Clearing the extras stops a later onStart or choiceTab from acting on the same
        // "selected" or notification extras; the early returns above skip this step.
        if (getIntent().getExtras() != null) {
            getIntent().replaceExtras((Bundle) null);
        }
    }

    /**
     * Each tab sends its own screen-view event. Home and location pass the application, and route
     * and location send only while the network is available.
     */
    private void sendEvent(){
        switch (mShowingLayout){
            case R.id.navi_home_btn:
                ((HomeFragment) mShowingFragment).sendEvent(app);
                break;
            case R.id.navi_shop_btn:
                VponUtils.sendScreenViewEvent(app, "DMOAP007", null);
                break;
            case R.id.navi_coupon_btn:
                VponUtils.sendScreenViewEvent(app, "DMOAP009", null);
                break;
            case R.id.navi_route_btn:
                if (NetworkStatusUtils.isNetworkAvailable(this)) {
                    ((RouteFragment)mShowingFragment).sendEvnet();
                }
                break;
            case R.id.navi_location_btn:
                if (NetworkStatusUtils.isNetworkAvailable(this)) {
                    ((LocationFragment)mShowingFragment).sendEvnet(app);
                }
                break;
        }
    }
}
