/*
 * Shows short Android toasts for error cases, each static method taking a Context and showing one
 * message. Most methods pass one string resource straight to Toast.makeText. emptyDataToast first
 * reads the static HomeFragment.needSyncing flag and shows nothing while it is true. The
 * operation-failure methods build their text from two or three resources whose order depends on
 * the language index held by the OsakaTourApp application object, then show the joined text. Those
 * methods need a Context whose application context is an OsakaTourApp, and, as with any toast,
 * calls belong on a thread with a Looper, such as the main thread.
 */
package jp.co.fenrenix.com.osaka_amazing_pass.utils;

import android.content.Context;
import android.widget.Toast;

import jp.co.fenrenix.com.osaka_amazing_pass.R;
import jp.co.fenrenix.com.osaka_amazing_pass.application.OsakaTourApp;
import jp.co.fenrenix.com.osaka_amazing_pass.fragments.HomeFragment;

/**
 * No fields or state are kept: every method reads what it needs from the passed Context or one
 * static flag and returns nothing, so callers may invoke any method in any order.
 */
public class ToastUtils {
    /***
     * ネットワークエラー
     */
    public static void networkErrorToast(Context context) {
        // Every toast here uses LENGTH_SHORT, and the created Toast is never returned, so a caller
        // cannot cancel, restyle or lengthen the message.
        Toast.makeText(context, R.string.error_scte0002, Toast.LENGTH_SHORT).show();
    }

    /***
     * GPSエラー
     */
    public static void gpsErrorToast(Context context) {
        // Same single-resource pattern as networkErrorToast, but the GPS text comes from a dialog
        // string resource rather than an error one.
        Toast.makeText(context, R.string.dialog_scte0005, Toast.LENGTH_SHORT).show();
    }

    /***
     * 利用者登録状態が未登録の場合（未利用登録の場合）
     */
    public static void unActivateError(Context context) {
        // The text comes entirely from a resource, so the per-language wording is chosen by
        // Android's resource qualifiers and not by any branch in code.
        Toast.makeText(context, R.string.error_scte0006, Toast.LENGTH_SHORT).show();
    }


    /**
     * Reports that there is no data to show, unless a sync is pending.
     */
    public static void emptyDataToast(Context context) {
        // HomeFragment.needSyncing is a static field shared across the app, and nothing in this
        // class sets or resets it. While it is true the toast is skipped, so empty data during a
        // pending sync produces no message.
        if (!HomeFragment.needSyncing) {
            Toast.makeText(context, R.string.error_comd0002, Toast.LENGTH_SHORT).show();
        }
    }

    /***
     * データ読み込み失敗
     */
    public static void loadErrorToast(Context context) {
        // Single-resource message for a data read failure; no language switch is needed because
        // the resource holds the complete sentence.
        Toast.makeText(context, R.string.error_scte0004, Toast.LENGTH_SHORT).show();
    }


    /***
     * 同期失敗
     */
    public static void syncError(Context context) {

        // The language index sets the word order. For JP, EN and KR the operation name comes before
        // error_scte0008. For tCN and sCN the name sits between error_scte0008 and error_scte0008_1.
        int language = ((OsakaTourApp) context.getApplicationContext()).getLanguage();
        // The buffer starts empty and receives resource strings joined with no separator, so any
        // spacing or punctuation between the pieces must be inside the resources themselves.
        StringBuffer stringBuffer = new StringBuffer();
        // The five LanguageId constants collapse onto three branches, and the JP/EN branch and the
        // KR branch append the same two resources in the same order.
        switch (language) {
            // No break on purpose: JP falls into EN so both use the same order.
            case OsakaTourApp.LanguageId.JP:
                // 日本語
            case OsakaTourApp.LanguageId.EN:
                // 英語
                stringBuffer.append(context.getString(R.string.api_sync));
                stringBuffer.append(context.getString(R.string.error_scte0008));
                break;
            // tCN falls into sCN. These languages need three pieces instead of two.
            case OsakaTourApp.LanguageId.tCN:
                // 繁体語
            case OsakaTourApp.LanguageId.sCN:
                // 簡体語
                stringBuffer.append(context.getString(R.string.error_scte0008));
                stringBuffer.append(context.getString(R.string.api_sync));
                stringBuffer.append(context.getString(R.string.error_scte0008_1));
                break;
            case OsakaTourApp.LanguageId.KR:
                // 韓国語

                stringBuffer.append(context.getString(R.string.api_sync));
                stringBuffer.append(context.getString(R.string.error_scte0008));
                break;
            // An index outside the five listed ids leaves the buffer empty, and the toast below is
            // still shown, with no text.
            default:
                break;
        }

        // StringBuffer is a CharSequence, so this calls the makeText overload that takes text
        // rather than a resource id.
        Toast.makeText(context, stringBuffer, Toast.LENGTH_SHORT).show();
    }


