/*
 * Sends analytics events through a PelvarixAnalytics tracker and holds the keys, event names and
 * screen ids those events use. sendScreenViewEvent posts a screen_view event with screen id, user
 * id, language name and an optional parameter. sendItemViewEvent posts an item_view event that
 * adds details of a shop or voucher set read from the local SQLite database: the SHOP_DETAIL
 * screen id selects the shop path, and any other id selects the voucher-set path. The remaining
 * helpers turn stored codes and ids into readable values, either by querying lookup tables or by
 * mapping fixed codes. Each send asks the OsakaTourApp instance for a new tracker.
 */
package jp.co.fenrenix.com.osaka_amazing_pass.utils;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelvarix.dmp.PelvarixAnalytics;

import jp.co.fenrenix.com.osaka_amazing_pass.application.OsakaTourApp;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * VPON
 */
public class VponUtils {
    public static final String VPON_TARGET = "vpon";

    /**
     * Event names passed as the first argument of tracker.sendEvent: SCREEN_VIEW by
     * sendScreenViewEvent and ITEM_VIEW by sendItemViewEvent.
     */
    public static final String SCREEN_VIEW = "screen_view";
    public static final String ITEM_VIEW = "item_view";

    /**
     * Labels written into the ItemType field by the shop path of sendItemViewEvent; each gets a
     * trailing space appended when put.
     */
    private static final String FREE = "無料施設";
    private static final String PRIVILEGE = "特典施設";
    private static final String TOKU = "お得な店舗";

    /**
     * JSON keys written by both event methods; Param is added only when a parameter is given.
     */
    public static final String SCREEN_ID = "ScreenId";
    public static final String USER_ID = "UserId";
    public static final String LANGUAGE = "Language";
    public static final String PARAM = "Param";

    /**
     * ページIDを送信
     */
    public static void sendScreenViewEvent(OsakaTourApp application, String screenId, String param) {
        // A tracker is requested from the application on every call rather than kept in a field.
        PelvarixAnalytics.Tracker tracker = application.getNewTracker();
        JSONObject json = new JSONObject();
        try {
            json.put(SCREEN_ID, screenId);
            json.put(USER_ID, application.getUsrId());
            // getLanguageName returns null for an unknown index, and org.json's put with a null
            // value removes the key, so the event then has no Language field.
            json.put(LANGUAGE, getLanguageName(application.getLanguage()));
            if (param != null) {
                json.put(PARAM, param);
            }
        } catch (JSONException e) {
            // On a JSONException the trace is printed and execution continues, so the event is
            // still sent with the fields added before the failure.
            e.printStackTrace();
        }
        tracker.sendEvent(SCREEN_VIEW, json, null);
    }


    public static final String ITEM_ID = "ItemId";
    public static final String ITEM_TYPE = "ItemType";
    public static final String ITEM_NAME = "ItemName";
    public static final String ITEM_URL = "ItemURL";
    public static final String ITEM_ADDRESS = "ItemAddress";
    public static final String ITEM_LAT = "ItemLatitude";
    public static final String ITEM_LON = "ItemLongitude";

