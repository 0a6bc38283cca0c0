/*
 * Draws a row of dots for the pages of a ViewPager and highlights the current one.
 * setUpWithViewPager attaches a page listener that updates selectPosition and redraws. The dot
 * count is read from the pager's adapter on every measure, draw and touch, and each dot is
 * 2*radius wide with space between dots.
 */
package jp.co.fenrenix.com.osaka_amazing_pass.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import jp.co.fenrenix.com.osaka_amazing_pass.R;
import jp.co.fenrenix.com.osaka_amazing_pass.utils.DisplayUtils;

/**
 * ViewPagerのページ指標: one dot a page of the pager, the dot of the shown page filled.
 * Tapping a dot reports its position to the OnIndicatorClickListener.
 */
public class CircleIndicatorView extends View {

    /**
     * Sizes are dp converted when the view is created: at density 2, radius is 8 px and space 16
     * px, the values used in the examples below.
     */
    private final int radius = DisplayUtils.dpToPx(4);
    private final int space = DisplayUtils.dpToPx(8);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int selectedColor;
    private final int normalColor;

    private ViewPager viewPager;
    private int selectPosition;
    private OnIndicatorClickListener onIndicatorClickListener;

    /**
     * ページ切替に追従する
     */
    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            setSelectPosition(position);
        }
    };

    public CircleIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        selectedColor = ContextCompat.getColor(context, R.color.colorPrimary);
        normalColor = ContextCompat.getColor(context, R.color.colorPink2);
    }

    /**
     * ViewPagerと連動する. A second call moves the indicator to the new pager (or the same one
     * with a new adapter); a pager without adapter shows no dot.
     */
    public void setUpWithViewPager(ViewPager viewPager) {
        // Detaching from the previous pager keeps it from updating this view after a switch.
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(pageChangeListener);
        // Starts from the pager's current page instead of 0.
        selectPosition = viewPager.getCurrentItem();
        // requestLayout is needed because the width depends on the page count.
        requestLayout();
        invalidate();
    }

    public void setSelectPosition(int position) {
        selectPosition = position;
        invalidate();
    }

    public void setOnIndicatorClickListener(OnIndicatorClickListener onIndicatorClickListener) {
        this.onIndicatorClickListener = onIndicatorClickListener;
    }

    private int getCount() {
        return (viewPager == null || viewPager.getAdapter() == null) ? 0 : viewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getCount();
        // At density 2 with 3 pages: 3*16 + 2*16 = 80 px plus padding; with no pages only padding
        // remains, while the height is always one dot plus padding.
        int width = count == 0 ? 0 : count * radius * 2 + (count - 1) * space;
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(radius * 2 + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getCount();
        float cy = getPaddingTop() + radius;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == selectPosition ? selectedColor : normalColor);
            // Dot centres step by one diameter plus space: at density 2 with no padding they fall
            // at 8, 40 and 72 px.
            canvas.drawCircle(getPaddingLeft() + radius + i * (radius * 2 + space), cy, radius, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Claiming ACTION_DOWN only when there are dots is what makes the matching ACTION_UP
            // arrive here.
            return getCount() > 0;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // タップされた点の位置
            int position = (int) ((event.getX() - getPaddingLeft() + space / 2f) / (radius * 2 + space));
            if (position >= 0 && position < getCount()) {
                // This redraws the indicator but does not move the pager.
                setSelectPosition(position);
                if (onIndicatorClickListener != null) {
                    onIndicatorClickListener.onSelected(position);
                }
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    public interface OnIndicatorClickListener {
        void onSelected(int position);
    }
}
