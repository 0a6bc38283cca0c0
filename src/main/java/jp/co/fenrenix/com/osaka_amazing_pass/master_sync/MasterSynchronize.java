/*
 * Keeps the local master database and a downloaded image archive in step with the server. On
 * startup, syncFromMaster posts a request built by getSyncRequestParam and writes each returned
 * table through syncToDB; on the first successful sync it also downloads and unzips the image
 * archive. When the user starts a sync, it only re-downloads the archive, using the URL and name
 * saved by an earlier request. State shared between runs lives in the LAST_SYNC_INFO preferences:
 * the last data timestamp, the last image file name, and the archive URL and name. Progress and
 * the final result go to an OnMasterSynchrozeListener, and ActionBarFragment is told by broadcast
 * once the first timestamp is stored.
 */
package jp.co.fenrenix.com.osaka_amazing_pass.master_sync;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import jp.co.fenrenix.com.osaka_amazing_pass.R;
import jp.co.fenrenix.com.osaka_amazing_pass.application.OsakaTourApp;
import jp.co.fenrenix.com.osaka_amazing_pass.datasource.HttpTools;
import jp.co.fenrenix.com.osaka_amazing_pass.datasource.URLConfig;
import jp.co.fenrenix.com.osaka_amazing_pass.dbhelper.LocalData;
import jp.co.fenrenix.com.osaka_amazing_pass.fragments.common.ActionBarFragment;
import jp.co.fenrenix.com.osaka_amazing_pass.utils.LogUtils;
import jp.co.fenrenix.com.osaka_amazing_pass.utils.NetworkStatusUtils;
import jp.co.fenrenix.com.osaka_amazing_pass.utils.ToastUtils;
import jp.co.fenrenix.com.osaka_amazing_pass.utils.ZipUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * マスター同期クラス
 */

public class MasterSynchronize {

    /**
     * アプリバージョン HTTPタグ
     */
    private static final String HTTP_COMMON_PARAMS_TAG_APP_VERSIONN = "app_version";
    /**
     * アプリ親パス言語ID HTTPタグ
     */
    private static final String HTTP_COMMON_PARAMS_TAG_LANGUAGE_ID = "language_id";
    /**
     * アプリ親パス言語更新フラグ HTTPタグ
     */
    private static final String HTTP_COMMON_PARAMS_TAG_LANUAGE_UPDATE_FLAG = "language_upt_flag";
    /**
     * アプリ親パス言語更新日 HTTPタグ
     */
    private static final String HTTP_COMMON_PARAMS_TAG_LANUAGE_UPDATE_DATE = "update_date";
    /**
     * 画像ファイルZIP名 HTTPタグ
     */
    private static final String HTTP_COMMON_PARAMS_TAG_IMAGE_FILE_NAME = "zip_file_name";
    /**
     * 同期履歴のプリファレンス名
     */
    public static final String SYNC_HISTORY_PREFERENCES_NAME = "LAST_SYNC_INFO";
    /**
     * 同期対象テーブル定義
     */
    private static final String[] SYNC_TARGETS = {
            "t_shop_info", "t_shop_language_info",
            "t_sponsor_enterprise",
            "t_set", "t_set_language", "t_setvoucher", "t_voucher",
            "t_product_info", "t_product_language_info",
            "t_setting",
            "t_pickup", "t_pickup_language",
            "t_voucher_use_qr"
    };
    /**
     * 最終同期タイムスタンプ
     */
    public static final String LAST_SYNC_TIMESTAMP = "LAST_SYNC_TIMESTAMP";
    /**
     * 最終同期画像ファイル
     */
    private static final String LAST_SYNC_IMAGE_FILE = "LAST_SYNC_IMAGE_FILE";
    /**
     * レスポンスタイムスタンプ
     */
    private static final String SYNC_TIMESTAMP = "data_timestamp";
    /**
     * 画像情報
     */
    private static final String IMAGE_INFO = "img_info";
    /**
     * 画像ファイルZIP名
     */
    private static final String IMG_ZIP_NAME = "img_zip_name";
    /**
     * 画像ファイルダウンロードURL
     */
    private static final String IMG_ZIP_URL = "img_zip_url";
    /**
     * 同期URL
     */
    public static final String SYNC_IMAGE_ZIP_URL = "SYNC_IMAGE_ZIP_URL";
    /**
     * 同期ZIP名
     */
    public static final String SYNC_IMAGE_ZIP_NAME = "SYNC_IMAGE_ZIP_NAME";

