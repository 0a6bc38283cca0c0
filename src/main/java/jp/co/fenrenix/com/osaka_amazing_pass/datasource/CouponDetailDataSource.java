/*
 * Loads the detail rows of one coupon set on a background thread and passes them to a listener.
 * The main query binds the user id, the set id three times and the language. When it returns rows,
 * a second query keyed by the shop id and the first row's voucher_set_id supplies the Japanese set
 * name, copied into each row by position.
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

public class CouponDetailDataSource extends ViewModel {
    /**
     * クーポンの詳細を表示するデータを読み込みます
     *
     * @param context  コンテキスト
     * @param listener データ取得処理完了通知リスナ
     */
    public void loadDataForCouponDetail(final Context context, final OnDataLoadedListener listener, final String voucherSetId, String shopId) {
        // Both callbacks run on this worker thread, onDataLoaded before onDataLoadFinish; with a
        // null listener the result is discarded.
        new Thread(() -> {
            // クーポンの詳細を取得します
            ArrayList<CouponInfoItem> couponInfoItem = queryCouponDetailInfo(context, voucherSetId, shopId);

            if (listener != null) {
                listener.onDataLoaded(OnDataLoadedListener.DATA_TYPE_COUPON_DETAIL, couponInfoItem);
                listener.onDataLoadFinish();
            }
        }).start();
    }

    private ArrayList<CouponInfoItem> queryCouponDetailInfo(final Context context, String voucherSetId, String shopId) {
        // ここにdbから取得したデータ処理します
        String language = ((OsakaTourApp) context.getApplicationContext()).getLanguageId();

        String userId = Integer.toString(((OsakaTourApp) context.getApplicationContext()).getUsrId());

        List<Map> data = LocalData.getInstance(context).queryListMap(SQLHelper.queryCouponDetailInfoSql(),
                new String[]{userId, voucherSetId, voucherSetId, voucherSetId, language});

        // The name query needs the first row's voucher_set_id, so it is skipped when there are no
        // detail rows.
        List<Map> extraData = data == null || data.isEmpty() ? null
                : LocalData.getInstance(context).queryListMap(SQLHelper.queryCouponJPNameSql(shopId, (String) data.get(0).get("voucher_set_id")), null);

        ArrayList<CouponInfoItem> list = new ArrayList<>();

        int lstSize = data == null ? 0 : data.size();

        for (int i = 0; i < lstSize; i++) {
            Map map = data.get(i);

            if (extraData != null && extraData.size() > 0) {
                try {
                    // If the name list is shorter, get(i) throws and is ignored, so the row is
                    // still added but lacks voucher_set_name_jp.
                    Map item = extraData.get(i);

                    map.put("voucher_set_name_jp", item.get("voucher_set_name"));
                } catch (Exception e) {

                }
            } else {
                map.put("voucher_set_name_jp", "");
            }


            list.add(new CouponInfoItem(map, language));
        }

        return list;
    }
}
