/*
 * Presents one shop row, held as a map keyed by column name, as a list item through the BaseItem
 * getters plus shop-specific fields. Text columns are cast directly and may return null, while
 * integer columns are unboxed and need the key present unless the getter checks for null first.
 * Date columns hold Unix seconds and are formatted as yyyy-MM-dd in Tokyo time.
 */
package jp.co.fenrenix.com.osaka_amazing_pass.beans;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;

/**
 * class : ShopInfoViewItem
 * Bean for db shop_info table.
 */
public class ShopInfoViewItem extends BaseItem {

    private Map mDBResult;

    private String mLanguageId;

    /**
     * Value of new_flg that marks a shop as new.
     */
    private static final int DB_TRUE_FLAG = 1;

    public ShopInfoViewItem(Map dbReslut,String languageId) {
        mDBResult = dbReslut;
        mLanguageId = languageId;
    }

    public String getArea() {
        return (String) mDBResult.get("area_" + mLanguageId);
    }

    public String getPrice() {
        return (String) mDBResult.get("price");
    }

    /**
     * Returns an empty string when the column is missing. Otherwise the seconds are widened to
     * long before multiplying by 1000, so e.g. 1500000000 becomes 1500000000000 ms without int
     * overflow.
     */
    public String getDate() {
        if(mDBResult.get("pickup_flg_startdate") == null){
            return "";
        }
        int timeStamp = (int) mDBResult.get("pickup_flg_startdate");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        sdf.setTimeZone(TimeZone.getTimeZone("Asia/Tokyo"));
        return sdf.format(new Date((long) timeStamp * 1000));
    }

    /**
     * Uses the same conversion as getDate, but 0 also counts as unset and gives an empty string
     * rather than 1970-01-01.
     */
    public String getNewFlgStartDate(){
        String newFlgStartDate;
        if ((mDBResult.get("new_flg_startdate") == null) || ((int) mDBResult.get("new_flg_startdate") == 0)) {
            newFlgStartDate = "";
        } else {
            int newFlgStartDateStamp = (int) mDBResult.get("new_flg_startdate");
            SimpleDateFormat sdfs = new SimpleDateFormat("yyyy-MM-dd");
            sdfs.setTimeZone(TimeZone.getTimeZone("Asia/Tokyo"));
            newFlgStartDate = sdfs.format(new Date((long) newFlgStartDateStamp * 1000));

        }
        return newFlgStartDate;
    }

    @Override
    public String getNo() {
        return (String) mDBResult.get("shop_no");
    }

    @Override
    public String getTitle() {
        return (String) mDBResult.get("shop_name");
    }

    @Override
    public String getThumbnail() {
        // A missing path or name column appears as the text null in the result.
        return mDBResult.get("shop_image_path") + File.separator + mDBResult.get("shop_image_name");
    }

    @Override
    public String getDetail() {
        return (String) mDBResult.get("shop_description");
    }

    public String getNewArrivalInfo() {
        return (String) mDBResult.get("shop_new_arrival_info");
    }

    public boolean isNew() {
        return DB_TRUE_FLAG == (int) mDBResult.get("new_flg");
    }

    public String getShopHpNo() {
        return (String) mDBResult.get("shop_hp_id");
    }

    public String getShopId() {
        return (String) mDBResult.get("shop_id");
    }

    public String getShopNameForJP(){
        return mDBResult.get("shop_name_jp") == null ? "" : (String) mDBResult.get("shop_name_jp");
    }

    public String getShoDescriptionForJP(){
        return mDBResult.get("description_jp") == null ? "" : (String) mDBResult.get("description_jp");
    }


}
