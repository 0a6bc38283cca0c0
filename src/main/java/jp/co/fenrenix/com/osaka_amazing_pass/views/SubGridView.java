/*
 * A GridView that takes a BaseAdapter through the SubContainer methods and hands the same adapter
 * back as a BaseAdapter. Both methods only delegate to GridView's own adapter handling.
 */
package jp.co.fenrenix.com.osaka_amazing_pass.views;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.BaseAdapter;
import android.widget.GridView;

import jp.co.fenrenix.com.osaka_amazing_pass.views.interfaces.SubContainer;

public class SubGridView extends GridView implements SubContainer {
    public SubGridView(@NonNull Context context) {
        super(context);
    }

    public SubGridView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SubGridView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SubGridView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void setAdapter(@Nullable BaseAdapter adapter) {
        super.setAdapter(adapter);
    }

    @Override
    public BaseAdapter getBaseAdapter() {
        // The cast holds when the adapter was set through the BaseAdapter overload, and the method
        // returns null when no adapter has been set.
        return (BaseAdapter) getAdapter();
    }
}
