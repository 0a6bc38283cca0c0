/*
 * Coupon variant of the shared search screen: it turns an area choice, a keyword search or one of
 * two coupon-type buttons into an intent for CouponListActivity, with search_type saying which
 * kind of search it is. One static instance is kept until onDestroy clears it, so newInstance
 * hands out the same fragment until then.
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
import jp.co.fenrenix.com.osaka_amazing_pass.activity.CouponListActivity;
import jp.co.fenrenix.com.osaka_amazing_pass.application.OsakaTourApp;

public class CouponSearchFragment extends BaseSearchFragment implements View.OnClickListener{

    /**
     * Kept apart from the base class's private copy; it is set in onAttach, before any click can
     * build an intent.
     */
    private Context context;
    private static CouponSearchFragment sFragment;
    /**
     * Returns one shared instance until it is destroyed. Ids passed on later calls are ignored
     * while it exists.
     */
    public static CouponSearchFragment newInstance(int titleResId, int layoutResId) {

        if (sFragment == null) {
            sFragment = new CouponSearchFragment();
            sFragment.setInstance(titleResId, layoutResId);
        }
        return sFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onAreaItemClicked(String areaId, String areaName) {
        Intent intent = new Intent(context, CouponListActivity.class);
        intent.putExtra("search_type", CouponListActivity.SEARCH_TYPE_BY_AREA);
        intent.putExtra("search_condition", areaId);
        intent.putExtra("search_type_name", areaName);
        context.startActivity(intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = super.onCreateView(inflater, container, savedInstanceState);
        if (result != null) {
            // The buttons come from the genre layout, so each is wired only if that layout
            // contains it.
            if (result.findViewById(R.id.shop_btn) != null) {
                result.findViewById(R.id.shop_btn).setOnClickListener(this);
            }
            if (result.findViewById(R.id.fac_btn) != null) {
                result.findViewById(R.id.fac_btn).setOnClickListener(this);
            }

            // For English, both buttons get five text lines.
            if( OsakaTourApp.getInstance().getLanguage() == OsakaTourApp.LanguageId.EN ) {
                // This branch requires both buttons to be present in the genre layout, because
                // these lookups have no null check.
                Button facBut = (Button)result.findViewById( R.id.fac_btn );
                facBut.setLines( 5 );

                Button shopBtn = (Button)result.findViewById( R.id.shop_btn );
                shopBtn.setLines( 5 );
            }
        }
        return result;
    }

    @Override
    public void onSearchButtonClicked(String keyword) {
        // Unlike the other handlers, this one starts the activity from the fragment, and it sends
        // an empty search_type_name.
        Intent intent = new Intent(context, CouponListActivity.class);
        intent.putExtra("search_type", CouponListActivity.SEARCH_TYPE_BY_KEYWORD);
        intent.putExtra("search_condition", keyword);
        intent.putExtra("search_type_name", "");
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(context, CouponListActivity.class);
        intent.putExtra("search_type", CouponListActivity.SEARCH_TYPE_BY_TYPE);
        // fac_btn and shop_btn pick the coupon type; any other view sends a type search with no
        // coupon type extra.
        switch (v.getId()) {
            case R.id.fac_btn: {
                intent.putExtra("search_coupon_type", CouponListActivity.COUPON_TYPE_FAC);
                break;
            }
            case R.id.shop_btn: {
                intent.putExtra("search_coupon_type", CouponListActivity.COUPON_TYPE_SHOP);
            }
        }
        context.startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the static lets the next newInstance build a fresh fragment with new ids.
        sFragment = null;
    }
}