    /***
     * ユーザー情報更新失敗
     */
    public static void changeUserInfoError(Context context) {

        // Same layout as syncError, with api_user_udpate as the operation name. For example, with
        // the KR index the text is api_user_udpate then error_scte0008; with sCN it is
        // error_scte0008, api_user_udpate, error_scte0008_1.
        int language = ((OsakaTourApp) context.getApplicationContext()).getLanguage();
        StringBuffer stringBuffer = new StringBuffer();
        switch (language) {
            // JP falls through to EN and tCN falls through to sCN, because a case with no
            // statements continues into the next label.
            case OsakaTourApp.LanguageId.JP:
                // 日本語
            case OsakaTourApp.LanguageId.EN:
                // 英語
                stringBuffer.append(context.getString(R.string.api_user_udpate));
                stringBuffer.append(context.getString(R.string.error_scte0008));
                break;
            case OsakaTourApp.LanguageId.tCN:
                // 繁体語
            case OsakaTourApp.LanguageId.sCN:
                // 簡体語
                stringBuffer.append(context.getString(R.string.error_scte0008));
                stringBuffer.append(context.getString(R.string.api_user_udpate));
                stringBuffer.append(context.getString(R.string.error_scte0008_1));
                break;
            case OsakaTourApp.LanguageId.KR:
                // 韓国語
                stringBuffer.append(context.getString(R.string.api_user_udpate));
                stringBuffer.append(context.getString(R.string.error_scte0008));
                break;
            default:
                break;
        }

        // Shown even when no branch matched and the buffer is still empty.
        Toast.makeText(context, stringBuffer, Toast.LENGTH_SHORT).show();
    }

    /**
     * Reports a camera-open failure, using api_open_camera as the operation name in the
     * language-dependent layout used by the other composed messages.
     */
    public static void openCameraError(Context context) {

        // The cast throws ClassCastException if the application context is not an OsakaTourApp,
        // for example with a plain test Context.
        int language = ((OsakaTourApp) context.getApplicationContext()).getLanguage();
        StringBuffer stringBuffer = new StringBuffer();
        // With the tCN index the text is error_scte0008, api_open_camera, error_scte0008_1; with
        // JP it is api_open_camera then error_scte0008.
        switch (language) {
            case OsakaTourApp.LanguageId.JP:
                // 日本語
            case OsakaTourApp.LanguageId.EN:
                // 英語
                stringBuffer.append(context.getString(R.string.api_open_camera));
                stringBuffer.append(context.getString(R.string.error_scte0008));
                break;
            case OsakaTourApp.LanguageId.tCN:
                // 繁体語
            case OsakaTourApp.LanguageId.sCN:
                // 簡体語
                stringBuffer.append(context.getString(R.string.error_scte0008));
                stringBuffer.append(context.getString(R.string.api_open_camera));
                stringBuffer.append(context.getString(R.string.error_scte0008_1));
                break;
            case OsakaTourApp.LanguageId.KR:
                // 韓国語
                stringBuffer.append(context.getString(R.string.api_open_camera));
                stringBuffer.append(context.getString(R.string.error_scte0008));
                break;
            default:
                break;
        }
        Toast.makeText(context, stringBuffer, Toast.LENGTH_SHORT).show();
    }