    /**
     * 画像ファイルをダウンロードし、DBを同期する
     *
     * @param context
     * @param onMasterSynchrozeListener コールバックオブジェクト
     * @param handler
     * @param isInitiative
     */
    public static void syncFromMaster(final Context context, final OnMasterSynchrozeListener onMasterSynchrozeListener, final Handler handler, final boolean isInitiative) {
        LogUtils.d(MasterSynchronize.class.getSimpleName(), "syncFromMaster(...)");

        // 接続可能判定
        if (NetworkStatusUtils.isNetworkConnected(context)) {
            final SharedPreferences preferences = context.getSharedPreferences(SYNC_HISTORY_PREFERENCES_NAME, Context.MODE_PRIVATE);
            // Read before the request so that a null value still marks this as the first sync
            // after the response has been processed.
            final String lastTimestamp = preferences.getString(LAST_SYNC_TIMESTAMP, null);
            // Startup path: fetch table data from the server. The initiative path further down
            // skips the request entirely.
            if (!isInitiative) {

                LogUtils.d(MasterSynchronize.class.getSimpleName(), "App startup update");

                if (onMasterSynchrozeListener != null) {
                    onMasterSynchrozeListener.onProgress(context.getResources().getString(R.string.master_synchrozer_step_1), null);
                }
                // The parameters include the stored timestamp and image file name, or empty
                // strings before the first sync; a null result reports failure without any
                // request.
                final JSONObject params = getSyncRequestParam(context);
                if (params != null) {
                    HttpTools.httpPostRequestForData(context, URLConfig.MASTER_SYNC_URL, params, new HttpTools.HttpRequestListener() {
                        @Override
                        public void onRequestSuccess(JSONObject response) {
                            try {
                                // A response that is not OK reports failure and shows a sync-error
                                // toast, and no table is touched.
                                if (HttpTools.isHttpResponseOK(response)) {
                                    // Tables are written before the timestamp and image data are
                                    // read from the response. A missing data_timestamp after this
                                    // point therefore throws JSONException and reports failure,
                                    // while the tables stay updated.
                                    boolean isSuccess = syncToDB(context, response, onMasterSynchrozeListener);
                                    if (isSuccess) {
                                        // 言語更新フラグクリアを行う
                                        OsakaTourApp.getInstance().setLanguageUpdateFlgChange(false);

                                        final String timestamp = response.getString(SYNC_TIMESTAMP);
                                        final JSONObject imageInfo = response.getJSONObject(IMAGE_INFO);
                                        if (imageInfo != null) {
                                            final String imageUrl = imageInfo.getString(IMG_ZIP_URL);
                                            final String zipFileName = imageInfo.getString(IMG_ZIP_NAME);
                                            // The archive URL and name are saved on every
                                            // successful sync, so a later initiative sync can
                                            // download without asking the server again.
                                            SharedPreferences.Editor editor = preferences.edit();
                                            editor.putString(SYNC_IMAGE_ZIP_URL, imageUrl)
                                                    .putString(SYNC_IMAGE_ZIP_NAME, zipFileName)
                                                    .commit();
                                            // Only the first successful sync downloads images and
                                            // stores the timestamp. For example, with
                                            // LAST_SYNC_TIMESTAMP already set this block is
                                            // skipped and the stored timestamp is left as it is.
                                            if (lastTimestamp == null) {
                                                isSuccess = syncImageFile(context, zipFileName, imageUrl, false, onMasterSynchrozeListener);
                                                if(isSuccess) {
                                                    editor = preferences.edit();
                                                    editor.putString(LAST_SYNC_TIMESTAMP, timestamp);
                                                    editor.commit();
                                                    // Lets ActionBarFragment enable its synchronize
                                                    // button, which stays disabled until this timestamp
                                                    // exists.
                                                    context.sendBroadcast(new Intent(ActionBarFragment.ACTION_SERVER_SYNCHRONIZE));
                                                }
                                            }

                                        }
                                    }
                                    // Reports isSuccess as it now stands: the database result, or
                                    // the image result when the first-sync download ran.
                                    if (onMasterSynchrozeListener != null) {
                                        onMasterSynchrozeListener.onMasterSynchrozed(isSuccess);
                                    }
                                } else {
                                    if (onMasterSynchrozeListener != null) {
                                        onMasterSynchrozeListener.onMasterSynchrozed(false);
                                    }
                                    // Posted to the handler so the toast is shown on that
                                    // handler's thread rather than on whichever thread runs this
                                    // callback.
                                    handler.post(() -> ToastUtils.syncError(context));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                if (onMasterSynchrozeListener != null) {
                                    onMasterSynchrozeListener.onMasterSynchrozed(false);
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                                if (onMasterSynchrozeListener != null) {
                                    onMasterSynchrozeListener.onMasterSynchrozed(false);
                                }
                            }
                        }

                        @Override
                        public void onRequestFailed(int errorCode) {
                            if (onMasterSynchrozeListener != null) {
                                onMasterSynchrozeListener.onMasterSynchrozed(false);
                            }
                            handler.post(() -> ToastUtils.syncError(context));
                        }
                    });
                } else {
                    if (onMasterSynchrozeListener != null) {
                        onMasterSynchrozeListener.onMasterSynchrozed(false);
                    }
                }
            } else {

                LogUtils.d(MasterSynchronize.class.getSimpleName(), "initiative to update");
                try {
                    // No request is made here. syncImageFile falls back to the archive URL and
                    // name saved by the last startup sync, and with isDefaultProcess true it
                    // reports the result to the listener itself.
                    syncImageFile(context, null, null, true, onMasterSynchrozeListener);
                } catch (IOException e) {
                    e.printStackTrace();
                    if (onMasterSynchrozeListener != null) {
                        onMasterSynchrozeListener.onMasterSynchrozed(false);
                    }
                }
            }
        } else {
            // Without a network connection neither path runs, and the listener gets false at once.
            if (onMasterSynchrozeListener != null) {
                onMasterSynchrozeListener.onMasterSynchrozed(false);
            }
        }
    }

    /**
     * @param context コンテキスト
     * @param onMasterSynchrozeListener コールバックオブジェクト
     * @throws IOException
     */
    private static boolean syncImageFile(Context context, String zipFileName, String imageUrl, boolean isDefaultProcess, OnMasterSynchrozeListener onMasterSynchrozeListener) throws IOException {
        LogUtils.d(MasterSynchronize.class.getSimpleName(), "syncImageFile");

        // An empty URL means the caller has none from a response, so both URL and name come from
        // preferences. If none were saved they stay null, and symcImageFiles returns false.
        if (TextUtils.isEmpty(imageUrl)) {
            SharedPreferences preferences = context.getSharedPreferences(SYNC_HISTORY_PREFERENCES_NAME, Context.MODE_PRIVATE);
            imageUrl = preferences.getString(SYNC_IMAGE_ZIP_URL, null);
            zipFileName = preferences.getString(SYNC_IMAGE_ZIP_NAME, null);
        }
        boolean result = symcImageFiles(context, zipFileName, imageUrl, onMasterSynchrozeListener);
        // Only the initiative path asks this method to report; the startup path reports through
        // its own onMasterSynchrozed call.
        if (isDefaultProcess && onMasterSynchrozeListener != null) {
            onMasterSynchrozeListener.onMasterSynchrozed(result);
        }
        return result;
    }

    private static boolean symcImageFiles(Context context, String zipFileName, String imageUrl, OnMasterSynchrozeListener onMasterSynchrozeListener) throws IOException {
        boolean result = false;
        // Nothing is downloaded unless both the name and the URL are present.
        if(TextUtils.isEmpty(zipFileName) || TextUtils.isEmpty(imageUrl)) {
            return result;
        }
        // Rejects a zip name whose resolved path leaves the files directory; for example
        // "../x.zip" canonicalizes to the parent of getFilesDir().
        if (!isInsideDirectory(context.getFilesDir(), new File(context.getFilesDir() + File.separator + zipFileName))) {
            return result;
        }
        if (onMasterSynchrozeListener != null) {
            onMasterSynchrozeListener.onProgress(context.getResources().getString(R.string.master_synchrozer_step_3), null);
        }
        result = downloadImageFile(context, imageUrl, zipFileName, onMasterSynchrozeListener);
        if (result) {
            File file = new File(context.getFilesDir() + File.separator + zipFileName);
            // zipダウンロードが成功した場合、既存の画像を解凍します
            if (file.exists()) {
                // If imageFiles already exists, result keeps the download's true. Otherwise it
                // becomes whatever mkdirs returns, and a failure skips the unzip.
                File imgDir = new File(context.getFilesDir() + "/imageFiles");
                if (!imgDir.exists()) {
                    result = imgDir.mkdirs();
                }
                if (result) {
                    // Extracts into imageFiles; only after this is the zip name recorded as
                    // LAST_SYNC_IMAGE_FILE, which getSyncRequestParam sends with the next request.
                    ZipUtils.unzip(file, imgDir);
                    SharedPreferences prefs = context.getSharedPreferences(SYNC_HISTORY_PREFERENCES_NAME,
                            Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    if (!TextUtils.isEmpty(zipFileName)) {
                        editor.putString(LAST_SYNC_IMAGE_FILE, zipFileName);
                    }
                    editor.commit();
                }
            }

        }
        return result;
    }

    /**
     * @param fileName
     * @param url
     * @param context
     * @param onMasterSynchrozeListener
     * @return
     * @throws IOException
     */
    private static boolean downloadImageFile(Context context, String url,
                                             String fileName, OnMasterSynchrozeListener onMasterSynchrozeListener) throws IOException {
        // Starts true so that, when no old file exists, control goes straight to the download.
        boolean result = true;
        File file = new File(context.getFilesDir() + File.separator + fileName);
        // Repeats the containment check so this method also rejects, on its own, a path outside
        // getFilesDir().
        if (!isInsideDirectory(context.getFilesDir(), file)) {
            return false;
        }
        if (file.exists()) {
            // An existing copy is removed first; if it cannot be deleted, false is returned
            // without downloading.
            result = file.delete();
        }
        if (result) {
            FileOutputStream fos = new FileOutputStream(file);
            // The download result decides the return value, and the stream is closed afterwards
            // whether the download returned true or false.
            result = HttpTools.httpDownloadBin(context, fos,
                    url, onMasterSynchrozeListener);
            fos.close();
        }

        return result;
    }

    private static boolean isInsideDirectory(File dir, File file) throws IOException {
        // The trailing separator stops a sibling with a longer name from matching. For dir
        // /data/app/files the base is "/data/app/files/", so /data/app/files2/a.zip is rejected,
        // and so is the directory itself.
        String basePath = dir.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(basePath);
    }

    /**
     * 同期リクエストのパラメータを取得します
     *
     * @param context
     * @return
     */
    private static JSONObject getSyncRequestParam(Context context) {
        // Builds on HttpTools' common parameters. For a first sync, update_date and zip_file_name
        // are sent as empty strings because of the "" defaults below.
        final String languageIdParamsValue = OsakaTourApp.getInstance().getLanguageId();
        final String languageUpdateFlgParamValue;
        // language_upt_flag is "1" while the app marks the language as changed; syncFromMaster
        // clears that mark after a successful table sync.
        if (OsakaTourApp.getInstance().languageUpdateFlgChanged()) {
            languageUpdateFlgParamValue = "1";
        } else {
            languageUpdateFlgParamValue = "0";
        }
        JSONObject params = null;
        try {
            params = HttpTools.getCommonRequestParams(context);
            params.put(HTTP_COMMON_PARAMS_TAG_LANGUAGE_ID, languageIdParamsValue);
            params.put(HTTP_COMMON_PARAMS_TAG_LANUAGE_UPDATE_FLAG, languageUpdateFlgParamValue);
            // 更新日
            SharedPreferences preferences = context.getSharedPreferences(SYNC_HISTORY_PREFERENCES_NAME, Context.MODE_PRIVATE);
            String lastTimestamp = preferences.getString(LAST_SYNC_TIMESTAMP, "");
            String imageFile = preferences.getString(LAST_SYNC_IMAGE_FILE, "");
            params.put(HTTP_COMMON_PARAMS_TAG_LANUAGE_UPDATE_DATE, lastTimestamp);
            params.put(HTTP_COMMON_PARAMS_TAG_IMAGE_FILE_NAME, imageFile);

            // バージョン
            String appVersionParamValue = "";
            try {
                String androidOSVersion = "Android";
                PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                // Keeps only the part of versionName before the first underscore; for example
                // "1.4.0_rc" gives "Android_1.4.0", and a name without an underscore is used
                // whole.
                String[] versionStr = pkgInfo.versionName.split("_");
                appVersionParamValue = androidOSVersion + "_" + versionStr[0];

            } catch (PackageManager.NameNotFoundException e) {
                // If the package lookup fails, app_version is sent as an empty string.
                e.printStackTrace();
            }
            params.put(HTTP_COMMON_PARAMS_TAG_APP_VERSIONN, appVersionParamValue);
        } catch (JSONException e) {
            // On a JSONException, the object built so far is returned, or null if the exception
            // came before it was assigned; syncFromMaster treats null as failure.
            e.printStackTrace();
        }
        return params;
    }

    /**
     * HTTPレスポンスの内容をローカルDBに同期する。
     *
     * @param context
     * @param response
     * @param onMasterSynchrozeListener
     * @return
     */
    private static boolean syncToDB(Context context, JSONObject response, OnMasterSynchrozeListener onMasterSynchrozeListener) {
        // Starts true so a null response counts as success with nothing written.
        boolean result = true;
        if (response != null) {
            if (onMasterSynchrozeListener != null) {
                onMasterSynchrozeListener.onProgress(context.getResources().getString(R.string.master_synchrozer_step_2), null);
            }
            // Tables are written one at a time in SYNC_TARGETS order. response.get throws
            // JSONException for a missing key, so a table absent from the response ends the loop
            // with false, while earlier tables stay written.
            for (String tableName : SYNC_TARGETS) {
                try {
                    if (response.get(tableName) != null
                            && response.get(tableName) instanceof JSONArray) {
                        JSONArray dataArray = response.getJSONArray(tableName);
                        if (dataArray != null) {
                            // Empty arrays are skipped inside tableSync, so the local table is
                            // left unchanged when the server sends no rows for it.
                            tableSync(context, tableName, dataArray);
                        }
                    }
                } catch (JSONException e) {
                    LogUtils.d(MasterSynchronize.class.getName(), e.getMessage());
                    result = false;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Returns true only when a non-empty array was handed to LocalData.syncData.
     */
    private static boolean tableSync(Context context, String tableName, JSONArray dataArray) {
        boolean result = false;
        if (dataArray != null && dataArray.length() > 0) {
            LogUtils.d(MasterSynchronize.class.getName(), "sync table " + tableName);
            LocalData.getInstance(context).syncData(tableName, dataArray);
            result = true;
        }
        return result;
    }

    /**
     * マスター同期コールバックオブジェクトインターフェイス
     */
    public interface OnMasterSynchrozeListener {
        /**
         * 同期進行通知
         *
         * @param message 現在実行している同期タスクの名称
         * @param info    同期タスクの詳細情報
         */
        void onProgress(String message, String info);

        /**
         * 同期完成通知
         */
        void onMasterSynchrozed(boolean result);
    }
}
