/*
 * Loads the shop lists for a search on a background thread. An empty keyword first turns the
 * search into a plain type search. One sync date is then fetched and shared, and the free,
 * privilege and toku lists are queried in that order, each passed to the listener with its
 * data-type code before onDataLoadFinish.
 */
package jp.co.fenrenix.com.osaka_amazing_pass.datasource;

import java.util.ArrayList;

import jp.co.fenrenix.com.osaka_amazing_pass.application.OsakaTourApp;

/**
 * 加盟店データ読み込み
 */
public class ShopListDataSource extends CommonDataSource {
    @Override
    protected void onCleared() {
        super.onCleared();
    }

    public void loadDataForShopDetail(OsakaTourApp context, String shop_id, OnDataLoadedListener listener) {

    }

    public void loadDataForShopList(OsakaTourApp context, OnDataLoadedListener listener, int searchType, String keywords,
            String shopId) {
        int type = searchType;
        // Null or empty keywords clear the whole search-mode byte, so an area or keyword search
        // becomes a type search; e.g. 0x100 becomes 0x000.
        if ((keywords == null) || keywords.equals("")) {
            // 全体から探す
            type = searchType & (~SQLHelper.SEARCH_TYPE_MASK);
            type |= SQLHelper.SEARCH_TYPE_BY_TYPE;

        }

        final int searchFlag = type;
        // The listener is called on this new thread, not the caller's, three times in fixed order
        // and then once for finish.
        new Thread(() -> {
            String syncDate = HttpTools.syncDateFromServer(context);
            ArrayList data = queryShopInfo(context, syncDate, searchFlag | SQLHelper.SHOP_TYPE_FREE, keywords, shopId);
            listener.onDataLoaded(OnDataLoadedListener.DATA_TYPE_FREE_SHOP, data);
            data = queryShopInfo(context, syncDate, searchFlag | SQLHelper.SHOP_TYPE_PRIVILEGE, keywords, shopId);
            listener.onDataLoaded(OnDataLoadedListener.DATA_TYPE_PRIVALLGE_SHOP, data);
            data = queryShopInfo(context, syncDate, searchFlag | SQLHelper.SHOP_TYPE_TOKU, keywords, shopId);
            listener.onDataLoaded(OnDataLoadedListener.DATA_TYPE_TOKU_SHOP, data);

            listener.onDataLoadFinish();
        }).start();

    }
}
