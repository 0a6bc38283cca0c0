/*
 * Shows one coupon's detail screen and lets the user use or cancel the coupon by scanning a shop's
 * QR code. onCreate binds the views, reads the set and shop ids from the launching intent and
 * starts a once-a-minute refresh. onStart and that timer both call refreshCouponInfo, which asks
 * the coupon detail and shop list data sources to load; both report back through onDataLoaded.
 * Detail results decide whether the use button is enabled or the cancel panel is shown, and shop
 * results fill the code and name labels. A finished scan returns to onActivityResult, which checks
 * the QR serial number against the current shop id before handing the voucher to CouponUtils,
 * whose completion callback refreshes the screen again.
 */
package jp.co.fenrenix.com.osaka_amazing_pass.activity;

import android.app.ProgressDialog;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatTextView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import jp.co.fenrenix.com.osaka_amazing_pass.GlideApp;
import jp.co.fenrenix.com.osaka_amazing_pass.R;
import jp.co.fenrenix.com.osaka_amazing_pass.application.OsakaTourApp;
import jp.co.fenrenix.com.osaka_amazing_pass.beans.CouponInfoItem;
import jp.co.fenrenix.com.osaka_amazing_pass.beans.Settings;
import jp.co.fenrenix.com.osaka_amazing_pass.beans.ShopInfoViewItem;
import jp.co.fenrenix.com.osaka_amazing_pass.datasource.CouponDetailDataSource;
import jp.co.fenrenix.com.osaka_amazing_pass.datasource.HttpTools;
import jp.co.fenrenix.com.osaka_amazing_pass.datasource.ImageLoader;
import jp.co.fenrenix.com.osaka_amazing_pass.datasource.OnDataLoadedListener;
import jp.co.fenrenix.com.osaka_amazing_pass.datasource.ShopListDataSource;
import jp.co.fenrenix.com.osaka_amazing_pass.dbhelper.LocalData;
import jp.co.fenrenix.com.osaka_amazing_pass.dialog.LoadingDialog;
import jp.co.fenrenix.com.osaka_amazing_pass.fragments.common.DockFragment;
import jp.co.fenrenix.com.osaka_amazing_pass.utils.CouponUtils;
import jp.co.fenrenix.com.osaka_amazing_pass.utils.DisplayUtils;
import jp.co.fenrenix.com.osaka_amazing_pass.utils.LocationUtils;
import jp.co.fenrenix.com.osaka_amazing_pass.utils.NetworkStatusUtils;
import jp.co.fenrenix.com.osaka_amazing_pass.utils.StatusBarUtils;
import jp.co.fenrenix.com.osaka_amazing_pass.utils.ToastUtils;
import jp.co.fenrenix.com.osaka_amazing_pass.utils.VponUtils;
import jp.co.fenrenix.com.osaka_amazing_pass.views.CouponPriceTextView;
import jp.co.fenrenix.com.osaka_amazing_pass.views.DecorView;

import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;

/**
 * Coupon Detail
 */

public class CouponDetailActivity extends BaseActivity implements OnDataLoadedListener, DockFragment.OnDockEventListener {

    /**
     * Intent extra keys; SHOP_ID_EXTRA and SET_ID_EXTRA are read in onCreate to choose the shop
     * and the coupon set.
     */
    public static final String SHOP_ID_EXTRA = "shop_id";
    public static final String SET_ID_EXTRA = "set_id";
    public static final String TAB_INDEX_PARAMS = "tabIndexParams";
    /**
     * Interval of the periodic refresh in milliseconds: 1000 * 60 = 60000 ms, so refreshHandler
     * reloads the coupon once a minute.
     */
    private static final long DELAY_TIME = 1000 * 60;
    /**
     * Used both as the request code for the cancel scan and as the what of the periodic refresh
     * message.
     */
    private static final int REVERT_COUPON = 300;
    /**
     * Request code for the use scan.
     */
    private static final int USE_COUPON = 200;
    /**
     * Application object, asked for the activation state before scans and when the lock icon and
     * button style are set.
     */
    private OsakaTourApp app;
    /**
     * Data sources come from ViewModelProviders in onCreate, so they are kept per activity across
     * configuration changes.
     */
    private CouponDetailDataSource mDataSource;
    private ImageView mThumbnail;
    private ImageView mIvLock;
    private TextView mTitle;
    private CouponPriceTextView mPrice;
    private TextView mDetail;
    private Button mConsumeCouponBtn;
    private Button mCancelCouponBtn;
    private Button gotoShopListButton;
    private Button shopRouteButton;

