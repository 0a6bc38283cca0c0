/*
 * Shows coupons found by type, area, keyword or shop ID in two tabs, facility coupons and shop
 * coupons, and uses each coupon type code as its tab index. onCreate reads the search from the
 * Intent and wires the tab listener. Each onResume asks the CouponListDataSource view model to
 * load; it calls back onDataLoaded for each list and onDataLoadFinish at the end, and both are
 * handed to the UI thread through mainThreadHandler. The adapter is replaced only when an arriving
 * list matches the current tab, while tab switches read the lists already cached in the data
 * source. After a load, a runnable redraws the list every minute until onPause removes it.
 */
package jp.co.fenrenix.com.osaka_amazing_pass.activity;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.ViewModelProviders;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.BaseAdapter;

import java.util.ArrayList;

import jp.co.fenrenix.com.osaka_amazing_pass.R;
import jp.co.fenrenix.com.osaka_amazing_pass.application.OsakaTourApp;
import jp.co.fenrenix.com.osaka_amazing_pass.beans.Settings;
import jp.co.fenrenix.com.osaka_amazing_pass.datasource.CouponListDataSource;
import jp.co.fenrenix.com.osaka_amazing_pass.datasource.OnDataLoadedListener;
import jp.co.fenrenix.com.osaka_amazing_pass.dbhelper.LocalData;
import jp.co.fenrenix.com.osaka_amazing_pass.dialog.LoadingDialog;
import jp.co.fenrenix.com.osaka_amazing_pass.fragments.common.DockFragment;
import jp.co.fenrenix.com.osaka_amazing_pass.utils.ToastUtils;
import jp.co.fenrenix.com.osaka_amazing_pass.utils.VponUtils;
import jp.co.fenrenix.com.osaka_amazing_pass.views.adapters.CouponMessageListAdapter;

public class CouponListActivity extends BaseSearchListActivity implements OnDataLoadedListener {
    // Intent的参数名
    public static final String SEARCH_TYPE_EXTRA = "search_type";
    public static final String SEARCH_CONDITION_EXTRA = "search_condition";
    public static final String COUPON_TYPE_EXTRA = "search_coupon_type";
    public static final String SEARCH_AREA_NAME_EXTRA = "search_type_name";
    public static final String INTENT_SEARCH_IN_STORE = "intent_search_in_store";

    // 搜索模式
    public static final int SEARCH_TYPE_BY_TYPE = 0;
    /**
     * Search modes are distinct bit values (256, 512, 1024) with 0 for search by type; sendEvnet
     * maps each to an analytics label, and only the type mode takes its starting tab from the
     * Intent.
     */
    public static final int SEARCH_TYPE_BY_AREA = 1 << 8;
    public static final int SEARCH_TYPE_BY_KEYWORD = 1 << 9;
    public static final int SEARCH_TYPE_BY_SHOP_ID = 1 << 10;

    // 优惠券种类
    // 01:施設で利用できるクーポン
    public static final int COUPON_TYPE_FAC = 0x01;
    // 02:店舗で利用できるクーポン
    public static final int COUPON_TYPE_SHOP = 0x02;

    /**
     * Number of tabs shown, one per coupon type.
     */
    private static final int TAB_COUNT = 2;
    /**
     * Refresh period in milliseconds: 1 × 60 × 1000 = 60000, one minute.
     */
    private static final long DELAY_TIME = 1 * 60 * 1000;

    private int mSearchType;
    private String mCondition;
    private String mAreaStr = "";

    // 当前显示的模式
    private int mCurrentTabIndex = COUPON_TYPE_FAC;

    /**
     * Obtained from ViewModelProviders, so its cached facility and shop lists are what tab
     * switches and jumpToNonullTab read.
     */
    private CouponListDataSource mDataSource;

    private LoadingDialog mLoadingDialog;

    /**
     * Built with no Looper argument during field init on the UI thread, so everything posted to it
     * runs on the UI thread.
     */
    private Handler mainThreadHandler = new Handler();

    /**
     * Raw keyword for the header line; mCondition may hold the wrapped form.
     */
    private String mKeyword = "";

    private boolean searchInStore = false;

    /**
     * Redraws the current adapter and re-posts itself, so once started it runs every DELAY_TIME
     * until onPause removes it.
     */
    private Runnable mRefreshRunnable = new Runnable() {

        @Override
        public void run() {
            ((BaseAdapter) mInfoListView.getAdapter()).notifyDataSetChanged();
            mainThreadHandler.postDelayed(this, DELAY_TIME);
        }
    };

    private Settings mSettings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Search mode defaults to search by type when the extra is absent; the condition and area
        // name stay null when their extras are absent.
        mSearchType = this.getIntent().getIntExtra(SEARCH_TYPE_EXTRA, SEARCH_TYPE_BY_TYPE);
        mCondition = this.getIntent().getStringExtra(SEARCH_CONDITION_EXTRA);
        mAreaStr = this.getIntent().getStringExtra(SEARCH_AREA_NAME_EXTRA);

