/*
 * Shared screen for search result lists that subclasses fill in. onCreate inflates a fixed layout
 * and inserts the shop list into the tab content area. It then sends item taps to shop detail and
 * dock bar clicks to the application object. Subclasses should use the protected views only after
 * super.onCreate has assigned them, and call setCount to show the total.
 */
package jp.co.fenrenix.com.osaka_amazing_pass.activity;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import jp.co.fenrenix.com.osaka_amazing_pass.R;
import jp.co.fenrenix.com.osaka_amazing_pass.application.OsakaTourApp;
import jp.co.fenrenix.com.osaka_amazing_pass.beans.ShopInfoViewItem;
import jp.co.fenrenix.com.osaka_amazing_pass.fragments.common.DockFragment;
import jp.co.fenrenix.com.osaka_amazing_pass.utils.StatusBarUtils;
import jp.co.fenrenix.com.osaka_amazing_pass.views.TabView;

public class BaseSearchListActivity extends BaseActivity implements DockFragment.OnDockEventListener {
    protected TextView mTitle;
    protected TextView mTotalCount;
    protected ListView mInfoListView;
    protected TextView mAreaTextView;
    protected TabView mTabView=null;
    protected DockFragment dockFragment;
    protected View bottomMessageView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_search_list_layout);

        // ステータスバーの色を設定
        StatusBarUtils.setWindowStatusBarColor(this, R.color.colorTextPrimary);

        // 初期化
        mTitle = findViewById(R.id.search_list_title);
        mTabView = findViewById(R.id.tab_title);
        ViewGroup contentView = findViewById(R.id.tab_fragment);
        // The bottom message view is looked up inside the tab content container rather than in the
        // whole window.
        bottomMessageView = contentView.findViewById(R.id.bottomMessageView);
        // Passing mTabView as the parent gives the inflated root its layout params. attachToRoot
        // is false because the view is added to contentView on the next step.
        View view = getLayoutInflater().inflate(R.layout.shop_info_list_layout, mTabView, false);

        contentView.addView(view);

        // The list can be found only after addView, because shop_info_lv lives in the inflated
        // layout and is not part of the window until then.
        mInfoListView = findViewById(R.id.shop_info_lv);
        mInfoListView.setBackgroundColor(mTabView.getThemeColor());
        mTabView.setTabViewHolder(mInfoListView);
        mInfoListView.setOnItemClickListener((parent, itemView, position, id) -> {
            OsakaTourApp app = ((OsakaTourApp) getApplication());

            // Every adapter item is cast to ShopInfoViewItem, so subclasses must fill the list
            // with that type.
            app.jumoToShopDetail(BaseSearchListActivity.this, ((ShopInfoViewItem) parent.getItemAtPosition(position)).getShopHpNo(), ((ShopInfoViewItem) parent.getItemAtPosition(position)).getShopId());
        });

        mTotalCount = (TextView) findViewById(R.id.search_count_tv);
        mAreaTextView = (TextView) findViewById(R.id.area_tv);
        dockFragment = (DockFragment) getSupportFragmentManager().findFragmentById(R.id.dock_bar);


    }


    @SuppressLint("StringFormatMatches")
    protected void setCount(int count) {
        SpannableString sp = new SpannableString(String.format("%d %s",count,getText(R.string.coupon_matter)));
        // Only the number is bolded. For a count of 12 the text starts with "12 ", and the span
        // covers indices 0 to 2. A negative count such as -5 also bolds its minus sign.
        sp.setSpan(new StyleSpan(Typeface.BOLD),0, Integer.toString(count).length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTotalCount.setText(sp);
    }


    @Override
    public void onDockNaviClicked(int naviIndex) {
        OsakaTourApp app = ((OsakaTourApp) getApplication());
        // Navigation for the dock bar is decided by the application, which receives this activity
        // as the starting point.
        app.onNaviClick(naviIndex, this);
    }
}
