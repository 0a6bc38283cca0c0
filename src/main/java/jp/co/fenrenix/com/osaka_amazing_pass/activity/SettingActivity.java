/*
 * Settings menu where each row opens a guide, user settings, license, terms or an info page. One
 * shared click listener turns the view id into an Intent. Only when the target is WebViewActivity
 * does it add a webview_type extra that tells that screen which content to show. Views and the
 * listener are bound again on every onStart, and the version label shows the app's version name
 * cut at its first underscore.
 */
package jp.co.fenrenix.com.osaka_amazing_pass.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import jp.co.fenrenix.com.osaka_amazing_pass.R;
import jp.co.fenrenix.com.osaka_amazing_pass.application.OsakaTourApp;
import jp.co.fenrenix.com.osaka_amazing_pass.utils.StatusBarUtils;
import jp.co.fenrenix.com.osaka_amazing_pass.utils.VponUtils;
import jp.co.fenrenix.com.osaka_amazing_pass.views.ChoiceItemButton;

/**
 * 設定画面
 */

public class SettingActivity extends BaseActivity {

    private TextView tv_version;
    private TextView tv_title;

    private ChoiceItemButton mCibLogin;
    private ChoiceItemButton mCibUse;
    private ChoiceItemButton mCibUserSetting;
    private ChoiceItemButton mCibCalendar;
    private ChoiceItemButton mCibWhats;
    private ChoiceItemButton mCibGuide;
    private ChoiceItemButton mCib1Day;

    private ChoiceItemButton mCibKakudai;
    private ChoiceItemButton mCibBanpaku;

    private ChoiceItemButton mCib2day;
    private ChoiceItemButton mCib3day;
    private ChoiceItemButton mCibHP;
    private ChoiceItemButton mCibRelease;
    private ChoiceItemButton mCibReleaseDate;
    private ChoiceItemButton mCibNotes;
    private ChoiceItemButton mCibCenterInfo;
    private ChoiceItemButton mCibFAQ;
    private ChoiceItemButton mCibTerms;
    private ChoiceItemButton mCibPrivacy;
    private ChoiceItemButton cib_libs;

    /**
     * WebView content type chosen by the last click; -1 after each onStart.
     */
    private int type;

