/*
 * Helpers for action bar buttons. They open the settings screen, finish the current activity, or
 * open the settings login screen with the KEY_ACTIVATE extra set to true.
 */
package jp.co.fenrenix.com.osaka_amazing_pass.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

import jp.co.fenrenix.com.osaka_amazing_pass.activity.SettingActivity;
import jp.co.fenrenix.com.osaka_amazing_pass.activity.SettingLoginActivity;

/**
 * actionBar共通メソッド
 */
public class ActionBarFuctionUtils {

    public static final String KEY_ACTIVATE = "activate";

    public static void transToSubMenu(Context context) {
        Intent intent = new Intent(context, SettingActivity.class);
        context.startActivity(intent);
    }


    /**
     * Both overloads only call finish; this one is picked when the argument's static type is
     * AppCompatActivity.
     */
    public static void backToLastActivity(AppCompatActivity activity) {
        activity.finish();
    }

    public static void backToLastActivity(Activity activity) {
        activity.finish();
    }

    public static void activate(Context context) {
        Intent intent = new Intent(context, SettingLoginActivity.class);
        intent.putExtra(KEY_ACTIVATE, true);
        context.startActivity(intent);
    }

}
