/*
 * Builds SQLite query strings for the app's local tables; every method only returns text and runs
 * nothing. Most methods fill table, column and condition arrays and hand them to the private
 * querySQLUtil, which joins them into SELECT ... FROM ... WHERE ... ORDER BY. Methods that take an
 * int flag decode packed bit fields (type in the low byte, search mode in the second, pickup in
 * the third) to choose filters and sort order. Values go in either as ? placeholders, which the
 * caller must bind in the order they appear in the text, or as caller-supplied literals quoted
 * through escapeLiteral.
 */
package jp.co.fenrenix.com.osaka_amazing_pass.datasource;

import java.util.ArrayList;
import java.util.List;

public class SQLHelper {
    // 区分格納場所
    public static final int SHOP_TYPE_MASK = 0x000000FF;
    /**
     * Shop and coupon type values share this low byte and overlap, so the same bit reads as a shop
     * type or a coupon type depending on which query method receives the flag.
     */
    public static final int COUPON_TYPE_MASK = 0x000000FF;

    // 加盟店区分
    public static final int SHOP_TYPE_FREE = 0x00000001; // 0000 0001
    /**
     * Type values are single bits, so one flag can carry a type together with search and pickup
     * bits, e.g. SHOP_TYPE_PRIVILEGE | SEARCH_TYPE_AREA = 0x102.
     */
    public static final int SHOP_TYPE_PRIVILEGE = 0x00000002; // 0000 0010
    public static final int SHOP_TYPE_TOKU = 0x00000004;// 0000 0100
    public static final int SHOP_TYPE_NEW = 0x00000008;// 0000 1000

    // セール対象区分
    public static final int COUPON_TYPE_NEW = 0x00000001;// 00000001
    /**
     * COUPON_TYPE_FACILITY (2) and COUPON_TYPE_SHOP (4) equal SHOP_TYPE_PRIVILEGE and
     * SHOP_TYPE_TOKU, so in queryCouponInfoSql they select the privilege and toku branches.
     */
    public static final int COUPON_TYPE_FACILITY = 0x00000002;// 00000010
    public static final int COUPON_TYPE_SHOP = 0x00000004;// 00000100

    // 検索方式格納場所
    public static final int SEARCH_TYPE_MASK = 0x0000FF00;

    // 検索態様
    public static final int SEARCH_TYPE_BY_TYPE = 0x00000000;// 00000000
                                                             // 00000000
    public static final int SEARCH_TYPE_AREA = 0x00000100;// 00000001 00000000
    public static final int SEARCH_TYPE_KEYWORD = 0x00000200;// 00000010 00000000
    // 店舗ID
    public static final int SEARCH_TYPE_BY_SHOP_ID = 0x00000400;

    // pickup区分格納場所
    public static final int SHOP_PICKUP_MASK = 0x00FF0000;
    // pickup区分 pickup店舗
        public static final int PICKUP_SHOP = 0x00010000;

    // 加盟店ID
    public static final int ALL_SHOP = 0x00000000;// 00000000 00000000

    /**
     * Only the first part goes through String.format; the strftime('%s',?) text is appended
     * afterwards, so its %s is not read as a format specifier. strftime('%s', value) makes SQLite
     * convert the bound date to Unix seconds, so the column is compared as seconds. Example: "
     * t_set.sales_enddate >= " gives "  t_set.sales_enddate >=  strftime('%s',?)".
     */
    private static String getDateCompareCondition(String compare) {
        return String.format(" %s ", compare) + "strftime('%s',?)";
    }

