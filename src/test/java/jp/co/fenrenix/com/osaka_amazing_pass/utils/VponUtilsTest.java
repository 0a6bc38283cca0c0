/*
 * Opens CouponDetailActivity for set SET01 at shop S0003 after Screens.sync(), under the
 * Screens.Started rule. It then searches the log captured under the tag SendEventTask for an
 * item_view event whose JSON names the product "Admission".
 */
package jp.co.fenrenix.com.osaka_amazing_pass.utils;

import android.content.Intent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import jp.co.fenrenix.com.osaka_amazing_pass.Screens;
import jp.co.fenrenix.com.osaka_amazing_pass.activity.CouponDetailActivity;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class VponUtilsTest {

    @Rule
    public final Screens.Started screens = new Screens.Started();

    /** Opening a coupon in English sends its item view with the product's English name. */
    @Test
    public void couponItemViewNamesTheProduct() throws Exception {
        Screens.sync();
        screens.start(Robolectric.buildActivity(CouponDetailActivity.class,
                new Intent().putExtra("set_id", "SET01").putExtra("shop_id", "S0003")).setup());
        List<ShadowLog.LogItem> events = ShadowLog.getLogsForTag("SendEventTask");
        // One message must both start with event=item_view and contain the exact quoted pair, so
        // different spacing or escaping in the JSON fails the test.
        assertTrue(events.stream().anyMatch(e -> e.msg.startsWith("event=item_view") && e.msg.contains("\"ItemName\":\"Admission\"")));
    }
}
