package jp.co.fenrenix.com.osaka_amazing_pass.utils;

import android.os.Handler;
import android.os.Looper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import jp.co.fenrenix.com.osaka_amazing_pass.Screens;
import jp.co.fenrenix.com.osaka_amazing_pass.application.OsakaTourApp;
import jp.co.fenrenix.com.osaka_amazing_pass.beans.CouponInfoItem;
import jp.co.fenrenix.com.osaka_amazing_pass.dbhelper.LocalData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CouponUtilsTest {

    @Rule
    public final Screens.Started screens = new Screens.Started();

    /** Use, cancel and use again at the stand-in: the cancel keeps the use time, the new use keeps the cancel time. */
    @Test
    public void useCancelAndUseAgainKeepTheTimes() throws Exception {
        Screens.activate();
        Screens.sync();
        Map used = login(new HashMap(), CouponUtils.USE);
        assertEquals(3, used.get("voucher_use_status"));
        Map cancelled = login(used, CouponUtils.REVERT);
        assertEquals(6, cancelled.get("voucher_use_status"));
        assertEquals(used.get("use_time"), cancelled.get("use_time"));
        Map usedAgain = login(cancelled, CouponUtils.USE);
        assertEquals(3, usedAgain.get("voucher_use_status"));
        assertEquals(cancelled.get("cancel_time"), usedAgain.get("cancel_time"));
    }

    /** Runs the coupon job as the detail screen does after the shop's QR code, and gives the stored row. */
    private Map login(Map row, int type) throws Exception {
        OsakaTourApp app = OsakaTourApp.getInstance();
        AtomicBoolean done = new AtomicBoolean();
        CouponUtils.getInstance().voucherLogin(app, new CouponInfoItem(row, "en"), "QR0003", type,
                new Handler(Looper.getMainLooper()), "SET01", () -> done.set(true));
        shadowOf(Looper.getMainLooper()).idle();    // the pending state is stored at once, as on the main thread
        Screens.waitFor(done::get);
        return LocalData.getInstance(app).queryListMap("SELECT * FROM t_voucher_use", null).get(0);
    }
}
