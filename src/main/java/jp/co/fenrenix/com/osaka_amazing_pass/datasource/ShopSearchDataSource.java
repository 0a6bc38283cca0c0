/*
 * Loads the search screen's area list from the local database on a worker thread: it runs the area
 * query without arguments, wraps each row in an AreaItem with the app's current language, and
 * hands the list to the listener.
 */
package jp.co.fenrenix.com.osaka_amazing_pass.datasource;

import android.arch.lifecycle.ViewModel;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.co.fenrenix.com.osaka_amazing_pass.application.OsakaTourApp;
import jp.co.fenrenix.com.osaka_amazing_pass.beans.AreaItem;
import jp.co.fenrenix.com.osaka_amazing_pass.dbhelper.LocalData;

/**
 * 検索画面のデータ読み込み
 */
public class ShopSearchDataSource extends ViewModel {

    /**
     * Reports the areas as DATA_TYPE_AREA, then onDataLoadFinish, on a new thread.
     */
    public void loadDataForShopSearch(final Context context, final OnDataLoadedListener listener) {
        new Thread(() -> {
            String language = ((OsakaTourApp) context.getApplicationContext()).getLanguageId();
            List<Map> data = LocalData.getInstance(context).queryListMap(SQLHelper.queryAreaInfoSql(), null);
            ArrayList<AreaItem> areas = new ArrayList<>();
            for (Map item : data) {
                areas.add(new AreaItem(item, language));
            }
            // The listener is called without a null check and on the worker thread, so it must be
            // non-null and must post any UI work itself.
            listener.onDataLoaded(OnDataLoadedListener.DATA_TYPE_AREA, areas);
            listener.onDataLoadFinish();
        }).start();
    }
}