    //text views which show the coupon name
    private TextView subTitleTextView;
    private AppCompatTextView bigCouponNameTextView;
    private AppCompatTextView subCouponNameTextView;
    private TextView couponCodeTextView;

    /**
     * Shop id from the intent, later replaced by the shop id of each loaded coupon detail; the
     * scanned serial number is checked against it.
     */
    private String mShopId;
    /**
     * Coupon set id from the intent; refreshCouponInfo loads nothing while it is null or empty.
     */
    private String mSetId;
    /**
     * Serial number taken from the last scanned QR JSON and passed on to the voucher calls.
     */
    private String mSerialNo;
    private LoadingDialog mLoadingDialog;
    /**
     * First item of the last coupon detail result; null until the first result arrives, and passed
     * to CouponUtils after a scan.
     */
    private CouponInfoItem mCouponInfo;
    /**
     * Read once in onCreate; its voucher cancel and reuse times are the inputs to couldUse and
     * couldCancel.
     */
    private Settings mSettings;
    /**
     * Animated stamp laid over the screen while the coupon cannot be used; stays null if the raw
     * resource cannot be read.
     */
    private GifDrawable mUsedGifDrawable;
    private DecorView mDecorView = null;
    private DockFragment dockFragment;
    /**
     * First shop of the last shop list result; the shop detail button does nothing while it is
     * null, and the route screen then opens without a spotid extra.
     */
    private ShopInfoViewItem shopInfoViewItem;

    private ShopListDataSource shopListDataSource;

    /**
     * QR error banner and the matching empty-area message, shown together by showQRErrorMessage
     * and hidden together by dismissQRErrorMessage or the close button.
     */
    private TextView bottomMessageTextView;
    private View bottomMessageView;
    private TextView closeBottomMessageButton;
    private View bottomEmptyView;
    private TextView emptyMessageTextView;

    /**
     * Last launch intent, reused by the scan and route buttons.
     */
    private Intent intent;

    /**
     * Blocking progress dialog, shown only while an online voucherLogin runs; back and outside
     * touches do not close it.
     */
    private ProgressDialog mProgressDialog;
    private View mCancelPanel;
    private AlertDialog gpsDialog;

    /**
     * Created with the activity on the main thread, so runnables posted to it run on the UI
     * thread; it is also handed to CouponUtils.
     */
    private Handler mainThreadHandler = new Handler();

    /**
     * Self-rescheduling timer: each REVERT_COUPON message reloads the coupon and posts the next
     * one DELAY_TIME later, so the loop runs until onDestroy removes the pending message.
     */
    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 刷新优惠券显示状态
            refreshCouponInfo();
            sendEmptyMessageDelayed(REVERT_COUPON, DELAY_TIME);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (OsakaTourApp) getApplication();
        setContentView(R.layout.coupon_detail);

        StatusBarUtils.setWindowStatusBarColor(this, R.color.colorTextPrimary);

        mDecorView = (DecorView) findViewById(R.id.decor_view);

