/*
 * Exposes one coupon or voucher row, held as a map keyed by column name, through typed getters,
 * including the BaseItem ones used for list items. Text getters return null for a missing column,
 * while integer getters unbox directly and throw NullPointerException when the key is absent. Use
 * and cancel times are text in yyyy-MM-dd HH:mm:ss read as Tokyo time, and couldUse and
 * couldCancel compare the current time with the use time against bounds the caller passes in
 * milliseconds.
 */
package jp.co.fenrenix.com.osaka_amazing_pass.beans;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;

/**
 * CouponInfoItem
 * Coupon and voucher properties detail information from db.
 */
public class CouponInfoItem extends BaseItem {

    private Map mContent;
    
    public static final String VOUCHER_TYPE_COUPON = "coupon";
    
    private String mLanguageId;
  
    /**
     * Codes stored in voucher_use_status; isUsed counts only this one and the next two as used.
     */
    public static final int COUPON_USEED = 1;

    public static final int USE_MSG_SENED = 2;

    public static final int SERVER_USE_PROCESSED = 3;

    public static final int COUPON_CANCELED = 4;

    public static final int CANCEL_MSG_SENDED = 5;
    
    public static final int SEERVER_CANCEL_PROCESSED = 6;
    
    public CouponInfoItem(Map map,String languageId) {
        mContent = map;
        mLanguageId = languageId;
    }

    @Override
    public  String getNo() {
        return (String) mContent.get("shop_no");
    }

    @Override
    public String getTitle() {
        return (String) mContent.get("voucher_set_name");
    }

    @Override
    public String getThumbnail() {
        return (String) mContent.get("voucher_set_image_path");
    }

    @Override
    public String getDetail() {
        return (String) mContent.get("description");
    }

    public int getOriginalPrice() {
        return (int)mContent.get("voucher_price");
    }

    /**
     * Keeps only the part after the last slash and prefixes voucher plus the separator, so
     * a/b/c.png gives voucher/c.png; a path with no slash or ending in a slash is kept whole.
     */
    public String getLocaleThumbnail() {
        String fullName = getThumbnail();
        String image = fullName;
        if ((fullName != null)) {
            int index = fullName.lastIndexOf("/");
            if (index >= 0) {
                index++;
                if (index < fullName.length()) {
                    image = fullName.substring(index, fullName.length());
                }
            }
        }
        return "voucher" + File.separator + image;
    }

    public int getDiscountPrice() {
        return (int) mContent.get("sale_price");
    }
    
    public String getShopname() {
        return (String) mContent.get("shop_name");
    }
    
    public String getLocation() {
        return (String) mContent.get("area_" + mLanguageId);
    }
    
    public String getVoucherType() {
        return (String) mContent.get("voucher_type");
    }

    public String getVoucherToken(){
        return (String) mContent.get("token_id");
    }

    public boolean isCoupon() {
        return VOUCHER_TYPE_COUPON.equals(getVoucherType());
    }
    
    public String getSerialNo() {
        return (String) mContent.get("serial_no");
    }
    
    public String getStartDate() {
        return (String) mContent.get("valid_startdate");
    }
    
    public String getEndDate() {
        return (String) mContent.get("valid_enddate");
    }
    
    public boolean isNewCoupon() {
        return (int) mContent.get("new_flg") == 1;
    }

    /**
     * A missing status counts as not used.
     */
    private boolean isUsed() {

        if(null == mContent.get("voucher_use_status")){
            return false;
        }
        int voucherState = (int) mContent.get("voucher_use_status");

        return (voucherState == COUPON_USEED) ||
                (voucherState == USE_MSG_SENED) ||
                (voucherState == SERVER_USE_PROCESSED);

    }

    /**
     * An unused voucher may always be used. For a used one, reuse is allowed only once the
     * milliseconds since use_time reach setMax; e.g. with setMax 1800000, a use 40 minutes ago
     * (2400000) returns true and one 10 minutes ago returns false. A missing or unparsable
     * use_time leaves the difference at 0, which returns false for positive bounds, as does a use
     * time in the future.
     */
    public boolean couldUse(int setMin, int setMax){

        if (!isUsed()) {
            return true;
        }

        long reuseDiff = 0;

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone("Asia/Tokyo"));

        Date currentDate = null;
        try {
            // Formatting and parsing in the same zone drops the milliseconds, so the current time
            // has the same whole-second precision as the stored use time.
            currentDate = sdf.parse(sdf.format(new Date()));
        } catch (ParseException e) {
            e.printStackTrace();
        }


        if (getUseDate() != null && currentDate != null) {

            reuseDiff = currentDate.getTime() - getUseDate().getTime();

        }

        if ((reuseDiff < setMin) && (reuseDiff >= 0)) {
            return false;
        } else if ((reuseDiff >= setMin) && (reuseDiff < setMax)) {
            return false;
        } else if (reuseDiff >= setMax) {
            return true;
        }
        return false;
    }

    /**
     * Cancellation is allowed only while 0 ≤ elapsed < setMin since use_time; e.g. with setMin
     * 300000, a use 2 minutes ago can be cancelled and one 6 minutes ago cannot. The use status is
     * not checked, and a missing or unparsable use_time leaves the difference at 0, so the result
     * is true whenever setMin is positive.
     */
    public boolean couldCancel(int setMin, int setMax){

        long calcelDiff = 0;

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone("Asia/Tokyo"));

        Date currentDate = null;
        try {
            currentDate = sdf.parse(sdf.format(new Date()));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (getUseDate() != null && currentDate != null) {

            calcelDiff = currentDate.getTime() - getUseDate().getTime();

        }

        if ((calcelDiff < setMin) && (calcelDiff >= 0)) {
            return true;
        } else if ((calcelDiff >= setMin) && (calcelDiff < setMax)) {
            return false;
        } else if (calcelDiff >= setMax) {
            return false;
        }
        return false;
    }

    /**
     * Throws on a missing status, unlike isUsed, which treats that as not used.
     */
    public int getUseState() {
        return (int) mContent.get("voucher_use_status");
    }

    /**
     * Returns null for null input or text that does not match the pattern; the parse error is only
     * printed.
     */
    private Date translateDate(String strDate){

        if(null != strDate){

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            sdf.setTimeZone(TimeZone.getTimeZone("Asia/Tokyo"));
            try {
                return sdf.parse(strDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public Date getUseDate() {
        String strUseDate = (String)mContent.get("use_time");

        return translateDate(strUseDate);
    }

    public Date getCancelUseDate() {
        String strCancelDate = (String)mContent.get("cancel_time");
        return translateDate(strCancelDate);
    }

    public String getSetId() {
        return (String) mContent.get("voucher_set_id");
    }

    public String getShopId() {
        return (String) mContent.get("shop_id");
    }

    public String getTokenId() {
        return (String) mContent.get("token_id");
    }

    public int getRetryTimes() {
        return (int) mContent.get("voucher_retry_times");
    }

    public String getVoucherSetNameJP(){
        return (String)mContent.get("voucher_set_name_jp");
    }

}
