/*
 * Lets the user edit a profile (display language, country, sex, ticket type, travel purpose and
 * birth year-month) through pickers, send it to the server, and optionally activate a ticket whose
 * ID is scanned from a code. onCreate builds the views, pickers, dialogs and listeners in a fixed
 * order, then fills them from the stored UserItem. Confirming the login dialog copies the chosen
 * labels into the user's IDs, then calls login() for a new user (userId -1) or update() otherwise.
 * Both store the result locally and chain into activate(), which sends a newly scanned ticket and
 * ends in changeLanguage(). Network callbacks are moved onto the main thread through
 * mMainThreadHandler, and they share the user object, editSuccess and the date format.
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
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import jp.co.fenrenix.com.osaka_amazing_pass.R;
import jp.co.fenrenix.com.osaka_amazing_pass.application.OsakaTourApp;
import jp.co.fenrenix.com.osaka_amazing_pass.beans.UserItem;
import jp.co.fenrenix.com.osaka_amazing_pass.datasource.HttpTools;
import jp.co.fenrenix.com.osaka_amazing_pass.datasource.URLConfig;
import jp.co.fenrenix.com.osaka_amazing_pass.dbhelper.LocalData;
import jp.co.fenrenix.com.osaka_amazing_pass.utils.AESUtils;
import jp.co.fenrenix.com.osaka_amazing_pass.utils.Constant;
import jp.co.fenrenix.com.osaka_amazing_pass.utils.NetworkStatusUtils;
import jp.co.fenrenix.com.osaka_amazing_pass.utils.StatusBarUtils;
import jp.co.fenrenix.com.osaka_amazing_pass.utils.ToastUtils;
import jp.co.fenrenix.com.osaka_amazing_pass.utils.VponUtils;
import jp.co.fenrenix.com.osaka_amazing_pass.views.ChoiceItemButton;

import org.json.JSONException;
import org.json.JSONObject;

//ユーザ登録画面
public class SettingLoginActivity extends BaseActivity {

    /**
     * Picker identifiers kept in currentPicker so the single shared OnOptionsPickListener knows
     * which choice button receives a selection; the five values must stay distinct.
     */
    private static final int    LANGUAGE                    = 0;
    private static final int    ADDRESS                     = 1;
    private static final int    SEX                         = 2;
    private static final int    PURPOSE                     = 3;
    private static final int    TYPE                        = 4;
    /**
     * Request code passed to startActivityForResult and matched in onActivityResult to pick up the
     * scan result.
     */
    private static final int    SCAN_REQUEST                = 100;
    private static final String SCAN                        = "scanQR";
    //ユーザ
    private UserItem            user                        ;
    private Button              mBtLogin                    ;
    private Button              mBtCancel                   ;
    //ボタンリスナ定義
    private ButtonOnClickListener btOnclickListener         ;
    private LocalData           data                        ;
    private OsakaTourApp        app                         ;
    private Resources           res                         ;
    //日付のフェマット
    private SimpleDateFormat    format                      ;
    /**
     * Initial date given to the birthday picker, taken when initPicker runs, so the picker opens
     * on the current month unless initData later sets a stored birthday.
     */
    private Calendar            startdate                   ;
    /**
     * Last year-month text produced by the time picker.
     */
    private String              birthday                    ;
    //言語定義
    private ArrayList<String>   languageList                ;
    //入場券タイプ定義
    private ArrayList<String>   typeList                    ;
    private ArrayList<String>   sexList                     ;
    //目的定義
    private ArrayList<String>   purposeList                 ;
    /**
     * Server IDs for countries, parallel by position to countryList: label i in the picker
     * corresponds to countryIDList.get(i), so both LocalData arrays must share order and length.
     */
    private List<String>        countryIDList               ;
    /**
     * Server IDs for travel purposes, parallel by position to purposeList in the same way as the
     * country lists.
     */
    private List<String>        tourPurposeIDList           ;
    //国定義
    private ArrayList<String>   countryList                 ;
    private TimePickerView      timePicker                  ;
    private OptionsPickerView   languagePicker              ;
    private OptionsPickerView   sexPicker                   ;
    private OptionsPickerView   addressPicker               ;
    private OptionsPickerView   typePicker                  ;
    private OptionsPickerView   purPicker                   ;
    //当前的Picker值用于确定选择事物
    private int                 currentPicker               = LANGUAGE;
    //现在的タイプ定義
    private int                 type                        ;
    //フラグ定義
    private boolean             editSuccess                 ;
    private AlertDialog         loginDialog                 ;
    private AlertDialog         loginErrorDialog            ;
    private AlertDialog         activeErrorDialog           ;
    /**
     * Shown while a register, update or activate request runs; each success, failure and skip path
     * cancels it.
     */
    private ProgressDialog      mProgressDialog             ;
    /**
     * Created during field initialisation on the main thread, so runnables posted to it run where
     * views and dialogs may be touched.
     */
    private Handler             mMainThreadHandler = new Handler();
    //スキンダイアログ
    private Dialog scanDialog;
    //スキンボタン
    private Button mBtCancelScan;
    private Button mBtStartScan;

    //開始してあります。スキャンダイアログ
    private Dialog activatedScanDialog;
    //キャンセルはもう作動しましたが、スキャンボタン
    private Button mBtActivatedCancelScan;
    //もう作動しましたが、スキャン確定ボタン
    private Button mBtConfirmScan;
    /**
     * Reused both for the scanner launch and for the restart into TopActivity.
     */
    private Intent intent;
    //もう作動しましたが、QRコードボタン
    private Button mBtScanQR;
    private View bottomMessageView;
    private TextView bottomMessageTextView;
    private TextView closeBottomMessageButton;
    private View bottomEmptyView;
    private TextView emptyMessageTextView;
    /**
     * The selected text of these choice buttons is what changeUserInfo reads back into IDs, so the
     * button text, not the picker position, is the source of truth.
     */
    private ChoiceItemButton mCibCountry;
    private ChoiceItemButton mCibSex;
    private ChoiceItemButton mCibPurpose;
    private ChoiceItemButton mCibType;
    private ChoiceItemButton mCibLanguage;
    private ChoiceItemButton mCibDate;
    private Intent activateIntent;
    private TextView mTvTitile;
    private TextView mTvShowId;
    private TextView mTvEndDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_login);

        // Both ID lists must be loaded before initData, which looks stored IDs up in them.
        countryIDList = Arrays.asList(LocalData.getInstance(this).getCountryIdList());
        tourPurposeIDList = Arrays.asList(LocalData.getInstance(this).getTourPurposeIDList());
        // Order matters: init sets res and app used by initPicker and the error dialogs,
        // initScanDialog creates the dialog buttons setListener attaches to, and initData needs
        // the lists and pickers from initPicker.
        init();
        initPicker();
        initScanDialog(this);
        initLoginDialog();
        initLoginErrorDialog(app);
        initActiveErrorDialog(app);
        setListener();
        initData();

        activateIntent = getIntent();
        // When started with the "activate" extra, a scan dialog opens at once: the
        // already-activated dialog if a ticket ID is stored, otherwise the plain scan dialog along
        // with a screen-view event.
        if(activateIntent.getBooleanExtra("activate", false)) {
            if (user.ticketId != null && user.ticketId.length() != 0) {
                activatedScanDialog.show();

            } else {
                scanDialog.show();
                VponUtils.sendScreenViewEvent(app, "DMOAP015", null);
            }
        }
    }

    /**
     * Loads the stored user and the application object, looks up the views and prepares the
     * progress dialog.
     */
    private void init(){
        res = getResources();
        //ユーザ
        data = LocalData.getInstance(this);
        user = data.queryUserItem(this);
        app = (OsakaTourApp) getApplication();

        // initPicker, which runs right after, replaces this format with "yyyy-MM", so that later
        // pattern is what formats birthdays.
        format = new SimpleDateFormat("yyyy-DD");
        format.setTimeZone(TimeZone.getTimeZone("Asia/Tokyo"));

        mTvTitile = findViewById(R.id.tv_title);
        mTvTitile.setText(R.string.user_msg_title);

        mTvShowId = findViewById(R.id.tv_show_id);
        mTvEndDate = findViewById(R.id.tv_effective_date);
        mBtLogin = findViewById(R.id.bt_login);
        mBtCancel = findViewById(R.id.bt_cancle);
        mBtScanQR = findViewById(R.id.bt_scan_QR);
        mCibDate = findViewById(R.id.cib_birthday);

        mCibCountry = findViewById(R.id.cib_country);
        mCibSex = findViewById(R.id.cib_sex);
        mCibPurpose = findViewById(R.id.cib_purpose);
        mCibType = findViewById(R.id.cib_type);
        mCibLanguage = findViewById(R.id.cib_language);
        bottomMessageView = findViewById(R.id.bottomMessageView);
        bottomMessageTextView = findViewById(R.id.bottomMessageTextView);
        closeBottomMessageButton = findViewById(R.id.closeBottomMessageButton);
        // Closing the banner hides both message views and calls changeLanguage, which only cancels
        // the progress dialog unless an edit succeeded. bottomEmptyView is assigned below, but the
        // lambda reads the field at click time.
        closeBottomMessageButton.setOnClickListener((View v) -> {
                bottomMessageView.setVisibility(View.GONE);
                bottomEmptyView.setVisibility(View.GONE);
                changeLanguage();
        });
        bottomEmptyView = findViewById(R.id.bottomEmptyView);
        emptyMessageTextView = findViewById(R.id.emptyMessageTextView);

        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setCanceledOnTouchOutside(false);
        StatusBarUtils.setWindowStatusBarColor(this,R.color.colorTextPrimary);
    }

    /**
     * Writes the same text to the banner and the empty-state view, turning null into an empty
     * string, and makes both visible.
     */
    public void showBottomMessage(String message) {
        bottomMessageTextView.setText(message == null ? "" : message);
        emptyMessageTextView.setText(message == null ? "" : message);
        if (bottomMessageView.getVisibility() != View.VISIBLE) {
            bottomMessageView.setVisibility(View.VISIBLE);
        }
        if (bottomEmptyView.getVisibility() != View.VISIBLE) {
            bottomEmptyView.setVisibility(View.VISIBLE);
        }
    }

    public void dismissBottomMessage() {
        bottomMessageView.setVisibility(View.GONE);
        bottomEmptyView.setVisibility(View.GONE);
    }

    /**
     * Copies the stored user into the choice buttons and pre-selects each picker so it opens on
     * the current value; editSuccess starts false so changeLanguage does nothing beyond cancelling
     * until a request succeeds.
     */
    private void initData() {
        editSuccess = false;

        //ユーザ
        if (user.ticketId != null){
            mTvShowId.setText(user.ticketId);
        }
        if (user.activeEndDate != null) {
            // Text is prefix + date, plus the suffix only when the date is non-empty; an empty
            // date yields just the prefix.
            mTvEndDate.setText(getResources().getString(R.string.user_msg_card_expiration_date)
                    + user.activeEndDate
                    + ((user.activeEndDate != null && !TextUtils.isEmpty(user.activeEndDate)) ? getResources().getString(R.string.user_msg_card_expiration_date_end) : ""));
        }
        //言語
        mCibLanguage.setItemSelectedText(languageList.get(app.getLanguage()));
        // The app's language index doubles as a position in languageList, which follows the order
        // of R.array.language.
        languagePicker.setSelectOptions(app.getLanguage());

        //生年月日
        if (user.birthday != null){
            // The birthday is shown as year-month, while the picker receives the full stored date.
            mCibDate.setItemSelectedText(format.format(user.birthday));
            Calendar c = Calendar.getInstance();
            c.setTime(user.birthday);
            timePicker.setDate(c);
        }

        //国名
        if (user.countryId != null){
            // An ID absent from countryIDList gives indexOf -1, and countryList.get(-1) throws
            // IndexOutOfBoundsException.
            mCibCountry.setItemSelectedText(countryList.get(countryIDList.indexOf(user.countryId)));
            addressPicker.setSelectOptions(countryIDList.indexOf(user.countryId));
        }

        //性別
        if (user.sexId != null){
            // "01" maps to position 0, "02" to 1, and any other non-null ID to 2, matching the
            // reverse mapping in changeUserInfo where position 2 becomes "99".
            if ( user.sexId.equals("01")){
                mCibSex.setItemSelectedText(sexList.get(0));
                sexPicker.setSelectOptions(0);
            }else if ( user.sexId.equals("02")){
                mCibSex.setItemSelectedText(sexList.get(1));
                sexPicker.setSelectOptions(1);
            }else {
                mCibSex.setItemSelectedText(sexList.get(2));
                sexPicker.setSelectOptions(2);
            }
        }

        //入場券タイプ
        if (user.tourTypeId != null){
            // IDs "01" to "04" map to positions 0 to 3 and "99" to 4; any other value leaves the
            // button and picker untouched.
            if (user.tourTypeId.equals("01")){
                mCibType.setItemSelectedText(typeList.get(0));
                typePicker.setSelectOptions(0);
            }else if (user.tourTypeId.equals("02")){
                mCibType.setItemSelectedText(typeList.get(1));
                typePicker.setSelectOptions(1);
            }else if (user.tourTypeId.equals("03")){
                mCibType.setItemSelectedText(typeList.get(2));
                typePicker.setSelectOptions(2);
            }else if (user.tourTypeId.equals("04")){
                mCibType.setItemSelectedText(typeList.get(3));
                typePicker.setSelectOptions(3);
            }else if (user.tourTypeId.equals("99")) {
                mCibType.setItemSelectedText(typeList.get(4));
                typePicker.setSelectOptions(4);
            }

        }

        //旅行選択肢
        if (user.tourPruposeId != null){
            // As with countries, a purpose ID missing from tourPurposeIDList makes indexOf return
            // -1 and the list lookup throw.
            mCibPurpose.setItemSelectedText(purposeList.get(tourPurposeIDList.indexOf(user.tourPruposeId)));
            purPicker.setSelectOptions(tourPurposeIDList.indexOf(user.tourPruposeId));
        }

    }

    /**
     * Builds two dialogs: scanDialog offers a first scan, and activatedScanDialog is shown when a
     * ticket already exists, letting the user confirm before rescanning.
     */
    private void initScanDialog(Context context){
        scanDialog = new Dialog(this,R.style.MyDialog);
        scanDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        scanDialog.setContentView(R.layout.dialog_scan);
        mBtCancelScan = scanDialog.findViewById(R.id.bt_scan_cancel);
        mBtStartScan = scanDialog.findViewById(R.id.bt_scan_excute);
        // Outside touches do not dismiss it, so the user must press one of its buttons.
        scanDialog.setCanceledOnTouchOutside(false);
        scanDialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_corner);

        activatedScanDialog = new Dialog(this,R.style.MyDialog);
        activatedScanDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        activatedScanDialog.setContentView(R.layout.dialog_scan_activated);
        mBtActivatedCancelScan = activatedScanDialog.findViewById(R.id.bt_activated_scan_cancel);
        mBtConfirmScan = activatedScanDialog.findViewById(R.id.bt_activated_scan_excute);
        activatedScanDialog.setCanceledOnTouchOutside(false);
        activatedScanDialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_corner);

    }

    /**
     * One listener instance serves every button, choice button and dialog button, dispatching on
     * the view ID.
     */
    private void setListener() {
        //ボタンリスナ設定
        btOnclickListener = new ButtonOnClickListener();
        mBtLogin.setOnClickListener(btOnclickListener);
        mBtCancel.setOnClickListener(btOnclickListener);
        mBtScanQR.setOnClickListener(btOnclickListener);

        mBtCancelScan.setOnClickListener(btOnclickListener);
        mBtStartScan.setOnClickListener(btOnclickListener);
        mBtActivatedCancelScan.setOnClickListener(btOnclickListener);
        mBtConfirmScan.setOnClickListener(btOnclickListener);

        mCibDate.setOnClickListener(btOnclickListener);
        mCibLanguage.setOnClickListener(btOnclickListener);
        mCibCountry.setOnClickListener(btOnclickListener);
        mCibSex.setOnClickListener(btOnclickListener);
        mCibPurpose.setOnClickListener(btOnclickListener);
        mCibType.setOnClickListener(btOnclickListener);
    }

    /**
     * Builds the birthday time picker and five single-column option pickers, all sharing the same
     * confirm and cancel labels and listener classes.
     */
    private void initPicker() {


        String submitText = res.getString(R.string.user_msg_confirm);
        String cancelText = res.getString(R.string.user_msg_btn_cancle);

        /* 生年月日 */
        format = new SimpleDateFormat("yyyy-MM");
        // Year-month in the Asia/Tokyo zone; for example 15 March 1990 formats as "1990-03".
        format.setTimeZone(TimeZone.getTimeZone("Asia/Tokyo"));

        TimePickerBuilder timePickerBuilder =
                new TimePickerBuilder(SettingLoginActivity.this, new OnTimePickListener());
        // The flags follow the library's year, month, day, hour, minute, second order, so only the
        // year and month columns are shown.
        timePickerBuilder.setType(new boolean[]{true, true, false, false, false, false});
        Calendar minDate = Calendar.getInstance();
        // Calendar months are zero-based, so the earliest selectable date is 1 January 1900 and
        // the latest is the current moment.
        minDate.set(1900, 0, 1);
        timePickerBuilder.setRangDate(minDate,Calendar.getInstance());
        timePickerBuilder.setSubmitText(submitText);
        timePickerBuilder.setCancelText(cancelText);
        timePicker = timePickerBuilder.build();
        startdate = Calendar.getInstance();
        timePicker.setDate(startdate);

        /* 言語 */
        languagePicker = new OptionsPickerBuilder(SettingLoginActivity.this, new OnOptionsPickListener())
                .setCancelText(cancelText)
                .setSubmitText(submitText)
                .build();
        // Language labels come from a resource array, whose order must match the app's language
        // index.
        languageList = new ArrayList<>();
        String[] languageArray = getResources().getStringArray(R.array.language);
        languageList.addAll(Arrays.asList(languageArray));
        languagePicker.setPicker(languageList);

        /* 国名 */
        addressPicker = new OptionsPickerBuilder(SettingLoginActivity.this, new OnOptionsPickListener())
                .setCancelText(cancelText)
                .setSubmitText(submitText)
                .build();
        // The local array shadows the field of the same name, so this. is needed to fill the
        // field.
        this.countryList = new ArrayList<>();
        String[] countryList = LocalData.getInstance(this).getCountryList();
        this.countryList.addAll(Arrays.asList(countryList));
        addressPicker.setPicker(this.countryList);

        /* 入場券タイプ */
        typePicker = new OptionsPickerBuilder(SettingLoginActivity.this, new OnOptionsPickListener())
                .setCancelText(cancelText)
                .setSubmitText(submitText)
                .build();
        typeList = new ArrayList<>();
        // Ticket type labels are fetched for the app's current language ID; their order must match
        // the "01" to "99" mapping in initData and changeUserInfo.
        String[] tourTypeList = LocalData.getInstance(this).getTourTypeList(((OsakaTourApp)getApplication()).getLanguageId());
        typeList.addAll(Arrays.asList(tourTypeList));
        typePicker.setPicker(typeList);

        /* 性別 */
        sexPicker = new OptionsPickerBuilder(SettingLoginActivity.this, new OnOptionsPickListener())
                .setCancelText(cancelText)
                .setSubmitText(submitText)
                .build();
        this.sexList = new ArrayList<>();
        // Sex labels are fetched in the current language; position 2 stands for ID "99" when
        // saving.
        String[] sexList = LocalData.getInstance(this).getSexList(((OsakaTourApp)getApplication()).getLanguageId());
        this.sexList.addAll(Arrays.asList(sexList));
        sexPicker.setPicker(this.sexList);

        /* 旅行選択肢 */
        purPicker = new OptionsPickerBuilder(SettingLoginActivity.this, new OnOptionsPickListener())
                .setCancelText(cancelText)
                .setSubmitText(submitText)
                .build();
        purposeList = new ArrayList<>();
        // Purpose labels in the current language, parallel to tourPurposeIDList.
        String[] tourPurpose = LocalData.getInstance(this).getTourPurpose(((OsakaTourApp)getApplication()).getLanguageId());
        purposeList.addAll(Arrays.asList(tourPurpose));
        purPicker.setPicker(purposeList);
    }

    /**
     * Launches the scanner in BAR mode if the camera permission is held; otherwise it only
     * requests the permission, and onRequestPermissionsResult starts the scan once it is granted.
     */
    private void startScan(){
        intent = new Intent(this, ScanActivity.class);
        intent.putExtra(ScanActivity.SCAN_TYPE,ScanActivity.BAR);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED){
            //権限を要求する
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA}
                    ,Constant.REQ_PERM_CAMERA);
        }else {
            startActivityForResult(intent, SCAN_REQUEST);
        }
    }

    //ログインをクリックするとダイアログを表示する
    private void initLoginDialog() {
        // The positive button checks the network again, since it may have dropped after the dialog
        // opened, then stores the selections on user and picks update() or login() by whether
        // userId is -1.
        loginDialog = new AlertDialog.Builder(SettingLoginActivity.this)
                .setTitle(R.string.user_msg_register)
                .setPositiveButton(R.string.user_msg_btn_login, (DialogInterface dialog, int which) -> {
                    if(NetworkStatusUtils.isNetworkAvailable(this)){
                        //ユーザ情報を変更する
                        changeUserInfo();
                        mProgressDialog.show();
                        //用户已存在则是有更新用户数据需求
                        if (user.userId != -1){
                            //ユーザ情報を更新する
                            update();
                        }else {
                            //ログイン
                            login();
                        }
                    }else{
                        ToastUtils.networkErrorToast(this);
                    }
                })
                .setNegativeButton(R.string.user_msg_btn_cancle, (DialogInterface dialog, int which) -> dialog.cancel())
                .create();
    }

    //エラーの場合、ログインダイアログの表示
    private void initLoginErrorDialog(Application app) {
        // The message order depends on the app language, as built by buildDialogMsg.
        String dialogMsg = buildDialogMsg(app, app.getString(R.string.api_user_register)
                ,app.getString(R.string.error_scte0008)
                ,app.getString(R.string.error_scte0008_1));
        // The confirm button only closes the dialog, leaving the user on the form to retry.
        loginErrorDialog = new AlertDialog.Builder(SettingLoginActivity.this)
                .setTitle(dialogMsg)
                .setPositiveButton(R.string.user_msg_confirm, (DialogInterface dialog, int which) -> {
                })
                .create();
    }

    private void initActiveErrorDialog(Application app) {
        String dialogMsg = buildDialogMsg(app, app.getString(R.string.api_activate)
                ,app.getString(R.string.error_scte0008)
                ,app.getString(R.string.error_scte0008_1));
        // Unlike the login error dialog, confirming here runs changeLanguage and then closes the
        // screen.
        activeErrorDialog = new AlertDialog.Builder(SettingLoginActivity.this)
                .setTitle(dialogMsg)
                .setPositiveButton(R.string.user_msg_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        changeLanguage();
                        dialogInterface.cancel();
                        finish();
                    }
                })
                .create();
    }

    /**
     * Japanese, English and Korean get message + error; traditional and simplified Chinese get
     * error + message + error_sub; any other language ID yields an empty string.
     */
    private String buildDialogMsg(Application app, String message, String error, String error_sub){
        int langId = ((OsakaTourApp)app).getLanguage();
        StringBuffer sb = new StringBuffer();
        //ja en
        if (langId == OsakaTourApp.LanguageId.JP || langId == OsakaTourApp.LanguageId.EN){
            sb.append(message);
            sb.append(error);
        }else if (langId == OsakaTourApp.LanguageId.tCN || langId == OsakaTourApp.LanguageId.sCN){
            sb.append(error);
            sb.append(message);
            sb.append(error_sub);
        }else if (langId == OsakaTourApp.LanguageId.KR){
            sb.append(message);
            sb.append(error);
        }
        return sb.toString();
    }

    /**
     * The scanned text is only displayed here; it reaches the server later, when activate() runs
     * after a successful login or update.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SCAN_REQUEST && data != null){
            if (data.getStringExtra("qr_scan_result") != null){
                mTvShowId.setText(data.getStringExtra("qr_scan_result"));
            }else if(data.getStringExtra("qr_scan_result") != null){
                mTvShowId.setText(data.getStringExtra("qr_scan_result"));
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first permission and result are checked, which matches the single-permission
        // request in startScan.
        if (permissions.length > 0 && grantResults.length > 0
                && permissions[0].equals(Manifest.permission.CAMERA) && grantResults[0] == PackageManager.PERMISSION_GRANTED){
            intent = new Intent(this, ScanActivity.class);
            intent.putExtra(ScanActivity.SCAN_TYPE,ScanActivity.BAR);
            startActivityForResult(intent, SCAN_REQUEST);
        }
    }

    //ログイン
    private void login() {
        // The request body is built from the user object that changeUserInfo has just filled.
        JSONObject requestBody = new JSONObject();
        try {
            requestBody.put("ver_no", user.versionNo);
            requestBody.put("tour_type_id", user.tourTypeId);
            requestBody.put("language_id", user.languageId);
            requestBody.put("country_id", user.countryId);
            requestBody.put("tour_purpose_id", user.tourPruposeId);
            requestBody.put("sex_id", user.sexId);
            requestBody.put("device_kbn", user.device_kbn);
            // A null birthday makes format throw NullPointerException, which is caught, so the
            // request is still sent without birthday_input.
            requestBody.put("birthday_input", format.format(user.birthday));
        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
        }
        HttpTools.httpPostRequestForData(this, URLConfig.LOGIN_URL, requestBody, new HttpTools.HttpRequestListener() {
            @Override
            public void onRequestSuccess(JSONObject responseBody) {
                // Handled on the main thread because it touches dialogs and views.
                mMainThreadHandler.post( () -> {
                    try {
                        if (HttpTools.isHttpResponseOK(responseBody)) {
                            // The server-issued user_id and token_id go to user, the app and the
                            // local database before activate() uses them.
                            user.userId = responseBody.getInt("user_id");
                            user.tokenId = responseBody.getString("token_id");
                            app.setUsrId(user.userId);
                            app.setTokenId(user.tokenId);
                            saveUser();
                            // Setting editSuccess lets the later changeLanguage call apply a
                            // language change or close the screen.
                            editSuccess = true;
                            activate();

                        } else {
                            mProgressDialog.cancel();
                            loginErrorDialog.show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                });
            }
            @Override
            public void onRequestFailed(int code) {
                // Network failure shows the error dialog; changeLanguage then only cancels the
                // progress dialog, since editSuccess is still false.
                mMainThreadHandler.post( () -> {
                    mProgressDialog.cancel();
                    loginErrorDialog.show();
                    changeLanguage();
                });
            }
        });
    }

    //ユーザ情報をローカルデータに保存
    private boolean saveUser(){
        // Inserts a new local user row; the method returns true only when insertUserItem returns
        // 1.
        ContentValues values = new ContentValues();
        LocalData localData = LocalData.getInstance(this);
        localData.open(this);
        values.put("user_id",user.userId);
        values.put("token_id",user.tokenId);
        values.put("country_id", user.countryId);
        values.put("sex_id", user.sexId);
        if (user.birthday != null){
            // The birthday column is written only when a birthday is set.
            values.put("birthday", format.format(user.birthday));
        }
        values.put("tour_type_id", user.tourTypeId);
        values.put("tour_purpose_id", user.tourPruposeId);
        values.put("language_id", user.languageId);
        values.put("device_kbn", user.device_kbn);
        values.put("term", user.term);
        return localData.insertUserItem(values) == 1;
    }

    //ユーザ情報の更新
    private void update(){
        // Update request for an existing user, carrying the stored user_id and token_id.
        JSONObject requestBody = new JSONObject();

        mProgressDialog.show();
        try {
            requestBody.put("user_id", user.userId);
            requestBody.put("token_id", user.tokenId);
            requestBody.put("tour_type_id", user.tourTypeId);
            // language_id is taken from the language currently chosen on the button, converted
            // from its list position, rather than from user.languageId, which holds the app's
            // current language.
            requestBody.put("language_id", OsakaTourApp.getLanguageId(languageList.indexOf(mCibLanguage.getItemSelectedText())));
            requestBody.put("country_id",user.countryId);
            requestBody.put("tour_purpose_id",user.tourPruposeId);
            requestBody.put("sex_id",user.sexId);
            requestBody.put("birthday_input",user.birthday!=null?format.format(user.birthday):"");
            requestBody.put("unsubscribe_flg", 0);
        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
        }

        mProgressDialog.show();
        HttpTools.httpPostRequestForData(SettingLoginActivity.this, URLConfig.UNSUBSCRIBE_URL, requestBody, new HttpTools.HttpRequestListener() {
            @Override
            public void onRequestSuccess(JSONObject responseBody) {
                mMainThreadHandler.post(() -> {
                    try {
                        // Success is judged by status_code 200 in the body.
                        if (responseBody.getInt("status_code") == 200) {
                            app.setUsrId(user.userId);
                            app.setTokenId(user.tokenId);
                            //ユーザアップロード
                            updateUser();
                            // Marks the edit as done before activate(), so changeLanguage will act
                            // on the result.
                            editSuccess = true;
                            activate();
                        } else {
                            mProgressDialog.cancel();
                            ToastUtils.changeUserInfoError(SettingLoginActivity.this);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                });
            }

            @Override
            public void onRequestFailed(int code) {
                // On failure changeLanguage only cancels (editSuccess is false), an error toast is
                // posted, and the screen closes.
                mProgressDialog.cancel();
                changeLanguage();
                mMainThreadHandler.post(() -> ToastUtils.changeUserInfoError(SettingLoginActivity.this));
                finish();
            }
        });
    }

    //アクティカード作動
    private void activate(){
        // A ticket is sent only when the displayed ID is exactly 10 characters and differs from
        // the stored one; otherwise the else branch closes the screen through changeLanguage.
        if (mTvShowId.getText() != null && mTvShowId.getText().length() == 10 && !mTvShowId.getText().equals(user.ticketId)){
            user.ticketId = (String) mTvShowId.getText();
            JSONObject requestBody = new JSONObject();
            try {
                requestBody.put("user_id", user.userId);
                requestBody.put("token_id", user.tokenId);
                // The ticket ID is encrypted with AESUtils; any exception is caught and the
                // request goes out without ticket_id.
                requestBody.put("ticket_id",AESUtils.encryption(user.ticketId));
            } catch (Exception e) {
                e.printStackTrace();
            }
            HttpTools.httpPostRequestForData(this, URLConfig.ACTIVATE_URL, requestBody, new HttpTools.HttpRequestListener() {
                @Override
                public void onRequestSuccess(JSONObject responseBody) {
                    // An OK response fills the activation fields, saves them and shows the success
                    // banner; closing that banner then runs changeLanguage.
                    if (HttpTools.isHttpResponseOK(responseBody)){
                        mMainThreadHandler.post(() -> {
                            try {
                                user.activeEndDate = responseBody.getString("valid_period_end");
                                user.passWord = responseBody.getString("password");
                                user.tieketKbn = responseBody.getString("ticket_kbn");
                                try {
                                    // Pads the ticket kind to two digits to form device_kbn, e.g.
                                    // "7" and "07" become "07", "10" stays "10". A non-numeric kind is
                                    // swallowed by the catch, leaving device_kbn unchanged.
                                    user.device_kbn = (Integer.parseInt(user.tieketKbn)>=10?"":"0")+Integer.parseInt(user.tieketKbn);
                                }catch (Exception e){}
                                // term is stored along with the other activation fields by
                                // saveTicket.
                                user.term = responseBody.getString("term");
                                mTvEndDate.setText(getResources().getString(R.string.user_msg_card_expiration_date) + user.activeEndDate + getResources().getString(R.string.user_msg_card_expiration_date_end));
                                // Persists the ticket before the banner appears, so the data is
                                // saved even if the user leaves without closing it.
                                saveTicket();
                                mProgressDialog.cancel();
                                showBottomMessage(getResources().getString(R.string.message_card_register_success));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        });

                    }else{
                        mProgressDialog.cancel();
                        // Clearing ticketId lets a retry with the same scanned ID pass the
                        // differs-from-stored check.
                        user.ticketId = null;
                        mMainThreadHandler.post(() -> showBottomMessage(getResources().getString(R.string.message_card_register_failure)));
                    }
                }

                @Override
                public void onRequestFailed(int code) {
                    mMainThreadHandler.post(() -> {
                        mProgressDialog.cancel();
                        user.ticketId = null;
                        showBottomMessage(getResources().getString(R.string.message_card_register_failure));
                    });
                }
            });
        }else{
            // No new ticket to send, so the flow ends here: apply any language change, otherwise
            // close.
            mProgressDialog.cancel();
            changeLanguage();
            finish();
        }

    }

    //入場券保存
    private void saveTicket() {
        // The current device time, formatted with this pattern, is written to the unsubscribe_time
        // column.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        ContentValues values = new ContentValues();
        LocalData localData = LocalData.getInstance(this);
        localData.open(this);
        values.put("ticket_id",user.ticketId);
        values.put("device_kbn", user.device_kbn);
        values.put("ap_active_enddate", user.activeEndDate);
        values.put("term", user.term);
        values.put("voucher_pass", user.passWord);
        values.put("unsubscribe_time", simpleDateFormat.format(new Date()));
        // Updates the existing user row with the ticket columns only.
        localData.updateUserItem(values);
        // The same values are mirrored into the application object for code that reads them from
        // there.
        app.setActivateEndDate(user.activeEndDate);
        app.setPassWord(user.passWord);
        app.setTicketKbn(user.tieketKbn);
        app.setTerm(user.term);
    }

    /**
     * Does nothing but cancel the progress dialog until an edit succeeds. After that, a changed
     * language selection updates the app and the stored user and restarts at TopActivity; an
     * unchanged one just closes this screen.
     */
    private void changeLanguage(){
        if (!editSuccess){
            mProgressDialog.cancel();
            return;
        }
        if (languageList.indexOf(mCibLanguage.getItemSelectedText()) != app.getLanguage()){
            app.setLanguageUpdateFlgChange(true);
            app.setLanguage(languageList.indexOf(mCibLanguage.getItemSelectedText()));
            user.languageId = app.getLanguageId();
            intent = new Intent(SettingLoginActivity.this, TopActivity.class);
            // NEW_TASK together with CLEAR_TASK clears the existing task, so the restarted screens
            // are built in the new language.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
            updateUser();
            mProgressDialog.cancel();
            startActivity(intent);
        }else {
            mProgressDialog.cancel();
            finish();
        }

    }

    //ユーザを更新する
    private void updateUser(){
        // Updates only the profile columns of the stored row; user_id, token and ticket columns
        // keep their values.
        ContentValues values = new ContentValues();
        LocalData localData = LocalData.getInstance(this);
        localData.open(this);
        values.put("country_id", user.countryId);
        values.put("sex_id", user.sexId);
        if (user.birthday != null){
            values.put("birthday", format.format(user.birthday));
        }
        values.put("tour_type_id", user.tourTypeId);
        values.put("tour_purpose_id", user.tourPruposeId);
        values.put("language_id", user.languageId);
        localData.updateUserItem(values);
    }

    //ユーザー変更情報
    private void changeUserInfo(){
        try {
            // The version name up to the first underscore is sent as ver_no; for example "1.2.0_x"
            // gives "1.2.0", and a name without "_" is used whole.
            user.versionNo = getPackageManager().getPackageInfo(getPackageName(), 0).versionName.split("_")[0];
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The language ID sent at login is the app's current one, not the one picked on the
        // language button.
        user.languageId = app.getLanguageId();
        if (mCibCountry.getItemSelectedText() != null){
            // Label to position in countryList, then the same position in countryIDList gives the
            // ID.
            user.countryId = countryIDList.get(countryList.indexOf(mCibCountry.getItemSelectedText()));
        }
        if (mCibSex.getItemSelectedText() != null){
            // Positions 0, 1 and 2 become "01", "02" and "99"; a label not found gives -1 and
            // leaves sexId unchanged.
            switch (sexList.indexOf(mCibSex.getItemSelectedText())){
                case 0:
                    user.sexId = "01";
                    break;
                case 1:
                    user.sexId = "02";
                    break;
                case 2:
                    user.sexId = "99";
                    break;
            }
        }
        if (mCibType.getItemSelectedText() != null){
            // Positions 0 to 4 become "01" to "04" and "99", the inverse of the mapping in
            // initData.
            switch (typeList.indexOf(mCibType.getItemSelectedText())){
                case 0:
                    user.tourTypeId = "01";
                    break;
                case 1:
                    user.tourTypeId = "02";
                    break;
                case 2:
                    user.tourTypeId = "03";
                    break;
                case 3:
                    user.tourTypeId = "04";
                    break;
                case 4:
                    user.tourTypeId = "99";
                    break;
            }
        }
        if (mCibPurpose.getItemSelectedText() != null){
            // Label to position in purposeList, then the same position in tourPurposeIDList gives
            // the ID.
            user.tourPruposeId = tourPurposeIDList.get(purposeList.indexOf(mCibPurpose.getItemSelectedText()));
        }
    }

    /**
     * Writes the picked date to user.birthday at once, while the other choices reach user only
     * through changeUserInfo at login.
     */
    private class OnTimePickListener implements OnTimeSelectListener {

        @Override
        public void onTimeSelect(Date date, View v) {
            birthday = format.format(date);
            mCibDate.setItemSelectedText(birthday);
            user.birthday = date;
        }
    }

    /**
     * Shared by all five option pickers; currentPicker, set just before a picker opens, picks the
     * target button. Only the first column index is used because every picker has one column.
     */
    private class OnOptionsPickListener implements OnOptionsSelectListener {

        @Override
        public void onOptionsSelect(int options1, int options2, int options3, View v) {
            switch (currentPicker){
                case LANGUAGE:
                    mCibLanguage.setItemSelectedText(languageList.get(options1));
                    break;
                case ADDRESS:
                    mCibCountry.setItemSelectedText(countryList.get(options1));
                    break;
                case SEX:
                    mCibSex.setItemSelectedText(sexList.get(options1));
                    break;
                case PURPOSE:
                    mCibPurpose.setItemSelectedText(purposeList.get(options1));
                    break;
                case TYPE:
                    mCibType.setItemSelectedText(typeList.get(options1));
                    break;
            }
        }
    }

    /**
     * Central dispatcher for every clickable view, switching on the view ID.
     */
    private class ButtonOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.bt_scan_excute:
                    scanDialog.cancel();
                    startScan();
                    break;
                case R.id.bt_scan_cancel:
                    scanDialog.cancel();
                    break;
                // Confirming a rescan swaps the activated dialog for the ordinary scan dialog and
                // records its screen view.
                case R.id.bt_activated_scan_excute:
                    activatedScanDialog.cancel();
                    scanDialog.show();
                    VponUtils.sendScreenViewEvent(app, "DMOAP015", null);
                    break;
                case R.id.bt_activated_scan_cancel:
                    activatedScanDialog.cancel();
                    break;
                case R.id.bt_scan_QR:
                    dismissBottomMessage();
                    // This choice depends on activeEndDate, while onCreate decides by ticketId.
                    if (user.activeEndDate == null || user.activeEndDate.length() == 0){
                        scanDialog.show();
                        VponUtils.sendScreenViewEvent(app, "DMOAP015", null);
                    }else{
                        activatedScanDialog.show();
                    }
                    break;
                case R.id.bt_login:
                    // The network is checked before the confirmation dialog opens, and again when
                    // it is accepted.
                    if(NetworkStatusUtils.isNetworkAvailable(SettingLoginActivity.this)){
                        loginDialog.show();
                    }else{
                        ToastUtils.networkErrorToast(SettingLoginActivity.this);
                    }
                    break;
                // Closes without sending anything; only a birthday already picked has changed the
                // in-memory user.
                case R.id.bt_cancle:
                    finish();
                    break;
                case R.id.cib_birthday:
                    timePicker.show();
                    break;
                case R.id.cib_language:
                    // currentPicker must be set before show so the shared listener fills the right
                    // button.
                    currentPicker = LANGUAGE;
                    languagePicker.show();
                    break;
                case R.id.cib_country:
                    currentPicker = ADDRESS;
                    addressPicker.show();
                    break;
                case R.id.cib_sex:
                    currentPicker = SEX;
                    sexPicker.show();
                    break;
                case R.id.cib_purpose:
                    currentPicker = PURPOSE;
                    purPicker.show();
                    break;
                case R.id.cib_type:
                    currentPicker = TYPE;
                    typePicker.show();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Records a screen view each time the activity becomes visible.
        VponUtils.sendScreenViewEvent(app, "DMOAP016", null);
    }
}
