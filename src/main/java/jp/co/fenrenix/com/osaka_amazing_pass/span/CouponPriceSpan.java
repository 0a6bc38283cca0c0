/*
 * A replacement span whose width is the measured width of its text plus 20 pixels.
 */
package jp.co.fenrenix.com.osaka_amazing_pass.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.style.ReplacementSpan;

public class CouponPriceSpan extends ReplacementSpan {

    public CouponPriceSpan(int bgColor, int textColor) {
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, @IntRange(from = 0) int start, @IntRange(from = 0) int end, @Nullable Paint.FontMetricsInt fm) {
        // The returned width is the horizontal room that layout reserves for the span. fm is left
        // untouched, so the line height follows the surrounding text.
        return (int) paint.measureText(text, start, end) + 20;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, @IntRange(from = 0) int start, @IntRange(from = 0) int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
    }
}
