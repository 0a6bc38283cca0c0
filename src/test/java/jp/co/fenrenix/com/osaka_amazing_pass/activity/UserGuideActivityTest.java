/*
 * A Robolectric test checks that UserGuideActivity goes back to its first page after a stop and a
 * restart, so one Next afterwards lands on page index 1.
 */
package jp.co.fenrenix.com.osaka_amazing_pass.activity;

import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import jp.co.fenrenix.com.osaka_amazing_pass.R;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class UserGuideActivityTest {

    /** Back from the background the guide starts on its first page, and Next goes to the second. */
    @Test
    public void returningStartsAgainOnTheFirstPage() {
        ActivityController<UserGuideActivity> guide = Robolectric.buildActivity(UserGuideActivity.class).setup();
        UserGuideActivity a = guide.get();
        a.findViewById(R.id.bt_next_guide).performClick();
        a.findViewById(R.id.bt_next_guide).performClick();
        // Before this cycle the pager was two pages in. Without a reset, the Next below would land
        // past index 1, not on it.
        guide.pause().stop().restart().resume();

        a.findViewById(R.id.bt_next_guide).performClick();
        assertEquals(1, ((ViewPager) a.findViewById(R.id.vp_guide)).getCurrentItem());
        assertEquals(View.VISIBLE, a.findViewById(R.id.bt_last_guide).getVisibility());
    }
}