    /**
     * アイテムを送信
     */
    public static void sendItemViewEvent(OsakaTourApp application, String screenId, String param, SQLiteDatabase dSql) {
        PelvarixAnalytics.Tracker tracker = application.getNewTracker();
        JSONObject json = new JSONObject();
        // getLanguageId supplies the String id matched against the language_id columns. The int
        // from getLanguage is used only for the display name.
        String lanId = application.getLanguageId();
        try {
            json.put(SCREEN_ID, screenId);
            json.put(USER_ID, application.getUsrId());
            json.put(LANGUAGE, getLanguageName(application.getLanguage()));
            // screenId must be non-null because equals is called on it. Every id other than
            // SHOP_DETAIL goes to the voucher-set path, with param used as the voucher_set_id.
            if (screenId.equals(SHOP_DETAIL)) {
                String shopSql = "select * from t_shop_info join t_shop_language_info on t_shop_info.shop_id = t_shop_language_info.shop_id where t_shop_info.shop_id=? and t_shop_language_info.language_id = ?";
                // param is the shop_id here; String.valueOf turns a null param into the text
                // "null", which is then used as the lookup value.
                Cursor shopCur = dSql.rawQuery(shopSql, new String[]{String.valueOf(param), String.valueOf(lanId)});
                // When no row matches, the event still goes out carrying only ScreenId, UserId and
                // Language.
                if (shopCur.getCount() != 0) {
                    shopCur.moveToFirst();
                    json.put(ITEM_ID, shopCur.getString(shopCur.getColumnIndex("shop_hp_id")));
                    int free = shopCur.getInt(shopCur.getColumnIndex("shop_free_flg"));
                    // The flags are checked in the order free, privilege, toku, and each match
                    // overwrites ItemType. A shop with all three flags is sent with the toku
                    // label, and a shop with none has no ItemType.
                    if (free == 1) {
                        json.put(ITEM_TYPE, FREE + " ");
                    }
                    int privilege = shopCur.getInt(shopCur.getColumnIndex("shop_privilege_flg"));
                    if (privilege == 1) {
                        json.put(ITEM_TYPE, PRIVILEGE + " ");
                    }
                    int toku = shopCur.getInt(shopCur.getColumnIndex("shop_toku_flg"));
                    if (toku == 1) {
                        json.put(ITEM_TYPE, TOKU + " ");
                    }
                    json.put(ITEM_NAME, shopCur.getString(shopCur.getColumnIndex("shop_name")));
                    json.put(ITEM_URL, shopCur.getString(shopCur.getColumnIndex("shop_URL")));
                    json.put(ITEM_ADDRESS, shopCur.getString(shopCur.getColumnIndex("address")));
                    // Latitude and longitude are read with getString, so they are sent as text
                    // whatever their stored column type.
                    json.put(ITEM_LAT, shopCur.getString(shopCur.getColumnIndex("lat")));
                    json.put(ITEM_LON, shopCur.getString(shopCur.getColumnIndex("lon")));
                }
                shopCur.close();
            } else {
                // Every language table is matched on the user's language.
                String couponSql =
                        "select * from t_set join " +
                                "t_setvoucher on t_set.voucher_set_id = t_setvoucher.voucher_set_id" +
                                " left join t_voucher on t_setvoucher.voucher_id = t_voucher.voucher_id" +
                                " left join t_set_language on t_set.voucher_set_id = t_set_language.voucher_set_id" +
                                " left join t_shop_info on t_set.shop_id = t_shop_info.shop_id" +
                                " left join t_area on t_shop_info.shop_area_kbn = t_area.area_id" +
                                " left join t_shop_language_info on t_shop_language_info.shop_id = t_shop_info.shop_id" +
                                " left join t_product_language_info on t_voucher.product_id = t_product_language_info.product_id and t_product_language_info.language_id = ?" +
                                " where t_shop_language_info.language_id = ?" +
                                " and t_set_language.language_id = ?" +
                                " and t_product_language_info.language_id = ? and t_set.voucher_set_id = ?";
                // lanId fills the first four placeholders in order, and param fills the last one,
                // voucher_set_id.
                Cursor couponCur = dSql.rawQuery(couponSql, new String[]{String.valueOf(lanId), String.valueOf(lanId), String.valueOf(lanId), String.valueOf(lanId), String.valueOf(param)});
                // The WHERE clause also filters the left-joined language tables, so a voucher set
                // missing a row in any of them yields no row at all. When several vouchers belong
                // to the set, only the first row is read.
                if (couponCur.getCount() != 0) {
                    couponCur.moveToFirst();
                    // Here ItemId is param itself, whereas the shop path sends shop_hp_id from the
                    // row.
                    json.put(ITEM_ID, param);
                    json.put(ITEM_NAME, couponCur.getString(couponCur.getColumnIndex("product_name")));
                    // In this path ItemURL receives shop_name and ItemAddress receives area_jp
                    // from the joined rows.
                    json.put(ITEM_URL, couponCur.getString(couponCur.getColumnIndex("shop_name")));
                    json.put(ITEM_ADDRESS, couponCur.getString(couponCur.getColumnIndex("area_jp")));
                    json.put(ITEM_LAT, couponCur.getString(couponCur.getColumnIndex("lat")));
                    json.put(ITEM_LON, couponCur.getString(couponCur.getColumnIndex("lon")));
                }
                couponCur.close();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sent whether or not a row matched, with the same null third argument as the screen
        // event.
        tracker.sendEvent(ITEM_VIEW, json, null);
    }


    /**
     * Screen ids passed as screenId to both send methods; SHOP_DETAIL also selects the shop path
     * in sendItemViewEvent.
     */
    public static final String START_UP = "DMOAP001";
    public static final String SELECT_LANGUAGE = "DMOAP002";
    public static final String USER_LOGIN = "DMOAP003";
    public static final String WEBVIEW = "DMOAP004";
    public static final String USER_GUIDE = "DMOAP005";
    public static final String TOP_FREE = "DMOAP006_001";
    public static final String TOP_PRIVILEGE = "DMOAP006_002";
    public static final String TOP_TOKU = "DMOAP006_003";
    public static final String SEARCH_SHOP = "DMOAP007";
    public static final String SHOP_LIST_FREE = "DMOAP008_001";
    public static final String SHOP_LIST_PRIVILEGE = "DMOAP008_002";
    public static final String SHOP_LIST_TOKU = "DMOAP008_003";
    public static final String SEARCH_COUPON = "DMOAP009";
    public static final String COUPON_LIST_PRIVILEGE = "DMOAP010_001";
    public static final String COUPON_LIST_TOKU = "DMOAP010_002";
    public static final String COUPON_DETAIL = "DMOAP011";
    public static final String SCAN_QR = "DMOAP012_001";
    public static final String SCAN_BAR = "DMOAP012_002";
    public static final String LOCATION = "DMOAP013";
    public static final String SUBMENU = "DMOAP014";
    public static final String TICKET = "DMOAP015";
    public static final String SETTING_LOGIN = "DMOAP016";
    public static final String TERMS_USE = "DMOAP017_001";
    public static final String TERMS_END = "DMOAP017_002";
    public static final String NOTIFICATION = "DMOAP019";
    public static final String SHOP_DETAIL = "DMOAP020";
    public static final String ROUTE = "DMOAP021";
    public static final String PDF_ROUTE_MAP = "DMOAP022";
    public static final String PDF_GUIDE = "DMOAP023";
    public static final String PDF_AREA_MAP = "DMOAP024";


    public static final String BIRTH_DATE = "BirthDate";
    public static final String TRAVEL_PURPOSE = "TravelPurpose";
    public static final String TRAVEL_TYPE = "TravelType";
    public static final String GENDER = "Gender";
    public static final String HOME_AREA = "HomeCountry";
    public static final String BACKGROUND_LAUNCH = "background_launch";

    /**
     * Returns country_name for countryId. The id must match a row, because the first row is read
     * after moveToFirst without checking its result.
     */
    public static String getArea(String countryId, SQLiteDatabase dSql) {
        String sql = "select * from t_country where country_id = ?";
        Cursor cur = dSql.rawQuery(sql, new String[]{String.valueOf(countryId)});
        cur.moveToFirst();
        String area = cur.getString(cur.getColumnIndex("country_name"));
        cur.close();
        return area;
    }

    public static String getGender(String gender) {
        // gender must be non-null since equals is called on it. "01" maps to Male, "02" to Female,
        // and every other code to Other.
        if (gender.equals("01")) {
            return "Male";
        } else if (gender.equals("02")) {
            return "Female";
        } else {
            return "Other";
        }
    }

    /**
     * Returns the tour_type_jp column regardless of the app language; like getArea, it expects the
     * id to match a row.
     */
    public static String getTravelType(String tourTypeId, SQLiteDatabase dSql) {
        String sql = "select * from t_tour_type where tour_type_id = ?";
        Cursor cur = dSql.rawQuery(sql, new String[]{String.valueOf(tourTypeId)});
        cur.moveToFirst();
        String travelType = cur.getString(cur.getColumnIndex("tour_type_jp"));
        cur.close();
        return travelType;
    }

    /**
     * Returns tour_purpose_jp, the Japanese column, for any app language; the id must match a row
     * in t_tour_purpose.
     */
    public static String getTravelPurpose(String tourPurposeId, SQLiteDatabase dSql) {
        String sql = "select * from t_tour_purpose where tour_purpose_id = ?";
        Cursor cur = dSql.rawQuery(sql, new String[]{String.valueOf(tourPurposeId)});
        cur.moveToFirst();
        String travelPurpose = cur.getString(cur.getColumnIndex("tour_purpose_jp"));
        cur.close();
        return travelPurpose;
    }

    /**
     * Each language's name in its own script, used for the Language field. An index matching no
     * case leaves the switch and returns null.
     */
    public static String getLanguageName(int language) {
        switch (language) {
            case OsakaTourApp.LanguageId.JP:
                return "日本語";
            case OsakaTourApp.LanguageId.EN:
                return "English";
            case OsakaTourApp.LanguageId.tCN:
                return "繁體中文";
            case OsakaTourApp.LanguageId.sCN:
                return "简体中文";
            case OsakaTourApp.LanguageId.KR:
                return "한국어";
        }
        return null;
    }
}
