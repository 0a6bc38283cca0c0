/*
 * Scans a QR code or barcode and hands the decoded text back to the calling screen as an activity
 * result. The caller picks the mode with the SCAN_TYPE extra, and that mode selects the title, the
 * four help lines, the analytics screen id and how handleDecode checks the text. The camera is
 * opened only once the preview surface exists, either from surfaceCreated or from onResume.
 * Pausing stops the decode handler and closes the shared camera driver, so every resume builds a
 * fresh handler. A result of RESULT_CANCELED is preset on each start, so leaving without a
 * successful scan reports a cancel.
 */
package jp.co.fenrenix.com.osaka_amazing_pass.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.prilero.zxinglib.activity.CaptureActivity;
import com.prilero.zxinglib.camera.CameraManager;
import com.prilero.zxinglib.decoding.CaptureActivityHandler;
import com.prilero.zxinglib.decoding.InactivityTimer;
import com.prilero.zxinglib.view.ViewfinderView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.io.IOException;
import java.util.Vector;

import jp.co.fenrenix.com.osaka_amazing_pass.R;
import jp.co.fenrenix.com.osaka_amazing_pass.application.OsakaTourApp;
import jp.co.fenrenix.com.osaka_amazing_pass.utils.StatusBarUtils;
import jp.co.fenrenix.com.osaka_amazing_pass.utils.ToastUtils;
import jp.co.fenrenix.com.osaka_amazing_pass.utils.VponUtils;

/**
 * QRコード/バーコードスキャン画面
 */

public class ScanActivity extends CaptureActivity {
    /**
     * Intent extra key the caller uses to choose the mode; its value is compared with QR (0) and
     * BAR (1).
     */
    public static String SCAN_TYPE = "scan_type";
    public static int QR = 0x000;
    public static int BAR = 0x001;
    private TextView mTvType;
    /**
     * Mode for this screen. It is -1 when extras exist but hold no SCAN_TYPE; -1 then gets the QR
     * texts and the QR decode path, because only BAR is tested, but the second analytics id,
     * because sendEvnet tests for QR.
     */
    private int type;

    private static final float BEEP_VOLUME = 0.10f;
    /**
     * True while the preview surface exists; onResume reads it to decide whether to open the
     * camera at once or wait for surfaceCreated.
     */
    private boolean hasSurface;
    private InactivityTimer inactivityTimer;

    private MediaPlayer mediaPlayer;

    private boolean playBeep;
    private ViewfinderView viewfinderView;
    private String characterSet;
    /**
     * Decode handler; it is null while paused or after the camera failed to open, and getHandler
     * exposes it to the library.
     */
    private CaptureActivityHandler handler;

    private Vector<BarcodeFormat> decodeFormats;


