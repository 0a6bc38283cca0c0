/*
 * Asks the server whether a newer app version exists and reports the result to an
 * OnAppUpdateCheckedListener. checkUpdate takes the common request parameters, adds the current
 * version name up to its first underscore and the market type, and posts them. UpdateHttpListener
 * then reads the response's data object and maps its two flags to NO_UPDATE, OPTIONAL_UPDATE or
 * FORCE_UPDATE. No network, a parameter error, a failed request or missing response keys each give
 * the listener false, -1 and null, when a listener is set.
 */
package jp.co.fenrenix.com.osaka_amazing_pass.version_update;

import android.content.Context;
import android.content.pm.PackageManager;

import jp.co.fenrenix.com.osaka_amazing_pass.datasource.HttpTools;
import jp.co.fenrenix.com.osaka_amazing_pass.datasource.URLConfig;
import jp.co.fenrenix.com.osaka_amazing_pass.utils.NetworkStatusUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 【クラス概要】　バージョン確認クラス
 *
 */
public class VersionChecker {

    // HTTP通信用
    private static final String HTTP_TAG_FORCE_UPDATE = "mustUpdate";                       //　強制バージョン更新タグ
    private static final String HTTP_TAG_NEW_VERSION_EXIST = "newVer";                      //　バージョン更新有無タグ
    private static final String HTTP_TAG_VERSION_NO = "version_no";                          //　ローカル保存バージョン番号
    private static final String HTTP_TAG_MARKET_TYPE = "market_type";                       //　市場タイプ
    private static final String HTTP_TAG_URL = "url";                                       //　バージョンアップデートリンク
    private static final String HTTP_TAG_DATA = "data";                                     //　Body内容
    /**
     * Both flags are compared as the string "1" with equals, so any other value counts as off.
     */
    private static final String HTTP_VALUE_FORCE_UPDATE_FLAG = "1";                         //　強制バージョン更新を示す
    private static final String HTTP_VALUE_NEW_VERSION_EXIST_FLAG = "1";                    //　更新あり状態を示す

    /**
     * The updateType values; failures send -1, which is none of these.
     */
    public static final int FORCE_UPDATE     = 2;
    public static final int OPTIONAL_UPDATE  = 1;
    public static final int NO_UPDATE        = 0;

    /**
     * Sent as market_type with every check; since it is not final, changing it before checkUpdate
     * changes what is sent.
     */
    public static int ANDROID_MARKET_TYPE = 6;      //Android市場タイプ

    /**
     * アプリ更新有無の確認
     *
     * @param context アプリケーションコンテキスト
     * @param listener アプリ更新有無コールバックリスナー
     */
    public static void checkUpdate(Context context,
                                   OnAppUpdateCheckedListener listener) {
        // Made before the network check, but used only when the request is actually posted.
        UpdateHttpListener httpListenerForUpdateCheck = new UpdateHttpListener(listener);

        //　ネットワーク有無はチェック
        if (NetworkStatusUtils.isNetworkConnected(context)) {

            boolean isParamsOK = true;

            JSONObject jsonObjParams = null;
            try {
                jsonObjParams = HttpTools.getCommonRequestParams(context);

                // getCommonRequestParams can return null, which leads to the failure callback
                // below. The version is cut at the first underscore: "1.2.3_debug" sends "1.2.3",
                // and a name without "_" is sent whole.
                if (jsonObjParams != null) {
                    //　現在のバージョンNO
                    jsonObjParams.put(HTTP_TAG_VERSION_NO, context
                            .getPackageManager()
                            .getPackageInfo(context.getPackageName(), 0)
                            .versionName.split("_")[0]);
                    //Android market
                    jsonObjParams.put(HTTP_TAG_MARKET_TYPE, ANDROID_MARKET_TYPE);
                }
            } catch (PackageManager.NameNotFoundException | JSONException e) {
                e.printStackTrace();
                // The flag is needed because jsonObjParams can be non-null yet only partly filled
                // when put or the package lookup fails.
                isParamsOK = false;
            }


            if (jsonObjParams != null && isParamsOK) {
                // The result comes back through the UpdateHttpListener callbacks, not from this
                // call.
                HttpTools.httpPostRequestForData(context, URLConfig.UPDATE_CHECK_URL, jsonObjParams,
                        httpListenerForUpdateCheck);
            } else {
                if (listener != null) {
                    listener.onAppUpdateChecked(false, -1, null);
                }
            }
        } else {
            if (listener != null) {
                listener.onAppUpdateChecked(false, -1, null);
            }
        }
    }

    /**
     * Turns the raw HTTP callbacks into a single onAppUpdateChecked call and accepts a null
     * listener.
     */
    static class UpdateHttpListener implements
            HttpTools.HttpRequestListener {

        OnAppUpdateCheckedListener mUpdateListener;

        public UpdateHttpListener(OnAppUpdateCheckedListener listener) {
            mUpdateListener = listener;
        }

        @Override
        public void onRequestSuccess(JSONObject response) {
            try {
                // getJSONObject and getString throw JSONException when a key is missing, so data,
                // newVer, mustUpdate and url are all required, even when there is no update.
                JSONObject jsonObjData = response.getJSONObject(HTTP_TAG_DATA);
                String isNewVersionExist = jsonObjData.getString(HTTP_TAG_NEW_VERSION_EXIST);
                String isForceUpdate = jsonObjData.getString(HTTP_TAG_FORCE_UPDATE);
                String storeURL = jsonObjData.getString(HTTP_TAG_URL);

                int updateType;
                // newVer "1" with mustUpdate "1" gives FORCE_UPDATE (2); newVer "1" with
                // mustUpdate "0" gives OPTIONAL_UPDATE (1). Any other newVer gives NO_UPDATE (0),
                // whatever mustUpdate says.
                if (HTTP_VALUE_NEW_VERSION_EXIST_FLAG.equals(isNewVersionExist)) {
                    updateType = HTTP_VALUE_FORCE_UPDATE_FLAG.equals(isForceUpdate) ? FORCE_UPDATE : OPTIONAL_UPDATE;
                }else {
                    updateType = NO_UPDATE;
                }

                if (mUpdateListener != null) {
                    // storeURL is passed even for NO_UPDATE.
                    mUpdateListener.onAppUpdateChecked(true, updateType, storeURL);
                }
            } catch (JSONException e) {
                // A malformed or incomplete response is reported like a failed request.
                if (mUpdateListener != null) {
                    mUpdateListener.onAppUpdateChecked(false, -1, null);
                }
            }
        }

        @Override
        public void onRequestFailed(int errorCode) {
            // errorCode is not passed on; every HTTP failure looks the same to the listener.
            if (mUpdateListener != null) {
                mUpdateListener.onAppUpdateChecked(false, -1, null);
            }
        }
    }
}
