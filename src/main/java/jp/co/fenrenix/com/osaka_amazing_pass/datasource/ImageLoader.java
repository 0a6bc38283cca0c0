/*
 * Builds the path of the imageFiles folder inside the app's internal files directory, joined with
 * the platform file separator.
 */
package jp.co.fenrenix.com.osaka_amazing_pass.datasource;

import android.content.Context;

import java.io.File;

public class ImageLoader {
    private static final String IMAGE_FOLDER_NAME = "imageFiles";

    public static String getImageRootFolder(Context application) {
        return application.getFilesDir() + File.separator + IMAGE_FOLDER_NAME;
    }

}
