/*
 * Answers connectivity questions from the active network reported by ConnectivityManager;
 * isAvailable means a connection is possible, isConnected that one is up.
 */
package jp.co.fenrenix.com.osaka_amazing_pass.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * ネットワーク状態の確認.
 */
public class NetworkStatusUtils {

    /**
     * 接続中のネットワークがあるか.
     */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isAvailable();
    }

    /**
     * 接続済みか.
     */
    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service or no active network gives null, which both checks turn into false.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
