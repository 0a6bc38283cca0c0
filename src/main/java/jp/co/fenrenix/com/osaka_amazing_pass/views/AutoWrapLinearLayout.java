/*
 * Lays children out in wrapping rows. onMeasure measures every child against this view's own specs
 * and picks a size. onLayout then reads getMeasuredWidth() back as the row limit and places each
 * child inside its margins. Both passes cast every child's layout params to MarginLayoutParams,
 * which generateLayoutParams supplies for children inflated from XML.
 */
package jp.co.fenrenix.com.osaka_amazing_pass.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Places children left to right from the top-left corner, each offset by its margins. A child
 * that would pass the measured width starts a new row at x 0, below the tallest child of the row
 * before.
 */
public class AutoWrapLinearLayout extends ViewGroup {
	static final String TAG = "AutoWrapLinearLayout";

	public AutoWrapLinearLayout(Context context) {
		super(context);
	}
	public AutoWrapLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Positions are relative to this view, so l, t, r and b are not read. x is the used width of
	 * the current row and rowHeight is its tallest margin-inclusive child. Example with a measured
	 * width of 300 and children 120 wide and 50 tall including margins: the first two sit at x 0
	 * and 120, and the third would need 360, so it starts a new row at y 50.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int count = getChildCount();
		int x =0;
		int y =0;
		int rowHeight =0;

		for(int i=0; i<count; i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			MarginLayoutParams params = (MarginLayoutParams) child.getLayoutParams();
			if((x+w +params.leftMargin + params.rightMargin)> getMeasuredWidth()){
				// A first child wider than the view still lands in row 0, since rowHeight is 0 at
				// that point.
				y += rowHeight;
				child.layout(params.leftMargin, y+params.topMargin, w+params.leftMargin, h+params.topMargin+ y);
				x = w + params.leftMargin + params.rightMargin;
				rowHeight = h+params.topMargin+params.bottomMargin;
			} else {
				child.layout(x+params.leftMargin, y+params.topMargin, w+params.leftMargin+x, h + params.topMargin +y );
				x += w + params.leftMargin + params.rightMargin;
				rowHeight=Math.max(h+params.topMargin+params.bottomMargin, rowHeight);
			}
		}
	}

	/**
	 * Without wrapping, the width is the sum of margin-inclusive widths and the height is the
	 * tallest child. Once that sum passes the spec size, the width falls back to the widest bare
	 * child and the height to the sum of all heights, as if each child had its own row. EXACTLY
	 * specs override either result.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int modeWidth = View.MeasureSpec.getMode(widthMeasureSpec);
		int modeHeight = View.MeasureSpec.getMode(heightMeasureSpec);
		int sizeWidth = View.MeasureSpec.getSize(widthMeasureSpec);
		int sizeHeight = View.MeasureSpec.getSize(heightMeasureSpec);
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		int count = getChildCount();
		int w = 0;
		int h = 0;
		int x = 0;
		int y = 0;
		for(int i=0; i<count;i++) {
			View child = getChildAt(i);
			MarginLayoutParams params = (MarginLayoutParams)child.getLayoutParams();
			y = Math.max(y, child.getMeasuredHeight() + params.topMargin + params.bottomMargin);
			w = Math.max(w, child.getMeasuredWidth());
			x += child.getMeasuredWidth();
			h += child.getMeasuredHeight();
			x += (params.leftMargin + params.rightMargin);
			h += (params.topMargin + params.bottomMargin);
		}
		if(x>sizeWidth){
			x = w;
			y = h;
		}
		int width = (modeWidth == View.MeasureSpec.EXACTLY) ? sizeWidth : x;
		int height = (modeHeight == View.MeasureSpec.EXACTLY) ? sizeHeight : y;
		setMeasuredDimension(width, height);
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new MarginLayoutParams(getContext(), attrs);
	}
}
