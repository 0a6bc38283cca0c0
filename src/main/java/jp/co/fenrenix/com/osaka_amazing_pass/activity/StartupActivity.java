/*
 * Splash screen that starts a server time sync on a background thread, starts the push message
 * service and reports a screen view, then opens the next screen after 3 seconds. On the first run
 * it stores the system language and the font size and opens language choice; otherwise it opens
 * TopActivity, passing on any extras of the launch intent. The language field is written by the
 * delayed task and saved in onPause.
 */
package jp.co.fenrenix.com.osaka_amazing_pass.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import jp.co.fenrenix.com.osaka_amazing_pass.R;
import jp.co.fenrenix.com.osaka_amazing_pass.application.OsakaTourApp;
import jp.co.fenrenix.com.osaka_amazing_pass.datasource.HttpTools;
import jp.co.fenrenix.com.osaka_amazing_pass.dbhelper.LocalData;
import jp.co.fenrenix.com.osaka_amazing_pass.service.GetPushMessageService;
import jp.co.fenrenix.com.osaka_amazing_pass.utils.StatusBarUtils;
import jp.co.fenrenix.com.osaka_amazing_pass.utils.VponUtils;

public class StartupActivity extends AppCompatActivity {

    /**
     * ハンドラ
     */
    private Handler handler = new Handler();
    /**
     * 言語
     */
    private int language = OsakaTourApp.getInstance().getLanguage();

    /**
     * 初回起動かどうか
     */
    private boolean isFirst;
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_startup);
        init();
    }

    private void init() {

        setCurrentDate();

        // Read once here; the delayed task in onStart chooses the next screen by it.
        isFirst = OsakaTourApp.getInstance().isFirst();
        OsakaTourApp.getInstance().setNotificationDealed(false);
        //ステータスバー透明化
        StatusBarUtils.setTransparent(this);

        // プッシュメッセージ取得サービスを起動する
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On Android O and later the service is started with startForegroundService, which
            // expects it to call startForeground soon after; older versions use startService.
            startForegroundService(new Intent(StartupActivity.this, GetPushMessageService.class));
        } else {
            startService(new Intent(StartupActivity.this, GetPushMessageService.class));
        }

        // 画面表示イベントを送信する
        VponUtils.sendScreenViewEvent((OsakaTourApp)getApplication(), "DMOAP001", null);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // 表示されている時間
        handler.postDelayed(() -> {
            OsakaTourApp instance = OsakaTourApp.getInstance();
            // First run: the system language replaces the saved one and the font size is read and
            // written back before language choice opens.
            if (isFirst) {
                //システムの言語を取得する
                language = instance.getSystemLanguage(this);
                //フォントサイズを取得する
                float fontSize = instance.getFontSize();
                instance.setFontSize(fontSize);
                instance.setLanguage(language);
                intent = new Intent(StartupActivity.this, LanguageChoiceActivity.class);
                LocalData.getInstance(StartupActivity.this);
            } else {
                intent = new Intent(StartupActivity.this, TopActivity.class);
                Intent tmpintent = getIntent();
                // When the launch intent carries extras they are copied to TopActivity, the
                // handled-notification flag is reset, and the task is cleared so TopActivity is
                // the only screen left.
                if (tmpintent.getExtras() != null) {
                    instance.setNotificationDealed(false);
                    intent.putExtras(tmpintent.getExtras());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                }
                language = instance.getLanguage();
            }
            startActivity(intent);
            // Finishing keeps Back from returning to the splash screen.
            finish();
        }, 3000);
    }
    /**
     * 时间同步函数
     */
    private void setCurrentDate() {
        // The sync runs on its own thread so the network call does not block onCreate; nothing
        // waits for it to end.
        Thread thread = new Thread() {
            @Override
            public void run() {
                HttpTools.syncDateFromServer(OsakaTourApp.getInstance());
            }
        };
        thread.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saves the language chosen in the delayed task; until it runs, the saved one is written back.
        OsakaTourApp.getInstance().setLanguage(language);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The delayed task is posted again by onStart, so the next screen opens once and only while shown.
        handler.removeCallbacksAndMessages(null);
        // Closes the LocalData instance each time the screen stops.
        LocalData.getInstance(StartupActivity.this).close();
    }
}
