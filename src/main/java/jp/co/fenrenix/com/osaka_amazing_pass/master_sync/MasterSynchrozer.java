/*
 * Pulls master data from the server, mirrors it into the local database, then downloads and
 * unpacks a zip of images. syncFromMaster builds the request from the app's language settings plus
 * the timestamp and zip name kept in the LAST_SYNC_INFO preferences, posts it, and on an OK
 * response hands each table array named in SYNC_TARGETS to LocalData before starting the image
 * step. The zip is written under the app's files directory and expanded into its imageFiles
 * subdirectory. The stored timestamp only moves forward once both the table and image steps
 * succeed, and the listener, if given, learns the outcome on every handled branch, including no
 * network and a failed request.
 */
package jp.co.fenrenix.com.osaka_amazing_pass.master_sync;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import jp.co.fenrenix.com.osaka_amazing_pass.application.OsakaTourApp;
import jp.co.fenrenix.com.osaka_amazing_pass.datasource.HttpTools;
import jp.co.fenrenix.com.osaka_amazing_pass.datasource.URLConfig;
import jp.co.fenrenix.com.osaka_amazing_pass.dbhelper.LocalData;
import jp.co.fenrenix.com.osaka_amazing_pass.utils.NetworkStatusUtils;
import jp.co.fenrenix.com.osaka_amazing_pass.utils.ToastUtils;
import jp.co.fenrenix.com.osaka_amazing_pass.utils.ZipUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * マスタ同期Utility
 */
public class MasterSynchrozer {

    /**
     * 同期情報を保持するファイル名
     */
    public final static String SYNC_HISTORY_PREFERENCES_NAME = "LAST_SYNC_INFO";

	/**
	 * Response keys: IMAGE_INFO names the nested image block, whose IMG_ZIP_URL and IMG_ZIP_NAME
	 * entries give the zip to fetch and the file name to save it under.
	 */
	private final static String IMG_ZIP_URL = "img_zip_url";
	private final static String IMG_ZIP_NAME = "img_zip_name";
	private final static String IMAGE_INFO = "img_info";
	/**
	 * Request keys added on top of the common parameters from HttpTools; the update date and zip
	 * file name carry back what the last successful sync saved, or empty strings before the first
	 * one.
	 */
	private final static String HTTP_COMMON_PARAMS_TAG_LANUAGE_UPDATE_FLAG = "language_upt_flag";
	private final static String HTTP_COMMON_PARAMS_TAG_LANUAGE_UPDATE_DATE = "update_date";
    private final static String HTTP_COMMON_PARAMS_TAG_LANGUAGE_ID = "language_id";
    private final static String HTTP_COMMON_PARAMS_TAG_IMAGE_FILE_NAME = "zip_file_name";
    /**
     * Keys in the LAST_SYNC_INFO preferences: the server timestamp of the last full sync and the
     * name of the last zip that was unpacked.
     */
    private final static String LAST_SYNC_TIMESTAMP = "LAST_SYNC_TIMESTAMP";
    private final static String LAST_SYNC_IMAGE_FILE = "LAST_SYNC_IMAGE_FILE";
    private final static String UPDATE_DELETE_FLAG = "app_opt_flg";
    
	private final static String SYNC_TIMESTAMP = "data_timestamp";
	private final static String IMAGE_FILE_DOWNLOAD_LOCATION = "/resource_sample.zip";
	/**
	 * Tables are copied in this array order, and each name must be a key in the response, since a
	 * missing key makes syncToDB stop and return false.
	 */
	private final static String[] SYNC_TARGETS = {"t_shop_info", "t_shop_language_info",
		"t_sponsor_enterprise", "t_set", "t_set_language", 
			"t_setvoucher", "t_voucher", "t_product_info", "t_product_language_info", "t_setting", "t_pickup", "t_pickup_language", "t_voucher_use_qr"
		};

