/*
 * Lays out every row of a BaseAdapter at once in a vertical LinearLayout, with no scrolling and no
 * view recycling. setAdapter stores the adapter, registers an observer on it and builds the rows.
 * Each later notifyDataSetChanged on that adapter rebuilds all rows through refreshItem.
 * ListAdapter is a list-backed base for such adapters and leaves getView to subclasses.
 */
package jp.co.fenrenix.com.osaka_amazing_pass.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.DataSetObserver;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import java.util.ArrayList;

import jp.co.fenrenix.com.osaka_amazing_pass.beans.BaseItem;
import jp.co.fenrenix.com.osaka_amazing_pass.utils.DisplayUtils;
import jp.co.fenrenix.com.osaka_amazing_pass.views.interfaces.SubContainer;

public class VerticalContainer extends LinearLayout implements SubContainer {
    private BaseAdapter mAdapter = null;

    public VerticalContainer(Context context) {
        super(context);
        init();
    }

    public VerticalContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VerticalContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VerticalContainer(Context context, AttributeSet attrs,
                             int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
    }

    private void refreshItem() {
        // Drops all existing children and asks the adapter for a fresh view at each position,
        // passing null as convertView, so adapters always build new rows here. Each row fills the
        // width, with 10dp side margins and 5dp below it.
        removeAllViews();
        LinearLayout.LayoutParams params;
        if (mAdapter != null) {
            for (int i = 0; i < mAdapter.getCount(); ++i) {
                params = new LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                params.bottomMargin = DisplayUtils.dpToPx(5);
                params.leftMargin = DisplayUtils.dpToPx(10);
                params.rightMargin = DisplayUtils.dpToPx(10);
                addView(mAdapter.getView(i, null, this), params);
            }
        }
        requestLayout();
    }

    @Override
    public void setAdapter(BaseAdapter adapter) {
        mAdapter = adapter;
        mAdapter.registerDataSetObserver(mDataSetObserver);
        refreshItem(); //初始化
    }

    @Override
    public BaseAdapter getBaseAdapter() {
        return mAdapter;
    }

    /**
     * Only onChanged is handled; an invalidation leaves the current rows in place.
     */
    DataSetObserver mDataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            refreshItem();
        }

        @Override
        public void onInvalidated() {

        }
    };

    public static abstract class ListAdapter<T extends BaseItem> extends BaseAdapter {
        private ArrayList<T> mItems;

        public ListAdapter(Context context, ArrayList<T> items) {
            mItems = items;
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so the container shows no rows.
            return mItems != null ? mItems.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return mItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is simply the position.
            return position;
        }
    }
}
