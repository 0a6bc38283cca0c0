/*
 * Appends timestamped performance log lines to OsakaLog.txt at the root of external storage, and
 * asks for the storage permissions needed for that. Both methods are gated by PERFORMANCE_DEBUG.
 * Each writePerformanceLogs call opens the file, appends one line and closes it. An IOException
 * while writing is only printed and that line is lost, so verifyStoragePermissions is meant to run
 * first.
 */
package jp.co.fenrenix.com.osaka_amazing_pass.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * <p>パフォーマンス測定共通クラス</p>
 */
public class PerformanceUtils {

    /**
     * A compile-time constant; setting it false makes both methods do nothing.
     */
    private final static boolean PERFORMANCE_DEBUG = true;

    /**
     * Storage Permissions Codes
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public static void writePerformanceLogs(Date date, String clsAndMName, String msg) {
        if (PERFORMANCE_DEBUG) {
            String logText;
            // Four S letters pad milliseconds to four digits, so 7 ms prints as 0007.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSS");
            sdf.setTimeZone(TimeZone.getTimeZone("Asia/Tokyo"));
            String startTimeFormat = sdf.format(date);
            // A line is the formatted time, the class and method name, and the message, separated
            // by two spaces.
            logText = startTimeFormat + "  " + clsAndMName + "  " + msg;
            FileWriter fr = null;
            try {
                File sdCard = Environment.getExternalStorageDirectory();
                File logsFile = new File(sdCard, "OsakaLog.txt");

                if (!logsFile.exists()) {
                    logsFile.createNewFile();
                    logsFile.mkdirs();
                }
                // Append mode keeps earlier lines, and each line ends with CRLF.
                fr = new FileWriter(logsFile, true);
                fr.write(logText + "\r\n");
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // The writer is closed in finally, so the file handle is released even when the
                // write throws.
                try {
                    if (null != fr) {
                        fr.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * <p>アプリ 読み書く権限の許可確認</p>
     */
    public static void verifyStoragePermissions(Activity activity) {
        if (PERFORMANCE_DEBUG) {
            // Check if we have write permission
            int writePermission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);

            // Only write permission is checked, but read and write are requested together with
            // request code 1. The answer arrives later in the activity's
            // onRequestPermissionsResult, not here.
            if (writePermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(
                        activity,
                        PERMISSIONS_STORAGE,
                        REQUEST_EXTERNAL_STORAGE
                );
            }
        }
    }
}
