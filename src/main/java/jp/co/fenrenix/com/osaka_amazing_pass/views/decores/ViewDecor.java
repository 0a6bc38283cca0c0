package jp.co.fenrenix.com.osaka_amazing_pass.views.decores;

import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

/**
 * One decoration that a DecorView paints over its children: the drawable, the resource id that
 * keys it, its gravity and its margins.
 */
public class ViewDecor {

    private Drawable mDrawable;

    private int mResId;

    private int mGravity;

    private ViewGroup.MarginLayoutParams mDecorLP;

    private boolean mEnable = true;

    public ViewDecor(Drawable drawable, int resId, int gravity, ViewGroup.MarginLayoutParams decorLP) {
        mDrawable = drawable;
        mResId = resId;
        mGravity = gravity;
        mDecorLP = decorLP;
    }

    public int getResId() {
        return mResId;
    }

    public Drawable getDrawable() {
        return mDrawable;
    }

    public int getGravity() {
        return mGravity;
    }

    public ViewGroup.MarginLayoutParams getDecorLP() {
        return mDecorLP;
    }

    public boolean isEnable() {
        return mEnable;
    }
}
