/*
 * Checks two custom views without an activity. DecorView must keep the callback of an added
 * GifDrawable alive across garbage collection. AutoWrapLinearLayout, measured at an exact width of
 * 100, must wrap its children into rows that respect each child's margins.
 */
package jp.co.fenrenix.com.osaka_amazing_pass.views;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.ref.WeakReference;

import jp.co.fenrenix.com.osaka_amazing_pass.R;
import pl.droidsonroids.gif.GifDrawable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class DecorViewsTest {

    /** The used-coupon GIF stamp keeps redrawing its view after a garbage collection. */
    @Test
    public void gifDecorKeepsItsCallbackThroughAGarbageCollection() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        DecorView decor = new DecorView(context);
        GifDrawable gif = new GifDrawable(context.getResources(), R.raw.stamp_l_gif);
        decor.addDecor(gif, R.drawable.stamp_l, Gravity.BOTTOM | Gravity.RIGHT, new ViewGroup.MarginLayoutParams(0, 0));
        // The probe is reachable only through a weak reference, so seeing it cleared shows a
        // collection actually ran.
        WeakReference<Object> probe = new WeakReference<>(new Object());
        // Tries up to 20 collections, 10 ms apart, stopping once the probe is gone.
        for (int i = 0; i < 20 && probe.get() != null; i++) {
            System.gc();
            Thread.sleep(10);
        }
        // A Drawable holds its callback only weakly, so this passes only if the decor view keeps
        // the callback strongly reachable.
        assertNotNull(gif.getCallback());
    }

    /** Children that pass the width wrap into new rows, and each sits inside its margins. */
    @Test
    public void autoWrapLayoutWrapsRowsAndKeepsMargins() {
        AutoWrapLinearLayout layout = new AutoWrapLinearLayout(RuntimeEnvironment.getApplication());
        View[] children = new View[4];
        for (int i = 0; i < children.length; i++) {
            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(40, 20);
            // Each child needs 5 + 40 + 5 = 50 across and 3 + 20 + 2 = 25 down.
            params.setMargins(5, 3, 5, 2);
            layout.addView(children[i] = new View(layout.getContext()), params);
        }
        layout.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        layout.layout(0, 0, 100, layout.getMeasuredHeight());
        // First row: child 0 spans 5 to 45; child 1 starts at 50 + 5 = 55 and ends at 95, filling
        // the width of 100.
        assertEquals(new Rect(5, 3, 45, 23), bounds(children[0]));
        assertEquals(new Rect(55, 3, 95, 23), bounds(children[1]));
        // A third child would need 150 > 100, so it wraps; the second row starts at 25, putting
        // the top at 25 + 3 = 28.
        assertEquals(new Rect(5, 28, 45, 48), bounds(children[2]));
        assertEquals(new Rect(55, 28, 95, 48), bounds(children[3]));
    }

    private static Rect bounds(View view) {
        return new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
    }
}