        mThumbnail = (ImageView) findViewById(R.id.thumbnail);
        mTitle = (TextView) findViewById(R.id.title_tv);
        mPrice = (CouponPriceTextView) findViewById(R.id.price_tv);
        mDetail = (TextView) findViewById(R.id.detail_tv);
        subTitleTextView = (TextView) findViewById(R.id.subTitleTextView);
        couponCodeTextView = findViewById(R.id.couponCodeTextView);
        bigCouponNameTextView = findViewById(R.id.bigCouponNameTextView);
        subCouponNameTextView = findViewById(R.id.subCouponNameTextView);
        mIvLock = (ImageView) findViewById(R.id.iv_lock);
        mConsumeCouponBtn = (Button) findViewById(R.id.consume_coupon_btn);
        mCancelCouponBtn = (Button) findViewById(R.id.cancel_coupon_btn);
        gotoShopListButton = findViewById(R.id.gotoShopListButton);
        shopRouteButton = findViewById(R.id.shopRouteButton);
        mCancelPanel = findViewById(R.id.cancel_panel);

        bottomMessageView = findViewById(R.id.bottomMessageView);
        bottomMessageTextView = findViewById(R.id.bottomMessageTextView);
        closeBottomMessageButton = (TextView) findViewById(R.id.closeBottomMessageButton);
        // Both parts of the QR error message are hidden; bottomEmptyView is looked up a few lines
        // below, before any click can arrive.
        closeBottomMessageButton.setOnClickListener(v -> {
            bottomMessageView.setVisibility(View.GONE);
            bottomEmptyView.setVisibility(View.GONE);
        });

        bottomEmptyView = findViewById(R.id.bottomEmptyView);
        emptyMessageTextView = findViewById(R.id.emptyMessageTextView);

        // 优惠券ID
        mSetId = getIntent().getStringExtra(SET_ID_EXTRA);
        // 店铺ID
        mShopId = getIntent().getStringExtra(SHOP_ID_EXTRA);

        mDataSource = ViewModelProviders.of(this).get(CouponDetailDataSource.class);
        shopListDataSource = ViewModelProviders.of(this).get(ShopListDataSource.class);
        mLoadingDialog = new LoadingDialog(this);
        mSettings = LocalData.getInstance(this).getSettings();

        // 如果从推送消息跳入该Activity
        if (getIntent().hasExtra("push_id")) {

            //发送推送打开计数信息
            HttpTools.sendOpenPushMsg(app, this, getIntent());
        }

        // The lock icon is only visible when not activated, as set in onDataLoaded; tapping it
        // repeats the activation error.
        mIvLock.setOnClickListener(v -> {
            //错误信息提示
            ToastUtils.unActivateError(v.getContext());
        });

        // 使用优惠券
        mConsumeCouponBtn.setOnClickListener(v -> {
            // Any earlier QR error is hidden before a new scan; the result comes back to
            // onActivityResult with request code USE_COUPON.
            dismissQRErrorMessage();
            if (app.isActivated()) {
                intent = new Intent(this, ScanActivity.class);
                intent.putExtra(ScanActivity.SCAN_TYPE, ScanActivity.QR);
                startActivityForResult(intent, USE_COUPON);
            } else {
                //错误信息提示
                ToastUtils.unActivateError(v.getContext());
            }
        });

        // Opens the detail of the loaded shop, using its hp number and shop id.
        gotoShopListButton.setOnClickListener(v -> {
            if(shopInfoViewItem != null) {
                OsakaTourApp.getInstance().jumoToShopDetail(CouponDetailActivity.this, shopInfoViewItem.getShopHpNo(), shopInfoViewItem.getShopId());
            }
        });

        // Checks run in order of activation, network, then GPS; the route screen opens only when
        // all three pass.
        shopRouteButton.setOnClickListener(v -> {
            // 未激活
            if (!((OsakaTourApp) getApplicationContext()).isActivated()) {
                //错误信息提示
                ToastUtils.unActivateError(getBaseContext());

            } else {
                // 网络是否可用
                if(!NetworkStatusUtils.isNetworkAvailable(CouponDetailActivity.this)) {
                    ToastUtils.networkErrorToast(CouponDetailActivity.this);

                } else {
                    if (!LocationUtils.isGPSAvailable(CouponDetailActivity.this)) {
                        // gpsDialog is built by initGPSDialog near the end of onCreate, before any
                        // click can reach this line.
                        gpsDialog.show();
                    } else {
                        intent = new Intent(CouponDetailActivity.this, ShopRouteActivity.class);
                        if (shopInfoViewItem != null)
                            intent.putExtra("spotid", shopInfoViewItem.getShopHpNo());
                        startActivity(intent);
                    }
                }

            }
        });