	/**
	 * 画像ファイルをダウンロードし内部ストレージのimageFilesディレクトリに展開する。
	 * 
	 * @param activity
	 * @param data
	 * @return
	 * @throws IOException
	 */
	private static boolean symcImageFiles(final Context activity, final String data, String imageFileName, String imageFileUrl) throws IOException {
		boolean syncOK = true;
		String zipFileName = imageFileName;
		String zipUrl = imageFileUrl;
		// An empty name or URL ends the image step with false, which in turn keeps syncFromMaster
		// from saving the new timestamp.
		if("".equals(zipFileName) || "".equals(zipUrl)) {
			return false;
		}
		//画像ファイルをダウンロード
		syncOK = downloadImageFile(activity, zipUrl, zipFileName);
		if(syncOK ) {
			//解凍処理
			File zipFile = new File(activity.getFilesDir() + File.separator + zipFileName );
			if(zipFile.exists()) {
				//imageFilesディレクトリがなければ作成
				File imgDir = new File(activity.getFilesDir() + "/imageFiles") ;
				// mkdirs only runs when the directory is missing; if it fails, unpacking and
				// saving the zip name are both skipped and false is returned.
				if(!imgDir.exists()){
					syncOK = imgDir.mkdirs();
				}

				//生成したディレクトリ配下に展開
				if(syncOK) {
					// The imageFiles directory is reused across syncs and is not emptied here
					// before unpacking.
					ZipUtils.unzip(zipFile, imgDir);
				}
				//ファイルのダウンロードと展開が完了したらファイル名を保持しておく。
				if (syncOK) {
		            // The saved zip name is what getSyncRequestParam sends as zip_file_name on the
		            // next request.
		            SharedPreferences setting = activity.getSharedPreferences(SYNC_HISTORY_PREFERENCES_NAME, Context.MODE_PRIVATE);
		            SharedPreferences.Editor editor = setting.edit();
		            if(!"".equals(zipFileName)) {
			            editor.putString(LAST_SYNC_IMAGE_FILE, zipFileName);
		            }
		            // commit writes synchronously, so the value is on disk before this method
		            // returns.
		            editor.commit();
				}
			}
		}
		return syncOK;
	}

	/**
	 * assetsに格納された同期対処JSONファイルを読み込んで文字列にして返す（テスト用）
	 * 
	 * @param context
	 * @return
	 */
	private static String readJSONFromAssets(Context context) {
		String ret = "";

		BufferedReader reader = null;
		try {
			// The asset is decoded as Shift_JIS and lines are rejoined with CRLF; any read error
			// yields an empty string instead of partial text.
			reader = new BufferedReader(new InputStreamReader(context.getAssets().open("test_master_sync_data.txt"),
					"Shift_JIS"));
			String line;

			while ((line = reader.readLine()) != null) {
				ret += (line + "\r\n");
			}
		} catch (IOException e) {
			Log.e("JSON_TEST", e.getMessage());
			return "";
		} finally {
			try {
				if (reader != null) {
					reader.close();
				}
			} catch (IOException e) {
				// A failure while closing is ignored; the lines already read are still returned.
				reader = null;
			}
		}

		return ret;
	}