    /**
     * QRコード読み込み失敗
     */
    public static void scanQRErrorToast(Context context) {
        // QR and barcode read failures use separate single resources. scanBarErrorToast takes its
        // text from a qr_code resource rather than an error_ one.
        Toast.makeText(context, R.string.error_scte0013, Toast.LENGTH_SHORT).show();
    }

    /**
     * バーコード読み込み失敗
     */
    public static void scanBarErrorToast(Context context) {
        Toast.makeText(context, R.string.qr_code_toast_1, Toast.LENGTH_SHORT).show();
    }

    /***
     * 利用者登録に失敗した場合
     */
    public static void loginAgreeErrorToast(Context context) {
        // Registration failure shown from one fixed resource. loginErrorToast instead composes its
        // message around api_user_register.
        Toast.makeText(context, R.string.error_scte0012, Toast.LENGTH_SHORT).show();
    }

    /**
     * HTML取得失敗
     */
    public static void getHtmlError(Context context) {
        // A fixed message for a failed HTML fetch, with no operation name inserted.
        Toast.makeText(context, R.string.error_scte0009, Toast.LENGTH_SHORT).show();
    }

    /**
     * ユーザー登録失敗
     */
    public static void loginErrorToast(Context context) {

        // The operation name here is api_user_register. Under EN the text becomes
        // api_user_register followed by error_scte0008; under sCN the name sits between
        // error_scte0008 and error_scte0008_1.
        int language = ((OsakaTourApp) context.getApplicationContext()).getLanguage();
        StringBuffer stringBuffer = new StringBuffer();
        switch (language) {
            case OsakaTourApp.LanguageId.JP:
                // 日本語
            case OsakaTourApp.LanguageId.EN:
                // 英語
                stringBuffer.append(context.getString(R.string.api_user_register));
                stringBuffer.append(context.getString(R.string.error_scte0008));
                break;
            case OsakaTourApp.LanguageId.tCN:
                // 繁体語
            case OsakaTourApp.LanguageId.sCN:
                // 簡体語
                stringBuffer.append(context.getString(R.string.error_scte0008));
                stringBuffer.append(context.getString(R.string.api_user_register));
                stringBuffer.append(context.getString(R.string.error_scte0008_1));
                break;
            case OsakaTourApp.LanguageId.KR:
                // 韓国語
                stringBuffer.append(context.getString(R.string.api_user_register));
                stringBuffer.append(context.getString(R.string.error_scte0008));
                break;
            default:
                break;
        }

        Toast.makeText(context, stringBuffer, Toast.LENGTH_SHORT).show();
    }

    /**
     * 有効化失敗
     */
    public static void activateErrorToast(Context context) {


        // Composes the activation failure around api_activate. Each language index picks its order
        // exactly as in syncError.
        int language = ((OsakaTourApp) context.getApplicationContext()).getLanguage();
        StringBuffer stringBuffer = new StringBuffer();
        switch (language) {
            case OsakaTourApp.LanguageId.JP:
                // 日本語
            case OsakaTourApp.LanguageId.EN:
                // 英語
                stringBuffer.append(context.getString(R.string.api_activate));
                stringBuffer.append(context.getString(R.string.error_scte0008));
                break;
            case OsakaTourApp.LanguageId.tCN:
                // 繁体語
            case OsakaTourApp.LanguageId.sCN:
                // 簡体語
                stringBuffer.append(context.getString(R.string.error_scte0008));
                stringBuffer.append(context.getString(R.string.api_activate));
                stringBuffer.append(context.getString(R.string.error_scte0008_1));
                break;
            case OsakaTourApp.LanguageId.KR:
                // 韓国語
                stringBuffer.append(context.getString(R.string.api_activate));
                stringBuffer.append(context.getString(R.string.error_scte0008));
                break;
            default:
                break;
        }

        // The joined text is built on every call, with nothing cached, so a language change made
        // on the application object takes effect on the next toast.
        Toast.makeText(context, stringBuffer, Toast.LENGTH_SHORT).show();
    }


