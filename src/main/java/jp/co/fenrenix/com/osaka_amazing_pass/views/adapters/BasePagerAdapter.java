/*
 * Splits one list of items into pages of a fixed size for a ViewPager and shows each page in a
 * pooled view that implements SubContainer. Subclasses fill mViewCache in initViewCache, which the
 * constructor calls, and supply the per-page BaseAdapter. instantiateItem takes a view from the
 * pool and binds the page's slice of items to it; destroyItem detaches the view and returns it to
 * the pool. mIndex2View links each live page position to its view.
 */
package jp.co.fenrenix.com.osaka_amazing_pass.views.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ArrayBlockingQueue;

import jp.co.fenrenix.com.osaka_amazing_pass.beans.BaseItem;
import jp.co.fenrenix.com.osaka_amazing_pass.views.interfaces.SubContainer;

public abstract class BasePagerAdapter<T extends BaseItem> extends PagerAdapter {
    private static final String TAG = "BasePagerAdapter";
    private Context context;
    private ArrayList<T> mPageData;
    private int mCountPerPage;
    protected ArrayBlockingQueue<View> mViewCache;
    private HashMap<Integer, View> mIndex2View = new HashMap<>();

    public BasePagerAdapter(Context c, ArrayList<T> mPageData, int mCountPerPage) {
        this.context = c;
        this.mPageData = mPageData;
        this.mCountPerPage = mCountPerPage;
        initViewCache();
    }

    public abstract BaseAdapter getSubContainerAdapter(
            Context c, ArrayList<T> subSourceData);

    protected abstract void initViewCache();

    @Override
    public int getCount() {
        if (mPageData != null) {
            // Rounds up: 7 items at 3 per page give 7 / 3 = 2 full pages plus 1 for the remainder,
            // so 3 pages.
            return (mPageData.size() / mCountPerPage + (mPageData.size() % mCountPerPage == 0 ? 0 : 1));
        }
        return 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return (view == object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = mIndex2View.remove(position);
        container.removeView(view);
        if (mViewCache != null && view != null) {
            // offer adds without blocking and drops the view when the queue is already full.
            mViewCache.offer(view);
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final int startIndex = mCountPerPage * position;
        // For page 2 of 7 items at 3 per page, startIndex is 6 and endIndex is min(7, 9) = 7, so
        // the page holds one item.
        final int endIndex = Math.min(mPageData.size(), mCountPerPage * (position + 1));
        if (startIndex < mPageData.size()) {
            // Copies the slice into its own list, so the page adapter does not hold a sublist view
            // of mPageData.
            ArrayList<T> subSourceData = new ArrayList<T>(
                    mPageData.subList(startIndex, endIndex));
            if (mViewCache != null) {
                View tempView = mViewCache.poll();
                ((SubContainer) tempView).setAdapter(
                        getSubContainerAdapter(context, subSourceData));
                mIndex2View.put(position, tempView);
                container.addView(
                        tempView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                return tempView;
            }
        }
        // Reached when the page starts past the end of the data or no view cache exists.
        return null;
    }
}
