/*
 * Builds the home screen: a tabbed, paged grid of shop information, paged shop messages and new
 * coupons, two model-course panels, a grid of sponsor links and a bottom notice bar, all filled
 * through onDataLoaded callbacks. Startup runs as a chain: onActivityCreated shows the loading
 * dialog and starts the version check, onAppUpdateChecked either shows an update dialog or starts
 * master sync, and onMasterSynchrozed asks TopDataSource to load the screen data, after which
 * onDataLoadFinish closes the dialog and starts a one-minute refresh loop that onPause removes. A
 * static field holds one shared instance, created by newInstance and cleared in onDestroy, and
 * setRetainInstance keeps that instance across configuration changes. A broadcast receiver on the
 * application context lets other code request a manual master sync.
 */
package jp.co.fenrenix.com.osaka_amazing_pass.fragments;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;
import java.util.concurrent.ArrayBlockingQueue;

import jp.co.fenrenix.com.osaka_amazing_pass.GlideApp;
import jp.co.fenrenix.com.osaka_amazing_pass.R;
import jp.co.fenrenix.com.osaka_amazing_pass.activity.CouponListActivity;
import jp.co.fenrenix.com.osaka_amazing_pass.activity.ShopListActivity;
import jp.co.fenrenix.com.osaka_amazing_pass.activity.WebViewActivity;
import jp.co.fenrenix.com.osaka_amazing_pass.application.OsakaTourApp;
import jp.co.fenrenix.com.osaka_amazing_pass.beans.CourseItem;
import jp.co.fenrenix.com.osaka_amazing_pass.beans.Settings;
import jp.co.fenrenix.com.osaka_amazing_pass.beans.ShopInfoViewItem;
import jp.co.fenrenix.com.osaka_amazing_pass.beans.SponsorEnterpriseItem;
import jp.co.fenrenix.com.osaka_amazing_pass.datasource.ImageLoader;
import jp.co.fenrenix.com.osaka_amazing_pass.datasource.OnDataLoadedListener;
import jp.co.fenrenix.com.osaka_amazing_pass.datasource.TopDataSource;
import jp.co.fenrenix.com.osaka_amazing_pass.dbhelper.LocalData;
import jp.co.fenrenix.com.osaka_amazing_pass.dialog.LoadingDialog;
import jp.co.fenrenix.com.osaka_amazing_pass.master_sync.MasterSynchronize;
import jp.co.fenrenix.com.osaka_amazing_pass.service.LocalDataUploadService;
import jp.co.fenrenix.com.osaka_amazing_pass.utils.DisplayUtils;
import jp.co.fenrenix.com.osaka_amazing_pass.utils.NetworkStatusUtils;
import jp.co.fenrenix.com.osaka_amazing_pass.utils.ToastUtils;
import jp.co.fenrenix.com.osaka_amazing_pass.utils.VponUtils;
import jp.co.fenrenix.com.osaka_amazing_pass.version_update.OnAppUpdateCheckedListener;
import jp.co.fenrenix.com.osaka_amazing_pass.version_update.VersionChecker;
import jp.co.fenrenix.com.osaka_amazing_pass.views.CircleIndicatorView;
import jp.co.fenrenix.com.osaka_amazing_pass.views.CourseLayout;
import jp.co.fenrenix.com.osaka_amazing_pass.views.DecorView;
import jp.co.fenrenix.com.osaka_amazing_pass.views.ItemViewFactory;
import jp.co.fenrenix.com.osaka_amazing_pass.views.SubGridView;
import jp.co.fenrenix.com.osaka_amazing_pass.views.TabView;
import jp.co.fenrenix.com.osaka_amazing_pass.views.VerticalContainer;
import jp.co.fenrenix.com.osaka_amazing_pass.views.adapters.BasePagerAdapter;
import jp.co.fenrenix.com.osaka_amazing_pass.views.adapters.CouponMessageListAdapter;
import jp.co.fenrenix.com.osaka_amazing_pass.views.adapters.HomeSortAdapter;
import jp.co.fenrenix.com.osaka_amazing_pass.views.interfaces.SubContainer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The three interfaces are the callbacks of TopDataSource loading, VersionChecker and
 * MasterSynchronize; this object passes itself as the listener to each of them, so every result
 * path of the startup chain comes back to this same instance.
 */
