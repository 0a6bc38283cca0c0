/*
 * Makes a ViewPager whose paging gestures can be switched off through the scrollable attribute or
 * setScroll.
 */
package jp.co.fenrenix.com.osaka_amazing_pass.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import jp.co.fenrenix.com.osaka_amazing_pass.R;

public class ControlableViewPager extends ViewPager{

	private boolean isScroll;

	/**
	 * This constructor leaves isScroll at false, so paging starts disabled.
	 */
	public ControlableViewPager(Context context) {
		super(context);
	}

	public ControlableViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ControlabeViewPager);
		this.isScroll = a.getBoolean(R.styleable.ControlabeViewPager_scrollable, true);
		a.recycle();
	}

	public boolean isScroll() {
		return isScroll;
	}
	public void setScroll(boolean isScroll) {
		this.isScroll = isScroll;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return (isScroll ? super.onInterceptTouchEvent(ev) : false);
	}

	/**
	 * When paging is disabled, returning true consumes each touch here rather than passing it back
	 * up to the parent. onInterceptTouchEvent returns false, so children keep receiving touches.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return (isScroll ? super.onTouchEvent(ev) : true);
	}
}
