/*
 * Shows facility search results as a list split over three tabs (free, privilege and toku lists
 * from ShopListDataSource), with a result count and a heading naming the area, the keyword or all
 * areas. onCreate reads the search type, condition, area name and shop id from the intent, shows a
 * loading dialog, picks the starting tab and asks the data source to load with this activity as
 * listener. Results come back through onDataLoaded with a tab id and its list, then
 * onDataLoadFinish dismisses the dialog, handles an empty result and sets the heading.
 * mCurrentTabIndex is shared by the tab listener, onDataLoaded and sendEvent, so only the shown
 * tab's list replaces the adapter and screen events are named after that tab.
 */
package jp.co.fenrenix.com.osaka_amazing_pass.activity;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;
import java.util.ArrayList;

import jp.co.fenrenix.com.osaka_amazing_pass.GlideApp;
import jp.co.fenrenix.com.osaka_amazing_pass.R;
import jp.co.fenrenix.com.osaka_amazing_pass.application.OsakaTourApp;
import jp.co.fenrenix.com.osaka_amazing_pass.beans.ShopInfoViewItem;
import jp.co.fenrenix.com.osaka_amazing_pass.datasource.ImageLoader;
import jp.co.fenrenix.com.osaka_amazing_pass.datasource.OnDataLoadedListener;
import jp.co.fenrenix.com.osaka_amazing_pass.datasource.ShopListDataSource;
import jp.co.fenrenix.com.osaka_amazing_pass.dialog.LoadingDialog;
import jp.co.fenrenix.com.osaka_amazing_pass.fragments.common.DockFragment;
import jp.co.fenrenix.com.osaka_amazing_pass.utils.DisplayUtils;
import jp.co.fenrenix.com.osaka_amazing_pass.utils.ToastUtils;
import jp.co.fenrenix.com.osaka_amazing_pass.utils.VponUtils;
import jp.co.fenrenix.com.osaka_amazing_pass.views.DecorView;
import jp.co.fenrenix.com.osaka_amazing_pass.views.ItemViewFactory;

/**
 * 施設検索結果画面のリスト版
 */
public class ShopListActivity extends BaseSearchListActivity implements OnDataLoadedListener {

    //検索種類　全件
    public static final int SEARCH_TYPE_ALL = 0;
    /**
     * 検索種類　エリア
     */
    public static final int SEARCH_TYPE_BY_AREA = 0x100;
    /**
     * 検索種類　キーワード
     */
    public static final int SEARCH_TYPE_BY_KEYWORD = 0x200;

    /**
     * 場所スポット
     */
    public static final int SHOP_TYPE_PRIVALGE = 1;
    /**
     * 割引スポット
     */
    public static final int SHOP_TYPE_TOKU = 2;
    /**
     * 無料スポット
     */
    public static final int SHOP_TYPE_FREE = 0;
    /**
     *　パラメーター　施設ID
     */
    public static final String SHOP_ID = "shop_id";
    /**
     * パラメーター　施設タイプ
     */
    public static final String SHOP_TYPE_EXTRA = "search_shop_type";

    // タブの数
    private static final int TAB_COUNT = 3;

    //閉めボタン
    private ImageButton closeBottomMessageButton;
    /**
     * Blank footer as tall as the bottom message bar, so the last rows can scroll above the bar;
     * it stays null until the posted runnable creates it, and that null check keeps a second
     * footer from being added.
     */
    private View listFooterView;

    /**
     * リストビューのアダプター
     *
     */
    class ShopListAdapter extends BaseAdapter {

        /**
         * Only an adapter built with this type shows the price line; the two-argument constructor
         * leaves mDataType at -1, so the privilege and toku lists always hide prices.
         */
        final static int DATA_TYPE_FREE_SHOP = 0;
        private ArrayList<ShopInfoViewItem> mDatas;
        private int mDataType = -1;

        ShopListAdapter(Context context, ArrayList<ShopInfoViewItem> datas) {
            // Keeps the caller's list itself; getCount and getItem read it directly on each call.
            mDatas = datas;
        }

        ShopListAdapter(Context context, ArrayList<ShopInfoViewItem> datas, int dataType) {
            this(context, datas);
            mDataType = dataType;
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so the ListView draws no rows instead of failing.
            return mDatas != null ? mDatas.size() : 0;
        }

