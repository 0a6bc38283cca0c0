/*
 * Checks whether fine location permission is granted and whether the GPS provider is on. It also
 * opens the system location settings, falling back to the general settings screen when no activity
 * handles the location settings action.
 */
package jp.co.fenrenix.com.osaka_amazing_pass.utils;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.support.v4.content.ContextCompat;

/**
 * 位置情報共通クラス<br>
 */
public class LocationUtils {

    /**
     * 位置情報許可確認<br>
     *
     * @param context
     * @return　OK：true  NG：false
     */
    public static boolean isLocationAvailable(Context context) {
        // Only ACCESS_FINE_LOCATION is checked, so an app granted only coarse location gets false.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * GPS ON/OFF確認<br>
     *
     * @param context
     * @return　OK：true  NG：false
     */
    public static boolean isGPSAvailable(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Reports only the GPS provider; other location providers being enabled does not count.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * <p>GPS設定画面 遷移</p>
     *
     * @param context
     */
    public static void goToGPSSetting(Context context) {
        Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // FLAG_ACTIVITY_NEW_TASK lets a non-activity context, such as the application, start the
        // settings screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // The same intent is reused with only its action changed, so it keeps NEW_TASK. If no
            // activity handles this action either, the exception propagates to the caller.
            intent.setAction(android.provider.Settings.ACTION_SETTINGS);
            context.startActivity(intent);
        }
    }
}
