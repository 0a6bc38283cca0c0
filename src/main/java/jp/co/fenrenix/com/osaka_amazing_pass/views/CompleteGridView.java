/*
 * Makes a GridView report the height of all its rows instead of a scrolled window.
 */
package jp.co.fenrenix.com.osaka_amazing_pass.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 全て表示 Grid View
 */
public class CompleteGridView extends GridView {

    public CompleteGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Shifting by 2 keeps the size inside the 30 bits a MeasureSpec leaves beside its mode
        // bits.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