    /***
     * プッシュ通信設定実行／解除　失敗
     */
    public static void sendPushTokenErrorToast(Context context) {

        // Uses api_push_register as the operation name. For example, the KR index yields
        // api_push_register then error_scte0008.
        int language = ((OsakaTourApp) context.getApplicationContext()).getLanguage();
        StringBuffer stringBuffer = new StringBuffer();
        switch (language) {
            case OsakaTourApp.LanguageId.JP:
                // 日本語
            case OsakaTourApp.LanguageId.EN:
                // 英語
                stringBuffer.append(context.getString(R.string.api_push_register));
                stringBuffer.append(context.getString(R.string.error_scte0008));
                break;
            case OsakaTourApp.LanguageId.tCN:
                // 繁体語
            case OsakaTourApp.LanguageId.sCN:
                // 簡体語
                stringBuffer.append(context.getString(R.string.error_scte0008));
                stringBuffer.append(context.getString(R.string.api_push_register));
                stringBuffer.append(context.getString(R.string.error_scte0008_1));
                break;
            case OsakaTourApp.LanguageId.KR:
                // 韓国語
                stringBuffer.append(context.getString(R.string.api_push_register));
                stringBuffer.append(context.getString(R.string.error_scte0008));
                break;
            default:
                break;
        }

        Toast.makeText(context, stringBuffer, Toast.LENGTH_SHORT).show();
    }

    /***
     * 利用終了　失敗
     */
    public static void quitUseError(Context context) {

        // Uses api_end_use as the operation name. With tCN the text reads error_scte0008,
        // api_end_use, error_scte0008_1.
        int language = ((OsakaTourApp) context.getApplicationContext()).getLanguage();
        StringBuffer stringBuffer = new StringBuffer();
        switch (language) {
            case OsakaTourApp.LanguageId.JP:
                // 日本語
            case OsakaTourApp.LanguageId.EN:
                // 英語
                stringBuffer.append(context.getString(R.string.api_end_use));
                stringBuffer.append(context.getString(R.string.error_scte0008));
                break;
            case OsakaTourApp.LanguageId.tCN:
                // 繁体語
            case OsakaTourApp.LanguageId.sCN:
                // 簡体語
                stringBuffer.append(context.getString(R.string.error_scte0008));
                stringBuffer.append(context.getString(R.string.api_end_use));
                stringBuffer.append(context.getString(R.string.error_scte0008_1));
                break;
            case OsakaTourApp.LanguageId.KR:
                // 韓国語
                stringBuffer.append(context.getString(R.string.api_end_use));
                stringBuffer.append(context.getString(R.string.error_scte0008));
                break;
            default:
                break;
        }

        Toast.makeText(context, stringBuffer, Toast.LENGTH_SHORT).show();
    }

    /***
     * プッシュ通知　失敗
     */
    public static void sendPushOpenError(Context context) {

        // Uses api_push_notification as the operation name, in the same language-dependent order
        // as the other composed messages.
        int language = ((OsakaTourApp) context.getApplicationContext()).getLanguage();
        StringBuffer stringBuffer = new StringBuffer();
        switch (language) {
            case OsakaTourApp.LanguageId.JP:
                // 日本語
            case OsakaTourApp.LanguageId.EN:
                // 英語
                stringBuffer.append(context.getString(R.string.api_push_notification));
                stringBuffer.append(context.getString(R.string.error_scte0008));
                break;
            case OsakaTourApp.LanguageId.tCN:
                // 繁体語
            case OsakaTourApp.LanguageId.sCN:
                // 簡体語
                stringBuffer.append(context.getString(R.string.error_scte0008));
                stringBuffer.append(context.getString(R.string.api_push_notification));
                stringBuffer.append(context.getString(R.string.error_scte0008_1));
                break;
            case OsakaTourApp.LanguageId.KR:
                // 韓国語
                stringBuffer.append(context.getString(R.string.api_push_notification));
                stringBuffer.append(context.getString(R.string.error_scte0008));
                break;
            default:
                break;
        }

        Toast.makeText(context, stringBuffer, Toast.LENGTH_SHORT).show();
    }

