/*
 * Wraps one sponsor row held as a map and picks the image path and name columns by appending the
 * language id, so each language has its own image.
 */
package jp.co.fenrenix.com.osaka_amazing_pass.beans;

import java.util.Map;

/**
 * class : SponsorEnterpriseItem
 * Setting information for sponsor item.
 */
public class SponsorEnterpriseItem {

    private Map mDBMap;

    private String mLanguageId;

    public SponsorEnterpriseItem(Map dataMap,String languageId) {
        mDBMap = dataMap;
        mLanguageId = languageId;
    }

    /**
     * sponsor_id is stored as an integer and returned as text; a missing key throws when unboxed.
     */
    public String getSponsorId() {
        return Integer.toString((int) mDBMap.get("sponsor_id"));
    }

    public String getSponsorName() {
        return (String) mDBMap.get("sponsor_name");
    }

    public String getSponsorURL() {
        return (String) mDBMap.get("sponsor_URL");
    }

    public String getSponsorImagePath() {
        return (String) mDBMap.get("sponsor_image_path_" + mLanguageId);
    }

    public String getSponsorImageName() {
        return (String) mDBMap.get("sponsor_image_name_" + mLanguageId);
    }
}
