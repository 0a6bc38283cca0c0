/*
 * Shows the terms-of-use and end-of-use pages from bundled HTML assets in a WebView and runs the
 * account unsubscribe flow. Tapping the end-use button with network available opens a two-step
 * confirmation. The second confirmation shows a progress dialog and uploads pending local data
 * through LocalDataUploadService; only when that upload reports finished is the unsubscribe
 * request posted. On an OK response the app's private directories are wiped and the task restarts
 * at StartupActivity, while each failure path cancels the progress dialog and shows a toast. Page
 * language follows app.getLanguage(): English for values above zero, Japanese otherwise.
 */
package jp.co.fenrenix.com.osaka_amazing_pass.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import jp.co.fenrenix.com.osaka_amazing_pass.R;
import jp.co.fenrenix.com.osaka_amazing_pass.application.OsakaTourApp;
import jp.co.fenrenix.com.osaka_amazing_pass.datasource.HttpTools;
import jp.co.fenrenix.com.osaka_amazing_pass.datasource.URLConfig;
import jp.co.fenrenix.com.osaka_amazing_pass.dbhelper.LocalData;
import jp.co.fenrenix.com.osaka_amazing_pass.service.LocalDataUploadService;
import jp.co.fenrenix.com.osaka_amazing_pass.utils.NetworkStatusUtils;
import jp.co.fenrenix.com.osaka_amazing_pass.utils.StatusBarUtils;
import jp.co.fenrenix.com.osaka_amazing_pass.utils.ToastUtils;
import jp.co.fenrenix.com.osaka_amazing_pass.utils.VponUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class TermsActivity extends BaseActivity{
    private OsakaTourApp app;
    private Button mBtShowTerms;
    private Button mBtShowEnd;
    private Button mBtCancel;
    private Button mBtEndUse;
    private WebView mWbTerm;
    private TextView mTvTitle;
    private LinearLayout mLlBottom;
    /**
     * One listener instance serves all four buttons and dispatches on the view id.
     */
    private OnClickListener listener;
    /**
     * Shown when the final confirmation is accepted and cancelled on every outcome of the
     * unsubscribe flow, success or failure.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Built with the activity on the main thread, so runnables posted to it run there; the HTTP
     * failure callback uses it to reach the UI.
     */
    private Handler mMainHandler = new Handler();
    private AlertDialog quitDialog;
    private AlertDialog confirmDialog;
    /**
     * Only read by locationListener, which unregisters itself through it after the first fix.
     */
    private LocationManager mLocationManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_terms);
        // init must run before setListener, because it creates the listener and the progress
        // dialog that the listeners and dialogs use.
        init();
        initDialog();
        setListener();
        VponUtils.sendScreenViewEvent(app, "DMOAP017_001", null);
    }

    private void init() {
        app = (OsakaTourApp) getApplication();
        mBtShowTerms = (Button) findViewById(R.id.bt_show_terms);
        mBtShowEnd = (Button)  findViewById(R.id.bt_show_end);
        mBtCancel = (Button) findViewById(R.id.bt_cancle);
        mBtEndUse = (Button) findViewById(R.id.bt_end_use);
        mLlBottom = (LinearLayout) findViewById(R.id.ll_bottom);
        mWbTerm = (WebView) findViewById(R.id.web_term);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvTitle.setText(R.string.setting_terms);
        listener = new OnClickListener();
        // Language values above zero pick the English page; zero or below picks the Japanese one,
        // and the same rule is repeated in the click handler.
        if (app.getLanguage() > 0){
            mWbTerm.loadUrl("file:///android_asset/terms/use_term_en.html");
        } else {
            mWbTerm.loadUrl("file:///android_asset/terms/use_term_jp.html");
        }
        // The bottom bar starts hidden and is shown only while the end-of-use page is loaded.
        mLlBottom.setVisibility(View.GONE);
        mProgressDialog = new ProgressDialog(this);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.colorTextPrimary);
    }

    private void setListener(){
        mBtShowTerms.setOnClickListener(listener);
        mBtShowEnd.setOnClickListener(listener);
        mBtCancel.setOnClickListener(listener);
        mBtEndUse.setOnClickListener(listener);
    }

    private void initDialog(){
        // confirmDialog is read inside the click callback, not at build time, so creating
        // quitDialog before it is fine.
        quitDialog = new AlertDialog.Builder(this)
                .setMessage(R.string.agreement_dialog_1)
                .setPositiveButton(R.string.agreement_logout, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        confirmDialog.show();
                    }
                })
                .setNegativeButton(R.string.user_msg_btn_cancle, null)
                .create();

        confirmDialog = new AlertDialog.Builder(this)
                .setMessage(R.string.agreement_dialog_2)
                .setPositiveButton(R.string.agreement_logout, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mProgressDialog.show();
                        exitUser();
                    }
                })
                .setNegativeButton(R.string.agreement_cancel, null)
                .create();
    }

    private void exitUser() {
        commitData();
    }

    private void commitData() {
        // Without a connection the flow stops here: the progress dialog is cancelled and no upload
        // or unsubscribe request is made.
        if (NetworkStatusUtils.isNetworkConnected(getApplicationContext())) {
            // The unsubscribe request waits for the upload callback, so pending local records are
            // sent before the account is removed.
            LocalDataUploadService.uploadLocalData(this, new Handler(), new LocalDataUploadService.LocalDataUploadFinishListener() {
                @Override
                public void onUploadFinish() {
                    requestExitApi();
                }
            });
        } else {
            mProgressDialog.cancel();
            ToastUtils.networkErrorToast(this);
        }
    }

    private void requestExitApi() {
        // The request body is built before the user-id check below, so it is built even when the
        // method returns without sending it.
        JSONObject exitInfo = new JSONObject();
        try {
            exitInfo.put("user_id", app.getUsrId());
            exitInfo.put("token_id", app.getTokenId());
            exitInfo.put("unsubscribe_flg","1");
        }catch (JSONException e){
            e.printStackTrace();
        }

        // A user id of -1 stops the flow before any request is sent, with an error toast instead.
        if (app.getUsrId() == -1){
            mProgressDialog.cancel();
            // runOnUiThread keeps the toast on the main thread whichever thread the upload
            // callback runs on.
            runOnUiThread(() -> ToastUtils.quitUseError(TermsActivity.this));
            return;
        }

        HttpTools.httpPostRequestForData(this,
                URLConfig.UNSUBSCRIBE_URL,
                exitInfo,
                new HttpTools.HttpRequestListener() {
                    @Override
                    public void onRequestSuccess(JSONObject results) {
                        // A response counts as success only when isHttpResponseOK accepts it; any
                        // other body goes to the same failure toast as an HTTP error.
                        if (HttpTools.isHttpResponseOK(results)) {
                            app.quitUse();
                            // The cache, files, databases, shared_prefs and no_backup directories
                            // are deleted recursively; deleteDir's return values are ignored, so a
                            // partial delete still leads to the restart.
                            deleteDir(getCacheDir());
                            deleteDir(getFilesDir());
                            deleteDir(new File("/data/data/"+getPackageName()+"/databases"));
                            deleteDir(new File("/data/data/"+getPackageName()+"/shared_prefs"));
                            deleteDir(new File("/data/data/"+getPackageName()+"/no_backup"));
                            mProgressDialog.cancel();
                            restartApp();
                        } else {
                            mProgressDialog.cancel();
                            exitFailure();
                        }
                    }

                    @Override
                    public void onRequestFailed(int httpStatusCode) {
                        // The failure callback is posted to mMainHandler so the dialog and toast
                        // are handled on the main thread.
                        mMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mProgressDialog.cancel();
                                exitFailure();
                            }
                        });
                    }
                });
    }

    private void restartApp(){
        Intent intent = new Intent(this, StartupActivity.class);
        // NEW_TASK with CLEAR_TASK drops every activity in the task, so nothing from before the
        // unsubscribe stays on the back stack.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    private void exitFailure() {
        runOnUiThread(() -> Toast.makeText(this, getResources().getString(R.string.exit_login), Toast.LENGTH_SHORT).show());
    }

    /**
     * Deletes depth first: for dir/a/b.txt it deletes b.txt, then a, then dir. It returns false at
     * the first child that cannot be deleted, leaving the rest in place. A plain file skips the
     * loop and is deleted directly.
     */
    private static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }

    private class OnClickListener implements View.OnClickListener{
        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.bt_show_terms:
                    // Reloads the terms page, hides the bottom bar and reports the same screen
                    // event that onCreate sends.
                    if (app.getLanguage() > 0){
                        mWbTerm.loadUrl("file:///android_asset/terms/use_term_en.html");
                    } else {
                        mWbTerm.loadUrl("file:///android_asset/terms/use_term_jp.html");
                    }
                    mLlBottom.setVisibility(View.GONE);
                    VponUtils.sendScreenViewEvent(app, "DMOAP017_001", null);
                    break;
                case R.id.bt_show_end:
                    if (app.getLanguage() > 0){
                        mWbTerm.loadUrl("file:///android_asset/terms/end_use_en.html");
                    } else {
                        mWbTerm.loadUrl("file:///android_asset/terms/end_use_jp.html");
                    }
                    // Only the end-of-use page shows the bottom bar.
                    mLlBottom.setVisibility(View.VISIBLE);
                    VponUtils.sendScreenViewEvent(app, "DMOAP017_002", null);
                    break;
                case R.id.bt_cancle:
                    finish();
                    break;
                case R.id.bt_end_use:
                    // The network is checked before the first dialog opens; commitData checks
                    // again with isNetworkConnected after confirmation.
                    if (NetworkStatusUtils.isNetworkAvailable(TermsActivity.this)) {
                        quitDialog.show();
                    } else {
                        ToastUtils.networkErrorToast(TermsActivity.this);
                    }
                    break;
            }
        }
    }

    /**
     * Takes a single location fix. It builds an action-log record with Tokyo time, coordinates and
     * the user id as a string, and stores it in t_action_log only while offline.
     */
    LocationListener locationListener = new LocationListener(){
        @Override
        public void onLocationChanged(Location location) {
            double lon = location.getLongitude();
            double lat = location.getLatitude();

            // Tokyo time is set explicitly, so action_date does not depend on the device time
            // zone.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            sdf.setTimeZone(TimeZone.getTimeZone("Asia/Tokyo"));
            try {
                // Unregistering first makes the listener handle only one fix.
                mLocationManager.removeUpdates(locationListener);
                JSONObject localData = new JSONObject();
                localData.put("action_date",sdf.format(new Date()));
                localData.put("lon",lon);
                localData.put("lat",lat);
                localData.put("user_id",Integer.toString(((OsakaTourApp) getApplication()).getUsrId()));
                // When online the record is built but not stored.
                if (!NetworkStatusUtils.isNetworkConnected(getApplicationContext())) {
                    LocalData.getInstance(TermsActivity.this).insert("t_action_log", localData);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onStatusChanged(String s, int i, Bundle bundle) {

        }

        @Override
        public void onProviderEnabled(String s) {

        }

        @Override
        public void onProviderDisabled(String s) {

        }
    };
}