        searchInStore = getIntent().getBooleanExtra(INTENT_SEARCH_IN_STORE, false);

        // 优惠券画面
        mTitle.setText(getText(R.string.coupon_search));

        // 缺省状态
        int defaultTabIndex = COUPON_TYPE_FAC;

        // The raw text is kept for display, and the condition sent to the data source is wrapped
        // in %, e.g. "ramen" becomes "%ramen%".
        if (mSearchType == SEARCH_TYPE_BY_KEYWORD) {
            mKeyword = mCondition;
            mCondition = "%" + mCondition + "%";
        }
        else if (mSearchType == SEARCH_TYPE_BY_TYPE) {
            // Only search by type lets the caller choose the starting tab; the other modes start
            // on facility coupons.
            defaultTabIndex = this.getIntent().getIntExtra(COUPON_TYPE_EXTRA, COUPON_TYPE_FAC);
            mKeyword = "";
        }
        else if (mSearchType == SEARCH_TYPE_BY_AREA) {
            mKeyword = "";
        }
        else if (mSearchType == SEARCH_TYPE_BY_SHOP_ID) {
            mKeyword = "";
            // Keyword stays empty so the header falls back to the area or default text.
            mCondition = this.getIntent().getStringExtra(SEARCH_CONDITION_EXTRA);
        }

        mTabView.setTabCount(TAB_COUNT);
        // Index 0 is an empty placeholder so the labels sit at indices 1 and 2, matching
        // COUPON_TYPE_FAC and COUPON_TYPE_SHOP used as tab indices.
        mTabView.setTabText(new String[]{
                "",
                getText(R.string.facility_used).toString(),
                getText(R.string.store_used).toString()
        });
        // 英语时缩小标签文字
        if (LanguageChoiceActivity.EN == OsakaTourApp.getInstance().getLanguage()) {
            mTabView.setTabTextSize(12);
        }

        mLoadingDialog = new LoadingDialog(this);
        // Shown here and again in onResume; onDataLoadFinish dismisses it.
        mLoadingDialog.show();

        mDataSource = ViewModelProviders.of(this).get(CouponListDataSource.class);

        // Called before the switch listener is registered, so the tab index field is kept in step
        // by hand on the next line.
        mTabView.switchToTab(defaultTabIndex);
        mCurrentTabIndex = defaultTabIndex;
        // mSettings is read only when a tab is switched, by which time the end of onCreate has
        // set it.
        mTabView.setTabSwitchListener(tabIndex -> {
            this.mCurrentTabIndex = tabIndex;

            // A tab switch rebuilds the adapter from the lists already loaded, without starting a
            // new load; a null list counts as zero items.
            ArrayList datas = null;
            switch (tabIndex) {
                case COUPON_TYPE_FAC:
                    datas = mDataSource.getFacilityCouponList();
                    mInfoListView.setAdapter(new CouponMessageListAdapter(
                            this,
                            mSettings,
                            datas,
                            R.drawable.list_line_blue_dot,
                            mTabView.getFontColorFromTheme(),
                            mTabView.getBackgroundFromTheme(),
                            false,
                            tabIndex));
                    setCount(datas!=null?datas.size():0);
                    break;
                case COUPON_TYPE_SHOP:
                    datas = mDataSource.getShopCouponList();
                    mInfoListView.setAdapter(new CouponMessageListAdapter(
                            this,
                            mSettings,
                            datas,
                            R.drawable.list_line_pink_dot,
                            mTabView.getFontColorFromTheme(),
                            mTabView.getBackgroundFromTheme(),
                            false,
                            tabIndex));
                    setCount(datas!=null?datas.size():0);
                    break;
            }
            // The empty toast fires only for a loaded empty list, not for a list that is still
            // null.
            if (datas!=null && datas.size() == 0) {
                ToastUtils.emptyDataToast(this);
            }
            // Each tab switch reports a screen view for the new tab.
            sendEvnet();
        });

        // 向下菜单栏 设定（优惠券）
        dockFragment.setSelected(DockFragment.COUPON);

