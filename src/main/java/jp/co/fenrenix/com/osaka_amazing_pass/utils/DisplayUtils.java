/*
 * Converts dp to pixels at the system density, rounded: 4 dp at density 2.5 gives 10.
 */
package jp.co.fenrenix.com.osaka_amazing_pass.utils;

import android.content.res.Resources;

/**
 * 画面サイズの換算.
 */
public class DisplayUtils {

    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
