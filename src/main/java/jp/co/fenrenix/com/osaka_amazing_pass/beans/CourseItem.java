/*
 * Wraps one course row held as a map and returns its pickup title, content and image location, the
 * last joined from path and file name columns with the platform separator.
 */
package jp.co.fenrenix.com.osaka_amazing_pass.beans;

import java.io.File;
import java.util.Map;

/**
 * CourseItem
 * Course information from dataBase.
 */
public class CourseItem {

    Map mDBMap;

    public CourseItem(Map dataMap) {
        mDBMap = dataMap;
    }

    public String getCourseTitle() {
        return (String) mDBMap.get("pickup_title");
    }

    public String getCourseContent() {
        return (String) mDBMap.get("pickup_content");
    }

    public String getImagePath() {
        return mDBMap.get("pickup_image_path") + File.separator
                + mDBMap.get("pickup_image_name");
    }

}
