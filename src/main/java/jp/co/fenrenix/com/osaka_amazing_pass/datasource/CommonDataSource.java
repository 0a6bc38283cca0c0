/*
 * Loads shop rows from the local database for a shop type, pickup setting and search mode, and
 * wraps them as ShopInfoViewItem objects. queryShopInfo binds positional parameters in the order
 * the SQL built by SQLHelper for the same flag expects. It then copies Japanese names from a
 * second query into each row by position. Each result is cached in the field for its shop type,
 * and a getter returns null until a query of that type has run.
 */
package jp.co.fenrenix.com.osaka_amazing_pass.datasource;

import android.arch.lifecycle.ViewModel;
import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.co.fenrenix.com.osaka_amazing_pass.application.OsakaTourApp;
import jp.co.fenrenix.com.osaka_amazing_pass.beans.ShopInfoViewItem;
import jp.co.fenrenix.com.osaka_amazing_pass.dbhelper.LocalData;

public class CommonDataSource extends ViewModel {

    ArrayList<ShopInfoViewItem> mFreeShopInfoList = null;
    ArrayList<ShopInfoViewItem> mPrivilegeShopInfoList = null;
    ArrayList<ShopInfoViewItem> mTokuSShopInfoList = null;

    CommonDataSource() {
    }

    @Override
    protected void onCleared() {
        super.onCleared();
    }

    /**
     * Uses an empty regionId and a null shopId, so a by-type search binds no shop id and other
     * search modes bind the empty regionId.
     */
    ArrayList<ShopInfoViewItem> queryShopInfo(final Context context, String syncDate, int flag) {
        return queryShopInfo(context, syncDate, flag, "", null);
    }

    ArrayList<ShopInfoViewItem> queryShopInfo(final Context context, String syncDate, int flag, String regionId, String shopId) {
        List<String> arrayParams = new ArrayList<>();

        String language = OsakaTourApp.getInstance().getLanguageId();

        // Parameters follow SQL placeholder order: two sync dates for new shops, two more when
        // pickup is set, two always, then the search-mode values, then the language last.
        switch (flag & SQLHelper.SHOP_TYPE_MASK) {
            case SQLHelper.SHOP_TYPE_NEW:
                arrayParams.add(syncDate);
                arrayParams.add(syncDate);
                break;
            default:
        }

        if ((flag & SQLHelper.SHOP_PICKUP_MASK) == SQLHelper.PICKUP_SHOP) {
            arrayParams.add(syncDate);
            arrayParams.add(syncDate);
        }

        arrayParams.add(syncDate);
        arrayParams.add(syncDate);

        // Example: flag 0x101 gives [date, date, regionId, language]; flag 0x201 repeats regionId.
        switch (flag & SQLHelper.SEARCH_TYPE_MASK) {
            case SQLHelper.SEARCH_TYPE_BY_TYPE:
                if (!TextUtils.isEmpty(shopId))
                    arrayParams.add(shopId);
                break;
            case SQLHelper.SEARCH_TYPE_KEYWORD:
                arrayParams.add(regionId);
                arrayParams.add(regionId);
                break;
            default:
                arrayParams.add(regionId);
        }
        arrayParams.add(language);

        // The shop-id variant of the SQL is chosen exactly when shopId is non-empty, which is when
        // the by-type branch above binds it.
        List<Map> data = LocalData.getInstance(context).queryListMap(SQLHelper.queryShopInfoSql(flag, !TextUtils.isEmpty(shopId)), arrayParams.toArray(new String[0]));

        // データ追加
        List<Map> addInfoList = LocalData.getInstance(context).queryListMap(SQLHelper.queryShopAdditionInfoSql(shopId), null);
        int lstSize = data == null ? 0 : data.size();

        ArrayList<ShopInfoViewItem> result = new ArrayList<>();

        for (int i = 0; i < lstSize; i++) {
            Map map = data.get(i);

            // Rows pair with addition rows by position; if the addition list is shorter, get(i)
            // throws and that shop is dropped, so three shops with two addition rows give two
            // items.
            if (addInfoList != null && addInfoList.size() > 0) {
                try {
                    Map addInfo = addInfoList.get(i);

                    map.put("shop_name_jp", addInfo.get("shop_name"));
                    map.put("description_jp", addInfo.get("shop_description"));
                } catch (Exception e) {
                    continue;
                }
            } else {
                map.put("shop_name_jp", "");
                map.put("description_jp", "");
            }

            result.add(new ShopInfoViewItem(map, language));
        }

        // Other shop types are returned but not cached.
        switch (flag & SQLHelper.SHOP_TYPE_MASK) {
            case SQLHelper.SHOP_TYPE_FREE:
                mFreeShopInfoList = result;
                break;

            case SQLHelper.SHOP_TYPE_PRIVILEGE:
                mPrivilegeShopInfoList = result;
                break;
            case SQLHelper.SHOP_TYPE_TOKU:
                mTokuSShopInfoList = result;
                break;
            default:
        }

        return result;
    }

    public ArrayList<ShopInfoViewItem> getFreeShopInfoList() {
        return mFreeShopInfoList;
    }

    public ArrayList<ShopInfoViewItem> getPrivilegeShopInfoList() {
        return mPrivilegeShopInfoList;
    }

    public ArrayList<ShopInfoViewItem> getTokuShopInfoList() {
        return mTokuSShopInfoList;
    }
}
