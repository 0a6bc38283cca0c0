/*
 * Checks the scanner's result for a QR code, for a bar code it accepts and for one it refuses.
 * Each test draws a code into a bitmap and passes it to scan(). scan() saves the bitmap as a PNG,
 * points CameraManager's image system property at it, builds the activity, fires the surface
 * callbacks and pumps the main looper until the activity finishes. The tests then read the result
 * code and the qr_scan_result extra, and the After hook clears the property again.
 */
package jp.co.fenrenix.com.osaka_amazing_pass.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.prilero.zxinglib.camera.CameraManager;
import com.prilero.zxinglib.encoding.EncodingHandler;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import jp.co.fenrenix.com.osaka_amazing_pass.R;

/**
 * The scanner reads what its camera sees (an image file, see CameraManager) and returns the code.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanActivityTest {

    /**
     * TemporaryFolder gives each test its own directory for the PNG and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void noCamera() {
        // A system property is global to the JVM, so it is cleared after every test, whether it
        // passed or failed.
        System.clearProperty(CameraManager.IMAGE_PROPERTY);
    }

    @Test
    public void shopQrCodeIsReturnedAsTheResult() throws Exception {
        String shopCode = "{\"serialNo\":\"S0001\",\"shopId\":\"12\"}";
        // The QR content is a JSON text, and the whole string must come back unchanged in the
        // result.
        Activity scan = scan(EncodingHandler.createQRCode(shopCode, 300), ScanActivity.QR);

        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
        assertEquals(shopCode, shadowOf(scan).getResultIntent().getStringExtra("qr_scan_result"));
    }

    @Test
    public void passBarCodeIsReturnedAsTheResult() throws Exception {
        // The accepted code 2512345678 and the refused code 4512345678 differ only in their first
        // digit.
        Activity scan = scan(barCode("2512345678"), ScanActivity.BAR);

        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
        assertEquals("2512345678", shadowOf(scan).getResultIntent().getStringExtra("qr_scan_result"));
    }

    @Test
    public void barCodeOfAnUnknownCardTypeIsRefused() throws Exception {
        Activity scan = scan(barCode("4512345678"), ScanActivity.BAR);

        assertEquals(Activity.RESULT_CANCELED, shadowOf(scan).getResultCode());
        // A refused scan still sets a result intent, only without the extra, so getStringExtra
        // returns null instead of failing on a null intent.
        assertNull(shadowOf(scan).getResultIntent().getStringExtra("qr_scan_result"));
        assertTrue(ShadowToast.shownToastCount() > 0);
    }

    /** Starts the scanner with the image before its camera, as the screens that call it do. */
    private Activity scan(Bitmap image, int type) throws Exception {
        // newFile fails if the name already exists, so scan can run only once per test.
        File file = folder.newFile("code.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the code's pixels are kept exactly; the quality value of 100 has
            // no effect for PNG.
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The property is set before the activity is built, so the camera finds this file when it
        // opens.
        System.setProperty(CameraManager.IMAGE_PROPERTY, file.getPath());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScanActivity.class)
                .putExtra(ScanActivity.SCAN_TYPE, type);
        Activity scan = Robolectric.buildActivity(ScanActivity.class, intent).setup().get();

        // The surface comes up: the screen opens the camera and starts decoding.
        SurfaceView surface = scan.findViewById(R.id.scanner_view);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        // The callbacks are copied into a new list, so callbacks added or removed during
        // surfaceCreated do not disturb the loop.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        // The loop runs up to 200 rounds of 25 ms, about 5 s, so decoding off the main thread can
        // post its result. It stops early once the activity finishes; if the activity never
        // finishes, the assertions run against it unfinished.
        for (int i = 0; i < 200 && !scan.isFinishing(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return scan;
    }

    private static Bitmap barCode(String digits) throws Exception {
        // CODE_128 encodes the digits into a 400 by 120 matrix. Each set module becomes an opaque
        // black pixel and each clear one an opaque white pixel.
        BitMatrix matrix = new MultiFormatWriter().encode(digits, BarcodeFormat.CODE_128, 400, 120);
        Bitmap bitmap = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? 0xff000000 : 0xffffffff);
            }
        }
        return bitmap;
    }
}