        // If the GIF cannot be read the error is only logged and mUsedGifDrawable stays null.
        try {
            mUsedGifDrawable = new GifDrawable(getResources(), R.raw.stamp_l_gif);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The dock bar is a fragment in the layout; selecting COUPON highlights that tab, and its
        // taps arrive in onDockNaviClicked.
        dockFragment = (DockFragment) getSupportFragmentManager().findFragmentById(R.id.dock_bar);

        if (dockFragment != null) {
            dockFragment.setSelected(DockFragment.COUPON);
        }

        // 根据是否激活设置使用优惠券按钮的样式
        if (app.isActivated()) {
            // The button look reflects activation only once, at creation; the click handler checks
            // activation again on each tap.
            mConsumeCouponBtn.setBackgroundResource(R.drawable.orange_btn_bg);
        } else {
            mConsumeCouponBtn.setBackgroundResource(R.drawable.gray_btn_cancel_bg);
        }

        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);
        //init gps dialog
        initGPSDialog();

        // Starts the refresh loop; the first timed reload comes a minute after creation, while
        // onStart does the immediate load.
        refreshHandler.sendEmptyMessageDelayed(REVERT_COUPON, DELAY_TIME);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloads each time the screen becomes visible, so the coupon state is current whenever
        // the user comes back.
        refreshCouponInfo();
    }

    /**
     * Builds the GPS dialog once and keeps it; its confirm button opens the GPS settings and then
     * closes it, and outside touches do not close it.
     */
    private void initGPSDialog() {
        gpsDialog = new AlertDialog.Builder(this).setMessage(R.string.dialog_scte0005)
                .setPositiveButton(R.string.user_msg_confirm, (dialog, which) -> {
                    LocationUtils.goToGPSSetting(this);
                    gpsDialog.cancel();
                }).create();

        gpsDialog.setCanceledOnTouchOutside(false);

    }

    /**
     * refresh coupon status
     */
    private void refreshCouponInfo() {
        // The loading dialog opens before the id check; it is closed right below when no set id is
        // present, or by onDataLoadFinish after a load.
        mLoadingDialog.show();
        // 获取优惠券详情
        if (mSetId != null && !"".equals(mSetId)) {
            // Both loads report back through onDataLoaded on this activity.
            // A coupon opened from a push has no shop id yet; its shop is loaded once the detail supplies it.
            if (mShopId != null) {
                // The shop result comes back through onDataLoaded under one of the four shop data
                // types and is handled by setShopInfo.
                shopListDataSource.loadDataForShopList(OsakaTourApp.getInstance(), this, 0, "", mShopId);
            }
            mDataSource.loadDataForCouponDetail(this, this, mSetId, mShopId);
        } else {
            if (mLoadingDialog != null) {
                mLoadingDialog.dismiss();
            }
        }
    }

    /**
     * Removes the stamp that disableUseButton adds under the stamp_l key and turns the use button
     * back on.
     */
    private void enableUseButton() {
        mDecorView.removeDecor(R.drawable.stamp_l);
        mConsumeCouponBtn.setEnabled(true);
    }

    /**
     * Removes any earlier stamp first so repeated refreshes leave a single stamp, then places the
     * animated one at the bottom right, 15 dp from the right and 120 dp from the bottom, and
     * disables the use button.
     */
    private void disableUseButton() {
        if (mDecorView != null) {
            mDecorView.removeDecor(R.drawable.stamp_l);
        }
        ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(0, 0);
        margin.rightMargin = DisplayUtils.dpToPx(15);
        margin.bottomMargin = DisplayUtils.dpToPx(120);
        mDecorView.addDecor(mUsedGifDrawable, R.drawable.stamp_l, Gravity.BOTTOM | Gravity.RIGHT, margin);
        mConsumeCouponBtn.setEnabled(false);
    }

    /**
     * 隐藏 "可取消" panel
     */
    private void hideCancelPanel() {
        mCancelPanel.setVisibility(View.GONE);
    }

    /**
     * Shown when the coupon can no longer be used; couldCancel decides whether the cancel button
     * is active.
     */
    private void showCancelPanel(boolean couldCancel) {
        mCancelPanel.setVisibility(View.VISIBLE);

        mCancelCouponBtn.setEnabled(couldCancel);
        // A new listener replaces the old one on each refresh. The scan starts only when
        // activated, with request code REVERT_COUPON.
        mCancelCouponBtn.setOnClickListener(v -> {
            if (app.isActivated()) {
                intent = new Intent(CouponDetailActivity.this, ScanActivity.class);
                intent.putExtra(ScanActivity.SCAN_TYPE, ScanActivity.QR);
                startActivityForResult(intent, REVERT_COUPON);
            }
        });
    }

    @Override
    public void onDataLoaded(int dataType, final ArrayList dataList) {

        // Detail updates are posted to mainThreadHandler so they run on the UI thread whatever
        // thread calls back; shop results use runOnUiThread inside setShopInfo.
        if (dataType == DATA_TYPE_COUPON_DETAIL) {
            mainThreadHandler.post(new Runnable() {
                @Override
                public void run() {

                    // Lock visibility is set on every detail result, even an empty one.
                    mIvLock.setVisibility(app.isActivated() ? View.GONE : View.VISIBLE);

                    // A null or empty list leaves the previous coupon and the views as they were.
                    if (dataList != null && dataList.size() > 0) {
                        mCouponInfo = (CouponInfoItem) dataList.get(0);

                        mTitle.setText(mCouponInfo.getTitle());
                        // The base text size is set before setPrice fills in the original and
                        // discount prices.
                        mPrice.setTextBaseSize(14);
                        mPrice.setPrice(mCouponInfo.getOriginalPrice(), mCouponInfo.getDiscountPrice());
                        mDetail.setText(mCouponInfo.getDetail());

                        subTitleTextView.setText(mCouponInfo.getVoucherSetNameJP());

                        // Overwrites the id taken from the intent, so later shop list loads and QR
                        // checks use this value. Without an id from the intent, everything is
                        // loaded again for this shop.
                        boolean shopUnknown = mShopId == null;
                        mShopId = mCouponInfo.getShopId();
                        if (shopUnknown && mShopId != null) {
                            refreshCouponInfo();
                        }


                        // If couldUse is false the stamp appears and the cancel panel shows, its
                        // button enabled only when couldCancel is true for the same cancel and
                        // reuse times; if couldUse is true the stamp goes and the panel hides.
                        if (!mCouponInfo.couldUse(mSettings.getVoucherCancelTime(), mSettings.getVoucherReuseTime())) {
                            disableUseButton();
                            showCancelPanel(
                                    mCouponInfo.couldCancel(mSettings.getVoucherCancelTime(), mSettings.getVoucherReuseTime()));
                        } else {
                            enableUseButton();
                            hideCancelPanel();
                        }

                        // A custom target lets a failed remote load fall back to a local file
                        // instead of stopping at the error image.
                        CustomViewTarget<ImageView, Drawable> target = new CustomViewTarget<ImageView, Drawable>(mThumbnail) {
                            @Override
                            public void onLoadFailed(Drawable errorDrawable) {
                                // fall back to the locally stored thumbnail
                                String imagePath = ImageLoader.getImageRootFolder(mThumbnail.getContext()) + File.separator + mCouponInfo.getLocaleThumbnail();
                                File imageFile = new File(imagePath);
                                // The local file is loaded without disk caching, and
                                // no_image_available is shown if it is missing too. Like the remote
                                // load, it goes through the application context, as the failure
                                // can arrive after the screen has closed.
                                GlideApp.with(OsakaTourApp.getInstance().getApplicationContext()).load(imageFile).placeholder(R.drawable.no_image_available)
                                        .error(R.drawable.no_image_available).diskCacheStrategy(DiskCacheStrategy.NONE).centerInside().into(mThumbnail);
                            }

                            @Override
                            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                // Puts the loaded drawable straight onto the thumbnail view.
                                this.getView().setImageDrawable(resource);
                            }

                            // Nothing is removed from the view when the request is cleared, so the
                            // last image stays shown.
                            @Override
                            protected void onResourceCleared(@Nullable Drawable placeholder) {

                            }
                        };

                        // no_image_available is the placeholder while loading; when the remote
                        // load fails, the target's onLoadFailed tries the local copy.
                        GlideApp.with(OsakaTourApp.getInstance().getApplicationContext()).load(mCouponInfo.getThumbnail()).placeholder(R.drawable.no_image_available).error(R.drawable.no_image_available).centerInside().into(target);

                        // Coupon items hide the price row; other items show the original and
                        // discount prices.
                        if (mCouponInfo.isCoupon()) {
                            mPrice.setVisibility(View.GONE);
                        } else {
                            mPrice.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });

        } else if(dataType == DATA_TYPE_FREE_SHOP ||
                    dataType == DATA_TYPE_PRIVALLGE_SHOP ||
                    dataType == DATA_TYPE_TOKU_SHOP ||
                    dataType == DATA_TYPE_NEW_SHOP) {
            // All four shop data types share one handler; only the privilege type changes the
            // colours.
            setShopInfo(dataList, dataType);
        }

    }

    /**
     * show shop info
     */
    private void setShopInfo(final ArrayList dataList, int dataType) {
        // A null or empty result keeps the earlier shop, so both shop buttons keep using it.
        if (dataList == null || dataList.size() == 0) return;
        //get first shop info
        shopInfoViewItem = (ShopInfoViewItem) dataList.get(0);

        runOnUiThread(() -> {
            couponCodeTextView.setText(shopInfoViewItem.getNo());
            // Privilege shops get the blue badge and title colour, and every other shop type gets
            // the pink ones.
            couponCodeTextView.setBackgroundResource(dataType == DATA_TYPE_PRIVALLGE_SHOP ? R.drawable.corner_background_coupon_code_blue : R.drawable.corner_background_coupon_code_pink);
            bigCouponNameTextView.setText(shopInfoViewItem.getTitle());
            bigCouponNameTextView.setTextColor(getResources().getColor(dataType == DATA_TYPE_PRIVALLGE_SHOP ? R.color.color_coupon_type_blue : R.color.color_coupon_type_pink));
            subCouponNameTextView.setText(shopInfoViewItem.getShopNameForJP());
        });
    }

    /**
     * Closes the loading dialog opened by refreshCouponInfo; if both loads report a finish,
     * whichever reports first closes it.
     */
    @Override
    public void onDataLoadFinish() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        // Order of checks: a cancelled scan does nothing, resultCode -100 from the scanner shows
        // the QR error, and otherwise only the two scan request codes are handled.
        if (resultCode == RESULT_CANCELED) {
            return;

        } else if (resultCode == -100) {
            showQRErrorMessage();

        } else if (requestCode == USE_COUPON || requestCode == REVERT_COUPON) {

            // A scan that returns no intent is treated as a bad QR code.
            if (data == null) {
                showQRErrorMessage();
                return;
            }

            // A result without the qr_scan_result string is ignored and shows no message.
            if (data.getExtras() != null &&
                    data.getStringExtra("qr_scan_result") != null) {

                String qrContent = data.getStringExtra("qr_scan_result");

                try {
                    // The QR text must be JSON with a serialNo key; non-JSON text reaches the
                    // catch below, and JSON without the key returns here, both showing the QR
                    // error.
                    JSONObject jObj = new JSONObject(qrContent);
                    if(!jObj.has("serialNo")) {
                        showQRErrorMessage();
                        return;
                    }

                    mSerialNo = jObj.getString("serialNo");
                    //check QR valid or not
                    if(!LocalData.getInstance(this).isQrCodeValid(this, mShopId, mSerialNo)) {
                        showQRErrorMessage();
                        return;
                    }

                    // Online, the voucher goes through voucherLogin and the request code decides
                    // between use and cancel. Offline, the same choice is made here: USE_COUPON uses
                    // the voucher and any other code reverts it.
                    if (NetworkStatusUtils.isNetworkAvailable(this)) {
                        //show loading
                        mProgressDialog.show();

                        // The completion callback reloads the coupon to show its new state and
                        // then closes the progress dialog.
                        CouponUtils.getInstance().voucherLogin(this, mCouponInfo, mSerialNo, requestCode, mainThreadHandler, mSetId, () -> {
                                refreshCouponInfo();

                                //dismiss loading
                                mProgressDialog.cancel();
                            }

                        );
                    } else if (requestCode == USE_COUPON) {
                        // Offline calls show no progress dialog; their completion callback only
                        // reloads the coupon.
                        CouponUtils.getInstance().useVoucher(this, mCouponInfo, mSetId, mSerialNo, mainThreadHandler, () -> refreshCouponInfo(), null);
                    } else {
                        CouponUtils.getInstance().revertVoucher(this, mCouponInfo, mSetId, mSerialNo, mainThreadHandler, () -> refreshCouponInfo(), null);
                    }

                } catch (IOException | JSONException e) {
                    // Parse and I/O failures from any of the steps above end the same way: the
                    // stack is logged and the QR error is shown.
                    e.printStackTrace();
                    showQRErrorMessage();
                }
            }
        }


        // Reached for every result except RESULT_CANCELED, which returns early.
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * The same error text goes to the banner and to the empty-area message, and both are made
     * visible; the use button and the close button hide them again.
     */
    private void showQRErrorMessage() {
        bottomMessageTextView.setText(getResources().getString(R.string.error_scte0013));

        emptyMessageTextView.setText(bottomMessageTextView.getText());

        if(bottomMessageView.getVisibility() != View.VISIBLE)
            bottomMessageView.setVisibility(View.VISIBLE);

        if(bottomEmptyView.getVisibility() != View.VISIBLE)
            bottomEmptyView.setVisibility(View.VISIBLE);
    }

    /**
     * Each view is changed only when it is not already gone.
     */
    private void dismissQRErrorMessage() {
        if(bottomMessageView.getVisibility() != View.GONE)
            bottomMessageView.setVisibility(View.GONE);

        if(bottomEmptyView.getVisibility() != View.GONE)
            bottomEmptyView.setVisibility(View.GONE);
    }

    @Override
    protected void onStop() {
        // Only the loading dialog is cancelled here; the refresh timer is stopped only in
        // onDestroy.
        if (mLoadingDialog.isShowing()) {
            mLoadingDialog.cancel();
        }
        super.onStop();
    }

    /**
     * Dock taps are passed to the application, with this activity as the context for the
     * navigation.
     */
    @Override
    public void onDockNaviClicked(int naviId) {
        ((OsakaTourApp)getApplication()).onNaviClick(naviId, this);
    }

    @Override
    protected void onDestroy() {
        // Removing the pending message ends the refresh loop, so no reload runs after the activity
        // is gone.
        refreshHandler.removeMessages(REVERT_COUPON);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LocalData localData = LocalData.getInstance(this);
        // Sends a view event for this coupon set, together with the local database, each time the
        // screen resumes.
        VponUtils.sendItemViewEvent(app, "DMOAP011", mSetId, localData.getDb());
    }
}