        @Override
        public Object getItem(int i) {
            return mDatas != null ? mDatas.get(i) : 0;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Rows are recycled: a new row looks up its child views once and keeps them in a
            // HorizontalViewTag, while a reused row takes its tag back and is only refilled by
            // refreshItem.
            HorizontalViewTag tag;
            if (view == null) {
                view = ItemViewFactory.getIntance().getItemView(viewGroup.getContext(), ItemViewFactory.ITEM_TYPE_SHOP_INFO_LIST_ITEM);
                tag = new HorizontalViewTag();
                tag.numberTextView = (TextView) view.findViewById(R.id.numberTextView);
                tag.titleAppCompatTextView = (AppCompatTextView) view.findViewById(R.id.titleAppCompatTextView);
                tag.thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
                tag.detail = (TextView) view.findViewById(R.id.detail_tv);
                tag.location = (TextView) view.findViewById(R.id.location_tv);
                tag.price = (TextView) view.findViewById(R.id.price_tv);
                // The row view returned by ItemViewFactory is itself the DecorView, so the NEW
                // label is drawn on the whole row.
                tag.decorView = (DecorView) view;
                view.setTag(tag);
            } else {
                tag = (HorizontalViewTag) view.getTag();
            }
            ShopInfoViewItem item = (ShopInfoViewItem) getItem(i);
            refreshItem(tag, item);

            return view;
        }

        private void refreshItem(HorizontalViewTag tag, ShopInfoViewItem item) {
            // The number badge background and title colour come from the outer activity's mTabView
            // theme, so rows follow the tab styling.
            tag.numberTextView.setText(OsakaTourApp.cutLongNoStr(item.getNo()));
            tag.numberTextView.setBackgroundResource(mTabView.getBackgroundFromTheme());

            tag.titleAppCompatTextView.setText(item.getTitle());
            tag.titleAppCompatTextView.setTextColor(mTabView.getThemeColor());

            tag.detail.setText(item.getDetail());
            // A recycled row may still carry the NEW label of an earlier item, so the label is
            // removed explicitly whenever the item is not new.
            if (item.isNew()) {
                // The label sits at the row's top-left corner, as both margins are 0 dp.
                ViewGroup.MarginLayoutParams decorVGLayoutParams = new ViewGroup.MarginLayoutParams(0, 0);
                decorVGLayoutParams.leftMargin = DisplayUtils.dpToPx(0);
                decorVGLayoutParams.topMargin = DisplayUtils.dpToPx(0);
                tag.decorView.addDecor(R.drawable.list_label_new, decorVGLayoutParams);
            } else {
                tag.decorView.removeDecor(R.drawable.list_label_new);
            }

            tag.location.setText(item.getArea());

            // The price shows only when the item has one and this adapter is for the free list;
            // for example an item with price "1000" is formatted into coupon_usually_price on the
            // free tab, while the same item on another tab hides the line.
            if (!TextUtils.isEmpty(item.getPrice())) {
                if (mDataType == DATA_TYPE_FREE_SHOP) {
                    tag.price.setVisibility(View.VISIBLE);
                    tag.price.setText(String.format(getText(R.string.coupon_usually_price).toString(), item.getPrice()));
                } else {
                    tag.price.setVisibility(View.GONE);
                }
            } else {
                tag.price.setVisibility(View.GONE);
            }

            // The thumbnail is a local file, the ImageLoader image root folder joined with the
            // item's thumbnail name; Glide does not cache it on disk, and no_image_available shows
            // while loading and when the file can't be loaded.
            File thumbnailPath = new File(ImageLoader.getImageRootFolder(OsakaTourApp.getInstance().getApplicationContext()) +
                                              File.separator + item.getThumbnail());
            //Set Image to image view with Glide
            GlideApp.with(OsakaTourApp.getInstance().getApplicationContext())
                .load(thumbnailPath)
                .placeholder(R.drawable.no_image_available)
                .error(R.drawable.no_image_available)
                .centerInside()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(tag.thumbnail);

        }
    }

    /**
     * Holds one row's child views so getView need not search for them again when the row is
     * reused.
     */
    static class HorizontalViewTag {
        public TextView detail;
        public TextView location;
        public AppCompatTextView titleAppCompatTextView;
        public ImageView thumbnail;
        public TextView numberTextView;
        TextView price;
        DecorView decorView;
    }


    /**
     * 検索の種類
     */
    private int mSearchType;

