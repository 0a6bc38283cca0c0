/*
 * Shop variant of the shared search screen: it turns an area choice, a keyword search or one of
 * three shop-type buttons into an intent for ShopListActivity. Area and keyword searches carry
 * search_condition and search_area_name, while the buttons send SEARCH_TYPE_ALL with a
 * search_shop_type. One static instance is kept until onDestroy clears it.
 */
package jp.co.fenrenix.com.osaka_amazing_pass.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import jp.co.fenrenix.com.osaka_amazing_pass.R;
import jp.co.fenrenix.com.osaka_amazing_pass.activity.ShopListActivity;
import jp.co.fenrenix.com.osaka_amazing_pass.application.OsakaTourApp;

public class ShopSearchFragment extends BaseSearchFragment implements View.OnClickListener {

    private Context context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * Shared instance; newInstance creates and configures it only when it is null, so ids passed
     * on later calls are ignored until onDestroy resets it.
     */
    private static ShopSearchFragment sFragment;
    public static BaseSearchFragment newInstance(int titleResId, int layoutResId) {

        if (sFragment == null) {
            sFragment = new ShopSearchFragment();
            sFragment.setInstance(titleResId, layoutResId);
        }
        return sFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = super.onCreateView(inflater, container, savedInstanceState);

        if (result != null) {
            // All three buttons must exist in the genre layout, because these lookups are used
            // without null checks.
            result.findViewById(R.id.free_btn).setOnClickListener(this);
            result.findViewById(R.id.fac_btn).setOnClickListener(this);
            result.findViewById(R.id.toku_btn).setOnClickListener(this);

            // For English, the three labels shrink to 10 sp.
            if( OsakaTourApp.getInstance().getLanguage() == OsakaTourApp.LanguageId.EN ) {
                Button freeBut = (Button)result.findViewById( R.id.free_btn );
                freeBut.setTextSize( 10 );
                Button facBut = (Button)result.findViewById( R.id.fac_btn );
                facBut.setTextSize( 10 );
                Button tokuBtn = (Button)result.findViewById( R.id.toku_btn );
                tokuBtn.setTextSize( 10 );
            }
        }
        return result;
    }

    public void onAreaItemClicked(String areaId, String areaName) {
        Intent intent = new Intent(context, ShopListActivity.class);
        intent.putExtra("search_type", ShopListActivity.SEARCH_TYPE_BY_AREA);
        intent.putExtra("search_condition", areaId);
        // The extra key here is search_area_name, unlike the coupon screen's search_type_name.
        intent.putExtra("search_area_name", areaName);
        context.startActivity(intent);
    }

    @Override
    public void onSearchButtonClicked(String keyword) {
        Intent intent = new Intent(context, ShopListActivity.class);
        intent.putExtra("search_type", ShopListActivity.SEARCH_TYPE_BY_KEYWORD);
        intent.putExtra("search_condition", keyword);
        // A keyword search sends an empty area name.
        intent.putExtra("search_area_name", "");
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(context, ShopListActivity.class);
        intent.putExtra("search_type", ShopListActivity.SEARCH_TYPE_ALL);
        // Each button maps to one shop type; any other view gets a SEARCH_TYPE_ALL search with no
        // shop type extra.
        switch (v.getId()) {
            case R.id.free_btn: {
                intent.putExtra("search_shop_type", ShopListActivity.SHOP_TYPE_FREE);
                break;
            }
            case R.id.fac_btn: {
                intent.putExtra("search_shop_type", ShopListActivity.SHOP_TYPE_PRIVALGE);
                break;
            }
            case R.id.toku_btn: {
                intent.putExtra("search_shop_type", ShopListActivity.SHOP_TYPE_TOKU);
            }
        }
        context.startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        OsakaTourApp app = (OsakaTourApp) getActivity().getApplication();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the static lets the next newInstance build a fresh fragment.
        sFragment = null;
    }

}