    private TextView reparteeLine1TextView;
    private TextView reparteeLine2TextView;
    private TextView reparteeLine3TextView;
    private TextView reparteeLine4TextView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scanner);
        init();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Preset a cancelled result with an empty intent, so that back or any other exit before
        // handleDecode sets a result returns RESULT_CANCELED.
        setResult(RESULT_CANCELED, new Intent());
    }

    /**
     * 画面の初期化
     */
    private void init() {
        //画面タイトル
        mTvType = (TextView) this.findViewById(R.id.tv_type);
        //解説
        reparteeLine1TextView = (TextView) findViewById(R.id.reparteeLine1TextView);
        reparteeLine2TextView = (TextView) findViewById(R.id.reparteeLine2TextView);
        reparteeLine3TextView = (TextView) findViewById(R.id.reparteeLine3TextView);
        reparteeLine4TextView = (TextView) findViewById(R.id.reparteeLine4TextView);
        //バーコード/QRコード区分を選ぶ        
        Bundle extras = getIntent().getExtras();
        // Without extras the mode defaults to QR; with extras but no SCAN_TYPE key, getIntExtra
        // returns -1.
        if (extras != null) {
            type = getIntent().getIntExtra(SCAN_TYPE, -1);
        } else {
            type = QR;//未設定の場合QR
        }
        sendEvnet();
        // Each text picks the barcode string only when type is BAR, so both QR and -1 show the QR
        // strings.
        mTvType.setText(getResources().getString(type == BAR ? R.string.bar_code_title1 : R.string.qr_code_title));
        reparteeLine1TextView.setText(getResources().getString(type == BAR ? R.string.bar_code_repartee_desc_1 : R.string.qr_code_repartee_desc_1));
        reparteeLine2TextView.setText(getResources().getString(type == BAR ? R.string.bar_code_repartee_desc_2 : R.string.qr_code_repartee_desc_2));
        reparteeLine3TextView.setText(getResources().getString(type == BAR ? R.string.bar_code_repartee_desc_3 : R.string.qr_code_repartee_desc_3));
        reparteeLine4TextView.setText(getResources().getString(type == BAR ? R.string.bar_code_repartee_desc_4 : R.string.qr_code_repartee_desc_4));
        //カメラの起動（シングルトン）
        CameraManager.init(getApplication());
        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_content);

        // Starts false, so the first onResume registers the surface callback and the camera is
        // opened from surfaceCreated.
        hasSurface = false;
        inactivityTimer = new InactivityTimer(this);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.colorTextPrimary);
    }

    @Override
    protected void onResume() {
        super.onResume();

        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.scanner_view);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        if (hasSurface) {
            // The activity was paused but not stopped, so the surface still
            // exists. Therefore surfaceCreated() won't be called, so init the
            // camera here.
            initCamera(surfaceHolder);
        } else {
            // Install the callback and wait for surfaceCreated() to init the
            // camera.
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        // Reset on every resume and passed to the new handler as null.
        decodeFormats = null;
        characterSet = null;

        playBeep = false;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }

    }

    /**
     * Opens the shared camera driver on the surface. If opening throws IOException or
     * RuntimeException, the camera error toast is shown and the method returns without a handler,
     * so no decoding starts. A new handler is built only when onPause has cleared the old one.
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            CameraManager.get().openDriver(surfaceHolder);
        } catch (IOException e) {
            ToastUtils.openCameraError(this);
            return;
        } catch (RuntimeException e) {
            ToastUtils.openCameraError(this);
            return;
        }
        // A handler already in place is reused; after onPause it is null, so a new one is built
        // with the current formats and character set.
        if (handler == null) {
            handler = new CaptureActivityHandler(this, decodeFormats,
                    characterSet);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the decode handler before the camera driver closes, and clears it so the next
        // initCamera creates a new one.
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        CameraManager.get().closeDriver();
    }

    @Override
    protected void onDestroy() {
        inactivityTimer.shutdown();
        super.onDestroy();
    }

    public void surfaceCreated(SurfaceHolder holder) {
        // Guards against a repeated callback opening the camera twice for the same surface.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }

    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        // Reset so that the next onResume waits for a new surface instead of opening the camera on
        // one that is gone.
        hasSurface = false;

    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {

    }

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    public void handleDecode(Result result, Bitmap barcode) {
        inactivityTimer.onActivity();
        String resultString = result.getText();

        // An empty decode is reported with the barcode error toast and closes the screen, leaving
        // the preset cancelled result.
        if ("".equals(resultString) || resultString == null) {
            ToastUtils.scanBarErrorToast(this);
            finish();
        } else {
            Intent resultIntent = new Intent();
            Bundle bundle = new Bundle();
            //バーコードの読み取りの場合
            if (type == BAR) {
                // A barcode must be exactly 10 characters: a card kind of 1 to 3, a period digit
                // of 1 to 8, then eight digits 0 to 9. For example "2512345678" passes, while
                // "9512345678" fails on its first character and "2012345678" on its second.
                if (resultString.length() != 10) {
                    ToastUtils.scanBarErrorToast(this);
                    finish();
                    return;
                }
                // Each failed check shows the error toast and returns after finish, so the code
                // after the if/else never runs and the cancelled result stays.
                if (resultString.charAt(0) != '1'
                        && resultString.charAt(0) != '2'
                        && resultString.charAt(0) != '3') {//1カード種類が1~3
                    ToastUtils.scanBarErrorToast(this);
                    finish();
                    return;
                }
                if ('1' > resultString.charAt(1) || resultString.charAt(1) > '8') {//2カード期間が1~8
                    ToastUtils.scanBarErrorToast(this);
                    finish();
                    return;
                }
                for (int i = 2; i < 10; i++) {
                    if ('0' > resultString.charAt(i) || resultString.charAt(i) > '9') {//3-9チェックサム管理番号が0-9
                        ToastUtils.scanBarErrorToast(this);
                        finish();
                        return;
                    }

                }

            } else {
                //{で始まる場合
                if (resultString.startsWith("{\"serialNo")) {
                    bundle.putString("qr_scan_result", resultString);
                    resultIntent.putExtras(bundle);
                    this.setResult(RESULT_OK, resultIntent);
                    finish();
                } else {
                    bundle.putString("qr_scan_result", resultString);
                    resultIntent.putExtras(bundle);
                    this.setResult(-100, resultIntent);
                    finish();
                }
                // Leaves so the shared RESULT_OK tail below runs only for barcodes that passed
                // every check.
                return;
            }
            // A valid barcode is returned under the same qr_scan_result key that QR mode uses.
            bundle.putString("qr_scan_result", resultString);
            resultIntent.putExtras(bundle);
            this.setResult(RESULT_OK, resultIntent);
            finish();
        }
    }

    @Override
    public void drawViewfinder() {
        viewfinderView.drawViewfinder();
    }

    @Override
    public Handler getHandler() {
        return handler;
    }

    public void setViewfinderView(ViewfinderView viewfinderView) {
        this.viewfinderView = viewfinderView;
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Swaps in a context carrying the app's language and font scale before any resources are
        // loaded for this screen.
        super.attachBaseContext(changeAttachBaseContext(base));
    }

    private Context changeAttachBaseContext(Context context) {
        // From API 24 (N) the configuration is applied through createConfigurationContext; on
        // older versions the base context is used unchanged.
        return (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) ? updateResources(context) : context;
    }

    @TargetApi(Build.VERSION_CODES.N)
    private Context updateResources(Context context) {
        OsakaTourApp myApplication = (OsakaTourApp) context.getApplicationContext();
        // The application builds a Configuration for its stored language, and the stored font size
        // then overrides fontScale on it.
        Configuration configuration = myApplication.setLanguage(myApplication.getLanguage());
        configuration.fontScale = myApplication.getFontSize();
        return context.createConfigurationContext(configuration);
    }

    private void sendEvnet() {
        // Records the screen view, choosing the first id only when type is exactly QR and the
        // second for every other value, including -1.
        VponUtils.sendScreenViewEvent((OsakaTourApp) getApplication(), type == QR ? "DMOAP012_001" : "DMOAP012_002", null);
    }

}