    // シングルクォートをエスケープしてSQL文字列リテラルに埋め込む
    private static String escapeLiteral(String value) {
        // Doubles each single quote so the value can sit inside '...' in the SQL text, e.g. a'b
        // becomes a''b. Null stays null, and string concatenation at the call sites then writes
        // the text null.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * 所有者情報取得
     */
    public static String queryUserItemSql() {
        // With null condition arrays and an empty order, querySQLUtil emits only SELECT columns
        // FROM t_user_info, with no WHERE and no ORDER BY.
        String query;
        String[] tabels = {
            "t_user_info"
        };
        String[] columns = {
                "user_id", "token_id",
                "country_id", "sex_id",
                "birthday", "tour_type_id",
                "tour_purpose_id", "language_id",
                "device_kbn", "ticket_id",
                "term", "ver_No", "ap_active_enddate"
        };

        query = querySQLUtil(tabels, columns, null, null, "");

        return query;
    }

    /**
     * 加盟店日本語名取得
     * 
     * @return SQL文
     */
    public static String queryShopAdditionInfoSql(String shop_id) {
        String query;
        String[] tables = {
            "t_shop_language_info",
        };
        String[] columns = {
            "shop_name"
        };
       
        // Raw List used as a String array: each entry is one condition and querySQLUtil joins them
        // with AND, giving WHERE language_id='jp' AND shop_id='<escaped id>'.
        List conditionWhere = new ArrayList();
        conditionWhere.add("language_id='jp'");
        conditionWhere.add("shop_id='" + escapeLiteral(shop_id) + "'");

        query = querySQLUtil(tables, columns, null,
                (String[]) conditionWhere.toArray(new String[] {}), "");
        return query;
    }
    
    /**
     * Returns the single shop_free_flg column for one shop, with the id embedded as an escaped
     * literal rather than a placeholder, so no arguments are bound.
     */
    public static String queryShopFree(String shop_id) {
        String query;
        String[] tables = {
            "t_shop_info",
        };
        String[] columns = {
        		"shop_free_flg"
        };
        
        List conditionWhere = new ArrayList();
        conditionWhere.add("shop_id='" + escapeLiteral(shop_id) + "'");
        
        query = querySQLUtil(tables, columns, null,
                (String[]) conditionWhere.toArray(new String[] {}), "");
        return query;
    }

    /**
     * 加盟店情報取得
     */
    public static String queryShopInfoSql(int flag, boolean containShopID) {
        // Placeholders appear in the final text in this order: the date conditions (two, or four
        // for pickup or new shops), then the search-mode placeholders, then the language id from
        // relation. This holds because querySQLUtil writes the condition array before the combined
        // condition string.
        String query;
        String[] tables = {
                "t_shop_info",
                "t_shop_language_info",
                "t_area"
        };
        String[] columns = {
                "t_shop_info.shop_no",
                "t_shop_info.shop_id",
                "t_shop_info.shop_hp_id",
                "t_shop_info.shop_image_name",
                "t_shop_info.shop_image_path",
                "t_shop_info.pickup_flg_startdate",
                "t_shop_info.new_flg",
                "t_shop_language_info.price",
                "t_shop_language_info.shop_name",
                "t_shop_language_info.shop_description",
                "t_area.area_ch",
                "t_area.area_cht",
                "t_area.area_jp",
                "t_area.area_en",
                "t_area.area_kr",
                "t_shop_language_info.shop_new_arrival_info",
                "t_shop_info.new_flg_startdate",
                "t_shop_info.pickup_sort_flg",
                "t_shop_info.new_sort_flg"
        };

        // Default date filter: the shop must be published by the bound date, and its
        // public_end_date must be on or after it or be NULL or 0, both of which pass as having no
        // end date.
        String[] conditions = {
                getDateCompareCondition(" t_shop_info.public_start_date <= "),
                " (t_shop_info.public_end_date >= strftime('%s',?) OR t_shop_info.public_end_date IS NULL OR t_shop_info.public_end_date = 0 )"
        };
        // Pickup filter puts the same window check on pickup_flg_startdate and pickup_flg_enddate
        // ahead of the publication window; all four placeholders take a date.
        String[] pickupConditions = {
                getDateCompareCondition(" t_shop_info.pickup_flg_startdate <= "),
                " (t_shop_info.pickup_flg_enddate >= strftime('%s',?) OR t_shop_info.pickup_flg_enddate IS NULL OR t_shop_info.pickup_flg_enddate = 0  )",
                getDateCompareCondition(" t_shop_info.public_start_date <= "),
                " (t_shop_info.public_end_date >= strftime('%s',?) OR t_shop_info.public_end_date IS NULL OR t_shop_info.public_end_date = 0  )"
        };
        String[] newConditions = {
                getDateCompareCondition(" t_shop_info.new_flg_startdate <= "),
                " (t_shop_info.new_flg_enddate >= strftime('%s',?) OR t_shop_info.new_flg_enddate IS NULL OR t_shop_info.new_flg_enddate = 0  )",
                getDateCompareCondition(" t_shop_info.public_start_date <= "),
                " (t_shop_info.public_end_date >= strftime('%s',?) OR t_shop_info.public_end_date IS NULL OR t_shop_info.public_end_date = 0 )"
        };

        // Join conditions for the three comma-joined tables; the single ? is the language id, and
        // because the area join is inner, a shop without a matching t_area row is not returned.
        String relation = "t_shop_info.shop_id = t_shop_language_info.shop_id AND t_shop_language_info.language_id = ? AND t_area.area_id = t_shop_info.shop_area_kbn ";
        String orderBy = "" ;

        /**
         * ピックアップ
         */
        if ((flag & SHOP_PICKUP_MASK) != PICKUP_SHOP) {
            orderBy = "t_shop_info.shop_sort_flg";
        } else {
            relation = " t_shop_info.pickup_flg = '1' AND " + relation;
            orderBy = "t_shop_info.pickup_sort_flg";
            conditions = pickupConditions;
        }

        // Only a single shop-type bit matches a case; zero or combined bits keep the always-true
        // typeCondition, so the " AND " that follows it still joins two conditions.
        int searchType = SHOP_TYPE_MASK & flag;
        String typeCondition = " 1 = 1 ";
        // This switch runs after the pickup block, so SHOP_TYPE_NEW replaces the pickup date
        // conditions and sort order with the new-shop ones while the pickup_flg filter in relation
        // stays.
        switch (searchType) {
        case SHOP_TYPE_FREE:
            typeCondition = " t_shop_info.shop_free_flg = '1' ";
            break;
        case SHOP_TYPE_PRIVILEGE:
            typeCondition = " t_shop_info.shop_privilege_flg = '1' ";
            break;
        case SHOP_TYPE_TOKU:
            typeCondition = " t_shop_info.shop_toku_flg = '1' ";
            break;
        case SHOP_TYPE_NEW:
            typeCondition = " t_shop_info.new_flg = '1' ";
            orderBy = "t_shop_info.new_sort_flg";
            conditions = newConditions;
            break;
        }
        searchType = flag & SEARCH_TYPE_MASK;
        StringBuffer extraCondition = new StringBuffer();
        // SEARCH_TYPE_BY_SHOP_ID and any unlisted value fall to default, which adds no search
        // filter beyond the type condition.
        switch (searchType) {
        case SEARCH_TYPE_AREA:

            extraCondition.append(typeCondition);
            extraCondition.append(" AND ");
            extraCondition.append("t_shop_info.shop_area_kbn = ? ");

            break;
        case SEARCH_TYPE_BY_TYPE:
            extraCondition.append(typeCondition);
            // The shop-id filter is added only when containShopID is set, and its placeholder
            // comes before the language id.
            if (containShopID) {
                extraCondition.append(" AND ");
                extraCondition.append("t_shop_info.shop_id = ? ");
            }
            break;
        case SEARCH_TYPE_KEYWORD:
            extraCondition.append(typeCondition);
            // Two placeholders, both for the LIKE pattern; the text adds no % wildcards, so any
            // must be in the bound values.
            extraCondition.append(" AND  (t_shop_language_info.shop_name like ? OR ");
            extraCondition.append(" t_shop_language_info.shop_description like ? ) ");

            break;
        default:
            extraCondition.append(typeCondition);
            break;
        }

        // Example: flag 0x101 (SEARCH_TYPE_AREA | SHOP_TYPE_FREE) without pickup gives WHERE start
        // date AND end date AND shop_free_flg = '1' AND shop_area_kbn = ? AND relation ORDER BY
        // t_shop_info.shop_sort_flg, binding date, date, area id, language id.
        String condition = extraCondition.toString() + " AND " + relation;

        query = querySQLUtil(tables, columns, condition,
                conditions, orderBy);

        return query;
    }

    /**
     * セール詳細情報取得
     */
    public static String queryCouponDetailInfoSql() {
        String query;
        String[] tables = {
                "t_set", "t_set_language",
                "t_setvoucher", "t_voucher",
                "t_product_info",
                "t_product_language_info"
        };

        // relation is written right after the FROM list, so its user id ? is the first
        // placeholder. The LEFT JOIN keeps set rows that have no t_voucher_use row for that user,
        // leaving those use columns NULL.
        String relation = "LEFT JOIN  t_voucher_use ON t_setvoucher.voucher_set_id = t_voucher_use.voucher_set_id AND "
                + "t_voucher_use.user_id = ? ";
        // The two price columns are aliased voucher_price and sale_price so they can be told apart
        // by name in the result.
        String[] columns = {
                " t_set_language.voucher_set_name ",
                " t_set_language.voucher_set_id",
                " t_voucher.price voucher_price",
                " t_product_info.voucher_type",
                " t_product_language_info.description",
                " t_voucher.voucher_image_path",
                " t_set.voucher_set_image_path",
                " t_set.price sale_price",
                " t_set.shop_id",
                " t_voucher_use.voucher_use_status ",
                " t_voucher_use.serial_no ",
                " t_voucher_use.token_id ",
                " t_voucher_use.use_time ",
                " t_voucher_use.cancel_time ",
                " t_voucher_use.voucher_retry_times "
        };

        // condition1 joins the remaining tables and has no placeholders; it follows the four
        // condition2 entries, which bind the set id three times and then the language id.
        String condition1 = " t_voucher.voucher_id  = t_setvoucher.voucher_id AND t_voucher.product_id = t_product_language_info.product_id AND "
                + "t_set_language.language_id = t_product_language_info.language_id AND t_product_info.product_id = t_voucher.product_id ";
        String condition2 = " t_set.voucher_set_id = ?";
        String condition3 = " t_set_language.voucher_set_id = ?";
        String condition4 = " t_setvoucher.voucher_set_id = ?";
        String condition5 = "t_set_language.language_id = ?";

        query = querySQLUtil(tables, relation, columns, condition1,
                new String[] {condition2, condition3, condition4, condition5}, "");

        return query;
    }

    /**
     * セール日本語名称取得
     * 
     * @param shop_id
     *            shop_id
     * @param sale_id
     *            sale_id
     * @return SQL文
     */
    public static String queryCouponJPNameSql(String shop_id, String sale_id) {
        String query;

        // Both ids are embedded as escaped literals, so this query needs no bound arguments.
        query = "SELECT voucher_set_name FROM t_set_language WHERE language_id = 'jp'"
                + " AND shop_id = '" + escapeLiteral(shop_id)
                + "'" + " AND voucher_set_id = '"
                + escapeLiteral(sale_id) + "'";

        return query;
    }

    /**
     * セール情報取得
     * 
     * @param flag
     *            flag
     * @return Sql
     */
    public static String queryCouponInfoSql(int flag) {
        String query;

        String[] tables = {
                "t_set", "t_set_language",
                "t_setvoucher", "t_voucher",
                "t_product_info",
                "t_product_language_info",
                "t_shop_info", "t_area",
                "t_shop_language_info"
        };

        String[] columns = {
                "t_voucher.voucher_image_path",
                "t_set.voucher_set_image_path",
                "t_set_language.voucher_set_name",
                "t_voucher.price AS voucher_price",
                "t_product_info.voucher_type",
                "t_set.price AS sale_price",
                "t_shop_info.shop_no",
                "t_shop_info.shop_id",
                "t_shop_language_info.shop_name",
                "t_area.area_ch",
                "t_area.area_jp",
                "t_area.area_cht",
                "t_area.area_en",
                "t_area.area_kr",
                "t_set.voucher_set_id",
                " t_set.shop_id",
                " t_set.new_flg ",
                " t_voucher_use.use_time ",
                " t_voucher_use.cancel_time ",
                "t_voucher_use.voucher_use_status"
        };

        // Default date conditions: the set must be on sale at the bound date and its shop
        // published; four date placeholders, all written before the condition string.
        String condition1 = getDateCompareCondition(" t_set.sales_enddate >= ");
        String condition2 = getDateCompareCondition(" t_set.sales_startdate <= ");
        String condition6 = getDateCompareCondition(" t_shop_info.public_start_date <= ");
        String condition7 = " (t_shop_info.public_end_date >= strftime('%s',?) OR "
                + "t_shop_info.public_end_date IS NULL OR "
                + "t_shop_info.public_end_date = 0 )";
        String[] conditions = new String[] {
                condition1, condition2, condition6, condition7
        };

        String relation = " left JOIN t_voucher_use ON t_setvoucher.voucher_set_id = t_voucher_use.voucher_set_id ";
        // Inner joins of all nine tables; its four placeholders, after the date ones, are three
        // language ids (set, product, shop) and then the term.
        String condition = " t_set_language.voucher_set_id = t_set.voucher_set_id AND "
                + " t_set_language.language_id = ? AND "
                + " t_setvoucher.voucher_set_id = t_set.voucher_set_id AND "
                + " t_voucher.voucher_id = t_setvoucher.voucher_id AND "
                + " t_product_info.product_id = t_voucher.product_id AND "
                + " t_product_language_info.product_id = t_product_info.product_id AND "
                + " t_product_language_info.language_id = ? AND "
                + " t_shop_info.shop_id = t_set.shop_id AND "
                + " t_shop_language_info.language_id = ? AND "
                + " t_shop_language_info.shop_id = t_shop_info.shop_id AND "
                + " t_set.term = ? AND "
                + " t_area.area_id = t_shop_info.shop_area_kbn ";

        String orderBy = "t_set.sort_flg";

        // The low byte is matched as a whole, so zero or combined type bits match no case and
        // leave the base filter unchanged.
        int searchType = SHOP_TYPE_MASK & flag;
        switch (searchType) {
        case COUPON_TYPE_NEW:
            // New coupons replace the whole date array with the sale window plus the new-flag
            // window, binding new_flg_enddate before new_flg_startdate; the shop publication
            // checks are not part of this case.
            condition = " t_set.new_flg = '1' AND " + condition;
            String condition061 = " (t_set.new_flg_enddate >= strftime('%s',?) OR "
                    + "t_set.new_flg_enddate IS NULL OR "
                    + "t_set.new_flg_enddate = 0 )";
            String condition071 = getDateCompareCondition(" t_set.new_flg_startdate <= ");
            conditions = new String[] {
                    condition1, condition2, condition061, condition071
            };
            break;
        case SHOP_TYPE_PRIVILEGE:
            condition += " AND t_shop_info.shop_privilege_flg = '1' ";
            break;
        case SHOP_TYPE_TOKU:
            condition += " AND t_shop_info.shop_toku_flg = '1' ";
            break;
        }

        // Search-mode placeholders come last: shop id, area id, or three LIKE values (shop name,
        // description, set name); SEARCH_TYPE_BY_TYPE and unlisted values add nothing.
        int flags = flag & SEARCH_TYPE_MASK;
        StringBuffer extraCondition = new StringBuffer();
        switch (flags) {
        case SEARCH_TYPE_BY_TYPE:
            break;
        case SEARCH_TYPE_BY_SHOP_ID:
            extraCondition.append(condition);
            extraCondition.append(" AND ");
            extraCondition.append("t_shop_info.shop_id = ? ");
            condition = extraCondition.toString();
            break;
        case SEARCH_TYPE_AREA:
            extraCondition.append(condition);
            extraCondition.append(" AND ");
            extraCondition.append("t_shop_info.shop_area_kbn = ? ");
            condition = extraCondition.toString();

            break;
        case SEARCH_TYPE_KEYWORD:
            extraCondition.append(condition);
            extraCondition.append(" AND (");
            extraCondition.append("t_shop_language_info.shop_name like ?");
            extraCondition.append(" OR ");
            extraCondition.append(" t_shop_language_info.shop_description like ?");
            extraCondition.append(" OR ");
            extraCondition.append("t_set_language.voucher_set_name like ?) ");
            condition = extraCondition.toString();
            break;
        }

        // Example: COUPON_TYPE_NEW | SEARCH_TYPE_BY_SHOP_ID (0x401) binds sales end, sales start,
        // new end and new start dates, then three language ids, the term, and the shop id.
        query = querySQLUtil(tables, relation, columns, condition, conditions,
                orderBy);

        return query;
    }

    /**
     * 購入情報取得
     * 
     * @return Sql
     */
    public static String queryVoucherUseInfoSql() {
        String query;
        String[] tables = {
            "t_voucher_use"
        };
        String[] columns = {
                "t_voucher_use.voucher_use_status", "t_voucher_use.serial_no",
                "t_voucher_use.voucher_set_id",
                "t_voucher_use.token_id",
                " t_voucher_use.voucher_retry_times "
        };
        // Two status placeholders joined by OR; as the only WHERE condition they need no
        // parentheses.
        String condition = " t_voucher_use.voucher_use_status = ? OR "
                + "t_voucher_use.voucher_use_status = ? ";
        query = querySQLUtil(tables, columns, condition, null, "");
        return query;
    }

    /**
     * 個人旅行 クエリー
     * 
     * @return 個人旅行 クエリー
     */
    public static String queryCourseInfoSql() {

        String query;
        String[] tables = {
                "t_pickup", "t_pickup_language"
        };
        String[] columns = {
                "t_pickup.pickup_image_name",
                "t_pickup.pickup_image_path",
                "t_pickup_language.pickup_title",
                "t_pickup_language.pickup_content"
        };
        // One placeholder, the language id; rows come back in pickup_id order.
        String condition = "t_pickup_language.pickup_id = t_pickup.pickup_id and "
                + "t_pickup_language.language_id = ?";
        query = querySQLUtil(tables, columns, condition, null,
                "t_pickup.pickup_id");

        return query;
    }

    /**
     * 企業情報クエリー
     * 
     * @return SQL文
     */
    public static String queryEnterpriseInfoSql() {
        String query;
        String[] tables = {
            "t_sponsor_enterprise"
        };
        String[] columns = {
                "sponsor_id", "sponsor_name",
                "sponsor_URL",
                "sponsor_image_path_ch",
                "sponsor_image_path_cht",
                "sponsor_image_path_jp",
                "sponsor_image_path_en",
                "sponsor_image_path_kr",
                "sponsor_image_name_ch",
                "sponsor_image_name_cht",
                "sponsor_image_name_jp",
                "sponsor_image_name_en",
                "sponsor_image_name_kr"
        };

        // Sponsors are returned only while the bound dates lie between public_start_date and
        // public_end_date and del_flg is neither 1 nor 2; the two date placeholders come first.
        String[] conditions = {
                getDateCompareCondition(" public_start_date <= "),
                getDateCompareCondition(" public_end_date >= ")
        };
        String orderBy = "sort_flg";
        query = querySQLUtil(tables, columns, " del_flg != 1 AND del_flg != 2 ",
                conditions, orderBy);
        return query;
    }

    /**
     * サービス範囲クエリー
     * 
     * @return SQL文
     */
    public static String queryAreaInfoSql() {
        String query;
        String[] tables = {
            "t_area"
        };
        String[] columns = {
                "area_id", "area_ch",
                "area_cht", "area_en",
                "area_jp", "area_kr",
                "area_image_path", "area_image_name"
        };

        String orderBy = "sort_flg";
        // No filter: every area in sort_flg order.
        query = querySQLUtil(tables, columns, null, null, orderBy);
        return query;
    }

    /**
     * 企業履歴クエリー
     * 
     * @return SQL文
     */
    public static String queryEnterpriseHistoryInfoSql() {
        String query;
        String[] tables = {
            "t_sponosr_enterprise_access"
        };
        String[] columns = {
                "connection_no", "sponsor_id",
                "sponsor_access_time"
        };
        String orderBy = "connection_no";
        query = querySQLUtil(tables, columns, null, null, orderBy);

        return query;
    }

    /**
     * 行動履歴クエリー
     * 
     * @return SQL文
     */
    public static String queryActionInfoSql() {
        String query;
        String[] tables = {
            "t_action_log"
        };
        // The trailing comma after lon is allowed by Java and adds no element, so four columns are
        // selected.
        String[] columns = {
                "action_id", "action_date",
                "lat", "lon",
        };
        String orderBy = "action_id";
        query = querySQLUtil(tables, columns, null, null, orderBy);

        return query;
    }

    /**
     * 設定情報クエリー
     * 
     * @return SQL文
     */
    public static String querySettingsInfoSql() {
        // Null keys select *, while the empty relation and condition and the null array give no
        // WHERE, and the empty order gives no ORDER BY: SELECT  *  FROM t_setting.
        return querySQLUtil(new String[] {
            "t_setting"
        }, "", null, "", null, "");
    }

    /**
     * PDF情報 PDFの表示順設定を取得するSQL文
     * 
     * @param orderType
     *        0:路線PDF 1:ガイドPDF 2:マップPDF
     * @return sql文
     */
    public static String getSettingPDFDisplayOrder(int orderType) {
        List condition = new ArrayList();
        String[] tableNames = {
            "t_setting"
        };
        // An orderType outside 0 to 2 leaves the list empty, and with no conditions querySQLUtil
        // returns every t_setting row.
        switch (orderType) {
        case 0:
            // rosenPDFDisplayOrderのsql文
            condition.add("set_name = 'rosen_disp_order'");
            break;
        case 1:
            // guidePDFDisplayOrderのsql文
            condition.add("set_name = 'guide_disp_order'");
            break;
        case 2:
            // mapPDFDisplayOrderのsql文
            condition.add("set_name = 'map_disp_order'");
            break;

        default:
            break;
        }

        String[] args = (String[]) condition.toArray(new String[] {});
        // The set_name literal goes in the condition array position, so it becomes the whole WHERE
        // clause.
        return querySQLUtil(tableNames, "", null, "", args, "");

    }
    /**
     * 同期レコード取得 
     * 取得条件  unsubscribe_timeで降順
     * @return SQL文
     */
    public static String getSynchronizeTimeSQL() {
        String query;
        // Sorted by unsubscribe_time in descending order, so the first row holds the largest
        // value.
        query = "SELECT * FROM t_user_info ORDER BY "
                + "unsubscribe_time DESC";

        return query;
    }


    // pdfリストの中のPDFデータを取得sql文
    public static String getSettingPDFData(List<String> pdfSettingList) {
        String tableName = "t_setting";
        StringBuilder query = new StringBuilder();
        query.append("SELECT * FROM ");
        query.append(tableName);
        query.append(" WHERE ");
        // Null is treated like an empty list; with size 0 neither loop appends anything.
        int size = (pdfSettingList == null ? 0 : pdfSettingList.size());
        // Example with the list [a, b]: WHERE set_name = 'a' OR set_name = 'b'.
        for (int i = 0; i < size; i++) {
            query.append("set_name = '");
            query.append(escapeLiteral(pdfSettingList.get(i)));
            query.append("'");
            if (i < size - 1) {
                query.append(" OR ");
            }
        }
        query.append(" ORDER BY ");
        // The CASE expression maps each name to its 1-based list position, so rows come back in
        // list order: ORDER BY case when set_name = 'a' then 1 when set_name = 'b' then 2 end. A
        // name listed twice keeps its first position, since CASE takes the first matching WHEN.
        for (int i = 0; i < size; i++) {
            query.append((i == 0 ? "case when " : "when "));
            query.append("set_name = '");
            query.append(escapeLiteral(pdfSettingList.get(i)));
            query.append("'");
            query.append(" then ");
            query.append(i + 1);
            query.append((i < size - 1 ? " " : " end"));
        }
        return query.toString();
    }

    // PDFに関連するデータを取得sql文
    public static String getPDFAssociatedData() {
        StringBuilder query = new StringBuilder();
        String tableName = "t_setting";
        // FIELD_NAME is a set_name value being matched, not a column name; the query returns the
        // activate_option setting rows.
        String FIELD_NAME = "activate_option";
        query.append("SELECT * FROM ");
        query.append(tableName);
        query.append(" WHERE ");
        query.append("set_name = '");
        query.append(FIELD_NAME);
        query.append("'");
        return query.toString();
    }

    /**
     * パス情報取得
     * 
     * @return SQL文
     */
    public static String getPassInfoSQL() {
        // Returns every t_pass_info row and column, unfiltered.
        StringBuffer query = new StringBuffer(); // 文字列連結用
        query.append("SELECT * FROM ");
        query.append("t_pass_info");

        return query.toString();
    }

    /**
     * 国マスタの取得Sqlを生成します。
     * 
     * @return SQL文
     */
    public static String queryCountryListSql() {
        // The country, tour type, sex and tour purpose queries share this form: all columns, no
        // filter, ordered by sort_flg.
        String query;
        String[] tables = {
            "t_country"
        };
        String orderBy = "sort_flg";
        query = querySQLUtil(tables, "", null, "", null, orderBy);
        return query;
    }

    /**
     * 旅行形態マスタの取得Sqlを生成します。
     * 
     * @return SQL文
     */
    public static String queryTourTypeListSql() {
        String query;
        String[] tables = {
            "t_tour_type"
        };
        String orderBy = "sort_flg";
        query = querySQLUtil(tables, "", null, "", null, orderBy);
        return query;
    }
    
    /**
     *性別マスタの取得Sqlを生成します。
     * @return SQL文
     */
    public static String querySexListSql() {
        String query;
        String[] tables = {
            "t_sex"
        };
        String orderBy = "sort_flg";
        query = querySQLUtil(tables, "", null, "", null, orderBy);
        return query;
    }
    /**
     *旅行目的マスタの取得Sqlを生成します。
     * @return SQL文
     */
    public static String queryTourPurposeListSql() {
        String query;
        String[] tables = {
            "t_tour_purpose"
        };
        String orderBy = "sort_flg";
        query = querySQLUtil(tables, "", null, "", null, orderBy);
        return query;
    }

    /**
     * 店舗チェックイン
     * クーポン利用Qr情報の取得が必要クエリーの作成
     * 
     * @return SQL文
     */
    public static String queryVoucherQrInfoSql() {
        String query;
        String[] tables = {
            "t_voucher_use_qr"
        };
        // Four placeholders, bound as shop id, serial number, then one date/time value for each
        // validity check; the validity dates are compared directly, without strftime, so the bound
        // values must have the same form as the stored columns.
        String condition = "t_voucher_use_qr.shop_id = ? "
                + " AND t_voucher_use_qr.serial_no = ?"
                + " AND t_voucher_use_qr.valid_enddate >=  ?"
                + " AND  t_voucher_use_qr.valid_startdate <=  ? ";

        query = querySQLUtil(tables, "", null, condition, null, "");
        return query;
    }

    /**
     * テーブルを選択 条件で選択
     * 
     * @param tableNames
     *            選択テーブル名　
     * @param key
     *            キー       
     * @param condition1
     *            条件　      
     * @param condition2
     *            条件配列
     * @param order
     *            並び順
     * @return SQL文
     */
    private static String querySQLUtil(String[] tableNames, String[] key,
            String condition1, String[] condition2, String order) {
        // Shorthand with an empty relation, for queries that have no JOIN clause.
        return querySQLUtil(tableNames, "", key, condition1, condition2, order);
    }

    /**
     * Builds SELECT keys FROM tables relation WHERE condition2... AND condition1 ORDER BY order,
     * with null keys giving *. Placeholders bind in text order: relation first, then the
     * condition2 entries, then condition1.
     */
    private static String querySQLUtil(String[] tableNames, String relation,
            String[] keys, String condition1, String[] condition2, String order) {
        StringBuffer selectSql = new StringBuffer();
        selectSql.append("SELECT ");
        if (keys == null) {
            selectSql.append(" * ");
        } else {
            for (int i = 0; i < keys.length; i++) {
                selectSql.append(keys[i]);
                if (i < keys.length - 1) {
                    selectSql.append(" , ");
                }
            }
        }
        selectSql.append(" FROM ");
        for (int i = 0; i < tableNames.length; i++) {
            selectSql.append(tableNames[i]);
            if (i < tableNames.length - 1) {
                selectSql.append(" , ");
            }
        }

        // relation is always appended, even when empty, so any JOIN clause and its ? sit between
        // the FROM list and the WHERE clause.
        selectSql.append(" ").append(relation);
        // Entries are joined with AND and no parentheses, so an entry containing OR must wrap
        // itself, as the end-date checks do.
        if ((condition2 != null) && (condition2.length > 0)) {
            selectSql.append(" WHERE ");
            for (int i = 0; i < condition2.length; i++) {
                selectSql.append(condition2[i]);
                if (i < condition2.length - 1) {
                    selectSql.append(" AND ");
                }
            }

        }
        if ((condition1 != null) && (!"".equals(condition1))) {
            // Searches the text built so far for " WHERE " to decide between opening the clause
            // and extending it with AND.
            if (selectSql.indexOf(" WHERE ") < 0) {
                selectSql.append(" WHERE ").append(condition1);
            } else {
                selectSql.append(" AND ").append(condition1);
            }
        }

        // An empty order string skips the ORDER BY clause.
        if (!"".equals(order)) {
            selectSql.append(" ORDER BY ").append(order);
        }

        return selectSql.toString();
    }

}
