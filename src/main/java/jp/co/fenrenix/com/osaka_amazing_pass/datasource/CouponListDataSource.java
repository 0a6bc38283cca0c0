/*
 * Loads facility and shop coupon lists on a background thread, reporting each to a listener before
 * signalling completion. loadDataForCouponList normalises the flag, fetches a date from the server
 * and queries both coupon types with the same search settings. queryCouponInfoList binds
 * parameters in the order the generated SQL expects and caches each list for its coupon type.
 */
package jp.co.fenrenix.com.osaka_amazing_pass.datasource;

import android.arch.lifecycle.ViewModel;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.co.fenrenix.com.osaka_amazing_pass.application.OsakaTourApp;
import jp.co.fenrenix.com.osaka_amazing_pass.beans.CouponInfoItem;
import jp.co.fenrenix.com.osaka_amazing_pass.dbhelper.LocalData;

public class CouponListDataSource extends ViewModel {
    private ArrayList<CouponInfoItem> mFacilityCoupon = null;
    private ArrayList<CouponInfoItem> mShopCoupon = null;

    /**
     * Set at the start of each load; cleared only when shop coupons reach a non-null listener.
     */
    private boolean mIsPending = true;

    @Override
    protected void onCleared() {
        super.onCleared();
    }

    /**
     * クーポンのリストを表示するデータ読み込み
     * @param context  コンテキスト
     * @param listener データ取得処理完了通知リスナ
     */
    public void loadDataForCouponList(final Context context, final OnDataLoadedListener listener, int flag, String keyword) {
        mIsPending = true;

        if (keyword == null || keyword.equals("")) {
            // Since & binds tighter than |, this clears the search bits and sets
            // SEARCH_TYPE_BY_TYPE, so an empty keyword turns any search into a by-type listing.
            flag = flag & (~SQLHelper.SEARCH_TYPE_MASK) | SQLHelper.SEARCH_TYPE_BY_TYPE;
        }

        // The lambda cannot capture the reassigned parameter, so it gets a final copy.
        final int searchFlag = flag;
        new Thread(() -> {
            // ここにdbから取得したデータ処理します
            String date = HttpTools.syncDateFromServer(OsakaTourApp.getInstance());

            // Facility coupons are delivered first; the shop query runs only after that callback
            // returns.
            ArrayList<CouponInfoItem> couponInfoArr = queryCouponInfoList(context, date, (searchFlag | SQLHelper.COUPON_TYPE_FACILITY), keyword);

            if (listener != null) {
                listener.onDataLoaded(OnDataLoadedListener.DATA_TYPE_FACILITY_COUPON, couponInfoArr);
            }

            couponInfoArr = queryCouponInfoList(context, date, (searchFlag | SQLHelper.COUPON_TYPE_SHOP), keyword);

            if (listener != null) {
                listener.onDataLoaded(OnDataLoadedListener.DATA_TYPE_SHOP_COUPON, couponInfoArr);
                mIsPending = false;
                listener.onDataLoadFinish();
            }
        }).start();

    }

    private ArrayList<CouponInfoItem> queryCouponInfoList(final Context context, String date, int flag, String keyword) {
        String language = ((OsakaTourApp) context.getApplicationContext()).getLanguageId();
        String term = ((OsakaTourApp) context.getApplicationContext()).getTerm();

        // Base order: date four times, language three times, then the term; area and shop-id
        // searches add the keyword once, keyword search three times.
        String[] params = {date, date, date, date, language, language, language, term};

        switch ((flag & SQLHelper.SEARCH_TYPE_MASK)) {
            case SQLHelper.SEARCH_TYPE_AREA:
                params = new String[]{date, date, date, date, language, language, language, term, keyword};

                break;
            case SQLHelper.SEARCH_TYPE_KEYWORD:
                params = new String[]{date, date, date, date, language, language, language, term, keyword, keyword, keyword};

                break;
            case SQLHelper.SEARCH_TYPE_BY_SHOP_ID:
                params = new String[]{date, date, date, date, language, language, language, term, keyword};

                break;
        }

        List<Map> data = LocalData.getInstance(context).queryListMap(SQLHelper.queryCouponInfoSql(flag), params);

        ArrayList<CouponInfoItem> list = new ArrayList<>();

        for (Map item: data) {
            list.add(new CouponInfoItem(item, language));
        }

        // Other coupon types are returned but not cached.
        switch (flag & SQLHelper.COUPON_TYPE_MASK) {
            case SQLHelper.COUPON_TYPE_FACILITY:
                mFacilityCoupon = list;
                break;
            case SQLHelper.COUPON_TYPE_SHOP:
                mShopCoupon = list;
                break;
        }
        return list;
    }

    public ArrayList getFacilityCouponList() {
        return mFacilityCoupon;
    }

    public ArrayList getShopCouponList() {
        return mShopCoupon;
    }
}
