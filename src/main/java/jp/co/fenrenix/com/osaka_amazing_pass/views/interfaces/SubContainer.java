package jp.co.fenrenix.com.osaka_amazing_pass.views.interfaces;

import android.widget.BaseAdapter;

/**
 * A page view of a BasePagerAdapter: it shows the items of one page through its adapter.
 */
public interface SubContainer {

    void setAdapter(BaseAdapter adapter);

    BaseAdapter getBaseAdapter();
}