    /**
     * 現在のタブIndex
     */
    private int mCurrentTabIndex = 0;
    /**
     * エリア
     */
    private String mAreaStr = "";
    /**
     * キーワード
     */
    private String mKeyword = "";
    /**
     * パラメーター　検索の種類
     */
    public static final String SEARCH_TYPE_EXTRA = "search_type";
    /**
     * パラメーター　検索条件
     */
    public static final String SEARCH_CONDITION_EXTRA = "search_condition";
    /**
     * パラメーター　検索条件エリア名
     */
    public static final String SEARCH_AREA_NAME_EXTRA = "search_area_name";

    /**
     * データソース
     */
    private ShopListDataSource mDataSource;
    /**
     * ローディングダイアログ
     */
    private LoadingDialog mLoadingDialog;

    /**
     * 施設ID
     */
    private String shopId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mTitle.setText(getText(R.string.facility_search));
        // A missing search type falls back to SEARCH_TYPE_ALL; a missing area name stays null,
        // which TextUtils.isEmpty later treats as empty.
        mSearchType = getIntent().getIntExtra(SEARCH_TYPE_EXTRA, SEARCH_TYPE_ALL);
        String condition = getIntent().getStringExtra(SEARCH_CONDITION_EXTRA);
        mAreaStr = getIntent().getStringExtra(SEARCH_AREA_NAME_EXTRA);

        shopId = getIntent().getStringExtra(SHOP_ID);

        //全件検索の場合、施設タイプに従い、対応のタブを表示する
        int defaultTab = 0;
        // For a keyword search the bare word is kept in mKeyword for the heading, while the
        // condition sent to the data source is wrapped in %, e.g. "castle" becomes "%castle%".
        if (mSearchType == SEARCH_TYPE_BY_KEYWORD) {  //按关键字
            mKeyword = condition;
            condition = "%" + condition + "%";
        } else if (mSearchType == SEARCH_TYPE_ALL) {
            // Only a search of all shops takes its starting tab from SHOP_TYPE_EXTRA;
            // SHOP_TYPE_FREE 0, SHOP_TYPE_PRIVALGE 1 and SHOP_TYPE_TOKU 2 equal the tab indexes.
            // Area and keyword searches start on tab 0.
            defaultTab = getIntent().getIntExtra(SHOP_TYPE_EXTRA, 0);
            mKeyword = "";
        } else if (mSearchType == SEARCH_TYPE_BY_AREA) {    //按区域
            mKeyword = "";

        }
        mTabView.setTabCount(TAB_COUNT);

        //言語に応じてタブの文字サイズを設定する
        if (OsakaTourApp.LanguageId.EN == OsakaTourApp.getInstance().getLanguage()) {
            // English tab labels get text size 12; other languages keep the tab view's own size.
            mTabView.setTabTextSize(12);
        }

        mLoadingDialog = new LoadingDialog(this);
        // The dialog is shown before loading starts and is dismissed in onDataLoadFinish.
        mLoadingDialog.show();

        // Taken from ViewModelProviders, so the data source is scoped to this activity and
        // outlives configuration changes.
        mDataSource = ViewModelProviders.of(this).get(ShopListDataSource.class);

        mTabView.switchToTab(defaultTab);
        // mCurrentTabIndex must match the tab shown, because onDataLoaded fills the list only for
        // the current tab.
        mCurrentTabIndex = defaultTab;
        // タブの選択状態変更リスナー
        mTabView.setTabSwitchListener(tabId -> {
            // The tab is recorded first so that onDataLoaded, which checks it, and sendEvent,
            // which names the screen by it, both see the new tab.
            mCurrentTabIndex = tabId;
            switch (tabId) {
            case 0:
                // 無料スポット
                ArrayList<ShopInfoViewItem> freeShopList = mDataSource.getFreeShopInfoList();
                // Only the free tab's adapter gets DATA_TYPE_FREE_SHOP, so only it shows prices;
                // as in the other cases, a null or empty list sets the count to 0 and shows the
                // empty toast.
                mInfoListView.setAdapter(new ShopListAdapter(ShopListActivity.this, freeShopList, ShopListAdapter.DATA_TYPE_FREE_SHOP));
                // 件数を更新
                setCount(freeShopList != null ? freeShopList.size() : 0);
                if (freeShopList == null || freeShopList.size() == 0) {
                    ToastUtils.emptyDataToast(ShopListActivity.this);
                }
                break;
            case 1:
                // 場所スポット
                ArrayList<ShopInfoViewItem> privilegeShopList = mDataSource.getPrivilegeShopInfoList();
                mInfoListView.setAdapter(new ShopListAdapter(ShopListActivity.this, privilegeShopList));
                // 件数を更新
                setCount(privilegeShopList != null ? privilegeShopList.size() : 0);
                if (privilegeShopList == null || privilegeShopList.size() == 0) {
                    ToastUtils.emptyDataToast(ShopListActivity.this);
                }
                break;
            case 2:
                // 割引スポット
                ArrayList<ShopInfoViewItem> tokuShopList = mDataSource.getTokuShopInfoList();
                mInfoListView.setAdapter(new ShopListAdapter(ShopListActivity.this, tokuShopList));

                // 件数を更新
                setCount(tokuShopList != null ? tokuShopList.size() : 0);
                if (tokuShopList == null || tokuShopList.size() == 0) {
                    ToastUtils.emptyDataToast(ShopListActivity.this);
                }
                break;
            default:
                break;
            }
            // Each tab switch reports a screen view for the tab now shown.
            sendEvent();
        });