public class HomeFragment extends Fragment implements OnDataLoadedListener,
        OnAppUpdateCheckedListener, MasterSynchronize.OnMasterSynchrozeListener {
    /**
     * Bundle keys under which newInstance stores its two parameters in the fragment arguments.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Key for the selected tab index; onCreate reads it back from the saved state, falling back to
     * DEFAULT_SHOW_TAB_INDEX when the key is absent.
     */
    private static final String STATE_KEY_SHOWING_TAB_INDEX = "showing_tab_index";
    /**
     * 最大店舗情報アイテム数(1ページあたりの)
     */
    private static final int MAX_SHOP_INFO_ITEM_COUNT_ONE_PAGE = 4;
    /**
     * 最大店舗メッセージ件数(1ページあたりの)
     */
    private static final int MAX_SHOP_MESSAGE_COUNT_ONE_PAGE = 3;
    /**
     * 最大クーポンメッセージ件数(1ページあたりの)
     */
    private static final int MAX_COUPON_MESSAGE_COUNT_ONE_PAGE = 3;
    /**
     * タブの数
     */
    private static final int TAB_COUNT = 3;
    /**
     * 店舗情報：フリータブ
     */
    private static final int TAB_INDEX_FREE_SHOP = 0;
    /**
     * 店舗情報：特典タブ
     */
    private static final int TAB_INDEX_PRIVILEGE_SHOP = 1;
    /**
     * 店舗情報：お得タブ
     */
    private static final int TAB_INDEX_TOKU_SHOP = 2;
    /**
     * デフォルトで選択されるタブ
     */
    private static final int DEFAULT_SHOW_TAB_INDEX = TAB_INDEX_FREE_SHOP;
    /**
     * 「関連リンク」画像の幅
     */
    private static final int LINK_IMAGE_WIDTH = 163;
    /**
     * 「関連リンク」画像の高さ
     */
    private static final int LINK_IMAGE_HEIGHT = 48;
    /**
     * Compared with the application's language id in onCreateView to shrink the text of the top
     * course button for English.
     */
    private static final String LANGUAGE_ID_EN = "en";
    /**
     * 店舗情報グリッドビューキャッシュサイズ
     */
    public static final int GRIDVIEW_CACHE_SIZE = 6;
    /**
     * ログタグ
     */
    private static final String TAG = HomeFragment.class.getSimpleName();
    /**
     * リフレッシュインターバル
     */
    private static final long DELAY_TIME = 60000;
    /**
     * Set to true in onCreate and back to false in onMasterSynchrozed; being public and static, it
     * can be read from anywhere to learn whether a master sync result has arrived since the
     * fragment was created.
     */
    public static boolean needSyncing;
    /**
     * 唯一のTopFragment
     */
    private static HomeFragment mFragment;
    /**
     * Host activity captured in onAttach; the progress callback and the forced-update exit path
     * cast it to Activity, so the fragment must be attached to an Activity context.
     */
    private Context context;
    /**
     * Shows the ShopInfoPagerAdapter of the selected tab; the adapter is swapped on every tab
     * switch rather than refilled.
     */
    private ViewPager mShopInfoViewPager;
    /**
     * Tab strip with TAB_COUNT tabs; besides switching, GridAdapter reads its theme background and
     * font color for each shop row.
     */
    private TabView mTabView;
    /**
     * Page indicator of the shop information pager; it is rebound after each adapter swap so its
     * dot count matches the new page count.
     */
    private CircleIndicatorView mTabViewCV;
    /**
     * One ShopInfoPagerAdapter per tab index, filled by onDataLoaded. A tab whose data has not
     * arrived has no entry, so get returns null and the pager receives a null adapter until the
     * data is loaded.
     */
    private HashMap<Integer, ShopInfoPagerAdapter> mPagerAdapters = new HashMap<>();
    /**
     * Assigned in onActivityCreated before the version check starts the chain that ends in
     * onMasterSynchrozed, which calls it to load the screen data.
     */
    private TopDataSource mDataSource;
    /**
     * Created in onActivityCreated, or lazily in onProgress if still null; onDestroyView dismisses
     * it so the next view hierarchy can show its own.
     */
    private LoadingDialog mLoadingDialog;
    /**
     * Read from LocalData in onCreate and reread after each master sync; coupon list adapters
     * receive it, and onMasterSynchrozed compares its GPS time with the application's.
     */
    private Settings mSettings;
    //メインスレッドのハンドラー
    private Handler mainThreadHandler = new Handler();
    /**
     * Tab currently selected; refreshShopInfoViewPager uses it to decide whether freshly loaded
     * data is shown at once, sendEvent uses it for the report label and the more button passes it
     * on as the shop type.
     */
    private int mShowingTabIndex = DEFAULT_SHOW_TAB_INDEX;
    /**
     * 店舗メッセージ
     */
    private ViewPager mShopMessageViewPager;
    /**
     * Indicator for the shop message pager, bound only when that pager receives a non-empty list.
     */
    private CircleIndicatorView mShopMessageCIV;
    /**
     * 新着クーポン
     */
    private ViewPager mCouponMessageViewPager;
    /**
     * Indicator for the new coupon pager, rebound each time coupon data arrives.
     */
    private CircleIndicatorView mCouponMessageCIV;
    /**
     * モデルコースTOP
     */
    private CourseLayout mCourseViewTop;
    /**
     * モデルコースクルージング
     */
    private CourseLayout mCourseViewBottom;
    /**
     * GridView「関連リンク」
     */
    private GridView mLinkGridView;
    /**
     * Queue of pre-built two-column grid views shared by every ShopInfoPagerAdapter through
     * initViewCache; it is built once and survives later onCreateView calls.
     */
    private ArrayBlockingQueue<View> mGridViewCache;
    /**
     * Category grid near the top, filled once with a HomeSortAdapter in onCreateView.
     */
    private GridView sortGridView;
    /**
     * Root of the inflated fragment_top layout, returned by onCreateView.
     */
    private View result;
    /**
     * Separately inflated view_pager_layout that onCreateView appends into the tab_fragment
     * container.
     */
    private View viewPager;
    /**
     * Button below the shop tabs; its text and background follow the selected tab.
     */
    private Button mTabBottomBtn;
    /**
     * 空のビュー
     */
    private View bottomEmptyView;
    /**
     * ［ここで起動インフォ］
     */
    private View bottomMessageView;
    /**
     * ［閉じる］
     */
    private ImageButton closeBottomMessageButton;
    /**
     * 交通状況アイコン
     */
    private ImageView trafficTimeImageView;
    /**
     * Download page URL from the version check; downloadApk opens it when the chosen store app is
     * missing or launching it throws.
     */
    private String mAppUrl = "";
    /**
     * 調整後のShopMessageViewPagerのHeight
     */
    private int shopMessageViewPagerHeight = -1;
    /**
     * マスタ同期要求のレシーバー
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        // Handles only the sync action registered in onCreate. With no network it shows the
        // network error toast; otherwise it asks the user, where the neutral button does nothing
        // and the negative button shows the loading dialog and starts a forced master sync.
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("ACTION_BROADCAST_RECEIVER_ACTION_SYNCHRONIZE".equals(action)) {
                boolean isConnected = NetworkStatusUtils.isNetworkAvailable(HomeFragment.this.context);

                // Before Sync Check of connectivity
                // Error Message for Network failure
                if (!isConnected) {
                    ToastUtils.networkErrorToast(HomeFragment.this.context);
                } else {
                    Resources res = HomeFragment.this.context.getResources();
                    AlertDialog.Builder alertDialog =
                            new AlertDialog.Builder(HomeFragment.this.context);
                    alertDialog.setMessage(
                            res.getString(R.string.dialog_message_synchronous_image));
                    alertDialog.setNeutralButton(
                            res.getString(R.string.dialog_message_synchronous_cancel),
                            (DialogInterface dialog, int which) -> {
                            });
                    alertDialog.setNegativeButton(
                            res.getString(R.string.dialog_message_synchronous_update),
                            (DialogInterface dialog, int which) -> {
                                // Only shows the existing dialog when it is not already visible;
                                // if it is already showing it keeps its current message.
                                if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
                                    mLoadingDialog.setMessage(
                                            context.getResources().getString(
                                                    R.string.master_synchrozer_step_3));
                                    mLoadingDialog.show();
                                }

                                // The sync runs on a new worker thread; onProgress switches back
                                // to the UI thread through runOnUiThread before it touches the
                                // dialog.
                                new Thread(() -> MasterSynchronize.syncFromMaster(HomeFragment.this.context, HomeFragment.this, mainThreadHandler, true)).start();
                            });
                    // Not cancelable, so the dialog closes only through one of its two buttons.
                    alertDialog.setCancelable(false);
                    alertDialog.create().show();
                }
            }
        }
    };
    /**
     * リフレッシュスレットのインスタンス
     */
    private Runnable mRefreshRunnable = new Runnable() {
        // Redraws the message and coupon pages and then posts itself again after DELAY_TIME, that
        // is 60000 ms or one minute, so once onDataLoadFinish starts it the loop keeps running
        // until onPause removes it from mainThreadHandler.
        @Override
        public void run() {
            refreshDataFrontly();
            //タイマーを再登録する。
            mainThreadHandler.postDelayed(this, DELAY_TIME);
        }
    };
    /**
     * Listener for both buttons of the forced update dialog. Positive opens the store or download
     * page, closes the loading dialog and continues with a normal master sync; negative dismisses
     * the loading dialog and finishes the host activity, so a forced update leaves no way to stay
     * on this screen.
     */
    DialogInterface.OnClickListener mForceUpdateDialogListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                HomeFragment.this.downloadApk();
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                MasterSynchronize.syncFromMaster(HomeFragment.this.context, HomeFragment.this, mainThreadHandler, false);
            } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                mLoadingDialog.dismiss();
                ((Activity) (HomeFragment.this.context)).finish();
            }
        }
    };
    /**
     * Used by showUpdateDialog only for the negative button of the optional update dialog;
     * whichever button arrives, master sync starts afterwards, so declining an optional update
     * still leads to data loading.
     */
    DialogInterface.OnClickListener mOptionUpdateDialogListener =
            (DialogInterface dialog, int which) -> {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    HomeFragment.this.downloadApk();
                    dialog.dismiss();
                } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                    dialog.dismiss();
                }
                MasterSynchronize.syncFromMaster(HomeFragment.this.context, HomeFragment.this, mainThreadHandler, false);
            };

    /**
     * Because the instance is retained, field values such as mPagerAdapters and mGridViewCache
     * outlive a rotation, while onCreateView and onActivityCreated run again for the new views.
     */
    public HomeFragment() {
        // スクリーンが回転した時、フラグメントは元のインスタンスを維持する
        setRetainInstance(true);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Every later use of context in this class depends on this assignment, so nothing here can
        // run before onAttach.
        this.context = context;
    }

    /**
     * 店舗情報グリッドビューのキャッシュを初期化する
     */
    private void initGridViewCache() {
        // The null check makes the cache a one-time build: a rebuilt view hierarchy reuses the
        // same six grid views instead of creating new ones.
        if (mGridViewCache == null) {
            mGridViewCache = new ArrayBlockingQueue<>(GRIDVIEW_CACHE_SIZE);
            for (int i = 0; i < GRIDVIEW_CACHE_SIZE; i++) {
                if (mGridViewCache.size() < GRIDVIEW_CACHE_SIZE) {
                    // Each cached entry is a fully configured SubGridView from getSubGridView, so
                    // adapters can take it from the queue and use it directly.
                    View subView = getSubGridView();
                    mGridViewCache.add(subView);
                }
            }
        }
    }

    private View getSubGridView() {
        // Builds one grid page for the shop information pager: a SubGridView set up by
        // setupGridView.
        SubGridView gridView = new SubGridView(context);
        setupGridView(gridView);
        return gridView;
    }

    private void setupGridView(SubGridView gridView) {
        // Two columns with equal padding on all sides and 5 dp spacing; with
        // MAX_SHOP_INFO_ITEM_COUNT_ONE_PAGE of 4, a full page shows two rows of two shops.
        gridView.setNumColumns(2);
        gridView.setPadding((int) getResources().getDimension(R.dimen.common_outline_padding),
                (int) getResources().getDimension(R.dimen.common_outline_padding),
                (int) getResources().getDimension(R.dimen.common_outline_padding),
                (int) getResources().getDimension(R.dimen.common_outline_padding));
        gridView.setVerticalSpacing(DisplayUtils.dpToPx(5));
        gridView.setHorizontalSpacing(DisplayUtils.dpToPx(5));
        gridView.setGravity(Gravity.CENTER);
        // GridViewのアイテムをクリックした時にイベント処理をする
        gridView.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id) -> {
            // The tapped item must be a ShopInfoViewItem, which holds because GridAdapter.getItem
            // returns elements of its ShopInfoViewItem list; its phone number and id go to the
            // shop detail jump.
            String shopTel = ((ShopInfoViewItem) parent.getItemAtPosition(position)).getShopHpNo();
            String shopId = ((ShopInfoViewItem) parent.getItemAtPosition(position)).getShopId();
            OsakaTourApp.getInstance().jumoToShopDetail(HomeFragment.this.context, shopTel, shopId);
        });
    }

    /**
     * Use this factory method to create the shared instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return The shared instance of fragment HomeFragment.
     */
    public static HomeFragment newInstance(String param1, String param2) {
        // Only the first call creates the fragment. On later calls param1 and param2 are ignored
        // and the same instance is returned, until that instance is destroyed.
        if (mFragment == null) {
            // The arguments are only attached on creation, so a second call with different values
            // returns the instance with the first call's arguments.
            mFragment = new HomeFragment();
            Bundle args = new Bundle();
            args.putString(ARG_PARAM1, param1);
            args.putString(ARG_PARAM2, param2);
            mFragment.setArguments(args);
        }
        return mFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Marks master data as not yet synchronized, restores the saved tab if any, loads settings
        // and registers the sync receiver.
        super.onCreate(savedInstanceState);
        // 「ローカルにあるマッチングに必要なマスタデータ」を更新（同期）する
        needSyncing = true;
        if (savedInstanceState != null) {
            mShowingTabIndex = savedInstanceState.getInt(STATE_KEY_SHOWING_TAB_INDEX, DEFAULT_SHOW_TAB_INDEX);
        }

        // LocalData needs the context saved in onAttach, which the fragment lifecycle runs before
        // onCreate.
        mSettings = LocalData.getInstance(context).getSettings();
        // マスタ同期要求のブロードキャストを受信する(画面の再生成後も受信できるようにアプリのContextに登録する)
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_BROADCAST_RECEIVER_ACTION_SYNCHRONIZE");
        // Registered on the application context and unregistered on the same context in onDestroy,
        // so the pair matches even if the host activity is recreated in between.
        this.context.getApplicationContext().registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the current message and coupon pages as soon as the screen returns to the
        // foreground, without waiting for the next timer tick.
        refreshDataFrontly();
    }

    /**
     * 置き換えられたフラグメントに関連するすべてのユーザーインターフェースリソースが削除される時に呼び出される。
     */
    @Override
    public void onDestroyView() {
        // Calls destroyItem for every page of each of the three pagers before the views go away,
        // so each adapter gets back the pages it handed out; the object argument passed is null.
        super.onDestroyView();
        //viewpager view解除
        if (mShopInfoViewPager != null && mShopInfoViewPager.getAdapter() != null) {
            for (int i = 0; i < mShopInfoViewPager.getAdapter().getCount(); i++) {
                mShopInfoViewPager.getAdapter().destroyItem(mShopInfoViewPager, i, null);
            }
        }

        if (mShopMessageViewPager != null && mShopMessageViewPager.getAdapter() != null) {
            for (int i = 0; i < mShopMessageViewPager.getAdapter().getCount(); i++) {
                mShopMessageViewPager.getAdapter().destroyItem(mShopMessageViewPager, i, null);
            }
        }

        if (mCouponMessageViewPager != null && mCouponMessageViewPager.getAdapter() != null) {
            for (int i = 0; i < mCouponMessageViewPager.getAdapter().getCount(); i++) {
                mCouponMessageViewPager.getAdapter().destroyItem(mCouponMessageViewPager, i, null);
            }
        }

        // 旧画面のダイアログを閉じる(onActivityCreatedで新しい画面のダイアログに置き換わる)
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            // Closes the dialog of the old hierarchy; onActivityCreated then creates a new dialog
            // for the new one.
            mLoadingDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy, and mFragment is cleared last so the next
        // newInstance call creates a fresh fragment.
        this.context.getApplicationContext().unregisterReceiver(broadcastReceiver);
        super.onDestroy();
        mFragment = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Each newly built tab strip starts on the free shop tab, so the selected index is reset
        // to match, overriding any value onCreate restored.
        mShowingTabIndex = DEFAULT_SHOW_TAB_INDEX;
        // The grid view cache is prepared before any ShopInfoPagerAdapter can ask for it through
        // initViewCache.
        initGridViewCache();
        result = inflater.inflate(R.layout.fragment_top, container, false);
        // The pager layout is inflated on its own and appended under tab_fragment; the bottom
        // button is then looked up inside that appended view.
        viewPager = inflater.inflate(R.layout.view_pager_layout, container, false);
        ((LinearLayout) result.findViewById(R.id.tab_fragment)).addView(viewPager);
        mTabBottomBtn = viewPager.findViewById(R.id.tab_bottom_btn);
        mShopInfoViewPager = result.findViewById(R.id.shop_info_vp);
        sortGridView = (GridView) result.findViewById(R.id.sortGridView);

        sortGridView.setAdapter(new HomeSortAdapter(context));

        mTabViewCV = (CircleIndicatorView) result.findViewById(R.id.shop_info_civ);
        mTabViewCV.setOnIndicatorClickListener(new OnIndicatorClickListener(R.id.shop_info_civ));
        mTabView = (TabView) result.findViewById(R.id.tab_title);
        mTabView.setTabCount(TAB_COUNT);
        // English tab labels get text size 12 so they fit in the three tabs.
        if (OsakaTourApp.LanguageId.EN == OsakaTourApp.getInstance().getLanguage()) {
            mTabView.setTabTextSize(12);
        }
        // Tab switch: stores the new index, swaps in that tab's adapter, reports the screen event,
        // warns when the loaded list is empty, resets the indicator to the first page and restyles
        // the bottom button.
        mTabView.setTabSwitchListener((int tabID) -> {
            mShowingTabIndex = tabID;
            mShopInfoViewPager.setAdapter(mPagerAdapters.get(tabID));
            //ShopInfoをクリックした時Event上報する
            sendEvent((OsakaTourApp) getActivity().getApplication());
            ShopInfoPagerAdapter adapter = mPagerAdapters.get(tabID);
            if (adapter != null) {
                // A missing adapter means the data has not arrived yet and shows no toast; an
                // adapter with zero pages means an empty result and shows the empty data toast.
                if (adapter.getCount() == 0) {
                    ToastUtils.emptyDataToast(context);
                }
            }

            // The indicator is bound again because the adapter and hence the page count changed;
            // selection returns to page 0.
            mTabViewCV.setUpWithViewPager(mShopInfoViewPager);
            mTabViewCV.setSelectPosition(0);
            // The three cases give the bottom button the label and background of the selected tab;
            // any other index leaves it unchanged.
            switch (tabID) {
                case TAB_INDEX_FREE_SHOP:
                    mTabBottomBtn.setText(getText(R.string.top_hint_msg_btn));
                    mTabBottomBtn.setBackgroundResource(R.drawable.all_free_shop);
                    break;
                case TAB_INDEX_PRIVILEGE_SHOP:
                    mTabBottomBtn.setText(getText(R.string.top_free_facility_btn));
                    mTabBottomBtn.setBackgroundResource(R.drawable.all_privallge_shop);
                    break;
                case TAB_INDEX_TOKU_SHOP:
                    mTabBottomBtn.setText(getText(R.string.top_special_facility_btn));
                    mTabBottomBtn.setBackgroundResource(R.drawable.all_toku_shop);
                    break;

                default:
                    break;
            }
        });
        // The tab view receives the pager's parent as its holder view.
        mTabView.setTabViewHolder((View) mShopInfoViewPager.getParent());
        mShopMessageViewPager = result.findViewById(R.id.shop_message_vp);
        mShopMessageCIV = result.findViewById(R.id.shop_message_civ);
        mCouponMessageViewPager = result.findViewById(R.id.new_coupon_vp);
        mCouponMessageCIV = result.findViewById(R.id.new_coupon_civ);

        // Initial styling equals the TAB_INDEX_FREE_SHOP case above, matching the default tab set
        // at the top of this method.
        mTabBottomBtn.setText(getText(R.string.top_hint_msg_btn));
        mTabBottomBtn.setBackgroundResource(R.drawable.all_free_shop);

        mCourseViewTop = result.findViewById(R.id.course_view_top);
        // Both course panels share one layout type and differ only in button background, frame
        // color, button label and the web page type they open.
        mCourseViewTop.setBottomBtnBg(R.drawable.show_mode_course_btn_bg);
        mCourseViewTop.setFrameLineColor(getResources().getColor(R.color.colorCourseItem1));
        Button showTopCourseBtn = mCourseViewTop.findViewById(R.id.show_btn);
        showTopCourseBtn.setText(getText(R.string.top_more_plan));
        // Only the top course button text is reduced for English.
        if (LANGUAGE_ID_EN.equals(OsakaTourApp.getInstance().getLanguageId())) {
            showTopCourseBtn.setTextSize(13.5f);
        }
        // Opens WebViewActivity with the MODEL page type; the bottom panel does the same with
        // CRUISE.
        mCourseViewTop.setBottomListener((View v) -> {
            Intent intentLeft = new Intent("webview");
            intentLeft.setClass(context, WebViewActivity.class);
            intentLeft.putExtra("webview_type", WebViewActivity.TYPE.MODEL);
            startActivity(intentLeft);
        });
        mCourseViewBottom = result.findViewById(R.id.course_view_bottom);
        mCourseViewBottom.setBottomBtnBg(R.drawable.show_mode_course_btn_bg2);
        mCourseViewBottom.setFrameLineColor(getResources().getColor(R.color.colorCourseItem2));
        Button showBottomCourseBtn = mCourseViewBottom.findViewById(R.id.show_btn);
        showBottomCourseBtn.setText(getText(R.string.top_more_cruise));
        mCourseViewBottom.setBottomListener((View v) -> {
            Intent intentRight = new Intent("webview");
            intentRight.setClass(context, WebViewActivity.class);
            intentRight.putExtra("webview_type", WebViewActivity.TYPE.CRUISE);
            startActivity(intentRight);
        });
        this.mLinkGridView = (GridView) result.findViewById(R.id.link_gv);
        // Link tap: first records an access row in the local database, then opens the sponsor URL
        // in WebViewActivity with the SPONSOR page type.
        this.mLinkGridView.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id) -> {
            JSONObject json = new JSONObject();
            // The row holds the sponsor id, the user id and the access time; a JSONException is
            // only printed, and the web page opens either way.
            try {
                json.put("sponsor_id",
                        ((SponsorEnterpriseItem) parent.getItemAtPosition(position))
                                .getSponsorId());
                json.put("user_id", OsakaTourApp.getInstance().getUsrId());
                SimpleDateFormat df =
                        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // The zone is fixed, so the stored time is Tokyo local time whatever the device's
                // own zone is.
                df.setTimeZone(TimeZone.getTimeZone("Asia/Tokyo"));
                json.put("sponsor_access_time", df.format(new Date()));

                // Stored under the table name t_sponosr_enterprise_access exactly as written, so
                // the string must match the local database schema.
                LocalData.getInstance(context).insert("t_sponosr_enterprise_access", json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String sponsor = ((SponsorEnterpriseItem) parent.getItemAtPosition(position))
                    .getSponsorURL();
            Intent intentLeft = new Intent("webview");
            intentLeft.setClass(context, WebViewActivity.class);
            intentLeft.putExtra("webview_type", WebViewActivity.TYPE.SPONSOR);
            intentLeft.putExtra("sponsor", sponsor);
            startActivity(intentLeft);
        });

        Button tabMoreBtn = result.findViewById(R.id.tab_bottom_btn);
        // Opens the full shop list and passes mShowingTabIndex as the shop type, so the values 0,
        // 1 and 2 of the tab constants reach ShopListActivity.
        tabMoreBtn.setOnClickListener((View v) -> {
            Intent intent = new Intent(context, ShopListActivity.class);
            intent.putExtra("search_type", ShopListActivity.SEARCH_TYPE_ALL);
            intent.putExtra("search_shop_type", mShowingTabIndex);
            context.startActivity(intent);
        });
        Button allCouponBtn = (Button) result.findViewById(R.id.all_free_coupon_btn);
        // Opens the coupon list as a keyword search with an empty condition and an empty type
        // name.
        allCouponBtn.setOnClickListener((View v) -> {
            Intent couponList = new Intent(context, CouponListActivity.class);
            couponList.putExtra("search_type", CouponListActivity.SEARCH_TYPE_BY_KEYWORD);
            couponList.putExtra("search_condition", "");
            couponList.putExtra("search_type_name", "");
            context.startActivity(couponList);
        });
        //空のビュー
        bottomEmptyView = result.findViewById(R.id.bottomEmptyView);
        //［ここで起動インフォ］
        bottomMessageView = result.findViewById(R.id.bottomMessageView);
        //［閉じる］
        closeBottomMessageButton = result.findViewById(R.id.closeBottomMessageButton);
        //交通状況アイコン
        trafficTimeImageView = (ImageView) result.findViewById(R.id.trafficTimeImageView);
        // The traffic icon opens WebViewActivity with the CALENDAR page type.
        trafficTimeImageView.setOnClickListener((View v) -> {
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("webview_type", WebViewActivity.TYPE.CALENDAR);
            startActivity(intent);
        });

        // The traffic image source comes from the application object and is loaded with Glide's
        // default settings.
        Glide.with(context).load(OsakaTourApp.getInstance().getHomeTrafficImageSourcePath()).into(trafficTimeImageView);

        // Posted so it runs after layout, when the message bar has a real height; before layout
        // getHeight returns 0. The spacer view then gets exactly the bar's height.
        bottomMessageView.post(() -> {
            ViewGroup.LayoutParams layoutParams = bottomEmptyView.getLayoutParams();
            layoutParams.height = bottomMessageView.getHeight();
            bottomEmptyView.setLayoutParams(layoutParams);
        });

        // Tapping the bar opens WebViewActivity with the NOTES page type.
        bottomMessageView.setOnClickListener((View v) -> {
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("webview_type", WebViewActivity.TYPE.NOTES);
            startActivity(intent);
        });
        //閉じるボタンのクリック事件
        closeBottomMessageButton.setOnClickListener((View v) -> {
            // Hides the bar and its spacer together, so no reserved blank space is left behind.
            if (bottomMessageView != null) {
                bottomMessageView.setVisibility(View.GONE);
                bottomEmptyView.setVisibility(View.GONE);
            }
        });
        return result;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // On a rebuilt view of the retained fragment, adapters loaded earlier are still in the
        // map; the free shop adapter is reattached to match the tab reset in onCreateView.
        if (mPagerAdapters.keySet().size() > 0) {
            mShopInfoViewPager.setAdapter(mPagerAdapters.get(TAB_INDEX_FREE_SHOP));
            ShopInfoPagerAdapter adapter = mPagerAdapters.get(TAB_INDEX_FREE_SHOP);
            if (adapter != null) {
                if (adapter.getCount() == 0) {
                    ToastUtils.emptyDataToast(context);
                }
            }
        }

        // A new dialog is built for every view hierarchy, since onDestroyView dismissed the
        // previous one.
        mLoadingDialog = new LoadingDialog(context);
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
        // The data source is scoped to this fragment through ViewModelProviders, so the retained
        // fragment keeps the same instance.
        mDataSource = ViewModelProviders.of(this).get(TopDataSource.class);
        // Starts the startup chain; its result arrives in onAppUpdateChecked.
        VersionChecker.checkUpdate(context, this);
    }

    @Override
    public void onDataLoaded(int which, ArrayList list) {
        // Dispatches by data type: the three shop types each build a paged adapter and store it
        // under their tab index, while message, coupon, course and link data are applied in blocks
        // posted to mainThreadHandler.
        switch (which) {
            case DATA_TYPE_FREE_SHOP: // 店舗情報：フリー
                // Built with four shops per page; refreshShopInfoViewPager shows it only if this
                // is the visible tab, otherwise it waits in the map until that tab is selected.
                ShopInfoPagerAdapter pagerAdapter = new ShopInfoPagerAdapter(list,
                        MAX_SHOP_INFO_ITEM_COUNT_ONE_PAGE);
                mPagerAdapters.put(TAB_INDEX_FREE_SHOP, pagerAdapter);
                refreshShopInfoViewPager(TAB_INDEX_FREE_SHOP);
                break;
            case DATA_TYPE_PRIVALLGE_SHOP: // 店舗情報：特典
                pagerAdapter = new ShopInfoPagerAdapter(list,
                        MAX_SHOP_INFO_ITEM_COUNT_ONE_PAGE);
                mPagerAdapters.put(TAB_INDEX_PRIVILEGE_SHOP, pagerAdapter);
                refreshShopInfoViewPager(TAB_INDEX_PRIVILEGE_SHOP);
                break;
            case DATA_TYPE_TOKU_SHOP: // 店舗情報：お得
                pagerAdapter = new ShopInfoPagerAdapter(list,
                        MAX_SHOP_INFO_ITEM_COUNT_ONE_PAGE);
                mPagerAdapters.put(TAB_INDEX_TOKU_SHOP, pagerAdapter);
                refreshShopInfoViewPager(TAB_INDEX_TOKU_SHOP);
                break;
            case DATA_TYPE_NEW_SHOP: // 店舗メッセージ
                mainThreadHandler.post(() -> {
                    // The shop message adapter and indicator are set only for a non-empty list;
                    // the height adjustment below runs in either case.
                    if (list != null && list.size() > 0) {
                        ShopMessagePagerAdapter shopMessagePagerAdapter = new ShopMessagePagerAdapter(
                                list,
                                MAX_SHOP_MESSAGE_COUNT_ONE_PAGE);
                        mShopMessageViewPager.setAdapter(shopMessagePagerAdapter);
                        mShopMessageViewPager.setCurrentItem(0);
                        mShopMessageCIV.setUpWithViewPager(mShopMessageViewPager);
                        mShopMessageCIV.setSelectPosition(mShopMessageViewPager.getCurrentItem());
                        mShopMessageCIV.setOnIndicatorClickListener(
                                new OnIndicatorClickListener(R.id.shop_message_civ));
                    }
                    //0-3個イメージがあれば、ViewPagerの高さをリセットする
                    ViewGroup.LayoutParams params = mShopMessageViewPager.getLayoutParams();
                    // The height is computed once, on the first arrival, from the layout height;
                    // -1 marks it as not yet computed. Example with a layout height of 300 px: one
                    // message or none gives 300 / 3 = 100, two give 300 / 3 * 2 = 200, three or
                    // more keep 300. Integer division applies, so 301 px gives 100 and 200.
                    if (shopMessageViewPagerHeight == -1) {
                        shopMessageViewPagerHeight = params.height;
                        int count;
                        if (list == null || list.size() == 0) {
                            count = 1;
                        } else {
                            count = list.size();
                        }
                        switch (count) {
                            case 0:
                            case 1:
                                shopMessageViewPagerHeight = shopMessageViewPagerHeight / 3;
                                break;
                            case 2:
                                shopMessageViewPagerHeight = shopMessageViewPagerHeight / 3 * 2;
                                break;
                            default:
                                break;
                        }
                    }
                    // Later arrivals reuse the stored value, so the height set by the first result
                    // stays even if the message count changes.
                    params.height = shopMessageViewPagerHeight;
                    mShopMessageViewPager.setLayoutParams(params);
                });
                break;
            case DATA_TYPE_NEW_COUPON: // 新着クーポン
                mainThreadHandler.post(() -> {
                    // Unlike the shop messages, the coupon adapter is set for any list, including
                    // null or empty, with three coupons per page.
                    CouponMessagePagerAdapter couponMessagePagerAdapter = new CouponMessagePagerAdapter(
                            list,
                            MAX_COUPON_MESSAGE_COUNT_ONE_PAGE);
                    mCouponMessageViewPager.setAdapter(couponMessagePagerAdapter);
                    mCouponMessageViewPager.setCurrentItem(0);
                    mCouponMessageCIV.setUpWithViewPager(mCouponMessageViewPager);
                    mCouponMessageCIV.setSelectPosition(mCouponMessageViewPager.getCurrentItem());
                    mCouponMessageCIV.setOnIndicatorClickListener(
                            new OnIndicatorClickListener(R.id.new_coupon_civ));
                });
                break;
            case DATA_TYPE_COURSE: // モデルコース
                mainThreadHandler.post(() -> {
                    // The first course goes to the top panel and the second to the bottom panel;
                    // further items are ignored, and with fewer items the remaining panels keep
                    // their current content.
                    if (list != null) {
                        if (list.size() > 0) {
                            mCourseViewTop.setCourseData((CourseItem) list.get(0));
                        }
                        if (list.size() > 1) {
                            mCourseViewBottom.setCourseData((CourseItem) list.get(1));
                        }
                    }
                });
                break;
            case DATA_TYPE_SPONSOR_ENTERPRISE: // 関連リンク
                mainThreadHandler.post(() -> {
                    // Measures the link grid so its height fits every row at once.
                    LinkGridViewAdapter baseAdapter = new LinkGridViewAdapter(list);

                    // Bottom Empty View用に調整
                    int columnCount = mLinkGridView.getNumColumns();
                    // Rows are rounded up. Example with 2 columns and 5 links: 5 % 2 = 1, so rows
                    // = 5 / 2 + 1 = 3.
                    int mod = baseAdapter.getCount() % columnCount;
                    int rowCount = baseAdapter.getCount() / columnCount + (mod == 0 ? 0 : 1);
                    // Each row counts the 48 dp image height converted to pixels plus the grid's
                    // horizontal spacing value; with 3 rows that is three of each.
                    int gridViewHeight = DisplayUtils.dpToPx(LINK_IMAGE_HEIGHT) * rowCount + (mLinkGridView.getHorizontalSpacing() * rowCount);
                    // Adds top and bottom padding and the spacer's current height to the measured
                    // rows.
                    int originalGridViewHight = gridViewHeight + mLinkGridView.getPaddingBottom() + mLinkGridView.getPaddingTop() + bottomEmptyView.getHeight();
                    ViewGroup.LayoutParams layoutParams = mLinkGridView.getLayoutParams();
                    layoutParams.height = originalGridViewHight;
                    mLinkGridView.setLayoutParams(layoutParams);
                    // Spacing is set to 0 after it has been counted, and the parent re-laid out so
                    // the new height takes effect.
                    mLinkGridView.setHorizontalSpacing(0);
                    mLinkGridView.getParent().requestLayout();

                    // The adapter is set last, after the height is fixed.
                    mLinkGridView.setAdapter(baseAdapter);
                });
                break;
            default:
                break;
        }
    }

    /**
     * リロード更新
     *
     * @param which 更新の種類
     */
    private void refreshShopInfoViewPager(int which) {
        // Only the visible tab is refreshed at once; data for other tabs stays in the map. The
        // posted block reads mShowingTabIndex when it runs, so if the tab changes before then, the
        // adapter of the then-visible tab is shown.
        if (which == mShowingTabIndex) {
            mainThreadHandler.post(() -> {
                mShopInfoViewPager.setAdapter(mPagerAdapters.get(mShowingTabIndex));
                mShopInfoViewPager.setCurrentItem(0);
                mTabViewCV.setUpWithViewPager(mShopInfoViewPager);
                mTabViewCV.setSelectPosition(mShopInfoViewPager.getCurrentItem());
            });
        }
    }

    /***
     * 「お知らせ」と「クーポン」のリストビューのリフレッシュ
     */
    private void refreshDataFrontly() {
        // 「お知らせ」のリストビューのリフレッシュ
        if (mShopMessageViewPager != null && mShopMessageViewPager.getAdapter() != null) {
            // Only notifies adapters already attached; before any data is loaded both checks fail
            // and nothing happens.
            mShopMessageViewPager.getAdapter().notifyDataSetChanged();
        }

        // 「クーポン」のリストビューのリフレッシュ
        if (mCouponMessageViewPager != null && mCouponMessageViewPager.getAdapter() != null) {
            // Besides the page set, the list adapter inside each coupon page is notified, so
            // visible coupon rows redraw too.
            mCouponMessageViewPager.getAdapter().notifyDataSetChanged();

            int childCount = mCouponMessageViewPager.getChildCount();
            for (int i = 0; i < childCount; i++) {
                // Every child of the coupon pager is cast to SubContainer, so coupon pages must
                // implement it to supply their list adapter.
                SubContainer subView = (SubContainer) mCouponMessageViewPager.getChildAt(
                        i);
                BaseAdapter baseAdapter = subView.getBaseAdapter();
                baseAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onDataLoadFinish() {
        // The dialog is dismissed through mainThreadHandler, and the first refresh tick follows
        // one DELAY_TIME later.
        mainThreadHandler.post(() -> {
            if (mLoadingDialog != null) {
                mLoadingDialog.dismiss();
            }
        });

        //定期間隔で更新することを開始する
        mainThreadHandler.postDelayed(mRefreshRunnable, DELAY_TIME);
    }

    @Override
    public void onAppUpdateChecked(boolean hasNewVersion, int updateType, String appUrl) {
        // Forced updates show a dialog whatever hasNewVersion says; optional ones only when a new
        // version exists. In every other case the URL is cleared and a normal master sync starts
        // right away.
        mainThreadHandler.post(() -> {
            if ((hasNewVersion && updateType == VersionChecker.OPTIONAL_UPDATE)
                    || updateType == VersionChecker.FORCE_UPDATE) {
                mAppUrl = appUrl;
                showUpdateDialog(updateType, context);
            } else {
                mAppUrl = "";

                MasterSynchronize.syncFromMaster(context, HomeFragment.this, mainThreadHandler, false);
            }
        });
    }

    @Override
    public void onMasterSynchrozed(boolean hasNewMasterData) {
        // Clears the sync flag and rereads settings, since the sync can change them, before
        // reloading the screen data through the data source.
        needSyncing = false;
        mSettings = LocalData.getInstance(context).getSettings();
        //マスター同期したら、改めてマスターデータ中の画像を読み取り再表示する
        mDataSource.loadDataForTop(OsakaTourApp.getInstance(), this);
        //GPS取得時間が設定と異なる場合、ローカルデータをアップロードする
        if (OsakaTourApp.getInstance() != null
                && OsakaTourApp.getInstance().getGPSTime()
                != mSettings.getGPSGetTime()) {
            // Started only when the application's GPS time differs from the value in the freshly
            // read settings.
            Intent upLoadLocationIntent = new Intent(context,
                    LocalDataUploadService.class);
            this.context.startService(upLoadLocationIntent);
        }
    }

    @Override
    public void onProgress(String phase, String message) {
        // Returns early without a context, or when the host activity is finishing or destroyed, so
        // no dialog is shown on a dying window.
        if (context != null) {
            Activity activity = (Activity) context;
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                return;
            }

            // Runs on the UI thread because sync progress can be reported from the worker thread
            // started by the receiver.
            activity.runOnUiThread(() -> {
                if (mLoadingDialog == null) {
                    mLoadingDialog = new LoadingDialog(context);
                }
                if (!mLoadingDialog.isShowing()) {
                    mLoadingDialog.show();
                }
                // Message is the phase, or nothing when it is null, followed by the message when
                // non-empty; for phase "A" and message "B" it shows "AB", and for message null it
                // shows "A".
                StringBuilder content = new StringBuilder();
                content.append(phase == null ? "" : phase);
                if (!TextUtils.isEmpty(message)) {
                    content.append(message);
                }
                mLoadingDialog.setMessage(content.toString());
            });

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removes pending runs of the refresh loop, so no redraw fires while the screen is paused.
        mainThreadHandler.removeCallbacks(mRefreshRunnable);
    }

    /**
     * バージョンアップダイアログを表示する
     *
     * @param updateType 1:任意アップデート、2:強制アップデート
     */
    private void showUpdateDialog(int updateType, final Context context) {
        // Forced update: both buttons go to mForceUpdateDialogListener. Optional update: positive
        // downloads, closes both dialogs and starts a normal master sync; negative goes to
        // mOptionUpdateDialogListener, which also ends in master sync.
        android.app.AlertDialog.Builder updateDialog = new android.app.AlertDialog.Builder(context);
        if (updateType == VersionChecker.FORCE_UPDATE) {
            updateDialog.setMessage(R.string.update_dialog);
            updateDialog.setPositiveButton(R.string.update_confirm, mForceUpdateDialogListener);
            updateDialog.setNegativeButton(R.string.update_exit, mForceUpdateDialogListener);
        } else if (updateType == VersionChecker.OPTIONAL_UPDATE) {
            updateDialog.setMessage(getText(R.string.top_new_version2));
            updateDialog.setPositiveButton(R.string.update_confirm, (DialogInterface dialog, int which) -> {
                HomeFragment.this.downloadApk();
                dialog.dismiss();
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                MasterSynchronize.syncFromMaster(context, HomeFragment.this, mainThreadHandler, false);
            });
            updateDialog.setNegativeButton(R.string.update_cancel,
                    mOptionUpdateDialogListener);
        }

        // Builds the dialog with the platform AlertDialog builder rather than the support library
        // one used by the sync receiver.
        updateDialog.show();
    }

    /**
     * Opens the app's own store page: picks a store package from
     * VersionChecker.ANDROID_MARKET_TYPE, opens a market details link for this package restricted
     * to that store when it is installed, and otherwise opens mAppUrl with any handler.
     */
    private void downloadApk() {
        // アプリ市場がインストールされていない場合、インターネットのURLでダウンロードする
        try {
            //本APPをダウンロードする
            String pSelf = OsakaTourApp.getInstance().getApplicationContext()
                    .getPackageName();
            String installer;
            // Values 3 to 8 select the store package listed in each case; any other value selects
            // GOOGLE_PLAY. Example: 8 selects HUAWEI_APP_MARKET, and the market link is then bound
            // to that package with setPackage.
            switch (VersionChecker.ANDROID_MARKET_TYPE) {
                case 3:
                    installer = AppStore.TENCENT_QQ_DOWN_LOADER;
                    break;
                case 4:
                    installer = AppStore.QIHOO_APP_STORE;
                    break;
                case 5:
                    installer = AppStore.BAIDU_APPSEARCH;
                    break;
                case 6:
                    installer = AppStore.XIAOMI_MARKET;
                    break;
                case 7:
                    installer = AppStore.XIAOMI_GAME_CONTER;
                    break;
                case 8:
                    installer = AppStore.HUAWEI_APP_MARKET;
                    break;
                default:
                    installer = AppStore.GOOGLE_PLAY;
            }
            // FLAG_ACTIVITY_NEW_TASK is set on each of the three launch paths.
            if (isPkgInstalled(installer)) {
                Uri uri = Uri.parse("market://details?id=" + pSelf);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.setPackage(installer);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else {
                Uri uri = Uri.parse(mAppUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        } catch (Exception e) {
            // Any exception on the store path, such as an ActivityNotFoundException from
            // startActivity, falls back to opening mAppUrl.
            Uri uri = Uri.parse(mAppUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    private boolean isPkgInstalled(String pkgName) {
        // getPackageInfo throws NameNotFoundException for a package that is not installed; the
        // exception is printed, pi stays null and the result is false.
        PackageInfo pi = null;
        try {
            pi = OsakaTourApp.getInstance().getPackageManager().getPackageInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return pi != null;
    }

    /**
     * 表示中のタブに応じた画面表示イベントのレポート
     */
    public void sendEvent(OsakaTourApp tracker) {
        // Picks the report label of the current tab; for an index outside the three tab constants
        // the label stays null and is still sent.
        String labelName = null;
        switch (mShowingTabIndex) {
            case TAB_INDEX_FREE_SHOP:
                labelName = "DMOAP006_001";
                break;
            case TAB_INDEX_PRIVILEGE_SHOP:
                labelName = "DMOAP006_002";
                break;
            case TAB_INDEX_TOKU_SHOP:
                labelName = "DMOAP006_003";
                break;
            default:
                break;
        }
        //イベントデータ送信
        VponUtils.sendScreenViewEvent(tracker, labelName, null);
    }

    /**
     * Package names of app store clients that downloadApk can target, with web page strings beside
     * some of them.
     */
    private static class AppStore {
        /**
         * GOOGLE_PLAY
         */
        public static final String GOOGLE_PLAY = "com.android.vending";

        /**
         * 小米ゲームセンター
         */
        public static final String XIAOMI_GAME_CONTER = "com.xiaomi.gamecenter";

        public static final String HIAPK_MARKET = "com.hiapk.marketpho";
        public static final String GOAPK_MARKET = "cn.goapk.market";

        /**
         * 百度アプリ
         */
        //#####ごとに相応のURLを変更して下さい######
        public static final String BAIDU_APPSEARCH = "com.baidu.appsearch";
        public static final String WEB_BAIDU_APPSEARCH =
                " https://shouji.baidu.com/software/"
                        //######ここを変更して下さい！！！以下のURLは本APPのサンプルです。######
                        + "{"
                        + "\u8fd9\u91cc\u662f\u5e94\u7528\u5546\u5e97\u4e0a\u67b6\u540e\u7684\u76f8\u5e94id\u53f7}"
                        + ".html";

        /**
         * 華為アプリ市場
         */
        public static final String HUAWEI_APP_MARKET = "com.huawei.appmarket";
        public static final String WEB_HUAWEI_APP_MARKET =
                "https://appstore.huawei.com/app/{"
                        //########ここを変更して下さい！！！以下のURLは本APPのサンプルです。#######
                        + "\u8fd9\u91cc\u662f\u5e94\u7528\u5546\u5e97\u4e0a\u67b6\u540e\u7684\u76f8\u5e94id\u53f7}";

        /**
         * マイアプリ
         */
        public static final String TENCENT_QQ_DOWN_LOADER = "com.tencent.android.qqdownloader";
        public static final String WEB_TENCENT_QQ_DOWN_LOADER =
                "https://sj.qq.com/myapp/detail.htm?apkName="
                        //########ここを変更して下さい！！！以下のURLは本APPのサンプルです。#######
                        + "jp.co.fenrenix.com."
                        + "osaka_amazing_pass";

        /**
         * 360手机助手
         */
        public static final String QIHOO_APP_STORE = "com.qihoo.appstore";
        public static final String WEB_QIHOO_APP_STORE = "http://zhushou.360.cn/detail/index/"
                + "soft_id/{"
                //########ここを変更して下さい！！！以下のURLは本APPのサンプルです。#######
                + "\u8fd9\u91cc\u662f\u5e94\u7528\u5546\u5e97\u4e0a\u67b6\u540e\u7684\u76f8\u5e94id\u53f7}";

        /**
         * 豌豆荚
         */
        public static final String WAN_DOU_JIA = "com.wandoujia.phoenix2";

        /**
         * 小米应用商店
         */
        public static final String XIAOMI_MARKET = "com.xiaomi.market";
        public static final String WEB_XIAOMI_MARKET = "http://app.mi.com/details?id="
                //########ここを変更して下さい！！！以下のURLは本APPのサンプルです。#######
                + "jp.co.fenrenix.com."
                + "osaka_amazing_pass";
        /**
         * 淘宝应用商店
         */
        public static final String TAOBAO_APP_CENTER = "com.taobao.appcenter";
        public static final String WEB_XIAOMI_GAME_CONTER = "https://game.xiaomi.com/game/{"
                //########ここを変更して下さい！！！以下のURLは本APPのサンプルです。#######
                + "\u8fd9\u91cc\u662f\u5e94\u7528\u5546\u5e97\u4e0a\u67b6\u540e\u7684\u76f8\u5e94id\u53f7}";
        public static final String WEB_GOOGLE_PLAY = "http://play.google.com/store/apps/details?id="
                //########ここを変更して下さい！！！以下のURLは本APPのサンプルです。#######
                + "jp.co.fenrenix.com."
                + "osaka_amazing_pass";
    }

    /**
     * One listener class serves all three indicators; the indicator id given at construction
     * decides which pager moves to the tapped position, and an unknown id does nothing.
     */
    private class OnIndicatorClickListener implements CircleIndicatorView.OnIndicatorClickListener {
        /**
         * エレメントID
         */
        private int indicatorViewId;

        OnIndicatorClickListener(int indicatorViewId) {
            this.indicatorViewId = indicatorViewId;
        }

        @Override
        public void onSelected(int position) {
            switch (indicatorViewId) {
                case R.id.shop_info_civ:
                    mShopInfoViewPager.setCurrentItem(position);
                    break;
                case R.id.shop_message_civ:
                    mShopMessageViewPager.setCurrentItem(position);
                    break;
                case R.id.new_coupon_civ:
                    mCouponMessageViewPager.setCurrentItem(position);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Shop information pages for one tab, each shown through a GridAdapter. Its view cache is the
     * fragment-wide mGridViewCache, so the adapters of all three tabs share one queue of grid
     * views.
     */
    class ShopInfoPagerAdapter extends BasePagerAdapter<ShopInfoViewItem> {

        ShopInfoPagerAdapter(ArrayList<ShopInfoViewItem> items, int maxCountOfOnePage) {
            super(HomeFragment.this.context, items, maxCountOfOnePage);
        }

        @Override
        public BaseAdapter getSubContainerAdapter(Context context,
                                                  ArrayList<ShopInfoViewItem> subItems) {
            return new GridAdapter(context, subItems);
        }

        @Override
        protected void initViewCache() {
            // Assigns the shared queue rather than building a new one, so every instance works on
            // the same six views.
            mViewCache = mGridViewCache;
        }
    }

    /**
     * Holder for the views of one shop grid cell; parent is the cell root, which must be a
     * DecorView.
     */
    static class VerticalViewTag {
        public TextView numberTextView;
        public AppCompatTextView titleAppCompatTextView;
        public ImageView thumbnail;
        public TextView detail;
        public TextView location;
        DecorView parent;
    }

    /**
     * Holder for the views of one shop message row.
     */
    static class ShopMessageViewTag {
        public TextView date;
        public TextView numberTextView;
        public AppCompatTextView titleAppCompatTextView;
        public ImageView thumbnail;
        TextView message;
    }

    /**
     * Adapter for one grid page; views are recycled through the holder stored in each view's tag.
     */
    public class GridAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private ArrayList<ShopInfoViewItem> mItems;

        GridAdapter(Context context, ArrayList<ShopInfoViewItem> list) {
            this.mInflater = LayoutInflater.from(context);
            this.mItems = list;
        }

        @Override
        public int getCount() {
            // A null list counts as zero items.
            return mItems != null ? mItems.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return mItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            VerticalViewTag holder;
            if (convertView == null) {
                // The shop_v_item root is cast to DecorView when the holder is built, so that
                // layout's root must be a DecorView.
                convertView = mInflater.inflate(R.layout.shop_v_item, null);
                ItemViewFactory.getIntance().getItemView(HomeFragment.this.context, ItemViewFactory.ITEM_TYPE_SHOP_GRID_ITEM);
                holder = new VerticalViewTag();
                holder.numberTextView = (TextView) convertView.findViewById(R.id.numberTextView);
                holder.titleAppCompatTextView =
                        (AppCompatTextView) convertView.findViewById(
                                R.id.titleAppCompatTextView);
                holder.thumbnail = (ImageView) convertView.findViewById(R.id.thumbnail);
                holder.detail = (TextView) convertView.findViewById(R.id.detail_tv);
                holder.location = (TextView) convertView.findViewById(R.id.location_tv);
                holder.parent = (DecorView) convertView;
                convertView.setTag(holder);
            } else {
                holder = (VerticalViewTag) convertView.getTag();
            }
            ShopInfoViewItem infoViewItem = (ShopInfoViewItem) getItem(position);
            refreshItem(holder, infoViewItem);
            return convertView;
        }

        private void refreshItem(VerticalViewTag holder, ShopInfoViewItem item) {
            // The number badge background and title color come from the tab view's current theme,
            // so they follow the tab in use when the cell is bound.
            holder.numberTextView.setText(item.getNo());
            holder.numberTextView.setBackgroundResource(
                    mTabView.getBackgroundFromTheme());
            holder.titleAppCompatTextView.setText(item.getTitle());
            holder.titleAppCompatTextView.setTextColor(mTabView.getFontColorFromTheme());
            holder.detail.setText(item.getDetail());
            holder.location.setText(item.getArea());

            // The new label is added or removed on every bind because a recycled cell may still
            // carry the label from its previous item.
            if (item.isNew()) {
                ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(0, 0);
                lp.leftMargin = DisplayUtils.dpToPx(0);
                lp.topMargin = DisplayUtils.dpToPx(0);
                holder.parent.addDecor(R.drawable.list_label_new, lp);
            } else {
                holder.parent.removeDecor(R.drawable.list_label_new);
            }
            holder.thumbnail.layout(0, 0, 0, 0);
            // The thumbnail is read from a local file under the image root folder; Glide shows
            // no_image_available while loading and on error, with its disk cache turned off.
            String imagePath = ImageLoader.getImageRootFolder(HomeFragment.this.context) + File.separator + item
                    .getThumbnail();
            File file = new File(imagePath);
            GlideApp.with(OsakaTourApp.getInstance().getApplicationContext()).load(file)
                    .placeholder(R.drawable.no_image_available)
                    .error(R.drawable.no_image_available)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(holder.thumbnail);
        }
    }

    /**
     * Shop message pages, each a VerticalContainer listing up to three messages through
     * ShopMessageListAdapter.
     */
    class ShopMessagePagerAdapter extends BasePagerAdapter<ShopInfoViewItem> {
        static final int LISTVIEW_CACHE_SIZE = 6;
        ArrayBlockingQueue<View> mListViewCache;

        ShopMessagePagerAdapter(ArrayList<ShopInfoViewItem> items, int maxCountOfOnePage) {
            super(HomeFragment.this.context, items, maxCountOfOnePage);
        }

        @Override
        public BaseAdapter getSubContainerAdapter(Context context,
                                                  ArrayList<ShopInfoViewItem> subItems) {
            return new ShopMessageListAdapter(context, subItems);
        }

        @Override
        protected void initViewCache() {
            // Each adapter instance has its own queue; initViewCache fills it with
            // LISTVIEW_CACHE_SIZE new containers and hands it to the base class as mViewCache.
            if (mListViewCache == null) {
                mListViewCache = new ArrayBlockingQueue<>(LISTVIEW_CACHE_SIZE);
            }
            for (int i = 0; i < LISTVIEW_CACHE_SIZE; i++) {
                VerticalContainer subView =
                        new VerticalContainer(HomeFragment.this.context);
                mListViewCache.add(subView);
            }
            mViewCache = mListViewCache;
        }
    }

    /**
     * Row adapter for one shop message page; rows come from ItemViewFactory and are recycled
     * through ShopMessageViewTag.
     */
    class ShopMessageListAdapter extends VerticalContainer.ListAdapter {
        ShopMessageListAdapter(Context context, ArrayList<ShopInfoViewItem> items) {
            super(context, items);
        }

        @Override
        public View getView(int position,
                            View convertView, ViewGroup parent) {
            View resultView = null;
            ShopMessageViewTag holder = null;
            if (convertView == null) {
                resultView = ItemViewFactory.getIntance().getItemView(HomeFragment.this.context, ItemViewFactory.ITEM_TYPE_SHOP_MESSAGE_LIST_ITEM);
                holder = new ShopMessageViewTag();
                holder.numberTextView =
                        (TextView) resultView.findViewById(R.id.numberTextView);
                holder.titleAppCompatTextView =
                        (AppCompatTextView) resultView.findViewById(
                                R.id.titleAppCompatTextView);
                holder.thumbnail =
                        (ImageView) resultView.findViewById(R.id.thumbnail);
                holder.message = (TextView) resultView.findViewById(R.id.detail_tv);
                holder.date = (TextView) resultView.findViewById(R.id.date_tv);
                resultView.setTag(holder);
            } else {
                resultView = convertView;
                holder = (ShopMessageViewTag) convertView.getTag();
            }
            // Rebinds content and the click listener on every call, so a recycled row opens the
            // shop detail of its current position.
            refreshItem(holder, (ShopInfoViewItem) getItem(position));
            resultView.setOnClickListener((View v) -> {
                OsakaTourApp.getInstance().jumoToShopDetail(
                        HomeFragment.this.context, ((ShopInfoViewItem) getItem(
                                position)).getShopHpNo(),
                        ((ShopInfoViewItem) getItem(position)).getShopId());
            });
            return resultView;
        }

        private void refreshItem(ShopMessageViewTag holder, ShopInfoViewItem item) {
            // The number text is passed through cutLongNoStr, unlike the grid cells, which show
            // the raw number.
            holder.date.setText(item.getNewFlgStartDate());
            holder.numberTextView.setText(
                    OsakaTourApp.cutLongNoStr(item.getNo()));
            holder.titleAppCompatTextView.setText(item.getTitle());
            holder.message.setText(item.getNewArrivalInfo());
            //image loading block
            String imagePath = ImageLoader.getImageRootFolder(HomeFragment.this.context) + File.separator + item
                    .getThumbnail();
            File file = new File(imagePath);
            // Same local file loading as the grid cells, plus centerInside so the whole thumbnail
            // fits within the view.
            GlideApp.with(OsakaTourApp.getInstance().getApplicationContext()).load(file)
                    .placeholder(R.drawable.no_image_available)
                    .error(R.drawable.no_image_available)
                    .centerInside()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(holder.thumbnail);
        }
    }

    /**
     * Coupon pages built from a raw list; each page's list adapter comes from
     * CouponMessageListAdapter.
     */
    class CouponMessagePagerAdapter<CouponMessageItem> extends BasePagerAdapter {
        static final int LISTVIEW_CACHE_SIZE = 6;
        ArrayBlockingQueue<View> mListViewCache;

        CouponMessagePagerAdapter(ArrayList<CouponMessageItem> items, int maxCountOfOnePage) {
            super(HomeFragment.this.context, items, maxCountOfOnePage);
        }

        @Override
        public BaseAdapter getSubContainerAdapter(Context context,
                                                  ArrayList subItems) {
            // Passes the fragment's mSettings as it is at the moment the page adapter is built,
            // together with fixed styling arguments.
            return new CouponMessageListAdapter(context, HomeFragment.this.mSettings, subItems,
                    R.drawable.list_line_orange_dot,
                    context.getResources().getColor(R.color.colorDarkPink), -1, true, 0);
        }

        @Override
        protected void initViewCache() {
            // Same per-instance cache as the shop message adapter: LISTVIEW_CACHE_SIZE new
            // VerticalContainers assigned to mViewCache.
            if (mListViewCache == null) {
                mListViewCache = new ArrayBlockingQueue<>(LISTVIEW_CACHE_SIZE);
            }
            for (int i = 0; i < LISTVIEW_CACHE_SIZE; i++) {
                VerticalContainer subView =
                        new VerticalContainer(HomeFragment.this.context);
                mListViewCache.add(subView);
            }
            mViewCache = mListViewCache;
        }
    }

    /**
     * Adapter for the sponsor link grid; each cell is an ImageView whose picture is set as its
     * background.
     */
    class LinkGridViewAdapter extends BaseAdapter {
        ArrayList<SponsorEnterpriseItem> mLinkItems;

        LinkGridViewAdapter(ArrayList<SponsorEnterpriseItem> linkItems) {
            this.mLinkItems = linkItems;
        }

        @Override
        public int getCount() {
            return mLinkItems != null ? mLinkItems.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return mLinkItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // New cells get a fixed size of 163 by 48 dp, the same height onDataLoaded uses to
                // size the grid.
                convertView = new ImageView(HomeFragment.this.context);
                GridLayout.LayoutParams params =
                        new GridLayout.LayoutParams();
                params.width = DisplayUtils.dpToPx(LINK_IMAGE_WIDTH);
                params.height = DisplayUtils.dpToPx(LINK_IMAGE_HEIGHT);
                convertView.setLayoutParams(params);
            }
            // A custom target sets every Glide result, placeholder and error drawable as the view
            // background, not as its image.
            CustomViewTarget<ImageView, Drawable> target = new CustomViewTarget<ImageView, Drawable>(
                    (ImageView) convertView) {
                @Override
                protected void onResourceCleared(Drawable placeholder) {
                    getView().setBackground(placeholder);
                }

                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    getView().setBackground(errorDrawable);
                }

                @Override
                public void onResourceReady(Drawable resource,
                                            Transition<? super Drawable> transition) {
                    getView().setBackground(resource);
                }
            };
            // The file path is image root folder, then the sponsor's image path, then its image
            // name, joined with the file separator.
            String imagePath = ImageLoader.getImageRootFolder(
                    HomeFragment.this.context) + File.separator + mLinkItems.get(position).getSponsorImagePath()
                    + File.separator + mLinkItems.get(position).getSponsorImageName();
            File file = new File(imagePath);
            // Loaded with no_image_available_2 as placeholder and error image, centerCrop, and the
            // disk cache turned off.
            GlideApp.with(
                    OsakaTourApp.getInstance().getApplicationContext()).load(file).placeholder(
                    R.drawable.no_image_available_2).error(
                    R.drawable.no_image_available_2).centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(target);
            return convertView;
        }
    }
}