	/**
	 * サーバからマスタを同期する。
	 * @param context
	 * @param listener
     * @param handler
	 */
	public static void syncFromMaster(final Context context, final OnMasterSynchrozeListener listener, final Handler handler) {
		// Without a connection no request is made and the listener gets false at once, on the
		// calling thread.
		if (NetworkStatusUtils.isNetworkConnected(context)) {
			JSONObject params = getSyncRequestParam(context);
			// Null means HttpTools supplied no common parameters, so the sync is abandoned before
			// any request.
			if (null != params) {
				HttpTools.httpPostRequestForData(context, URLConfig.MASTER_SYNC_URL, params, new HttpTools.HttpRequestListener() {
						@Override
						public void onRequestSuccess(JSONObject resultObj) {
							try {
								boolean flg = false;
								if (HttpTools.isHttpResponseOK(resultObj)) {
									// Tables are written before any image work, so a later image
									// failure leaves the new rows in place but keeps the old
									// stored timestamp.
									flg = syncToDB(context, resultObj);

									//同期が正常終了で終わったらフラグ管理を戻す。
									if (flg) {
										((OsakaTourApp) context.getApplicationContext()).setLanguageUpdateFlgChange(false);

										//正常終了したら画像ファイルの同期を行う。
										String syncTimeStamp = resultObj.getString(SYNC_TIMESTAMP);
										// getJSONObject and getString throw JSONException when a
										// key is missing, which lands in the catch below and
										// reports false.
										JSONObject imageSyncInfo = resultObj.getJSONObject(IMAGE_INFO);
										if(imageSyncInfo != null) {
											String imgZipUrl = imageSyncInfo.getString(IMG_ZIP_URL);
											String imgZipFileName = imageSyncInfo.getString(IMG_ZIP_NAME);
											// flg is overwritten by the image result, so the
											// listener's value covers both steps; for example
											// tables written but an empty zip URL gives false.
											flg = symcImageFiles(context, syncTimeStamp, imgZipFileName, imgZipUrl);
											if(flg) {
									            SharedPreferences setting = context.getSharedPreferences(SYNC_HISTORY_PREFERENCES_NAME, Context.MODE_PRIVATE);
									            SharedPreferences.Editor editor = setting.edit();
									            // Because the timestamp is saved only here, the next
									            // request repeats the previous date until an image
									            // step succeeds.
									            editor.putString(LAST_SYNC_TIMESTAMP, syncTimeStamp);
									            editor.commit();
											}
										}
									}

									if(listener != null) {
										listener.onMasterSynchrozed(flg);
									}
								} else {
									// A response HttpTools does not judge OK both fails the
									// listener and shows the sync-error toast; the exception
									// branches below report false without a toast.
									if (null != listener) {
										listener.onMasterSynchrozed(false);
									}
									// ------------------------------------------------------------------ ///
			                        // 非同期処理のリスポンスだためメインスレッドでのみUI処理を行う
			                        // ------------------------------------------------------------------ ///
			                        handler.post(new Runnable(){
			                            @Override
			                            public void run() {
											// データ同期エラーのメッセージを表示
											ToastUtils.syncError(context);
			                            }
			                        });
								}
							} catch (JSONException e) {
								e.printStackTrace();
								if (null != listener) {
									listener.onMasterSynchrozed(false);
								}
							} catch (IOException e) {
								// IOException here comes from the image download or unpacking in
								// symcImageFiles.
								e.printStackTrace();
								if (null != listener) {
									listener.onMasterSynchrozed(false);
								}
							}
						}

						@Override
						public void onRequestFailed(int errCode) {
							// errCode is not inspected; every request failure is reported the same
							// way as a rejected response.
							if (null != listener) {
								listener.onMasterSynchrozed(false);
							}
							// ------------------------------------------------------------------ ///
	                        // 非同期処理のリスポンスだためメインスレッドでのみUI処理を行う
	                        // ------------------------------------------------------------------ ///
							handler.post(new Runnable(){
								@Override
								public void run() {
									// データ同期エラーのメッセージを表示
									ToastUtils.syncError(context);
								}
							});
						}
					});
			} else {
				if (null != listener) {
					listener.onMasterSynchrozed(false);
				}
			}
		} else {
			if (null != listener) {
				listener.onMasterSynchrozed(false);
			}
		}
	}

	/**
	 * 画像ファイルのダウンロード
	 * @param activity
	 * @param downloadUrl
	 * @param fileName
	 * @throws IOException
	 */
	private static boolean downloadImageFile(final Context activity, final String downloadUrl,final String fileName) throws IOException {

        // The target is the files directory plus the server-supplied name, and isInsideDir refuses
        // names that resolve anywhere outside it.
        File f = new File(activity.getFilesDir() + File.separator + fileName);
        if(!isInsideDir(activity.getFilesDir(), f)) {
        	return false;
        }
        // An existing file is removed first so the download starts from an empty file; if removal
        // fails, nothing is downloaded and false is returned.
        if(f.exists()) {
        	if(!f.delete()) {
        		return false;
        	}
        }
		FileOutputStream fos = new FileOutputStream(f) ;
        // The boolean from httpDownloadBin becomes the method's result; the stream is closed after
        // it returns.
        boolean ret = HttpTools.httpDownloadBin(activity, fos, downloadUrl);
        fos.close();
        return ret;

	}

