/*
 * Draws its text inside a rounded, coloured pill. getSize reserves the text width plus 60 pixels.
 * draw fills the background and draws the text in its own colour, then restores the paint's
 * colour.
 */
package jp.co.fenrenix.com.osaka_amazing_pass.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.style.ReplacementSpan;

public class RoundBackgroundColorSpan extends ReplacementSpan {
    private int bgColor;
    private int textColor;

    public RoundBackgroundColorSpan(int bgColor, int textColor) {
        super();
        this.bgColor = bgColor;
        this.textColor = textColor;
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, @IntRange(from = 0) int start, @IntRange(from = 0) int end, @Nullable Paint.FontMetricsInt fm) {
        // Of the 60 pixels, 20 are the inset before the text and 20 the inset after it, both
        // inside the pill; the last 20 are a gap after the pill.
        return (int) paint.measureText(text, start, end) + 60;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, @IntRange(from = 0) int start, @IntRange(from = 0) int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        int measureText = (int) paint.measureText(text, start, end);
        // The line's other text is drawn with this same Paint, so its colour is saved here and put
        // back at the end.
        int color = paint.getColor();
        paint.setColor(bgColor);
        // The pill runs from the line top to the line bottom, less one pixel at each edge, with a
        // corner radius of 15.
        canvas.drawRoundRect(new RectF(x, top + 1, measureText + 40 + x, bottom - 1), 15, 15, paint);
        paint.setColor(textColor);
        canvas.drawText(text, start, end, x + 20, y, paint);
        paint.setColor(color);
    }
}
