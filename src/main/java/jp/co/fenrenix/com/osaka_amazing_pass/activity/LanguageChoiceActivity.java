/*
 * Lets the user pick the app language from a RadioGroup, shows the title and next-button text in
 * the picked language, and stores the choice in OsakaTourApp on each change and on pause. onCreate
 * must run init, setListener, then initChecked: the views and arrays must exist and the listener
 * must be registered before the saved language is checked, so that checking it updates the texts.
 * The language codes JP to KR index the title and nextPage arrays directly. The next button opens
 * UserLoginActivity only once a language is selected, and location permission is requested when
 * not yet granted.
 */
package jp.co.fenrenix.com.osaka_amazing_pass.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import jp.co.fenrenix.com.osaka_amazing_pass.R;
import jp.co.fenrenix.com.osaka_amazing_pass.application.OsakaTourApp;
import jp.co.fenrenix.com.osaka_amazing_pass.utils.StatusBarUtils;
import jp.co.fenrenix.com.osaka_amazing_pass.utils.VponUtils;

public class LanguageChoiceActivity extends BaseActivity {
    /**
     * Codes 0 to 4 are used as indices into title and nextPage, so those string arrays must list
     * the languages in this order.
     */
    public static final int JP = 0;                 // 日语
    public static final int EN = 1;                 // 英语
    public static final int tCN = 2;            // 繁体CN
    public static final int sCN = 3;            // 简体CN
    public static final int KR = 4;             // 韩语
    /**
     * Equals the id RadioGroup reports when nothing is checked (-1), which ClickListener relies
     * on.
     */
    private static final int CHOICE_NULL = -1;  // 未选择
    private static final String USER_LOGIN = "com.osaka.UserLogin";
    /**
     * Request code passed to requestPermissions.
     */
    private static final int LOCATION_ACCESS = 200;

    private TextView mTvLanguageTitle;          // 语言title的text
    private Button mBtNextPage;               // 下一页的Button
    private RadioGroup mRgLanguageChoice;       // 语言选栏的RadioGroup
    private String[] title;                     // 语言选择页的每个语言的标题文字，从array中获取
    private String[] nextPage;                  // 语言选择页的“下一步”按钮的文字，从array中获取
    private Intent intent;
    private OsakaTourApp app;
    private Resources res;

    private int currentLanguage = CHOICE_NULL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language_choice);
        init();
        setListener();
        initChecked();
    }

    private void init() {
        // 透过statusbar
        StatusBarUtils.setTransparent(this);

        app = (OsakaTourApp) getApplication();
        res = getResources();

        mBtNextPage = findViewById(R.id.bt_nextpage);
        mTvLanguageTitle = findViewById(R.id.tv_language_title);
        mRgLanguageChoice = findViewById(R.id.rg_language_choice);

        title = res.getStringArray(R.array.language_choice_title);
        nextPage = res.getStringArray(R.array.language_choice_nextpage);

        getLoacationAccess();
    }

    private void setListener() {
        mBtNextPage.setOnClickListener(new LanguageChoiceActivity.ClickListener());
        mRgLanguageChoice.setOnCheckedChangeListener(new LanguageChoiceActivity.LanguageChoiceOnCheckedListener());
        // Read after the listener is registered; initChecked turns this code into a checked radio
        // button.
        currentLanguage = app.getLanguage();
    }

    private void initChecked() {
        int id;
        switch (currentLanguage) {
            case JP:
                id = R.id.rb_jap;
                break;
            case EN:
                id = R.id.rb_en;
                break;
            case tCN:
                id = R.id.rb_zh_hk;
                break;
            case sCN:
                id = R.id.rb_zh_cn;
                break;
            case KR:
                id = R.id.rb_kr;
                break;
            default:
                id = CHOICE_NULL;
                break;
        }
        // check fires the listener when it changes the selection, which sets the texts; with
        // CHOICE_NULL (-1) the group is cleared and no button is checked.
        mRgLanguageChoice.check(id);
    }

    @Override
    protected void onResume() {

        super.onResume();
        OsakaTourApp app = (OsakaTourApp) getApplication();
        VponUtils.sendScreenViewEvent(app, "DMOAP002", null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Re-reads the radio group before leaving; with none checked the language falls back to JP
        // (index 0).
        switch (mRgLanguageChoice.getCheckedRadioButtonId()) {
            case R.id.rb_en:
                currentLanguage = EN;
                break;
            case R.id.rb_zh_hk:
                currentLanguage = tCN;
                break;
            case R.id.rb_zh_cn:
                currentLanguage = sCN;
                break;
                // 韩语
            case R.id.rb_kr:
                currentLanguage = KR;
                break;
            default:
                currentLanguage = JP;
                break;
        }
        mTvLanguageTitle.setText(title[currentLanguage]);
        mBtNextPage.setText(nextPage[currentLanguage]);
        app.setLanguage(currentLanguage);
    }

    /**
     * Android 6.0以上未授权时，请求位置权限。
     */
    private void getLoacationAccess() {
        // Runs only on API 23 and up (> 22) when fine location is not granted, and asks for fine
        // and coarse location together.
        if (Build.VERSION.SDK_INT > 22 && ContextCompat.checkSelfPermission(this.getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(LanguageChoiceActivity.this
                    , new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, LOCATION_ACCESS);
        }
    }

    /**
     * 语言选择监听器
     */
    private class LanguageChoiceOnCheckedListener implements RadioGroup.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Uses the group's checked id; rb_jap and any other id fall to JP.
            switch (group.getCheckedRadioButtonId()) {
                case R.id.rb_en:
                    currentLanguage = EN;
                    break;
                case R.id.rb_zh_hk:
                    currentLanguage = tCN;
                    break;
                case R.id.rb_zh_cn:
                    currentLanguage = sCN;
                    break;
                // 韩语
                case R.id.rb_kr:
                    currentLanguage = KR;
                    break;
                default:
                    currentLanguage = JP;
                    break;
            }
            mTvLanguageTitle.setText(title[currentLanguage]);
            mBtNextPage.setText(nextPage[currentLanguage]);
            app.setLanguage(currentLanguage);
        }
    }

    /**
     * 点击事件侦听器
     */
    private class ClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Nothing happens until a language is checked, since an empty group reports -1.
            if (CHOICE_NULL!=mRgLanguageChoice.getCheckedRadioButtonId()) {
                app.setLanguage(currentLanguage);
                intent = new Intent(LanguageChoiceActivity.this, UserLoginActivity.class);
                startActivity(intent);
            }
        }
    }
}
