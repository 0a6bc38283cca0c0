package jp.co.fenrenix.com.osaka_amazing_pass.activity;

import android.content.Intent;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.prilero.zxinglib.camera.CameraManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.util.Map;
import java.util.Scanner;

import javax.imageio.ImageIO;

import jp.co.fenrenix.com.osaka_amazing_pass.R;
import jp.co.fenrenix.com.osaka_amazing_pass.Screens;
import jp.co.fenrenix.com.osaka_amazing_pass.application.OsakaTourApp;
import jp.co.fenrenix.com.osaka_amazing_pass.datasource.URLConfig;
import jp.co.fenrenix.com.osaka_amazing_pass.dbhelper.LocalData;

import static jp.co.fenrenix.com.osaka_amazing_pass.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CouponScreensTest {

    /**
     * Only controllers passed through screens.start are torn down after the test.
     */
    @Rule
    public final Screens.Started screens = new Screens.Started();

    /** The coupon tab's genre button lists the facility coupons, and a coupon opens its detail. */
    @Test
    public void searchByGenreListsTheCoupons() throws Exception {
        TopActivity top = screens.start(Screens.startTop(null));
        top.findViewById(R.id.navi_coupon_btn).performClick();
        // Runs the tab switch before the facility button is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        top.findViewById(R.id.fac_btn).performClick();
        // Robolectric only records the started intent, so the test builds the list screen from it.
        CouponListActivity coupons = screens.start(Robolectric.buildActivity(CouponListActivity.class,
                shadowOf(top).getNextStartedActivity()).setup());
        TextView area = coupons.findViewById(R.id.area_tv);
        // The area text fills once the list data has arrived, and only then are the count and
        // title checked.
        Screens.waitFor(() -> area.getText().length() > 0);
        assertEquals("1 items", text(coupons, R.id.search_count_tv));
        assertEquals("Museum admission discount", text(coupons, R.id.title_tv));

        ListView list = coupons.findViewById(R.id.shop_info_lv);
        // Row 0 is the only coupon listed, as the "1 items" count shows.
        list.getChildAt(0).performClick();
        Intent detail = shadowOf(coupons).getNextStartedActivity();
        assertEquals("SET01", detail.getStringExtra("set_id"));
        assertEquals("S0003", detail.getStringExtra("shop_id"));
    }

    /** Without an active pass the detail shows the coupon and its shop under the lock, and "use" is refused. */
    @Test
    public void detailIsLockedWithoutAPass() throws Exception {
        // Syncs without activate(), so no pass is active and the detail stays locked.
        Screens.sync();
        CouponDetailActivity detail = detail();
        assertEquals("History Museum", text(detail, R.id.bigCouponNameTextView));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.iv_lock).getVisibility());
        detail.findViewById(R.id.consume_coupon_btn).performClick();
        assertEquals(detail.getString(R.string.error_scte0006), ShadowToast.getTextOfLatestToast());
        // A refused use shows the toast and never asks for the scanner.
        assertNull(shadowOf(detail).getNextStartedActivityForResult());
    }

    /**
     * Scanning the shop's QR code uses the coupon at the stand-in and shows it used; the same
     * serial number again, once the phone has forgotten the use, is refused by the stand-in.
     */
    @Test
    public void scanningTheShopsQrCodeUsesTheCoupon() throws Exception {
        // The pass must be active before the sync and the scan.
        Screens.activate();
        Screens.sync();
        CouponDetailActivity detail = detail();
        View use = detail.findViewById(R.id.consume_coupon_btn);
        scan(detail, "QR0003");
        // The use button turns disabled once the use is done.
        Screens.waitFor(() -> !use.isEnabled());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.cancel_panel).getVisibility());
        Map row = LocalData.getInstance(detail).queryListMap("SELECT * FROM t_voucher_use", null).get(0);
        assertEquals(3, row.get("voucher_use_status"));
        assertEquals("QR0003", row.get("serial_no"));
        try (Scanner records = new Scanner(new URL(URLConfig.BASE_URL + "/records/voucher_use").openStream(), "UTF-8")) {
            assertTrue(records.useDelimiter("\\A").next().contains(OsakaTourApp.getInstance().getTokenId()));
        }

        // Forgets the use on the phone, then cycles the detail screen, which is entry 0 of the
        // rule's list, so it reads its state again and enables "use".
        LocalData.getInstance(detail).deleteCouponUse("voucher_set_id = ?", new String[]{"SET01"});
        screens.screens.get(0).pause().stop().start().resume();
        Screens.waitFor(use::isEnabled);
        scan(detail, "QR0003");
        Screens.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(detail.getString(R.string.couon_use)));
        Screens.waitFor(use::isEnabled);
        // Nothing is stored on the phone for the refused use.
        assertTrue(LocalData.getInstance(detail).queryListMap("SELECT * FROM t_voucher_use", null).isEmpty());
    }

    /** A QR code of another shop shows the QR error and uses nothing. */
    @Test
    public void qrCodeOfAnotherShopShowsTheError() throws Exception {
        Screens.activate();
        Screens.sync();
        CouponDetailActivity detail = detail();
        scan(detail, "QR0005");
        assertEquals(View.VISIBLE, detail.findViewById(R.id.bottomMessageView).getVisibility());
        assertEquals(detail.getString(R.string.error_scte0013), text(detail, R.id.bottomMessageTextView));
        // The button stays enabled because no use took place.
        assertTrue(detail.findViewById(R.id.consume_coupon_btn).isEnabled());
        assertTrue(LocalData.getInstance(detail).queryListMap("SELECT * FROM t_voucher_use", null).isEmpty());
    }

    private CouponDetailActivity detail() throws Exception {
        CouponDetailActivity detail = screens.start(Robolectric.buildActivity(CouponDetailActivity.class,
                new Intent().putExtra("set_id", "SET01").putExtra("shop_id", "S0003")).setup());
        // Both texts are filled only after the screen has loaded its data.
        Screens.waitFor(() -> text(detail, R.id.title_tv).equals("Museum admission discount")
                && text(detail, R.id.couponCodeTextView).length() > 0);
        return detail;
    }

    /** Taps "use", lets the scanner see the shop's QR code with the serial number, and hands its answer back. */
    private void scan(CouponDetailActivity detail, String serialNo) throws Exception {
        // The tap starts the scanner for a result, and Robolectric records that request.
        detail.findViewById(R.id.consume_coupon_btn).performClick();
        ShadowActivity.IntentForResult request = shadowOf(detail).getNextStartedActivityForResult();
        BitMatrix code = new QRCodeWriter().encode("{\"serialNo\":\"" + serialNo + "\"}", BarcodeFormat.QR_CODE, 240, 240);
        BufferedImage image = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 240; x++) {
            for (int y = 0; y < 240; y++) {
                // Set modules are black on a white background.
                image.setRGB(x, y, code.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        File file = File.createTempFile("shop-qr", ".png");
        ImageIO.write(image, "png", file);
        // The scanner's camera sees this file instead of a real camera.
        System.setProperty(CameraManager.IMAGE_PROPERTY, file.getPath());

        ActivityController<ScanActivity> scanner = Robolectric.buildActivity(ScanActivity.class, request.intent).setup();
        SurfaceView surface = scanner.get().findViewById(R.id.scanner_view);
        // The fake holder never calls its callbacks itself, so they are called here to start
        // scanning.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        Screens.waitFor(scanner.get()::isFinishing);
        // Cleared so that later scans in other tests do not pick up this image.
        System.clearProperty(CameraManager.IMAGE_PROPERTY);
        // The result code and intent are read through this shadow after the scanner is destroyed.
        ShadowActivity answer = shadowOf(scanner.get());
        scanner.pause().stop().destroy();
        // Delivers the scanner's result to the detail screen as its activity result, then runs the
        // main looper so the screen handles it.
        shadowOf(detail).receiveResult(request.intent, answer.getResultCode(), answer.getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
