/*
 * Draws an inline image centred on the text rather than on the line, using the paint's font
 * metrics to find the middle between ascent and descent.
 */
package jp.co.fenrenix.com.osaka_amazing_pass.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.text.style.ImageSpan;

public class AlignCenterImageSpan extends ImageSpan {
    public AlignCenterImageSpan(@NonNull Drawable d) {
        super(d);
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, @IntRange(from = 0) int start, @IntRange(from = 0) int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        Drawable b = getDrawable();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // For example, baseline y=100, ascent -30 and descent 8 give a text centre of 89, so a
        // drawable with bounds.bottom 40 is drawn starting at 69.
        int transY = (y + fm.descent + y + fm.ascent) / 2 - b.getBounds().bottom / 2;
        canvas.save();
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }
}