    /***
     * クーポン利用　失敗
     */
    public static void voucherUseError(Context context) {


        // Uses the couon_use resource as the operation name. With JP the text is couon_use then
        // error_scte0008.
        int language = ((OsakaTourApp) context.getApplicationContext()).getLanguage();
        StringBuffer stringBuffer = new StringBuffer();
        switch (language) {
            case OsakaTourApp.LanguageId.JP:
                // 日本語
            case OsakaTourApp.LanguageId.EN:
                // 英語
                stringBuffer.append(context.getString(R.string.couon_use));
                stringBuffer.append(context.getString(R.string.error_scte0008));
                break;
            case OsakaTourApp.LanguageId.tCN:
                // 繁体語
            case OsakaTourApp.LanguageId.sCN:
                // 簡体語
                stringBuffer.append(context.getString(R.string.error_scte0008));
                stringBuffer.append(context.getString(R.string.couon_use));
                stringBuffer.append(context.getString(R.string.error_scte0008_1));
                break;
            case OsakaTourApp.LanguageId.KR:
                // 韓国語
                stringBuffer.append(context.getString(R.string.couon_use));
                stringBuffer.append(context.getString(R.string.error_scte0008));
                break;
            default:
                break;
        }

        Toast.makeText(context, stringBuffer, Toast.LENGTH_SHORT).show();
    }

    /***
     * クーポン取消　失敗
     */
    public static void voucherCancleError(Context context) {


        // Uses coupon_revert as the operation name. With sCN the text is error_scte0008,
        // coupon_revert, error_scte0008_1.
        int language = ((OsakaTourApp) context.getApplicationContext()).getLanguage();
        StringBuffer stringBuffer = new StringBuffer();
        switch (language) {
            case OsakaTourApp.LanguageId.JP:
                // 日本語
            case OsakaTourApp.LanguageId.EN:
                // 英語
                stringBuffer.append(context.getString(R.string.coupon_revert));
                stringBuffer.append(context.getString(R.string.error_scte0008));
                break;
            case OsakaTourApp.LanguageId.tCN:
                // 繁体語
            case OsakaTourApp.LanguageId.sCN:
                // 簡体語
                stringBuffer.append(context.getString(R.string.error_scte0008));
                stringBuffer.append(context.getString(R.string.coupon_revert));
                stringBuffer.append(context.getString(R.string.error_scte0008_1));
                break;
            case OsakaTourApp.LanguageId.KR:
                // 韓国語
                stringBuffer.append(context.getString(R.string.coupon_revert));
                stringBuffer.append(context.getString(R.string.error_scte0008));
                break;
            default:
                break;
        }

        Toast.makeText(context, stringBuffer, Toast.LENGTH_SHORT).show();
    }


    /***
     * ユーザー認証　失敗
     */
    public static void voucherLoginError(Context context) {


        // Uses api_user_auth as the operation name. Like every composed message, it shows an empty
        // toast for an unknown language index.
        int language = ((OsakaTourApp) context.getApplicationContext()).getLanguage();
        StringBuffer stringBuffer = new StringBuffer();
        switch (language) {
            case OsakaTourApp.LanguageId.JP:
                // 日本語
            case OsakaTourApp.LanguageId.EN:
                // 英語
                stringBuffer.append(context.getString(R.string.api_user_auth));
                stringBuffer.append(context.getString(R.string.error_scte0008));
                break;
            case OsakaTourApp.LanguageId.tCN:
                // 繁体語
            case OsakaTourApp.LanguageId.sCN:
                // 簡体語
                stringBuffer.append(context.getString(R.string.error_scte0008));
                stringBuffer.append(context.getString(R.string.api_user_auth));
                stringBuffer.append(context.getString(R.string.error_scte0008_1));
                break;
            case OsakaTourApp.LanguageId.KR:
                // 韓国語
                stringBuffer.append(context.getString(R.string.api_user_auth));
                stringBuffer.append(context.getString(R.string.error_scte0008));
                break;
            default:
                break;
        }

        Toast.makeText(context, stringBuffer, Toast.LENGTH_SHORT).show();
    }
}