	/**
	 * Compares canonical paths with a trailing separator: with base /x/files, a name a.zip gives
	 * /x/files/a.zip and passes, ../a.zip gives /x/a.zip and fails, and the separator stops a
	 * sibling such as /x/files2 from matching the prefix.
	 */
	private static boolean isInsideDir(File baseDir, File file) throws IOException {
		String basePath = baseDir.getCanonicalPath() + File.separator;
		return file.getCanonicalPath().startsWith(basePath);
	}

	/**
	 * マスタ同期リクエスト用のJSONオブジェクトを作成して返す
	 * @param context
	 * @return
	 */
	private static JSONObject getSyncRequestParam(Context context) {

		String languageId = ((OsakaTourApp) context.getApplicationContext()).getLanguageId();
		// The flag is "1" while the app marks the language as changed; syncFromMaster clears that
		// mark after a successful table sync.
		String languageUpdFlag = ((OsakaTourApp) context.getApplicationContext()).languageUpdateFlgChanged() ? "1" : "0";
		
		JSONObject json = null;
		try {
			json = HttpTools.getCommonRequestParams(context);
			if (null == json) {
				return null;
			}

			json.put(HTTP_COMMON_PARAMS_TAG_LANGUAGE_ID, languageId);
			json.put(HTTP_COMMON_PARAMS_TAG_LANUAGE_UPDATE_FLAG, languageUpdFlag);
			
            SharedPreferences setting = context.getSharedPreferences(SYNC_HISTORY_PREFERENCES_NAME, Context.MODE_PRIVATE);
            // Before the first successful sync both stored values default to empty strings.
            String lastSyncTimeStamp = setting.getString(LAST_SYNC_TIMESTAMP, "");
            String lastImageZipFileName = setting.getString(LAST_SYNC_IMAGE_FILE, "");
			json.put(HTTP_COMMON_PARAMS_TAG_LANUAGE_UPDATE_DATE, lastSyncTimeStamp);
			json.put(HTTP_COMMON_PARAMS_TAG_IMAGE_FILE_NAME, lastImageZipFileName);

        } catch (JSONException e) {
            // On a JSONException the partly filled object is still returned and sent.
            e.printStackTrace();
        }
        
        return json;
	}

	/**
	 * マスタデータをDBに同期する。
	 * @param context
	 * @param json
	 * @return
	 */
	private static boolean syncToDB(final Context context, final JSONObject json) {
		// A null response skips every table and still counts as success.
		if (json != null) {
			try {
				//同期テーブル単位で処理
				for(int i = 0; i < SYNC_TARGETS.length ; i++) {
					JSONArray data = null;
					// A key whose value is not an array is skipped; a missing key makes json.get
					// throw, ending the loop with false after earlier tables have already been
					// written.
					if(json.get(SYNC_TARGETS[i]) != null && json.get(SYNC_TARGETS[i]) instanceof JSONArray) {
						data = json.getJSONArray(SYNC_TARGETS[i]);
						if(data != null) {
							tableSync(context, SYNC_TARGETS[i], data);
						}
					}
				}
			} catch (JSONException e) {
				Log.e(MasterSynchrozer.class.getName(), e.getMessage());
				return false;
			}
		}

		return true;
	}

	/**
	 * 各テーブルの同期
	 * @param context
	 * @param tableName
	 * @param data
	 * @return
	 */
	private static boolean tableSync(Context context, String tableName, JSONArray data)
	{
		boolean syncOK = false;
		// An empty array writes nothing and returns false; only non-empty arrays reach
		// LocalData.syncData, which receives the table name and rows unchanged.
		if(data != null && data.length() > 0) {
			Log.d(MasterSynchrozer.class.getName(), "sync table " + tableName);
			LocalData.getInstance(context).syncData(tableName, data);
			syncOK = true;
		}
		if(tableName.equals("t_voucher")) {

		} else if (tableName.equals("t_setvoucher")) {

		}
		return syncOK;
	}

	/**
	 * マスタ同期する際のリスナ。
	 */
	public interface OnMasterSynchrozeListener {
		/**
		 * flg is true only when both the tables and the images synced.
		 */
		void onMasterSynchrozed(boolean flg);
	}
}
