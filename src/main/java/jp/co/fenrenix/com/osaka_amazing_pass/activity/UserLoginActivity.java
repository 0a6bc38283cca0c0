/*
 * Runs the sign-up screen: the user picks a birthday and profile choices, agrees to the terms, and
 * then either registers with Next (log in, then activate a 10-character ticket id read from a QR
 * scan) or uses Skip (log in only) before moving to the guide screen. onStart rebuilds the views,
 * pickers, dialogs and click wiring each time. A single click listener routes every button.
 * changeUserInfo copies the picker choices into the shared view-model UserItem, which login and
 * activate then send to the server, save to the local database and copy into the application
 * object. Navigation goes through gotoUserGuide, whose finished flag lets the first caller win
 * among the push-token callback, the message close button and activate's early return.
 */
package jp.co.fenrenix.com.osaka_amazing_pass.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.arch.lifecycle.ViewModelProviders;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Objects;
import java.util.TimeZone;

import jp.co.fenrenix.com.osaka_amazing_pass.R;
import jp.co.fenrenix.com.osaka_amazing_pass.application.OsakaTourApp;
import jp.co.fenrenix.com.osaka_amazing_pass.beans.UserItem;
import jp.co.fenrenix.com.osaka_amazing_pass.datasource.HttpTools;
import jp.co.fenrenix.com.osaka_amazing_pass.datasource.URLConfig;
import jp.co.fenrenix.com.osaka_amazing_pass.dbhelper.LocalData;
import jp.co.fenrenix.com.osaka_amazing_pass.utils.AESUtils;
import jp.co.fenrenix.com.osaka_amazing_pass.utils.Constant;
import jp.co.fenrenix.com.osaka_amazing_pass.utils.LogUtils;
import jp.co.fenrenix.com.osaka_amazing_pass.utils.NetworkStatusUtils;
import jp.co.fenrenix.com.osaka_amazing_pass.utils.PerformanceUtils;
import jp.co.fenrenix.com.osaka_amazing_pass.utils.StatusBarUtils;
import jp.co.fenrenix.com.osaka_amazing_pass.utils.ToastUtils;
import jp.co.fenrenix.com.osaka_amazing_pass.utils.VponUtils;
import jp.co.fenrenix.com.osaka_amazing_pass.views.ChoiceItemButton;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the profile and ticket being registered in the user field, and keeps the pickers, dialogs
 * and progress state that the server callbacks read back on the main thread.
 */
public class UserLoginActivity extends BaseActivity {

    /**
     * Loaded from the local database in init, then replaced by the activity's view-model instance
     * in changeUserInfo and login. From then on, every callback reads and writes that one shared
     * object. Its userId and ticketId decide which request runs next.
     */
    private UserItem user;
    private AlertDialog loginDialog, loginErrorDialog, activeErrorDialog;
    private Resources res;
    private Intent intent;
    private ProgressDialog mProgressDialog;
    private Dialog termsDialog, scanDialog;
    private OsakaTourApp app;
    private SimpleDateFormat format;
    private AlertDialog.Builder builder;
    private Date birthday;
    private OptionsPickerView typePicker, purPicker, sexPicker, addressPicker;
    private TimePickerView timePicker;
    /**
     * Reset to false on every onStart and set to true by gotoUserGuide, so the jump to the guide
     * screen and finish() happen once even when several callbacks ask for it.
     */
    private boolean finished;
    /**
     * Created with the activity on the main thread, so it posts to the main looper. Login
     * callbacks use it, while activate callbacks use runOnUiThread instead; both reach the UI
     * thread.
     */
    private Handler mMainThreadHandler = new Handler();

    private CheckBox mCbAgree;
    private ChoiceItemButton mCibDate, mCibSex, mCibCountry, mCibPurpose, mCibType;
    private Button mBtPrivation, mBtTerms, mBtNextPager, mBtBack, mBtSkip, mBtCancelScan, mBtStartScan, mBtShowEndUse, mBtShowTerms, mBtScanQR;
    private TextView mTvDialogTitle, mTvShowId, mTvEndDate;
    private TextView mTvTitile;
    private static final String SCAN = "scanQR";

    private ArrayList<String> sexList, countryList, typeList, purposeList;

    /** メッセージ表示用View */
    private View bottomMessageView;
    private TextView bottomMessageTextView;
    private TextView closeBottomMessageButton;
    /** メッセージ表示終了後の余白表示View */
    private View bottomEmptyView;
    private TextView emptyMessageTextView;
    /** Intent定数:WebViewActivity */
    private static final String WEBVIEW = "webview";
    private static final String USER_GUIDE = "com.osaka.UserGuide";
    /** Picker:CurrentPicker */
    private int currentPicker = 0;
    private static final int ADDRESS = 1;
    private static final int SEX = 2;
    private static final int PURPOSE = 3;
    private static final int TYPE = 4;

