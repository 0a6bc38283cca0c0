/*
 * Callback contract for data loading: onDataLoaded delivers one result list tagged with one of the
 * integer DATA_TYPE codes below, and onDataLoadFinish signals the end of a load sequence.
 */
package jp.co.fenrenix.com.osaka_amazing_pass.datasource;

import java.util.ArrayList;

public interface OnDataLoadedListener {
    int DATA_TYPE_FREE_SHOP = 0;
    int DATA_TYPE_PRIVALLGE_SHOP = 1;
    int DATA_TYPE_TOKU_SHOP = 2;

    int DATA_TYPE_NEW_SHOP = 3;
    int DATA_TYPE_NEW_COUPON = 4;
    int DATA_TYPE_COURSE = 5;
    int DATA_TYPE_SPONSOR_ENTERPRISE = 6;

    int DATA_TYPE_AREA = 7;

    int DATA_TYPE_FACILITY_COUPON = 8;
    int DATA_TYPE_SHOP_COUPON = 9;
    int DATA_TYPE_COUPON_DETAIL = 10;

    void onDataLoaded(int pagerID, ArrayList data_list);

    void onDataLoadFinish();

}
