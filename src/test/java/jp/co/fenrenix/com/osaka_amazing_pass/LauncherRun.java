package jp.co.fenrenix.com.osaka_amazing_pass;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.prilero.zxinglib.camera.CameraManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;

import java.awt.image.BufferedImage;
import java.io.File;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import jp.co.fenrenix.com.osaka_amazing_pass.activity.StartupActivity;
import jp.co.fenrenix.com.osaka_amazing_pass.activity.UserSteps;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app from its launcher activity on this machine, against the server stand-in at
 * URLConfig's base URL (started in this JVM when nothing answers there), and follows it as a new
 * user would: language English; sex and country chosen; the pass bar code scanned (the camera sees
 * the image that -Dosaka.scan.image names, by default a bar code of the stand-in's pass 1234567890);
 * agreement, registration and activation; the guide skipped; the top screen.
 * Prints each screen it reaches and its visible texts. Not a test: README says how to run it.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherRun {

    @Test
    public void run() throws Exception {
        StandIn.ensureRunning();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), StartupActivity.class);
        Activity screen = show(launch, 3000);

        screen = follow(1000);                       // language choice
        click(screen, R.id.rb_en);
        click(screen, R.id.bt_nextpage);

        screen = follow(1000);                       // registration
        UserSteps.pick(screen, R.id.cib_sex, 1);
        UserSteps.pick(screen, R.id.cib_country, 0);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        click(screen, R.id.bt_scan_QR);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.bt_scan_excute));
        scanPass(screen);
        click(screen, R.id.cb_agree);
        click(screen, R.id.bt_login);
        UserSteps.clickPositive(ShadowDialog.getLatestDialog());
        idle(3000);
        print(screen);
        click(screen, R.id.closeBottomMessageButton);

        screen = follow(3000);                       // how-to-use guide
        click(screen, R.id.bt_goto_main);

        follow(10000);                               // top screen, after the master sync
    }

    /** Starts the next activity that the current one asked for. */
    private Activity follow(long settleMillis) throws Exception {
        Intent next = null;
        for (int i = 0; i < 400 && next == null; i++) {
            idle(25);
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() == null) {
                System.out.println("(outside the app: " + next + ")");
                next = null;
            }
        }
        if (next == null) {
            throw new IllegalStateException("no next screen");
        }
        return show(next, settleMillis);
    }

    private Activity show(Intent intent, long settleMillis) throws Exception {
        Class<? extends Activity> type =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        idle(settleMillis);
        print(activity);
        return activity;
    }

    private static void print(Activity activity) {
        List<String> texts = new ArrayList<>();
        collectTexts(activity.getWindow().getDecorView(), texts);
        System.out.println("== " + activity.getClass().getSimpleName());
        for (String text : texts) {
            System.out.println("   " + text);
        }
    }

    /** The registration screen asked for the scanner: the camera sees the pass, the code comes back. */
    private void scanPass(Activity registration) throws Exception {
        if (System.getProperty(CameraManager.IMAGE_PROPERTY) == null) {
            BitMatrix code = new MultiFormatWriter().encode("1234567890", BarcodeFormat.CODE_128, 400, 120);
            BufferedImage picture = new BufferedImage(code.getWidth(), code.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < code.getHeight(); y++) {
                for (int x = 0; x < code.getWidth(); x++) {
                    picture.setRGB(x, y, code.get(x, y) ? 0x000000 : 0xffffff);
                }
            }
            File image = new File("target/pass-bar-code.png");
            ImageIO.write(picture, "png", image);
            System.setProperty(CameraManager.IMAGE_PROPERTY, image.getAbsolutePath());
        }
        ShadowActivity.IntentForResult request = shadowOf(registration).getNextStartedActivityForResult();
        Activity scanner = show(request.intent, 0);
        SurfaceView surface = scanner.findViewById(R.id.scanner_view);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        for (int i = 0; i < 400 && !scanner.isFinishing(); i++) {
            idle(25);
        }
        shadowOf(registration).receiveResult(request.intent, shadowOf(scanner).getResultCode(),
                shadowOf(scanner).getResultIntent());
        idle(200);
    }

    private static void click(Activity screen, int id) throws Exception {
        click(screen.findViewById(id));
    }

    private static void click(View view) throws Exception {
        view.performClick();
        idle(200);
    }

    /** Lets background work and the main looper run for the given time. */
    private static void idle(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(25, TimeUnit.MILLISECONDS);
            Thread.sleep(25);
        } while (System.currentTimeMillis() < end);
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