        mSettings = LocalData.getInstance(this).getSettings();
    }

    @Override
    protected void onResume() {
        super.onResume();

        mLoadingDialog.show();
        // Loading on every resume refreshes the lists when the user returns; results arrive
        // through onDataLoaded and onDataLoadFinish.
        mDataSource.loadDataForCouponList(this, this, mSearchType, mCondition);
        sendEvnet();
    }

    @Override
    public void onDataLoaded(int dataId, ArrayList datas) {
        // Posted through mainThreadHandler so the adapter change runs on the UI thread whichever
        // thread calls back.
        mainThreadHandler.post(() -> {
            // A list for a tab that is not shown is ignored here; it is read from the data source
            // when its tab is picked.
            switch (dataId) {
                case DATA_TYPE_FACILITY_COUPON:
                    // 施設coupon
                    if (mCurrentTabIndex == COUPON_TYPE_FAC) {
                        mInfoListView.setAdapter(new CouponMessageListAdapter(
                                this,
                                mSettings,
                                datas,
                                R.drawable.list_line_blue_dot,
                                mTabView.getFontColorFromTheme(),
                                mTabView.getBackgroundFromTheme(),
                                false,
                                COUPON_TYPE_FAC));
                        setCount(datas!=null?datas.size():0);
                    }
                    break;
                case DATA_TYPE_SHOP_COUPON:
                    // 店舗coupon 聚焦store tab
                    if (mCurrentTabIndex == COUPON_TYPE_SHOP) {
                        mInfoListView.setAdapter(new CouponMessageListAdapter(
                                this,
                                mSettings,
                                datas,
                                R.drawable.list_line_pink_dot,
                                mTabView.getFontColorFromTheme(),
                                mTabView.getBackgroundFromTheme(),
                                false,
                                COUPON_TYPE_SHOP));
                        setCount(datas!=null?datas.size():0);
                    }
                    break;
            }
        });
    }

    @Override
    public void onDataLoadFinish() {
        mainThreadHandler.post(() -> {
            // With nothing shown, search by type toasts at once; the other modes first try
            // switching to the first tab with data, and toast only when both lists are empty.
            if (mInfoListView.getAdapter().getCount() == 0) {
                if (mSearchType == SEARCH_TYPE_BY_TYPE) {
                    ToastUtils.emptyDataToast(this);
                } else {
                    if (!jumpToNonullTab()) {
                        ToastUtils.emptyDataToast(this);
                    }
                }
            }


            if (null != mLoadingDialog) {
                mLoadingDialog.dismiss();
            }
            // Header text priority: area name, then keyword, then a default text chosen by
            // searchInStore.
            if (null != mAreaStr && !mAreaStr.equals("")) {
                mAreaTextView.setVisibility(View.VISIBLE);
                String str = String.format(getText(R.string.coupon_area).toString(), mAreaStr);
                // The inserted name is bolded by finding it in the formatted text; e.g. for the
                // text "Coupons in Namba" and the area "Namba", start is 11 and end is 16.
                int start = str.indexOf(mAreaStr);
                int end = start + mAreaStr.length();
                SpannableString msp = new SpannableString(str);
                msp.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mAreaTextView.setText(msp);
            } else if (null != mKeyword && !"".equals(mKeyword)) {
                mAreaTextView.setVisibility(View.VISIBLE);
                String str = String.format(getText(R.string.coupon_related).toString(), mKeyword);
                int start = str.indexOf(mKeyword);
                int end = start + mKeyword.length();
                SpannableString msp = new SpannableString(str);
                msp.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mAreaTextView.setText(msp);
            } else {
                mAreaTextView.setVisibility(View.VISIBLE);
                mAreaTextView.setText(getText(searchInStore ? R.string.message_store_free_coupons : R.string.coupon_usable));
            }

            // set timer refresh data
            // Only while resumed: a load that finishes after onPause schedules nothing, and the
            // next resume's load schedules it again.
            if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                mainThreadHandler.postDelayed(mRefreshRunnable, DELAY_TIME);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Stops the one-minute refresh; onDataLoadFinish after the next load starts it again.
        mainThreadHandler.removeCallbacks(mRefreshRunnable);
    }


    // 依次切换到第一个有数据的标签页
    private boolean jumpToNonullTab() {
        // Prefers the facility tab; returns false when both lists are null or empty.
        if (mDataSource.getFacilityCouponList() != null && mDataSource.getFacilityCouponList().size() > 0) {
            mTabView.switchToTab(COUPON_TYPE_FAC);
            return true;
        }

        if (mDataSource.getShopCouponList() != null && mDataSource.getShopCouponList().size() > 0) {
            mTabView.switchToTab(COUPON_TYPE_SHOP);
            return true;
        }

        return false;
    }

    /**
     * Reports a screen view through VponUtils with the tab's screen ID and the search mode label;
     * an unmatched mode or tab leaves that value null.
     */
    private void sendEvnet() {
        OsakaTourApp app = (OsakaTourApp) getApplication();
        String menu2 = null;

        // 検索種別：メニュー２の場合
        switch (mSearchType) {
            case SEARCH_TYPE_BY_TYPE:
                menu2 = "SearchType:Type";
                break;
            case SEARCH_TYPE_BY_AREA:
                menu2 = "SearchType:Area";
                break;
            case SEARCH_TYPE_BY_KEYWORD:
                menu2 = "SearchType:Keyword";
                break;
            case SEARCH_TYPE_BY_SHOP_ID:
                menu2 = "SearchType:ShopId";
                break;
            default:
        }

        String menu3 = null;
        // 施設/店舗クーポン一覧の場合
         switch (mCurrentTabIndex) {
             case COUPON_TYPE_FAC:
                 menu3 = "DMOAP010_001";
                 break;
             case COUPON_TYPE_SHOP:
                 menu3 = "DMOAP010_002";
                 break;
             default:
         }

        VponUtils.sendScreenViewEvent(app , menu3 , menu2);
    }
}