        // For area and all searches the intent condition goes through unchanged; for a keyword
        // search it is the %-wrapped word.
        String areaNameId = condition;

        // データをロードする
        mDataSource.loadDataForShopList(OsakaTourApp.getInstance(), this, mSearchType, areaNameId, shopId);

        // ドックの選択状態
        dockFragment.setSelected(DockFragment.SHOP);

        // The bottom bar appears only while the app-wide flag is set; its close button clears that
        // flag.
        if (OsakaTourApp.getInstance().isShopListMessagePopupWindowShow()) {
            bottomMessageView = findViewById(R.id.bottomMessageView);
            closeBottomMessageButton = (ImageButton) findViewById(R.id.closeBottomMessageButton);

            //bottomViewの表示
            bottomMessageView.setVisibility(View.VISIBLE);
            //リストの末尾にbottomViewの高さ分の余白を追加する
            bottomMessageView.post(new Runnable() {
                @Override
                public void run() {
                    // This runs after the bar has been laid out, so getHeight gives its real
                    // height for the footer.
                    if (listFooterView != null) {
                        return;
                    }
                    listFooterView = new View(ShopListActivity.this);
                    listFooterView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                            bottomMessageView.getHeight()));
                    mInfoListView.addFooterView(listFooterView);
                }
            });
            //bottomViewのタッチ処理
            bottomMessageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // WebView画面を開く
                    Intent intent = new Intent(ShopListActivity.this, WebViewActivity.class);
                    // Tapping the bar opens WebViewActivity with the CALENDAR type.
                    intent.putExtra("webview_type", WebViewActivity.TYPE.CALENDAR);
                    startActivity(intent);
                }
            });
            // 閉めボタン選択時、
            closeBottomMessageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clearing the app-wide flag keeps the bar from being shown by later onCreate
                    // calls while the flag stays false.
                    OsakaTourApp.getInstance().setShopListMessagePopupWindowShow(false);
                    if(bottomMessageView!=null){
                        bottomMessageView.setVisibility(View.GONE);
                        // The footer may not exist yet if the posted runnable has not run, hence
                        // the null check.
                        if(mInfoListView!=null&&listFooterView!=null){
                            mInfoListView.removeFooterView(listFooterView);
                        }
                    }

                }
            });
        }
    }

    @Override
    public void onDataLoaded(final int tabId, final ArrayList infoList) {
        // The list update is run through runOnUiThread so the ListView is only changed on the UI
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (tabId) {
                case 0:
                    // A list for a tab that isn't shown is dropped here; the tab listener reads it
                    // from the data source when that tab is opened. No empty toast is shown here,
                    // as onDataLoadFinish checks for emptiness.
                    if (mCurrentTabIndex == 0) {
                        mInfoListView.setAdapter(new ShopListAdapter(ShopListActivity.this, infoList, ShopListAdapter.DATA_TYPE_FREE_SHOP));
                        setCount(infoList != null ? infoList.size() : 0);
                    }
                    break;
                case 1:
                    if (mCurrentTabIndex == 1) {
                        mInfoListView.setAdapter(new ShopListAdapter(ShopListActivity.this, infoList));
                        // 件数を更新
                        setCount(infoList != null ? infoList.size() : 0);
                    }
                    break;

                case 2:
                    if (mCurrentTabIndex == 2) {
                        mInfoListView.setAdapter(new ShopListAdapter(ShopListActivity.this, infoList));
                        // 件数を更新
                        setCount(infoList != null ? infoList.size() : 0);
                    }
                    break;

                default:
                    break;
                }
            }
        });
    }

    /**
     * どのタブが空ではないかを判断する
     */
    private boolean jumpToNonullTab() {
        // Tabs are checked in the order free, privilege, toku, and the first one with rows is
        // switched to; false means all three lists are null or empty.
        if (mDataSource.getFreeShopInfoList() != null && mDataSource.getFreeShopInfoList().size() > 0) {
            mTabView.switchToTab(0);
            return true;
        }

        if (mDataSource.getPrivilegeShopInfoList() != null && mDataSource.getPrivilegeShopInfoList().size() > 0) {
            mTabView.switchToTab(1);
            return true;
        }

        if (mDataSource.getTokuShopInfoList() != null && mDataSource.getTokuShopInfoList().size() > 0) {
            mTabView.switchToTab(2);
            return true;
        }

        return false;
    }

    @Override
    public void onDataLoadFinish() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // 現在のリストが空かどうかチェック
                if (mInfoListView.getAdapter() == null || mInfoListView.getAdapter().getCount() == 0) {
                    if (mSearchType != SEARCH_TYPE_ALL) {
                        if (!jumpToNonullTab()) {
                            ToastUtils.emptyDataToast(ShopListActivity.this);
                        }
                    } else {  // メッセージを表示する
                        ToastUtils.emptyDataToast(ShopListActivity.this);
                    }
                }

                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }

                // エリア情報を表示する
                if (!TextUtils.isEmpty(mAreaStr)) {
                    mAreaTextView.setVisibility(View.VISIBLE);
                    String locationStr = String.format(getText(R.string.facility_part_area).toString(), mAreaStr);
                    // The area name is looked up in the formatted text so that only it is bolded;
                    // e.g. if the text came out as "Facilities in Namba", startIndex is 14 and
                    // endIndex 19. indexOf finds the first occurrence.
                    int startIndex = locationStr.indexOf(mAreaStr);
                    int endIndex = locationStr.indexOf(mAreaStr) + mAreaStr.length();
                    SpannableString keywordSS = new SpannableString(locationStr);
                    // 太字にする
                    StyleSpan bold = new StyleSpan(android.graphics.Typeface.BOLD);
                    keywordSS.setSpan(bold, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mAreaTextView.setText(keywordSS);
                } else if (!TextUtils.isEmpty(mKeyword)) {  // キーワード情報を表示する

                    mAreaTextView.setVisibility(View.VISIBLE);
                    String locationStr = String.format(getText(R.string.related_facility).toString(), mKeyword);
                    SpannableString keywordSS = new SpannableString(locationStr);
                    StyleSpan bold = new StyleSpan(android.graphics.Typeface.BOLD);
                    // Bolds the first occurrence of the keyword in the formatted text, the same
                    // way as the area name.
                    keywordSS.setSpan(bold, locationStr.indexOf(mKeyword), locationStr.indexOf(mKeyword) + mKeyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mAreaTextView.setText(keywordSS);
                } else {    // 全エリアを表示する
                    mAreaTextView.setVisibility(View.VISIBLE);
                    mAreaTextView.setText(R.string.facility_all_area);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A screen view is reported each time the screen comes to the front, as well as on each
        // tab switch.
        sendEvent();

    }

    /**
     * 画面表示イベントを送信する
     */
    private void sendEvent() {
        // The event label comes from the search type and the screen name from the current tab; a
        // value outside the cases leaves that part null.
        OsakaTourApp application = ((OsakaTourApp) getApplication());
        String label = null;
        switch (mSearchType) {
        case SEARCH_TYPE_ALL:
            label = "SearchType:All";
            break;
        case SEARCH_TYPE_BY_AREA:
            label = "SearchType:Area";
            break;
        case SEARCH_TYPE_BY_KEYWORD:
            label = "SearchType:KeyWord";
            break;
        }
        String screenNam = null;
        switch (mCurrentTabIndex) {
        // The cases reuse the SHOP_TYPE constants, whose values 0, 1 and 2 equal the tab indexes
        // for free, privilege and toku.
        case SHOP_TYPE_FREE:
            screenNam = "DMOAP008_001";
            break;
        case SHOP_TYPE_PRIVALGE:
            screenNam = "DMOAP008_002";
            break;
        case SHOP_TYPE_TOKU:
            screenNam = "DMOAP008_003";
            break;
        }

        VponUtils.sendScreenViewEvent(application, screenNam, label);


    }
}
