/*
 * Stacks views from a BaseAdapter as layered children of a FrameLayout. setAdapter replaces every
 * child but the first with one view per adapter position, in order, so later positions draw on
 * top.
 */
package jp.co.fenrenix.com.osaka_amazing_pass.views;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

    public MapView(@NonNull Context context) {
        super(context);
    }

    public MapView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MapView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setAdapter(BaseAdapter mapImageAdapter) {
        final int count = getChildCount();
        // keep only the first child; remove from the end so indices stay valid
        for (int i = count - 1; i >= 1; i--) {
            removeViewAt(i);
        }

        // Each view is created with a null convertView and this layout as parent. The adapter is
        // not kept, so later data changes need another setAdapter call.
        for (int position=0; position<mapImageAdapter.getCount(); position++) {
            addView(mapImageAdapter.getView(position, null, MapView.this));
        }
    }
}
