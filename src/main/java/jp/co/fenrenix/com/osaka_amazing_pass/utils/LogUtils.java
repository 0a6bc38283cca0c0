package jp.co.fenrenix.com.osaka_amazing_pass.utils;

public class LogUtils {

    /**
     *
     * @param key キー
     * @param value 値
     */
    public static void d(String key,String value) {
    }

}
