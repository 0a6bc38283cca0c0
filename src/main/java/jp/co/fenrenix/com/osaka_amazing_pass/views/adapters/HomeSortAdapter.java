/*
 * Supplies six fixed home-screen tiles, each a background color and an image, and turns a tap on a
 * tile into an Intent for a shop list or a PDF screen. The list is built once in the constructor.
 * The click handler picks its destination by position alone, so the order of the items and the
 * switch cases must stay in step. The context given to the constructor is used both to inflate
 * tiles and to start the chosen activity.
 */
package jp.co.fenrenix.com.osaka_amazing_pass.views.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import jp.co.fenrenix.com.osaka_amazing_pass.R;
import jp.co.fenrenix.com.osaka_amazing_pass.activity.PDFBrowseActivity;
import jp.co.fenrenix.com.osaka_amazing_pass.activity.ShopListActivity;
import jp.co.fenrenix.com.osaka_amazing_pass.beans.HomeSortItem;

public class HomeSortAdapter extends BaseAdapter {
    private List<HomeSortItem> homeSortItems;
    private Context context;

    public HomeSortAdapter(Context context) {
        this.context = context;
        //region 固定数据
        HomeSortItem item1 = new HomeSortItem(context.getResources().getColor(R.color.color_navigation_free), R.drawable.top_muryo);
        HomeSortItem item2 = new HomeSortItem(context.getResources().getColor(R.color.color_navigation_route), R.drawable.top_rosen);
        HomeSortItem item3 = new HomeSortItem(context.getResources().getColor(R.color.color_navigation_electronic), R.drawable.top_guidebook);
        HomeSortItem item4 = new HomeSortItem(context.getResources().getColor(R.color.color_navigation_features), R.drawable.top_tokuten);
        HomeSortItem item5 = new HomeSortItem(context.getResources().getColor(R.color.color_navigation_shop), R.drawable.top_tenpo);
        HomeSortItem item6 = new HomeSortItem(context.getResources().getColor(R.color.color_navigation_area), R.drawable.top_areamap);

        // Position 0 here is the top_muryo tile and position 5 the top_areamap tile, and the
        // switch in setItemContent relies on these same positions.
        homeSortItems = new ArrayList<>();
        homeSortItems.add(item1);
        homeSortItems.add(item2);
        homeSortItems.add(item3);
        homeSortItems.add(item4);
        homeSortItems.add(item5);
        homeSortItems.add(item6);
        //endregion
    }

    @Override
    public int getCount() {
        // The constructor always builds the list, so this is 6 in practice.
        return homeSortItems == null ? 0 : homeSortItems.size();
    }

    @Override
    public Object getItem(int position) {
        return homeSortItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A recycled view without a ViewHolder tag is not reused, and a fresh layout is inflated
        // in its place.
        if (view == null || view.getTag() == null) {
            // Inflating with a null parent means the layout_ attributes on the layout's root are
            // not applied.
            view = LayoutInflater.from(context).inflate(R.layout.adapter_home_sort, null);
            viewHolder = new ViewHolder();
            viewHolder.rootLayout = view.findViewById(R.id.rootLayout);
            viewHolder.imageView = (ImageView) view.findViewById(R.id.imageView);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        setItemContent(view, viewHolder, position);
        return view;
    }

    private void setItemContent(View view, ViewHolder viewHolder, final int position) {
        final HomeSortItem item = homeSortItems.get(position);
        // The color goes on the root layout, and the image is set as the ImageView's background
        // rather than its source.
        viewHolder.rootLayout.setBackgroundColor(item.getColor());
        viewHolder.imageView.setBackgroundResource(item.getImage());
        // A new listener is set on each bind, so the captured position matches the tile now shown
        // in a reused view.
        view.setOnClickListener(v -> {
            Intent intent = new Intent();
            // Positions 0, 3 and 4 open ShopListActivity with SEARCH_TYPE_ALL and a different shop
            // type each. Positions 1, 2 and 5 open PDFBrowseActivity with the route map, guide or
            // area map type.
            switch (position) {
                case 0:
                    intent.setClass(context, ShopListActivity.class);
                    intent.putExtra("search_type", ShopListActivity.SEARCH_TYPE_ALL);
                    intent.putExtra("search_shop_type", ShopListActivity.SHOP_TYPE_FREE);
                    break;
                case 1:
                    intent.setClass(context, PDFBrowseActivity.class);
                    intent.putExtra("INTENT_TYPE_KEY", PDFBrowseActivity.TYPE_ROUTE_MAP);
                    break;
                case 2:
                    intent.setClass(context, PDFBrowseActivity.class);
                    intent.putExtra("INTENT_TYPE_KEY", PDFBrowseActivity.TYPE_GUIDE);
                    break;
                case 3:
                    intent.setClass(context, ShopListActivity.class);
                    intent.putExtra("search_type", ShopListActivity.SEARCH_TYPE_ALL);
                    intent.putExtra("search_shop_type", ShopListActivity.SHOP_TYPE_PRIVALGE);
                    break;
                case 4:
                    intent.setClass(context, ShopListActivity.class);
                    intent.putExtra("search_type", ShopListActivity.SEARCH_TYPE_ALL);
                    intent.putExtra("search_shop_type", ShopListActivity.SHOP_TYPE_TOKU);
                    break;
                case 5:
                    intent.setClass(context, PDFBrowseActivity.class);
                    intent.putExtra("INTENT_TYPE_KEY", PDFBrowseActivity.TYPE_AREA_MAP);
                    break;
            }
            // The Intent is started from the constructor's context, not from the clicked view's
            // context.
            context.startActivity(intent);
        });
    }

    /**
     * Holds the two views looked up in getView, so a reused tile skips findViewById.
     */
    class ViewHolder {
        View rootLayout;
        ImageView imageView;
    }
}
