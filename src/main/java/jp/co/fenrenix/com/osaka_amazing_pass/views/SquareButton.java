/*
 * A button whose height always equals its width, with a white arrow bitmap drawn at its right
 * edge, 4dp in from the side. The arrow's vertical position follows the button's vertical gravity:
 * centred for CENTER_VERTICAL, aligned to the text block for BOTTOM, and at the top edge
 * otherwise.
 */
package jp.co.fenrenix.com.osaka_amazing_pass.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.view.Gravity;

import jp.co.fenrenix.com.osaka_amazing_pass.R;
import jp.co.fenrenix.com.osaka_amazing_pass.utils.DisplayUtils;
import jp.co.fenrenix.com.osaka_amazing_pass.views.decores.DecorBitmapFactory;

public class SquareButton extends AppCompatButton {

    private Bitmap mArrow;

    public SquareButton(Context context) {
        super(context);
    }

    public SquareButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int side = MeasureSpec.getSize(widthMeasureSpec);

        // The width's size becomes an exact height; dividing by 1.0f leaves the value unchanged.
        super.onMeasure(
                widthMeasureSpec,
                MeasureSpec.makeMeasureSpec((int)(side / 1.0f), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The arrow bitmap is fetched on the first draw and kept for later draws.
        if (mArrow == null) {
            mArrow = DecorBitmapFactory.getInstance().getDecorById(getContext(), R.drawable.btn_icon_arrow_white_m);
        }

        Rect rect = new Rect();
        getLayout().getLineBounds(0, rect);

        int baseTop = 0;
        final int gravity = getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
        switch (gravity) {
            case Gravity.CENTER_VERTICAL:
                baseTop = (getHeight() - mArrow.getHeight()) / 2;
                break;
            // The arrow is centred on the text block above the bottom padding. Example: height
            // 200, text layout 40, paddingBottom 10 and arrow 24 give 200 - 40 - 10 + (40 - 24) /
            // 2 = 158.
            case Gravity.BOTTOM:
                baseTop = getHeight() -
                        getLayout().getHeight() -
                        getPaddingBottom() +
                        (getLayout().getHeight() - mArrow.getHeight()) / 2;
                break;
            // For TOP or no vertical gravity, baseTop stays 0, which is the view's top edge and
            // ignores the top padding.
            default:
                break;
        }

        canvas.drawBitmap(mArrow, getWidth() - mArrow.getWidth() - DisplayUtils.dpToPx(4), baseTop, null);
    }
}
