/*
 * Resolves app settings from a list of setting rows, each a map with set_name and value1 columns,
 * falling back to built-in defaults when a row or its value is missing. Time settings are stored
 * in minutes and returned in milliseconds. Page URLs are built as a home-page base, then a
 * language path segment, then a page path, and rows can override the base and each page path. The
 * language path is /jp/ unless the two-argument constructor supplies a language code, and /ch/
 * switches the base to a separate home-page setting.
 */
package jp.co.fenrenix.com.osaka_amazing_pass.beans;

import java.util.List;
import java.util.Map;

/**
 * class : Settings
 * App side settings.
 */
public class Settings{

    /**
     * May be null or empty; every lookup then returns its default.
     */
    private List<Map> mDBList;

    /**
     * Always in the form /code/ and placed between the home-page base and each page path.
     */
    private String mLanguagePath = "/jp/";

    /**
     * Default values for the URL settings, used when the matching row or its value1 is absent.
     */
    private interface URLContent{
        public static final String HP = "https://www.tour-pass.example/";
        public static final String HP_CH = "http://www.tour-pass-cn.example/pass/";
        public static final String CUSTOM_URL_SCHEME = "osaka-amazing-pass://shop-detail?shop_no=";
        public static final String FACILITY_DETAIL = "facility/detail?id=";
        public static final String MODEL = "model/model.html";
        public static final String WHATS = "about/whats.html";
        public static final String GUIDE = "guide/guide.html";
        public static final String CALENDAR = "calendar/index";
        public static final String CRUISE = "cruise/cruise.html";
        public static final String ABOUT_1DAY = "about/about_1day.html";
        public static final String ABOUT_BANPAKU = "about/about_banpaku.html";
        public static final String ABOUT_KAKUDAI = "about/about_kakudai.html";
        public static final String ABOUT_2DAY = "about/about_2day.html";
        public static final String ABOUT_3DAY = "about/about_3day.html";
        public static final String BUY = "about/buy.html";
        public static final String KINKAN = "guide/kikan.html";
        public static final String NOTES = "guide/notes.html";
        public static final String INFO_CENTER = "about/info_center.html";
        public static final String FAQ = "guide/faq.html";
        public static final String PRAIVACY = "about/privacy.html";
    }

    /**
     * lang is wrapped in slashes, so en becomes /en/; a null lang gives /null/.
     */
    public Settings(String lang, List<Map> dbResult){
        mLanguagePath = "/" + lang + "/";
        mDBList = dbResult;
    }

    public Settings(List<Map> dbResult){
        mDBList = dbResult;
    }

    /**
     * Converts minutes to milliseconds: the default 15 gives 15 × 60 × 1000 = 900000. A
     * non-numeric value1 throws NumberFormatException, and values above 35791 minutes overflow
     * int.
     */
    public int getGPSGetTime(){
        return Integer.parseInt(findStringValueBySetName("gps_get_time", "15")) * 60 * 1000;
    }

    public int getActivateWaitTime(){
        return Integer.parseInt(findStringValueBySetName("activate_wait_time", "3")) * 60 * 1000;
    }

    public int getVoucherCancelTime(){
        return Integer.parseInt(findStringValueBySetName("voucher_cancel_time", "5")) * 60 * 1000;
    }

    /**
     * A plain count, not converted to milliseconds.
     */
    public int getVoucherRetryNum(){
        return Integer.parseInt(findStringValueBySetName("voucher_retry_num", "3"));
    }

    public int getVoucherReuseTime(){
        return Integer.parseInt(findStringValueBySetName("voucher_reuse_time", "30")) * 60 * 1000;
    }

    /**
     * Linear scan that returns value1 of the first row whose set_name equals setName exactly. A
     * matching row with null value1 yields defValue without searching further, and later rows with
     * the same name are ignored. value1 must be a String or the cast fails.
     */
    private String findStringValueBySetName(String setName, String defValue){

        if(null != mDBList && mDBList.size() > 0){
            for(int i = 0; i < mDBList.size(); i++){
                String value = (String)mDBList.get(i).get("set_name");
                if(null != value && value.equals(setName)){
                    if(null != mDBList.get(i).get("value1")){
                        return (String)mDBList.get(i).get("value1");
                    }else{
                        return defValue;
                    }
                }
            }
            return defValue;
        } else {
            return defValue;
        }
    }


    /**
     * Each page getter appends the page path setting to getHP(); e.g. with no rows and the default
     * language, getFAQ returns the built-in HP, then /jp/, then guide/faq.html.
     */
    public String getFacilityDetail(){
        return getHP() + findStringValueBySetName("facility_detail", URLContent.FACILITY_DETAIL);
    }

    public String getModel(){
        return getHP() + findStringValueBySetName("model", URLContent.MODEL);
    }


    public String getCruise(){
        return getHP() + findStringValueBySetName("cruise", URLContent.CRUISE);
    }

    public String getCalendar(){
        return getHP() + findStringValueBySetName("calendar", URLContent.CALENDAR);
    }

    public String getWhats(){
        return getHP() + findStringValueBySetName("whats", URLContent.WHATS);
    }

    public String getGuide(){
        return getHP() + findStringValueBySetName("guide", URLContent.GUIDE);
    }

    public String getAbout1day(){
        return getHP() + findStringValueBySetName("about_1day", URLContent.ABOUT_1DAY);
    }

    public String getAboutKakudai(){
        return getHP() + findStringValueBySetName("about_kakudai", URLContent.ABOUT_KAKUDAI);
    }

    public String getAboutBanpaku(){
        return getHP() + findStringValueBySetName("about_banpaku", URLContent.ABOUT_BANPAKU);
    }

    public String getAbout2day(){
        return getHP() + findStringValueBySetName("about_2day", URLContent.ABOUT_2DAY);
    }

    public String getAbout3Day(){
        return getHP() + findStringValueBySetName("about_3day", URLContent.ABOUT_3DAY);
    }

    public String getBuy(){
        return getHP() + findStringValueBySetName("buy", URLContent.BUY);
    }

    public String getKinkan(){
        return getHP() + findStringValueBySetName("kinkan", URLContent.KINKAN);
    }

    public String getNotes(){
        return getHP() + findStringValueBySetName("notes", URLContent.NOTES);
    }

    public String getInfoCenter(){
        return getHP() + findStringValueBySetName("info_center", URLContent.INFO_CENTER);
    }

    public String getFAQ(){
        return getHP() + findStringValueBySetName("faq", URLContent.FAQ);
    }

    public String getPraivacy(){
        return getHP() + findStringValueBySetName("praivacy", URLContent.PRAIVACY);
    }

    /**
     * Only the exact path /ch/ selects the HP_ch setting; every other language uses the HP
     * setting, and in both cases the language path is appended.
     */
    public String getHP(){
        if("/ch/".equals(mLanguagePath)){
            return getHPCH() + mLanguagePath;
        }else {
            return findStringValueBySetName("HP", URLContent.HP)
                    + mLanguagePath;
        }
    }

    public String getHPCH(){
        return findStringValueBySetName("HP_ch", URLContent.HP_CH);
    }

    public String getCustomUrlScheme(){
        return findStringValueBySetName("custom_url_scheme", URLContent.CUSTOM_URL_SCHEME);
    }

}
