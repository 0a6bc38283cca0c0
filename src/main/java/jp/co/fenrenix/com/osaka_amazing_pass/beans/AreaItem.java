/*
 * Wraps one area row held as a map and reads its columns by name; the area name comes from the
 * column whose suffix is the language id given at construction.
 */
package jp.co.fenrenix.com.osaka_amazing_pass.beans;

import java.io.File;
import java.util.Map;

/**
 * class : AreaItem
 * Find detail information from area db.
 */
public class AreaItem {

    private Map mDBMap;
    
    private String mLanguageId;
    
    public AreaItem(Map dataMap,String languageId) {
        mDBMap = dataMap;
        mLanguageId = languageId;
    }

    public String getAreaName() {
        return (String) mDBMap.get("area_" + mLanguageId);
    }

    public String getImage() {
        return mDBMap.get("area_image_path") + File.separator
                + mDBMap.get("area_image_name");
    }
    
    public String getAreaId() {
        return (String) mDBMap.get("area_id");
    }
}
