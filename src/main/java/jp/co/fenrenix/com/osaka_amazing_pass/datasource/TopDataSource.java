/*
 * Gathers the top screen's content on one worker thread: it first asks the server for today's
 * date, then runs each local database query with that one date so that every section uses the same
 * day. Shop lists come from the parent's queryShopInfo with bit flags, while coupons, courses and
 * sponsors are queried here and wrapped row by row in their item classes. Each list is delivered
 * before the next query starts.
 */
package jp.co.fenrenix.com.osaka_amazing_pass.datasource;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.co.fenrenix.com.osaka_amazing_pass.application.OsakaTourApp;
import jp.co.fenrenix.com.osaka_amazing_pass.beans.CouponInfoItem;
import jp.co.fenrenix.com.osaka_amazing_pass.beans.CourseItem;
import jp.co.fenrenix.com.osaka_amazing_pass.beans.SponsorEnterpriseItem;
import jp.co.fenrenix.com.osaka_amazing_pass.dbhelper.LocalData;

/**
 * トップ画面のデータ読み込み
 */
public class TopDataSource extends CommonDataSource {

    /**
     * Callbacks run on a new thread with one server date: the pickup shops of each kind (0 to 2),
     * the new-arrival shops (3), the new coupons (4), the courses (5) and the sponsors (6), then
     * onDataLoadFinish.
     */
    public void loadDataForTop(OsakaTourApp context, OnDataLoadedListener listener) {
        new Thread(() -> {
            // Blocks on the network; on failure it returns the last stored date or today's Tokyo
            // date, so the queries below always get a date.
            String syncDate = HttpTools.syncDateFromServer(context);
            String language = context.getLanguageId();

            // 店舗情報：フリー、特典、お得
            listener.onDataLoaded(OnDataLoadedListener.DATA_TYPE_FREE_SHOP,
                    queryShopInfo(context, syncDate, SQLHelper.PICKUP_SHOP | SQLHelper.SHOP_TYPE_FREE));
            // Each pickup list ORs PICKUP_SHOP with one shop type flag; the new-arrival list
            // passes SHOP_TYPE_NEW alone.
            listener.onDataLoaded(OnDataLoadedListener.DATA_TYPE_PRIVALLGE_SHOP,
                    queryShopInfo(context, syncDate, SQLHelper.PICKUP_SHOP | SQLHelper.SHOP_TYPE_PRIVILEGE));
            listener.onDataLoaded(OnDataLoadedListener.DATA_TYPE_TOKU_SHOP,
                    queryShopInfo(context, syncDate, SQLHelper.PICKUP_SHOP | SQLHelper.SHOP_TYPE_TOKU));

            // 店舗メッセージ（新着）
            listener.onDataLoaded(OnDataLoadedListener.DATA_TYPE_NEW_SHOP,
                    queryShopInfo(context, syncDate, SQLHelper.SHOP_TYPE_NEW));

            // 新着クーポン: four dates, the language of set, product and shop, then the term
            List<Map> data = LocalData.getInstance(context).queryListMap(
                    SQLHelper.queryCouponInfoSql(SQLHelper.COUPON_TYPE_NEW),
                    new String[]{syncDate, syncDate, syncDate, syncDate, language, language, language, context.getTerm()});
            // The arguments above are bound to the SQL's placeholders by position, so their order
            // must match queryCouponInfoSql.
            ArrayList<CouponInfoItem> coupons = new ArrayList<>();
            for (Map item : data) {
                coupons.add(new CouponInfoItem(item, language));
            }
            listener.onDataLoaded(OnDataLoadedListener.DATA_TYPE_NEW_COUPON, coupons);

            // モデルコース
            data = LocalData.getInstance(context).queryListMap(SQLHelper.queryCourseInfoSql(), new String[]{language});
            ArrayList<CourseItem> courses = new ArrayList<>();
            for (Map item : data) {
                courses.add(new CourseItem(item));
            }
            listener.onDataLoaded(OnDataLoadedListener.DATA_TYPE_COURSE, courses);

            // 関連リンク
            data = LocalData.getInstance(context).queryListMap(SQLHelper.queryEnterpriseInfoSql(), new String[]{syncDate, syncDate});
            // The sponsor query binds the sync date twice and no language; each row still gets the
            // language when it is wrapped.
            ArrayList<SponsorEnterpriseItem> sponsors = new ArrayList<>();
            for (Map item : data) {
                sponsors.add(new SponsorEnterpriseItem(item, language));
            }
            listener.onDataLoaded(OnDataLoadedListener.DATA_TYPE_SPONSOR_ENTERPRISE, sponsors);

            // Sent only after all seven lists, so a listener can treat it as the end of loading.
            listener.onDataLoadFinish();
        }).start();
    }
}