    /**
     * One listener serves every row and the version label, dispatching on the clicked view's id.
     */
    private OnChoiceClickListener mListener;
    /**
     * Target of the last click; onBackPressed also assigns it.
     */
    private Intent intent;
    private String versionName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start rather than once in onCreate, so views are found again and a new
        // listener is attached each time the screen returns to the foreground.
        initView();
        setListener();
        type = -1;
        intent = null;
        VponUtils.sendScreenViewEvent((OsakaTourApp) getApplication(), "DMOAP014", null);
    }

    /**
     * 控件初始化
     */
    private void initView(){
        type = -1;

        // Bound to the same view as mCibUserSetting, so both refer to the user settings row.
        mCibLogin = (ChoiceItemButton) findViewById(R.id.cib_user_setting);
        mCibUse = (ChoiceItemButton) findViewById(R.id.cib_use);
        mCibUserSetting = (ChoiceItemButton) findViewById(R.id.cib_user_setting);
        mCibCalendar = (ChoiceItemButton) findViewById(R.id.cib_calendar);
        mCibWhats = (ChoiceItemButton) findViewById(R.id.cib_whats);
        mCibGuide = (ChoiceItemButton) findViewById(R.id.cib_guide);
        mCib1Day = (ChoiceItemButton) findViewById(R.id.cib_1day);

        mCibKakudai = (ChoiceItemButton) findViewById(R.id.cib_1day_kakudai);
        mCibBanpaku = (ChoiceItemButton) findViewById(R.id.cib_1day_banpaku);

        mCib2day = (ChoiceItemButton) findViewById(R.id.cib_2day);
        mCib3day = (ChoiceItemButton) findViewById(R.id.cib_3day);
        mCibHP = (ChoiceItemButton) findViewById(R.id.cib_hp);
        mCibRelease = (ChoiceItemButton) findViewById(R.id.cib_release);
        mCibReleaseDate = (ChoiceItemButton) findViewById(R.id.cib_release_date);
        mCibNotes = (ChoiceItemButton) findViewById(R.id.cib_notes);
        mCibCenterInfo = (ChoiceItemButton) findViewById(R.id.cib_center_info);
        mCibFAQ = (ChoiceItemButton) findViewById(R.id.cib_faq);
        mCibTerms = (ChoiceItemButton) findViewById(R.id.cib_terms);
        mCibPrivacy = (ChoiceItemButton) findViewById(R.id.cib_privacy);

        cib_libs = (ChoiceItemButton) findViewById(R.id.cib_libs);

        //version
        tv_version = (TextView) findViewById(R.id.tv_version);
        //title
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(R.string.setting_menu);

        mListener = new OnChoiceClickListener();
        // Needs tv_version already found, since it writes the version text into it.
        getVersionCode();
        StatusBarUtils.setWindowStatusBarColor(this, R.color.colorTextPrimary);
    }

    /**
     * 加入0nclick
     */
    private void setListener(){
        mCibLogin.setOnClickListener(mListener);
        mCibUse.setOnClickListener(mListener);
        mCibUserSetting.setOnClickListener(mListener);
        mCibCalendar.setOnClickListener(mListener);
        mCibWhats.setOnClickListener(mListener);
        mCibGuide.setOnClickListener(mListener);
        mCib1Day.setOnClickListener(mListener);

        mCibKakudai.setOnClickListener(mListener);
        mCibBanpaku.setOnClickListener(mListener);

        mCib2day.setOnClickListener(mListener);
        mCib3day.setOnClickListener(mListener);
        mCibHP.setOnClickListener(mListener);
        mCibRelease.setOnClickListener(mListener);
        mCibReleaseDate.setOnClickListener(mListener);
        mCibNotes.setOnClickListener(mListener);
        mCibCenterInfo.setOnClickListener(mListener);
        mCibFAQ.setOnClickListener(mListener);
        mCibTerms.setOnClickListener(mListener);
        mCibPrivacy.setOnClickListener(mListener);
        cib_libs.setOnClickListener(mListener);

        tv_version.setOnClickListener(mListener);
    }

    /**
     * 重写backbutton
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The superclass call closes this screen first, then TopActivity is started explicitly.
        intent = new Intent(this, TopActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * version取得
     */
    private void getVersionCode() {

        try {
            versionName = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
            // Keeps only the text before the first underscore, for example "1.2.3_prod" becomes
            // "1.2.3"; a name without an underscore is shown whole.
            versionName = versionName.split("_")[0];
            tv_version.setText(versionName);
        } catch (PackageManager.NameNotFoundException e) {
            // On failure the stack trace is printed and the version label keeps its layout text.
            e.printStackTrace();
        }
    }

    /**
     * ボタン処理
     */
    private class OnChoiceClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            // Every branch except the version label assigns intent, so intent is never null when
            // the WebView check below runs.
            switch (v.getId()) {
                case R.id.cib_use://アプリの使い方
                    intent = new Intent(SettingActivity.this, SettingGuideActivity.class);
                    break;
                case R.id.cib_user_setting://ユーザ設定
                    intent = new Intent(SettingActivity.this, SettingLoginActivity.class);
                    break;
                case R.id.cib_calendar://お出掛けカレンダー
                    type = WebViewActivity.TYPE.CALENDAR;
                    intent = new Intent(SettingActivity.this, WebViewActivity.class);
                    break;
                case R.id.cib_whats://何これ？
                    type = WebViewActivity.TYPE.WHATS;
                    intent = new Intent(SettingActivity.this, WebViewActivity.class);
                    break;
                case R.id.cib_guide://ガイド
                    type = WebViewActivity.TYPE.GUIDE;
                    intent = new Intent(SettingActivity.this, WebViewActivity.class);
                    break;
                case R.id.cib_1day://1日券 1DAY

                    type = WebViewActivity.TYPE.ABOUT_1DAY;
                    intent = new Intent(SettingActivity.this, WebViewActivity.class);

                    break;

                case R.id.cib_1day_kakudai:

                    type = WebViewActivity.TYPE.ABOUT_KAKUDAI;
                    intent = new Intent(SettingActivity.this, WebViewActivity.class);
                    break;

                case R.id.cib_1day_banpaku:
                    type = WebViewActivity.TYPE.ABOUT_BANPAKU;
                    intent = new Intent(SettingActivity.this, WebViewActivity.class);
                    break;

                case R.id.cib_2day://2日券 2DAY
                    type = WebViewActivity.TYPE.ABOUT_2DAY;
                    intent = new Intent(SettingActivity.this, WebViewActivity.class);
                    break;
                case R.id.cib_3day://3日券 3DAY
                    type = WebViewActivity.TYPE.ABOUT_3DAY;
                    intent = new Intent(SettingActivity.this, WebViewActivity.class);
                    break;
                case R.id.cib_hp://ホームページ
                    type = WebViewActivity.TYPE.ABOUT_HP;
                    intent = new Intent(SettingActivity.this, WebViewActivity.class);
                    break;
                case R.id.cib_release://Amazing Osaka リリースニュース
                    // Both release news rows open WebViewActivity, with the BUY and KINKAN types.
                    type = WebViewActivity.TYPE.BUY;
                    intent = new Intent(SettingActivity.this, WebViewActivity.class);
                    break;

                case R.id.cib_release_date://Banpaku リリースニュース
                    type = WebViewActivity.TYPE.KINKAN;
                    intent = new Intent(SettingActivity.this, WebViewActivity.class);
                    break;

                case R.id.cib_notes://注意事項
                    type = WebViewActivity.TYPE.NOTES;
                    intent = new Intent(SettingActivity.this, WebViewActivity.class);
                    break;

                case R.id.cib_center_info://サービスセンター情報
                    type = WebViewActivity.TYPE.INFO_CENTER;
                    intent = new Intent(SettingActivity.this, WebViewActivity.class);
                    break;
                case R.id.cib_faq://よくあるご質問
                    type = WebViewActivity.TYPE.FAQ;
                    intent = new Intent(SettingActivity.this, WebViewActivity.class);
                    break;

                // Terms, license, user settings and the guide open their own activities, and the
                // check below adds no type extra for them.
                case R.id.cib_terms://利用規約
                    intent = new Intent(SettingActivity.this, TermsActivity.class);
                    break;
                case R.id.cib_privacy://個人情報の取り扱いについて
                    type = WebViewActivity.TYPE.PRAIVACY;
                    intent = new Intent(SettingActivity.this, WebViewActivity.class);
                    break;

                case R.id.cib_libs://ライセンス
                    intent = new Intent(SettingActivity.this, LicenseActivity.class);
                    break;
                case R.id.tv_version:
                    // Tapping the version label navigates nowhere.
                    return;
                default:
                    // An unknown id opens WebViewActivity with whatever type is already stored: -1
                    // after onStart, or the type of the previous WebView click.
                    intent = new Intent(SettingActivity.this, WebViewActivity.class);
                    break;
            }

            // WebView画面への遷移の場合のみ種別を渡す
            if (WebViewActivity.class.getName().equals(intent.getComponent().getClassName())) {
                intent.putExtra("webview_type", type);
            }


            startActivity(intent);
        }
    }
}