    /**
     * These are read by position. changeUserInfo finds the picked display name's index in
     * countryList or purposeList and takes the code at that same index. The arrays must therefore
     * come back from LocalData in the same order as the lists built in initPicker.
     */
    private String[] countryCode, tourPurposeID;
    private ButtonOnClickListener btOnclickListener;

    private Calendar startdate;

    /**
     * startScan and onRequestPermissionsResult both launch the scanner with this code, and
     * onActivityResult only reads results that carry it.
     */
    private static final int SCAN_REQUEST = 100;
    // 性別
    /** 男性 */
    public static final String SEX_MALE = "01";
    /** 女性 */
    public static final String SEX_FEMALE = "02";
    /** その他 */
    public static final String SEX_OTHERs = "99";

    /**
     * Only the bottom message views are bound here; everything else is built in onStart, so it is
     * rebuilt when the screen becomes visible again.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_login);

        // 国コードの配列
        // 訪問目的IDの配列
        countryCode = LocalData.getInstance(this).getCountryIdList();
        tourPurposeID = LocalData.getInstance(this).getTourPurposeIDList();

        /** メッセージ表示用View */
        bottomMessageView = findViewById(R.id.bottomMessageView);
        bottomMessageTextView = (TextView) findViewById(R.id.bottomMessageTextView);
        closeBottomMessageButton = (TextView) findViewById(R.id.closeBottomMessageButton);
        // The lambda reads bottomEmptyView only when the button is clicked, after the assignment
        // below has run, so the order of these statements is safe. Closing the message is also how
        // the user leaves after an activation attempt.
        closeBottomMessageButton.setOnClickListener(v -> {
            bottomMessageView.setVisibility(View.GONE);
            bottomEmptyView.setVisibility(View.GONE);
            gotoUserGuide();
        });

        /** メッセージ表示終了後の余白表示View */
        bottomEmptyView = findViewById(R.id.bottomEmptyView);
        emptyMessageTextView = (TextView) findViewById(R.id.emptyMessageTextView);
    }

    /**
     * init must run first because it sets app and res, which initPicker, initTermsDialog and
     * initLoginErrorDialog read. initScanDialog must run before setListener, which attaches the
     * listener to the scan dialog's buttons.
     */
    @Override
    protected void onStart() {
        super.onStart();
        init();
        initPicker();
        initScanDialog();
        initTermsDialog(UserLoginActivity.this);
        initLoginDialog();
        initLoginErrorDialog(app);
        initActiveErrorDialog();
        setListener();
        // VponログイベントAPI パラメータ : String screen
        VponUtils.sendScreenViewEvent(app, "DMOAP003", null);
    }

    /**
     * The progress dialog cannot be cancelled by the user or by an outside touch, so only the
     * request callbacks or gotoUserGuide close it.
     */
    private void init() {
        //UserID取得
        app = (OsakaTourApp) getApplication();
        res = getResources();

        user = LocalData.getInstance(this).queryUserItem(this);
        mTvTitile = (TextView) findViewById(R.id.tv_title);
        mTvTitile.setText(R.string.user_msg_title);

        mTvShowId = (TextView) findViewById(R.id.tv_show_id);
        mTvEndDate = (TextView) findViewById(R.id.tv_effective_date);
        mBtScanQR = (Button)findViewById(R.id.bt_scan_QR);
        mBtPrivation = (Button) findViewById(R.id.bt_privation);
        mBtTerms = (Button) findViewById(R.id.bt_terms);
        mBtNextPager = (Button) findViewById(R.id.bt_login);
        mBtBack = (Button) findViewById(R.id.bt_lastpage);
        mBtSkip = (Button) findViewById(R.id.bt_skip);
        mCbAgree = (CheckBox) findViewById(R.id.cb_agree);
        mCibDate = (ChoiceItemButton) findViewById(R.id.cib_birthday);
        mCibCountry = (ChoiceItemButton) findViewById(R.id.cib_country);
        mCibSex = (ChoiceItemButton) findViewById(R.id.cib_sex);
        mCibPurpose = (ChoiceItemButton) findViewById(R.id.cib_purpose);
        mCibType = (ChoiceItemButton) findViewById(R.id.cib_type);

        StatusBarUtils.setTransparent(this);

        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);
        finished = false;
    }


    /** BottomMessageを表示する */
    public void showBottomMessage(String message) {
        bottomMessageTextView.setText(message != null ? message : "");
        emptyMessageTextView.setText(message != null ? message : "");
        if (bottomMessageView.getVisibility() != View.VISIBLE) {
            bottomMessageView.setVisibility(View.VISIBLE);
        }

        if (bottomEmptyView.getVisibility() != View.VISIBLE) {
            bottomEmptyView.setVisibility(View.VISIBLE);
        }
    }

    /** Bottom Messageを非表示にする */
    public void dismissBottomMessage() {
        bottomMessageView.setVisibility(View.GONE);
        bottomEmptyView.setVisibility(View.GONE);
    }



    /**
     * 各Pickerの初期化
     */
    private void initPicker() {
        String confirm = res.getString(R.string.user_msg_confirm);
        String cancl = res.getString(R.string.user_msg_btn_cancle);
        //誕生日
        format = new SimpleDateFormat("yyyy-MM");
        format.setTimeZone(TimeZone.getTimeZone("Asia/Tokyo"));
        TimePickerBuilder timeSelectBuilder = new TimePickerBuilder(this, new OnTimePickListener());
        // Only the year and month wheels are shown; the day and time columns are off.
        timeSelectBuilder.setType(new boolean[]{true, true, false, false, false, false});
        Calendar rangeStart = Calendar.getInstance();
        // Calendar months are zero-based, so month 0 is January. The selectable range runs from 1
        // January 1900 up to the moment the picker is built.
        rangeStart.set(1900, 0, 1);
        Calendar rangeEnd = Calendar.getInstance();
        timeSelectBuilder.setRangDate(rangeStart, rangeEnd);
        timeSelectBuilder.setSubmitText(confirm);
        timeSelectBuilder.setCancelText(cancl);
        timePicker = timeSelectBuilder.build();
        // The picker opens on today, not on any birthday picked earlier.
        startdate = Calendar.getInstance();
        timePicker.setDate(startdate);
        // 居住地域
        OptionsPickerBuilder builder = new OptionsPickerBuilder(this, new OnOptionsPickListener());
        builder.setCancelText(cancl).setSubmitText(confirm);
        addressPicker = builder.build();
        countryList = new ArrayList<>();
        String[] tempList = LocalData.getInstance(this).getCountryList();
        Collections.addAll(countryList, tempList);
        addressPicker.setPicker(countryList);

        // 旅行タイプ
        builder = new OptionsPickerBuilder(this, new OnOptionsPickListener());
        builder.setCancelText(cancl).setSubmitText(confirm);
        typePicker = builder.build();
        typeList = new ArrayList<>();
        // The type, sex and purpose lists are fetched in the app's current language, so the
        // display strings match what the user sees. The codes are derived later from their
        // positions.
        tempList = LocalData.getInstance(this).getTourTypeList(((OsakaTourApp) getApplication()).getLanguageId());
        Collections.addAll(typeList, tempList);
        typePicker.setPicker(typeList);

        // 性別
        builder = new OptionsPickerBuilder(this, new OnOptionsPickListener());
        builder.setCancelText(cancl).setSubmitText(confirm);
        sexPicker = builder.build();
        sexList = new ArrayList<>();
        tempList = LocalData.getInstance(this).getSexList(((OsakaTourApp) getApplication()).getLanguageId());
        Collections.addAll(sexList, tempList);
        sexPicker.setPicker(sexList);

        // 訪問目的
        builder = new OptionsPickerBuilder(this, new OnOptionsPickListener());
        builder.setCancelText(cancl).setSubmitText(confirm);
        purPicker = builder.build();
        purposeList = new ArrayList<>();
        tempList = LocalData.getInstance(this).getTourPurpose(((OsakaTourApp) getApplication()).getLanguageId());
        Collections.addAll(purposeList, tempList);
        purPicker.setPicker(purposeList);
    }

    /** 处理时间Picker的内容 */
    private class OnTimePickListener implements OnTimeSelectListener {
        @Override
        public void onTimeSelect(Date date, View v) {
            birthday = date;
            mCibDate.setItemSelectedText(format.format(birthday));      //ここでDate型の”birthday”をString型に変換している
        }
    }

    /** 处理ListPicker的内容 */
    private class OnOptionsPickListener implements OnOptionsSelectListener {
        @Override
        public void onOptionsSelect(int options1, int option2, int options3, View v) {
            switch (currentPicker) {
                case TYPE:
                    mCibType.setItemSelectedText(typeList.get(options1));
                    break;
                case PURPOSE:
                    mCibPurpose.setItemSelectedText(purposeList.get(options1));
                    break;
                case SEX:
                    mCibSex.setItemSelectedText(sexList.get(options1));
                    break;
                case ADDRESS:
                    mCibCountry.setItemSelectedText(countryList.get(options1));
                    break;
            }
        }
    }

    // Scanダイアログの設定
    private void initScanDialog() {
        // The cancel and start buttons live inside this dialog's layout; setListener wires them to
        // the shared click listener.
        scanDialog = new Dialog(this, R.style.MyDialog);
        scanDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        scanDialog.setContentView(R.layout.dialog_scan);
        mBtCancelScan = (Button) scanDialog.findViewById(R.id.bt_scan_cancel);
        mBtStartScan = (Button) scanDialog.findViewById(R.id.bt_scan_excute);
        scanDialog.setCanceledOnTouchOutside(false);
        Objects.requireNonNull(scanDialog.getWindow()).setBackgroundDrawableResource(R.drawable.shape_corner);
    }

    // 利用規約の説明
    private void initTermsDialog(Context mContext) {

        builder = new AlertDialog.Builder(mContext);
        View final_layout = getLayoutInflater().inflate(R.layout.dialog_terms, null);
        WebView mTermsWv;
        mTermsWv = (WebView) final_layout.findViewById(R.id.wb_term);
        if (app.getLanguage() > 0) {
            mTermsWv.loadUrl("file:///android_asset/terms/use_term_en.html");
            builder.setPositiveButton(R.string.user_msg_confirm, (dialog, which) -> dialog.cancel());
        } else {
            mTermsWv.loadUrl("file:///android_asset/terms/use_term_jp.html");
            builder.setPositiveButton(R.string.user_msg_confirm, (dialog, which) -> dialog.cancel());
        }
        builder.setView(mTermsWv);
        termsDialog = builder.create();
        termsDialog.setCanceledOnTouchOutside(false);
    }

    // ログインダイアログの説明
    private void initLoginDialog() {
        loginDialog = new AlertDialog.Builder(UserLoginActivity.this)
                .setTitle(R.string.user_msg_register)
                .setPositiveButton(R.string.user_msg_btn_login, (dialog, which) -> {
                    // [登録]ボタンを押した場合の処理
                    if (NetworkStatusUtils.isNetworkConnected(UserLoginActivity.this)) {
                        // The progress dialog stays up across the chained requests. It is closed
                        // by the login failure path, the activation outcome, the push-token
                        // callback or gotoUserGuide.
                        mProgressDialog.show();
                        // Refreshes the view-model user from the current picker choices before
                        // either request reads it.
                        changeUserInfo();
                        // Login is sent only while the view-model user has no server id (-1).
                        // After a successful login, userId holds the returned id and Next goes on
                        // to the activation, which closes the progress dialog.
                        if (user.userId == -1) {
                            login(true);
                        } else {
                            activate(true);
                        }
                    } else {
                        ToastUtils.networkErrorToast(UserLoginActivity.this);
                    }
                    // Closes the confirmation right away; the requests started above continue in
                    // the background.
                    dialog.cancel();
                })
                .setNegativeButton(R.string.user_msg_btn_cancle, (dialog, which) -> {
                    // [キャンセル]をタップ
                    dialog.cancel();
                }).create();
    }

    // 登録失敗提示
    private void initLoginErrorDialog(Application application) {
        // The title is the registration API label and the error text arranged in the language's
        // word order; see buildDialogMsg.
        String title = buildDialogMsg(application, application.getString(R.string.api_user_register), application.getString(R.string.error_scte0008)
                , application.getString(R.string.error_scte0008_1));
        loginErrorDialog = new AlertDialog.Builder(this)
                .setTitle(title)
                .setPositiveButton(R.string.user_msg_confirm, (dialog, which) -> {
                })
                .create();
    }

    // アクティブ化失敗しましたメッセージ
    private void initActiveErrorDialog() {
        activeErrorDialog = new AlertDialog.Builder(this)
                .setMessage(getResources().getString(R.string.message_card_register_failure))
                .setPositiveButton(R.string.user_msg_confirm, (dialog, which) -> {
                    // [閉じる]をタップ
                    gotoUserGuide();
                })
                .create();
    }

    // 言語ごとにメッセージの語順を組み立てる
    private String buildDialogMsg(Application application, String first, String last, String penult) {
        int language = ((OsakaTourApp) application).getLanguage();
        StringBuilder builder = new StringBuilder();
        switch (language) {
            case OsakaTourApp.LanguageId.JP:
            case OsakaTourApp.LanguageId.EN:
                builder.append(first);
                builder.append(last);
                break;
            case OsakaTourApp.LanguageId.tCN:
            case OsakaTourApp.LanguageId.sCN:
                builder.append(last);
                builder.append(first);
                builder.append(penult);
                break;
            case OsakaTourApp.LanguageId.KR:
                builder.append(first);
                builder.append(last);
                break;
        }
        return builder.toString();
    }

    /**
     * One listener instance serves all thirteen views and tells them apart by view id.
     */
    private void setListener() {
        btOnclickListener = new ButtonOnClickListener();
        mBtPrivation.setOnClickListener(btOnclickListener);
        mBtTerms.setOnClickListener(btOnclickListener);
        mBtNextPager.setOnClickListener(btOnclickListener);
        mBtScanQR.setOnClickListener(btOnclickListener);
        mBtCancelScan.setOnClickListener(btOnclickListener);
        mBtStartScan.setOnClickListener(btOnclickListener);
        mBtBack.setOnClickListener(btOnclickListener);
        mBtSkip.setOnClickListener(btOnclickListener);
        mCibDate.setOnClickListener(btOnclickListener);
        mCibCountry.setOnClickListener(btOnclickListener);
        mCibSex.setOnClickListener(btOnclickListener);
        mCibPurpose.setOnClickListener(btOnclickListener);
        mCibType.setOnClickListener(btOnclickListener);
    }


    // ボタンの種類を判断する。
    private class ButtonOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int currentID = v.getId();
            switch (currentID) {
                case R.id.bt_privation:
                    // プライバシーポリシについて
                    intent = new Intent(UserLoginActivity.this, WebViewActivity.class);
                    intent.putExtra("webview_type", WebViewActivity.TYPE.PRAIVACY);
                    startActivity(intent);
                    break;
                case R.id.bt_terms:
                    // 利用規約について
                    termsDialog.show();
                    // The terms dialog is sized to 80% of the screen in each direction after
                    // show(). A 1080×1920 display gives 864×1536 pixels, with the cast truncating
                    // any fraction.
                    DisplayMetrics display = getResources().getDisplayMetrics();
                    int width = display.widthPixels;
                    int height = display.heightPixels;
                    Window dialogWindow = termsDialog.getWindow();
                    WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                    lp.width = (int) (width * 0.8);
                    lp.height = (int) (height * 0.8);
                    termsDialog.getWindow().getDecorView().setBackgroundResource(R.drawable.shape_corner);
                    dialogWindow.setAttributes(lp);
                    break;
                case R.id.bt_login:
                    // 次へ
                    if (mCbAgree.isChecked()) {
                        loginDialog.show();
                    } else {
                        ToastUtils.loginAgreeErrorToast(UserLoginActivity.this);
                    }
                    break;
                case R.id.bt_lastpage:
                    // 戻る
                    finish();
                    break;
                case R.id.bt_skip:
                    // スキップ
                    if (mCbAgree.isChecked()) {
                        if (NetworkStatusUtils.isNetworkAvailable(UserLoginActivity.this)) {

                            // Skip goes straight to the requests without the confirmation dialog.
                            // With no server id it logs in without activation and the push-token
                            // callback then navigates; with an id already set it leaves at once.
                            mProgressDialog.show();
                            changeUserInfo();
                            // Skip logs in without activation; once logged in, it goes to the guide.
                            if (user.userId == -1) login(false);
                            else gotoUserGuide();
                        } else {
                            ToastUtils.networkErrorToast(UserLoginActivity.this);
                        }
                    } else {
                        ToastUtils.loginAgreeErrorToast(UserLoginActivity.this);
                    }
                    break;
                case R.id.bt_scan_QR:
                    // QRコードをスキャンする。
                    dismissBottomMessage();
                    scanDialog.show();
                    // VponログイベントAPI パラメータ : String screen
                    VponUtils.sendScreenViewEvent(app, "DMOAP015", null);
                    break;
                case R.id.bt_scan_cancel:
                    // QRコードをスキャンする[キャンセル]
                    scanDialog.cancel();
                    break;
                case R.id.bt_scan_excute:
                    scanDialog.cancel();
                    startScan();
                    break;
                // The birthday picker has its own listener, so currentPicker is left unchanged
                // here.
                case R.id.cib_birthday: // 誕生日の選択
                    timePicker.show();
                    break;
                case R.id.cib_country: // 居住地域の選択
                    currentPicker = ADDRESS;
                    addressPicker.show();
                    break;
                case R.id.cib_sex: // 性別の選択
                    currentPicker = SEX;
                    sexPicker.show();
                    break;
                case R.id.cib_purpose: // 大阪への訪問目的の選択
                    currentPicker = PURPOSE;
                    purPicker.show();
                    break;
                case R.id.cib_type: // 訪問タイプの選択
                    currentPicker = TYPE;
                    typePicker.show();
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * 扫描
     */
    private void startScan() {
        // If the camera permission is missing, this intent is not used. onRequestPermissionsResult
        // builds an equal one once permission is granted, and the scan starts then.
        intent = new Intent(this, ScanActivity.class);
        intent.putExtra(ScanActivity.SCAN_TYPE, ScanActivity.BAR);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {  //是否已经获取到了权限 (没有获取到，返回值 PERMISSION_DENIED)
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA},   //申请权限的方法 ActivityCompat.requestPermissions
                    Constant.REQ_PERM_CAMERA);
        } else {
            startActivityForResult(intent, SCAN_REQUEST);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case SCAN_REQUEST:
                if (data == null) break;
                if (data.getStringExtra("qr_scan_result") != null) {
                    mTvShowId.setText(data.getStringExtra("qr_scan_result"));
                }else if (data.getStringExtra("qr_scan_result") != null) {
                    mTvShowId.setText(data.getStringExtra("qr_scan_result"));
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissions.length > 0 && grantResults.length > 0
                && permissions[0].equals(Manifest.permission.CAMERA)//申请的是相机权限
                && grantResults[0] == PackageManager.PERMISSION_GRANTED)//授权通过
        {
            intent = new Intent(this, ScanActivity.class);
            intent.putExtra(ScanActivity.SCAN_TYPE, ScanActivity.BAR);
            startActivityForResult(intent, SCAN_REQUEST);
        }
    }

    private void changeUserInfo() {
        // Switches user to the activity-scoped view-model instance, so login and activate, which
        // fetch the same instance, see the values set below.
        user = ViewModelProviders.of(this).get(UserItem.class);

        // set verNo
        PackageManager pm = this.getPackageManager();
        PackageInfo packageInfo;
        try {
            packageInfo = pm.getPackageInfo(this.getPackageName(), 0);
            // Keeps the part of versionName before the first underscore, so "2.1.0_beta" becomes
            // "2.1.0". A name without an underscore is kept whole.
            user.versionNo = packageInfo.versionName.split("_")[0];
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // 言語区分
        user.languageId = app.getLanguageId();
        // birthday
        user.birthday = this.birthday;
        // set 住まい所コード
        if (mCibCountry.getItemSelectedText() != null) {
            user.countryId = countryCode[countryList.indexOf(mCibCountry.getItemSelectedText())];
        }
        // set 性別
        if (mCibSex.getItemSelectedText() != null) {
            // List position 0, 1 and 2 map to the male, female and other codes. Any other index,
            // including -1 when the text is not in the list, leaves sexId unchanged.
            switch (sexList.indexOf(mCibSex.getItemSelectedText())) {
                case 0:// 男性
                    user.sexId = SEX_MALE;
                    break;
                case 1:// 女性
                    user.sexId = SEX_FEMALE;
                    break;
                case 2:// その他
                    user.sexId = SEX_OTHERs;
                    break;
            }
        }
        // 旅行タイプ
        if (mCibType.getItemSelectedText() != null) {
            // Positions 0 to 3 map to "01" to "04" and position 4 to "99"; other indexes leave
            // tourTypeId unchanged.
            switch (typeList.indexOf(mCibType.getItemSelectedText())) {
                case 0:// 01
                    user.tourTypeId = "01";
                    break;
                case 1:// 02
                    user.tourTypeId = "02";
                    break;
                case 2:// 03
                    user.tourTypeId = "03";
                    break;
                case 3:// 04
                    user.tourTypeId = "04";
                    break;
                case 4:// 99
                    user.tourTypeId = "99";
                    break;
            }
        }
        // 訪問目的
        if (mCibPurpose.getItemSelectedText() != null) {
            user.tourPruposeId = tourPurposeID[purposeList.indexOf(mCibPurpose.getItemSelectedText())];
        }


    }

    private void login(boolean activate) {
        //登录
        user = ViewModelProviders.of(this).get(UserItem.class);

        // リクエストパラメータを作成
        JSONObject params = new JSONObject();
        // A field that is null is left out of the request, since org.json's put with a null value
        // removes the key. If no birthday was picked, format throws a NullPointerException that is
        // caught below. birthday_input is the last key, so all the others are already in params
        // and the request is still sent without it.
        try {
            // アプリバージョンNo
            params.put("ver_no", user.versionNo);
            // 旅行タイプ
            params.put("tour_type_id", user.tourTypeId);
            // 言語
            params.put("language_id", user.languageId);
            // 居住地域
            params.put("country_id", user.countryId);
            // 訪問目的
            params.put("tour_purpose_id", user.tourPruposeId);
            // 性別
            params.put("sex_id", user.sexId);
            // 号機区分
            params.put("device_kbn", user.device_kbn);
            // 生年月日
            params.put("birthday_input", format.format(user.birthday));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        // サーバにアクセス
        HttpTools.httpPostRequestForData(UserLoginActivity.this, URLConfig.LOGIN_URL, params, new HttpTools.HttpRequestListener() {
            @Override
            public void onRequestSuccess(JSONObject response) {
                mMainThreadHandler.post(() -> {
                    try {
                        if (HttpTools.isHttpResponseOK(response)) {     // 正常データの場合
                            // Keeps the server id and token on the view-model user and in the
                            // application object, so later requests and other screens can read
                            // them.
                            user.userId = response.getInt("user_id");                // 利用者ID
                            user.tokenId = response.getString("token_id");            // 認証キー

                            app.setUsrId(user.userId);
                            app.setTokenId(user.tokenId);

                            // A failed local insert shows the error dialog but does not stop the
                            // flow, so activation and the push-token request still run.
                            if (saveUser()) app.setFirst(false);
                            else {
                                loginErrorDialog.show();
                                LogUtils.d("osaka-debug", "login fail");
                                PerformanceUtils.writePerformanceLogs(new Date(), "osaka-debug", "login fail");
                            }

                            // Only the Next path passes true; Skip relies on the push-token
                            // callback to leave the screen.
                            if (activate) activate(true);

                            // 利用者ID　Azureログイン
                            pushTokenAzure();
                        } else {
                            // The server answered but not OK: the user stays here with the
                            // progress dialog closed and can try again.
                            mProgressDialog.cancel();
                            loginErrorDialog.show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                });
            }

            @Override
            public void onRequestFailed(final int errorCode) {
                mMainThreadHandler.post(() -> {
                    mProgressDialog.cancel();
                    loginErrorDialog.show();
                });
            }
        });
    }

    // アクティブ化
    private void activate(boolean withTicketId) {
        if (mTvShowId.getText() == null || mTvShowId.getText().length() != 10 || user.ticketId != null) {
            gotoUserGuide();
            return;
        }

        // Setting ticketId before the request marks an activation in progress, which keeps the
        // push-token callback from navigating. The failure paths set it back to null, so a later
        // attempt passes the guard above.
        user.ticketId = (String) mTvShowId.getText();

        // リクエストパラメータを作成
        JSONObject params = new JSONObject();
        try {
            // 利用者ID
            params.put("user_id", user.userId);
            // 認証キー
            params.put("token_id", user.tokenId);
            // チケットID（暗号化）
            String ticketId = withTicketId ? user.ticketId : "";
            params.put("ticket_id", AESUtils.encryption(ticketId));
        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpTools.httpPostRequestForData(this, URLConfig.ACTIVATE_URL, params, new HttpTools.HttpRequestListener() {
            @Override
            public void onRequestSuccess(JSONObject response) {
                // The UI work runs on the main thread because the callback may not.
                runOnUiThread(() -> {
                    try {
                        if (HttpTools.isHttpResponseOK(response)) {     // 正常データの場合

                            // Expiry date, card password, ticket type and fiscal term come from
                            // the response; a missing key throws JSONException, which is only
                            // printed, leaving the progress dialog open.
                            user.activeEndDate = response.getString("valid_period_end");      //有効期限終了日
                            user.passWord = response.getString("password");      //カードパスワード
                            user.tieketKbn = response.getString("ticket_kbn");      //券種区分
                            user.term = response.getString("term");      //システム当該年度

                            // 有効期限を表示
                            mTvEndDate.setText(getResources().getString(R.string.user_msg_card_expiration_date)
                                    + user.activeEndDate
                                    + (user.activeEndDate == null || TextUtils.isEmpty(user.activeEndDate)
                                    ? ""
                                    : getResources().getString(R.string.user_msg_card_expiration_date_end)));
                            // DB情報更新
                            saveTicket();
                            // After a success the screen stays put with a success message; its
                            // close button takes the user on.
                            mProgressDialog.cancel();
                            showBottomMessage(getResources().getString(R.string.message_card_register_success));

                        } else {
                            // エラーが発生した場合はリセット
                            user.ticketId = null;
                            mProgressDialog.cancel();
                            showBottomMessage(getResources().getString(R.string.message_card_register_failure));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                });
            }

            @Override
            public void onRequestFailed(final int errorCode) {
                runOnUiThread(() -> {
                    // エラーが発生した場合はリセット
                    user.ticketId = null;
                    mProgressDialog.cancel();
                    showBottomMessage(getResources().getString(R.string.message_card_register_failure));
                });
            }
        });
    }

    /**
     * ユーザ登録後、プッシュ通知用トークンをAzureに登録する
     */
    private void pushTokenAzure() {
        // The user id is sent as a string under both user_id and push_user_id. A JSON error is
        // only printed, and the request is still sent.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", String.valueOf(user.userId));
            jsonObject.put("token_id", user.tokenId);
            jsonObject.put("push_token_id", app.getPushToken());
            jsonObject.put("push_user_id", String.valueOf(user.userId));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpTools.httpPostRequestForAzureServiceBus(HttpTools.AZURE_SAVE_PUSH_TOKEN, jsonObject, new SavePushTokenCallBack());

    }

    // Azure リクエスト失敗・成功のcallback
    private class SavePushTokenCallBack implements HttpTools.HttpRequestListener {
        @Override
        public void onRequestSuccess(final JSONObject response) {
            runOnUiThread(() -> {
                if (user.ticketId == null) {
                    mProgressDialog.cancel();
                    gotoUserGuide();
                }
            });
        }

        @Override
        public void onRequestFailed(final int error_code) {
            runOnUiThread(() -> {
                if (user.ticketId == null) {
                    mProgressDialog.cancel();
                    gotoUserGuide();
                }
            });
        }
    }

    /**
     * mainページに行く
     */
    private void gotoUserGuide() {
        // Later calls do nothing once the flag is set, so the early return in activate and a
        // following push-token callback cannot start the guide screen twice.
        if (!finished) {
            if (mProgressDialog.isShowing()) {
                mProgressDialog.cancel();
            }
            finished = true;
            mProgressDialog.dismiss();
            Intent intent = new Intent(UserLoginActivity.this, UserGuideActivity.class);
            // NEW_TASK with CLEAR_TASK removes this screen and everything under it, so Back from
            // the guide does not return to registration.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        }
    }

    // 保存活动成功的卡信息
    private void saveTicket() {
        // This format has no time zone set, so unsubscribe_time is written in the device's default
        // zone, unlike the Tokyo-based formats elsewhere.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        ContentValues values = new ContentValues();
        LocalData localData = LocalData.getInstance(UserLoginActivity.this);
        localData.open(this);

        values.put("ticket_id", user.ticketId);
        values.put("device_kbn", user.device_kbn);
        values.put("ap_active_enddate", user.activeEndDate);
        values.put("term", user.term);
        values.put("voucher_pass", user.passWord);
        values.put("unsubscribe_time", dateFormat.format(new Date()));

        // Updates the user row that saveUser inserted rather than adding a new one. The same
        // values are then mirrored into the application object for other screens.
        localData.updateUserItem(values);
        //将当前的券信息写入application

        app.setActivateEndDate(user.activeEndDate);
        app.setPassWord(user.passWord);
        app.setTicketKbn(user.tieketKbn);
        app.setTerm(user.term);
    }

    private boolean saveUser() {
        boolean ret = true;
        // Builds the full user row from the view-model user. The birthday is stored as "yyyy-MM"
        // and is left out when none was picked.
        ContentValues values = new ContentValues();
        LocalData localData = LocalData.getInstance(UserLoginActivity.this);
        localData.open(this);

        values.put("user_id", user.userId);
        values.put("token_id", user.tokenId);
        values.put("country_id", user.countryId);
        values.put("sex_id", user.sexId);
        if (user.birthday != null) {
            values.put("birthday", format.format(user.birthday));
        }
        values.put("tour_type_id", user.tourTypeId);
        values.put("tour_purpose_id", user.tourPruposeId);
        values.put("language_id", user.languageId);
        values.put("device_kbn", user.device_kbn);
        values.put("ver_No", user.versionNo);

        // システム日付の年度取得（4月始まり）
        Date date = new Date();
        SimpleDateFormat dfMonth = new SimpleDateFormat("MM");
        dfMonth.setTimeZone(TimeZone.getTimeZone("Asia/Tokyo"));  //标准时间（TimeZone）
        SimpleDateFormat dfYear = new SimpleDateFormat("yyyy");
        dfYear.setTimeZone(TimeZone.getTimeZone("Asia/Tokyo"));
        String month = dfMonth.format(date);
        String year = dfYear.format(date);
        if (Integer.parseInt(month) > 3) {
            user.term = year;
        } else {
            user.term = (Integer.parseInt(year) - 1) + "";
        }
        values.put("term", user.term);


        // Success means insertUserItem reported exactly 1; any other result makes login show the
        // error dialog.
        ret = localData.insertUserItem(values) == 1;
        return ret;
    }
}
