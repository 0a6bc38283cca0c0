/*
 * Wraps one SQLite database behind a shared instance that is created on first use and reopened
 * whenever its connection is closed, and gives the rest of the app table-level reads and writes.
 * Reads turn cursor rows into maps keyed by column name, either one merged map or a list with one
 * map per row, and the list, settings, QR-check and PDF helpers build on those maps. Server data
 * comes in as JSON arrays: syncData cleans each row, converts it to ContentValues, upserts it
 * inside one transaction and then physically removes rows flagged as deleted. Several methods also
 * read the token, language and current-date state held by the application object.
 */
package jp.co.fenrenix.com.osaka_amazing_pass.dbhelper;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import jp.co.fenrenix.com.osaka_amazing_pass.R;
import jp.co.fenrenix.com.osaka_amazing_pass.activity.PDFBrowseActivity;
import jp.co.fenrenix.com.osaka_amazing_pass.application.OsakaTourApp;
import jp.co.fenrenix.com.osaka_amazing_pass.beans.PDFItem;
import jp.co.fenrenix.com.osaka_amazing_pass.beans.Settings;
import jp.co.fenrenix.com.osaka_amazing_pass.beans.UserItem;
import jp.co.fenrenix.com.osaka_amazing_pass.datasource.SQLHelper;
import jp.co.fenrenix.com.osaka_amazing_pass.utils.LogUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * DBクラス
 *
 */
public class LocalData {

	/**
	 * Database file name that open passes to DBHelper.
	 */
	public static final String DATABASE_NAME = "local.db";

	/** DBバージョン */
	private static final int DATABASE_VERSION = 2;

	/** 削除フラグ */
	private static final String DELETED_FLAG = "2";

	private DBHelper mDBHelper;

	/**
	 * Writable handle set by open; every query and write here goes through it, and getInstance,
	 * syncData and insertOrReplace reopen it when it is closed.
	 */
	private SQLiteDatabase mDB;

	/**
	 * Shared instance, created by the first getInstance call and reused after that.
	 */
	private static LocalData sIntance;

	/**
	 * Null until open has run at least once.
	 */
	public SQLiteDatabase getDb() {
		return mDB;
	}

	/**
	 * The context is ignored; getInstance opens the connection right after construction.
	 */
	private LocalData(Context context) {
		// do nothing
	}

	/**
	 * Creates the instance only once, then checks the connection on every call, so callers always
	 * receive an open handle.
	 */
	public static LocalData getInstance(Context context) {
		if (null == sIntance) {
			synchronized (DBHelper.class) {
				sIntance = new LocalData(context);
			}
		}
		if (sIntance.mDB == null || !sIntance.mDB.isOpen()) {
			sIntance.open(context);
		}
		return sIntance;
	}

	/**
	 * DBオブジェクト作成
	 *
	 * @param context
	 */
	public void open(Context context) {
		// Each call replaces both the helper and the handle with new objects built from the given
		// context.
		mDBHelper = new DBHelper(context, DATABASE_NAME, null, DATABASE_VERSION);
		mDB = mDBHelper.getWritableDatabase();
	}

	/**
	 * t_user_info テーブル更新
	 *
	 * @param values
	 * @return
	 */
	public long updateUserItem(ContentValues values) {
		// Only rows whose token_id equals the application's current token are changed; returns the
		// number of rows updated.
		String id = OsakaTourApp.getInstance().getTokenId();

		return mDB.update("t_user_info", values, "token_id = ?",
				new String[] { id });
	}

	/**
	 * t_user_info テーブル登録
	 *
	 * @param values
	 * @return
	 */
	public long insertUserItem(ContentValues values) {

		// Returns the new row id, or -1 when the insert fails.
		return mDB.insert("t_user_info", null, values);
	}

	/**
	 * t_user_info テーブル検索
	 *
	 */
	public UserItem queryUserItem(Context context) {

		// Password and ticket kbn come from the application object, not from t_user_info.
		OsakaTourApp application = (OsakaTourApp) context
				.getApplicationContext();

		UserItem userItem = new UserItem();

		// Reads every row and every column of t_user_info.
		Cursor cursor = mDB.query("t_user_info", null, null, null, null, null,
				null);

		// One map is shared across rows, so each row overwrites the previous values and the
		// returned item ends up with the last row's fields; with no rows the item keeps its
		// default fields.
		HashMap map = new HashMap();

		while (cursor.moveToNext()) {

			for (int i = 0; i < cursor.getColumnCount(); i++) {

				// Each value is stored according to its SQLite storage type, and INTEGER columns
				// are read as int rather than long.
				switch (cursor.getType(i)) {

				case Cursor.FIELD_TYPE_BLOB:

					map.put(cursor.getColumnName(i), cursor.getBlob(i));

					break;

				case Cursor.FIELD_TYPE_FLOAT:

					map.put(cursor.getColumnName(i), cursor.getFloat(i));

					break;

				case Cursor.FIELD_TYPE_INTEGER:

					map.put(cursor.getColumnName(i), cursor.getInt(i));

					break;

				case Cursor.FIELD_TYPE_STRING:

					map.put(cursor.getColumnName(i), cursor.getString(i));

					break;

				case Cursor.FIELD_TYPE_NULL:

					map.put(cursor.getColumnName(i), null);

					break;

				}

			}

			if (!map.isEmpty()) {

				// The casts require user_id to be stored as an integer and the other columns as
				// text; any other storage type throws ClassCastException.
				userItem.userId = (Integer) map.get("user_id");
				userItem.tokenId = (String) map.get("token_id");
				userItem.languageId = (String) map.get("language_id");
				userItem.countryId = (String) map.get("country_id");
				userItem.sexId = (String) map.get("sex_id");
				// Birthdays are stored as year and month only, so "1990-05" parses to midnight on
				// the first day of May 1990, Tokyo time.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
				sdf.setTimeZone(TimeZone.getTimeZone("Asia/Tokyo"));
				try {

					// A missing or null birthday throws a NullPointerException, which is caught
					// below and leaves birthday unset.
					userItem.birthday = sdf.parse((String) map.get("birthday"));

				} catch (ParseException | NullPointerException e) {
					e.printStackTrace();
				}
				userItem.tourTypeId = (String) map.get("tour_type_id");
				userItem.tourPruposeId = (String) map.get("tour_purpose_id");
				userItem.activeEndDate = (String) map.get("ap_active_enddate");
				userItem.ticketId = (String) map.get("ticket_id");
				userItem.passWord = application.getPassWord();
				userItem.tieketKbn = application.getTicketKbn();
			}
		}

		cursor.close();

		return userItem;
	}

	/**
	 * SQLを実行し、結果の列をマップで返す
	 *
	 * @param sql
	 * @return
	 */
	public Map queryItemMap(String sql) {

		// No bind arguments are passed, so the SQL must be complete. All rows write into one map,
		// so later rows overwrite columns of the same name; with no rows an empty map is returned.
		Cursor cursor = mDB.rawQuery(sql, null);

		HashMap map = new HashMap();

		int length = cursor.getColumnCount();

		while (cursor.moveToNext()) {

			for (int i = 0; i < length; i++) {

				switch (cursor.getType(i)) {

				case Cursor.FIELD_TYPE_BLOB:

					map.put(cursor.getColumnName(i), cursor.getBlob(i));

					break;

				case Cursor.FIELD_TYPE_FLOAT:

					map.put(cursor.getColumnName(i), cursor.getFloat(i));

					break;

				case Cursor.FIELD_TYPE_INTEGER:

					map.put(cursor.getColumnName(i), cursor.getInt(i));

					break;

				case Cursor.FIELD_TYPE_STRING:

					map.put(cursor.getColumnName(i), cursor.getString(i));

					break;

				case Cursor.FIELD_TYPE_NULL:

					map.put(cursor.getColumnName(i), null);

					break;

				}
			}

		}

		cursor.close();

		return map;
	}

	/**
	 *
	 * DB操作
	 *
	 * @param sql
	 * @param selectionArgs
	 * @return
	 */
	public List<Map> queryListMap(String sql, String[] selectionArgs) {

		Cursor cursor = null;

		List<Map> maps = new ArrayList<Map>();
		// Any exception is printed and the rows collected so far are returned, so the result is
		// never null but may be empty or partial.
		try {
			// Uses the same lock object as getInstance and queryAdditionalInfo.
			synchronized (DBHelper.class) {

				cursor = mDB.rawQuery(sql, selectionArgs);

				int length = cursor.getColumnCount();

				while (cursor.moveToNext()) {

					// A new map for each row keeps the rows separate, unlike queryItemMap.
					HashMap map = new HashMap();

					for (int i = 0; i < length; i++) {

						switch (cursor.getType(i)) {

						case Cursor.FIELD_TYPE_BLOB:

							map.put(cursor.getColumnName(i), cursor.getBlob(i));

							break;

						case Cursor.FIELD_TYPE_FLOAT:

							map.put(cursor.getColumnName(i), cursor.getFloat(i));

							break;

						case Cursor.FIELD_TYPE_INTEGER:

							map.put(cursor.getColumnName(i), cursor.getInt(i));

							break;

						case Cursor.FIELD_TYPE_STRING:

							map.put(cursor.getColumnName(i),
									cursor.getString(i));

							break;

						case Cursor.FIELD_TYPE_NULL:

							map.put(cursor.getColumnName(i), null);

							break;

						}

					}

					maps.add(map);

				}

				if (selectionArgs != null) {
					for (int i = 0; i < selectionArgs.length; i++) {

					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closes the cursor on both success and failure.
			if (cursor != null) {
				cursor.close();
			}

		}

		return maps;
	}

	/**
	 * 追加情報を取得
	 *
	 * @param sql
	 *            文字
	 * @param selectionArgs
	 *            文字
	 * @return リストマップ
	 */
	public List<Map> queryAdditionalInfo(String sql, String[] selectionArgs) {
		// Converts rows the same way as queryListMap, but exceptions are not caught here, so a bad
		// statement reaches the caller.
		List<Map> maps = new ArrayList<Map>();

		synchronized (DBHelper.class) {

			Cursor cursor = mDB.rawQuery(sql, selectionArgs);

			int length = cursor.getColumnCount();

			while (cursor.moveToNext()) {

				HashMap map = new HashMap();

				for (int i = 0; i < length; i++) {

					switch (cursor.getType(i)) {

					case Cursor.FIELD_TYPE_BLOB:

						map.put(cursor.getColumnName(i), cursor.getBlob(i));

						break;

					case Cursor.FIELD_TYPE_FLOAT:

						map.put(cursor.getColumnName(i), cursor.getFloat(i));

						break;

					case Cursor.FIELD_TYPE_INTEGER:

						map.put(cursor.getColumnName(i), cursor.getInt(i));

						break;

					case Cursor.FIELD_TYPE_STRING:

						map.put(cursor.getColumnName(i), cursor.getString(i));

						break;

					case Cursor.FIELD_TYPE_NULL:

						map.put(cursor.getColumnName(i), null);

						break;

					}

				}

				maps.add(map);

			}

			cursor.close();

		}

		return maps;
	}

	/**
	 * ContentValuesにデータを追加する
	 *
	 * @param values
	 * @param key
	 * @param o
	 */
	private void contentValuesPut(ContentValues values, String key, Object o) {

		// Null is stored as an empty string, not as SQL NULL.
		if (o == null) {

			values.put(key, "");

			return;

		}

		// Types are matched by exact class name; anything else, including a JSON null, which
		// org.json represents as JSONObject.NULL rather than Java null, matches none of them, so
		// the key is left out of the values.
		String className = o.getClass().getName();

		if (className.equals("java.lang.String")) {

			values.put(key, o.toString());

		} else if (className.equals("java.lang.Integer")) {

			values.put(key, Integer.valueOf(o.toString()));

		} else if (className.equals("java.lang.Float")) {

			values.put(key, Float.valueOf(o.toString()));

		} else if (className.equals("java.lang.Double")) {

			values.put(key, Double.valueOf(o.toString()));

		} else if (className.equals("java.lang.Boolean")) {

			values.put(key, Boolean.valueOf(o.toString()));

		} else if (className.equals("java.lang.Long")) {

			values.put(key, Long.valueOf(o.toString()));

		} else if (className.equals("java.lang.Short")) {

			values.put(key, Short.valueOf(o.toString()));

		}

	}

	/**
	 * JSONARRAYからcontentvaluesにデータを追加し、データベース登録処理を行う 物理削除処理を行う
	 * 無用のデータの項目は入力しない
	 *
	 * @param tableName
	 * @param jsonArray
	 * @return
	 */
	public boolean syncData(String tableName, JSONArray jsonArray) {

		// Reopens through the application context when the shared connection has been closed.
		if(!sIntance.mDB.isOpen()){
			sIntance.open(OsakaTourApp.getInstance());
		}

		// Every insert and the delete share one transaction. Nothing is committed unless every row
		// succeeded. With an empty array success stays false, so even the delete is rolled back
		// and false is returned.
		mDB.beginTransaction();

		boolean success = false;

		for (int i = 0; i < jsonArray.length(); i++) {

			try {

				// Each row object is edited in place before it is written.
				JSONObject data = jsonArray.getJSONObject(i);

				// *********登録・更新情報の項目を削除********************

				if (data.has("insert_login_id")) {
					// Server bookkeeping columns are dropped so they are not written locally.
					data.remove("insert_login_id");
				}

				if (data.has("insert_time")) {
					data.remove("insert_time");
				}

				if (data.has("update_login_id")) {
					data.remove("update_login_id");
				}

				if (data.has("update_time")) {
					data.remove("update_time");
				}

				// ********バウチャー配布情報テーブルの処理***********************

				if (data.has("voucher_deli_status")) {

					// Statuses 1 and 3 set app_opt_flg to "2", which equals DELETED_FLAG, so such
					// a row is written with del_flg "2" and then removed by the delete after the
					// loop.
					int voucherDeliStatus = data.getInt("voucher_deli_status");

					// 配布状態が1または3の場合はapp_opt_flgを2にする
					if (voucherDeliStatus == 1 || voucherDeliStatus == 3) {

						data.put("app_opt_flg", "2");
					}

					data.remove("voucher_deli_status");

				}

				if (data.has("voucher_app_status")) {

					data.remove("voucher_app_status");

				}

				// *********************************************************

				if (data.has("yobi1_flg")) {

					data.remove("yobi1_flg");
				}

				if (data.has("yobi2_flg")) {

					data.remove("yobi2_flg");
				}

				if (data.has("yobi3_flg")) {

					data.remove("yobi3_flg");
				}
				//***************商品情報************************
				if (data.has("set_explain")){
					data.remove("set_explain");
				}

				//店舗情報を挿入する時shop_image_pathを挿入
				if (data.has("shop_image_path")){
					// Whatever path the server sent is replaced by a fixed folder name.
					data.put("shop_image_path","shop");
				}
				//pickup_image_pathがある場合は値を置き換える
				if (data.has("pickup_image_path")){
					data.put("pickup_image_path","pickup");
				}

				// The sponsor table gets one fixed folder prefix per language.
				if ("t_sponsor_enterprise".equals(tableName)){
					//スポンサー企業テーブルを挿入する時言語別の画像パスを挿入
					data.put("sponsor_image_path_jp","sponsor/jp/");
					data.put("sponsor_image_path_kr","sponsor/kr/");
					data.put("sponsor_image_path_ch","sponsor/ch/");
					data.put("sponsor_image_path_cht","sponsor/cht/");
					data.put("sponsor_image_path_en","sponsor/en/");
				}

				// app_opt_flgを取得
				String appOptFlg = data.getString("app_opt_flg");
				// appoptflgを削除
				data.remove("app_opt_flg");

				// Only flagged rows get del_flg set here; other rows keep whatever del_flg the
				// server sent. A flagged row is still inserted first and is removed by the delete
				// after the loop.
				if (DELETED_FLAG.equals(appOptFlg)) {

					//log
					if("t_product_info".equals(tableName)){
						Log.e(LocalData.class.getSimpleName(), tableName + " 删除数据 --> "+data.getString("product_id"));
					}

					data.put("del_flg", appOptFlg);
				}else if("t_product_info".equals(tableName)){
					//log
					Log.e(LocalData.class.getSimpleName(), tableName + " 保留数据 --> "+data.getString("product_id"));
				}


				// 値を挿入して、１件分のデータを同期します
				success = insertOrReplace(tableName, data);

				// The first row that fails stops the loop, and success stays false, so nothing is
				// committed.
				if (success == false)

					break;

			} catch (JSONException e) {

				e.printStackTrace();
				// A row without app_opt_flg makes getString throw, which also ends the sync with
				// false.
				success = false;
				break;
			}

		}

		// 物理削除処理を開始

		// データベースからdel_flgの削除済を含み，物理削除処理を行う
		mDB.delete(tableName, "del_flg = ?", new String[] { DELETED_FLAG });

		// *******削除処理完了*****************

		if (success == true)

			// 同期がすべて成功の場合，コミットします
			mDB.setTransactionSuccessful();

		// Reached after a failed row as well, so the transaction is always closed.
		mDB.endTransaction();

		return success;

	}

	/**
	 * JSONObjectの内容をcontentvalueに追加し、登録または置換する
	 *
	 * @param tableName
	 * @param jsonObject
	 * @return
	 */
	public boolean insertOrReplace(String tableName, JSONObject jsonObject) {

		// With CONFLICT_REPLACE, a row that clashes on a unique or primary key is deleted and the
		// new one inserted, so columns missing from the JSON get their defaults instead of keeping
		// the old values.
		if(!sIntance.mDB.isOpen()){
			sIntance.open(OsakaTourApp.getInstance());
		}

		ContentValues contentValues = new ContentValues();

		// データ追加処理
		Iterator iterator = jsonObject.keys();

		while (iterator.hasNext()) {

			String key = (String) iterator.next();

			try {

				contentValuesPut(contentValues, key, jsonObject.get(key));

			} catch (JSONException e) {

				// A key whose value cannot be read stops the copy, and the row is still written
				// with the keys collected so far.
				e.printStackTrace();

				break;
			}

		}

		long result = mDB.insertWithOnConflict(tableName, null, contentValues,
				SQLiteDatabase.CONFLICT_REPLACE);

		// -1 is the failure value from insertWithOnConflict.
		return result == -1 ? false : true;
	}

	/**
	 * Plain insert without the reopen check; a clash on a unique key makes the insert return -1,
	 * so this returns false.
	 */
	public boolean insert(String tableName, JSONObject jsonObject) {

		ContentValues contentValues = new ContentValues();

		// データ追加処理
		Iterator iterator = jsonObject.keys();

		while (iterator.hasNext()) {

			String key = (String) iterator.next();

			try {

				contentValuesPut(contentValues, key, jsonObject.get(key));

			} catch (JSONException e) {

				e.printStackTrace();

				break;
			}

		}

		long result = mDB.insert(tableName, null, contentValues);

		return result == -1 ? false : true;
	}

	/**
	 * 指定したIDのデータを削除する
	 *
	 * @param tableName
	 * @param key
	 * @param ids
	 */
	public void deleteIn(String tableName, String key, String[] ids) {

		// A null or empty id array deletes nothing.
		if (ids == null || ids.length <= 0)

			return;

		// Builds one placeholder per id: three ids give " ( ?,?,?)". The table and key are joined
		// into the SQL directly, so only the ids are bound.
		String id = " ( ";

		for (int i = 0; i < ids.length; i++) {

			id += "?";

			if (i != ids.length - 1)

				id += ",";

			else

				id += ")";
		}

		mDB.execSQL("DELETE FROM " + tableName + " WHERE " + key + id,
				ids);

	}

	/**
	 * 比較値に従ってデータを削除する
	 *
	 * @param whereClause
	 * @param whereArgs
	 */
	public void deleteCouponUse(String whereClause, String[] whereArgs) {

		// Follows SQLiteDatabase.delete, so a null whereClause removes every row of t_voucher_use.
		mDB.delete("t_voucher_use", whereClause, whereArgs);

	}

	/**
	 * 指定テーブルを更新する
	 *
	 * @param values
	 * @param table
	 * @param strwhere
	 * @param strargs
	 * @return 更新件数
	 */
	public long update(ContentValues values, String table, String strwhere,
			String[] strargs) {

		// Returns the number of rows changed.
		return mDB.update(table, values, strwhere, strargs);

	}

	/**
	 * SQL文に設定を取得し、Setting オブジェクトを生成し、オブジェクトを返す
	 *
	 * @return 設定
	 */
	public Settings getSettingsByLanguageId(String languageId) {

		// All settings rows are loaded, and they are handed to the Settings constructor together
		// with the language id.
		List<Map> listMap = queryListMap(SQLHelper.querySettingsInfoSql(), null);

		Settings settings = new Settings(languageId, listMap);

		return settings;
	}

	public Settings getSettings() {
		// Uses the language id that getLanguageId returns for 0, not the app's current language.
		String languageId = OsakaTourApp.getLanguageId(0);
		return getSettingsByLanguageId(languageId);
	}

	/**
	 * 国リスト
	 * 
	 * @return 国リスト
	 */
	public String[] getCountryList() {
		List<Map> listMap = queryListMap(SQLHelper.queryCountryListSql(), null);
		// An empty language id means the plain column country_name is read.
		String[] results = getSelectList(listMap, "country_name", "");

		return results;
	}

	/**
	 * 国ID 国IDを取得する
	 */
	public String[] getCountryIdList() {
		// Runs the same query as getCountryList, so a name and its id share an index whenever the
		// query returns rows in the same order.
		List<Map> listMap = queryListMap(SQLHelper.queryCountryListSql(), null);
		String[] results = getSelectList(listMap, "country_id", "");

		return results;
	}

	/**
	 * 旅行タイプリスト
	 *
	 * @return 旅行タイプリスト
	 */
	public String[] getTourTypeList(String languageId) {
		List<Map> listMap = queryListMap(SQLHelper.queryTourTypeListSql(), null);
		// A language id is appended as a suffix: "en" reads the column tour_type_en.
		String[] results = getSelectList(listMap, "tour_type", languageId);

		return results;
	}

	/**
	 * 性別リスト
	 *
	 * @return 性別リスト
	 */
	public String[] getSexList(String languageId) {
		List<Map> listMap = queryListMap(SQLHelper.querySexListSql(), null);
		String[] results = getSelectList(listMap, "sex_name", languageId);

		return results;
	}

	/**
	 * 旅の目的リスト
	 *
	 * @return 旅の目的リスト
	 */
	public String[] getTourPurpose(String languageId) {
		List<Map> listMap = queryListMap(SQLHelper.queryTourPurposeListSql(),
				null);
		String[] results = getSelectList(listMap, "tour_purpose", languageId);

		return results;
	}

	/**
	 * 旅行目的ID 旅行目的IDを取得する
	 */
	public String[] getTourPurposeIDList() {
		List<Map> listMap = queryListMap(SQLHelper.queryTourPurposeListSql(),
				null);
		String[] results = getSelectList(listMap, "tour_purpose_id", "");

		return results;
	}

	/**
	 * Returns null when there are no rows. A missing column gives a null entry, and a non-text
	 * value throws ClassCastException.
	 */
	private String[] getSelectList(List<Map> listMap, String key,
			String languageId) {

		if (listMap != null && listMap.size() > 0) {

			String[] results = new String[listMap.size()];

			for (int i = 0; i < listMap.size(); i++) {
				String arg = "";
				if (languageId != null && !languageId.equals("")) {
					arg = "_" + languageId;
				}
				results[i] = (String) listMap.get(i).get(key + arg);
			}

			return results;
		}
		return null;
	}

	/**
	 * Does nothing, so the connection stays open after it is called.
	 */
	public void close() {

	}

	/**
	 * QRコードの利用可否を判定する
	 *
	 * @param qrCode
	 * @param shopHpId
	 * @return trueを返す場合、使用可能；falseを返す場合、使用できません
	 */
	public boolean isQrCodeValid(Context context, final String qrCode,
			final String shopHpId) {

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		sdf.setTimeZone(TimeZone.getTimeZone("Asia/Tokyo"));
		// Uses the application's current date if it has one, otherwise today in Tokyo time; either
		// way the string is parsed back to midnight of that day.
		String currentDate = ((OsakaTourApp) context.getApplicationContext())
				.getCurrentDate();
		if (currentDate == null) {
			currentDate = sdf.format(new Date());
		}
		Date date = null;
		try {
			date = sdf.parse(currentDate);
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		if (date == null) {
			return false;
		}
		// Holds seconds since the epoch, because the milliseconds are divided by 1000; the same
		// value is bound twice, after the QR code and shop id.
		long currentTimeMillis = date.getTime() / 1000;
		String[] selectionArgs = { qrCode, shopHpId,
				String.valueOf(currentTimeMillis),
				String.valueOf(currentTimeMillis) };

		List<Map> listMap = queryListMap(SQLHelper.queryVoucherQrInfoSql(),
				selectionArgs);

		// Valid as soon as at least one voucher row matches.
		if (listMap != null && listMap.size() > 0) {

			return true;
		} else {

			return false;
		}

	}

	/**
	 * shop_hp_idに対応するshop_idを取得する
	 *
	 * @param shopHpId
	 * @return
	 */
	public String getShopId(String shopHpId) {

		// try-with-resources closes the cursor. When several shops match, the last row's shop_id
		// wins; with no match the result is null.
		try (Cursor cursor = mDB.query("t_shop_info",
					new String[] { "shop_id" },
					"shop_hp_id=?", new String[] { shopHpId }, null, null, null,
					null)) {

			cursor.moveToFirst();

			String shopId = null;

			while (!cursor.isAfterLast()) {
				shopId = cursor.getString(cursor
						.getColumnIndex("shop_id"));

				cursor.moveToNext();
			}

			return shopId;
		} catch (UnsupportedOperationException | IllegalArgumentException e) {
			e.printStackTrace();
		}

		// Reached only when one of the two caught exceptions is thrown.
		return null;
	}

	public List<Map> getUserInfo() {

		return queryListMap(SQLHelper.getSynchronizeTimeSQL(), null);
	}

	public List<PDFItem> getSettingPDFDisplayOrder(Context context,
			int setUpTyp, int itemType) throws Exception {
		String languageId = OsakaTourApp.getLanguageId(OsakaTourApp
				.getInstance().getLanguage());
		try {

			// The base-URL setting is chosen by language: HP_ch for the sCN language and HP for
			// all others.
			String hp = "SELECT * FROM t_setting WHERE set_name = '";

			if (OsakaTourApp.getInstance().getLanguage() == OsakaTourApp.LanguageId.sCN) {

				hp += "HP_ch'";
			} else {

				hp += "HP'";
			}

			List<Map> hpListMap = queryListMap(hp, null);

			String imageMainPath = null;

			if (hpListMap != null && hpListMap.size() > 0) {

				StringBuilder builder = new StringBuilder(String.valueOf(hpListMap.get(0).get(
						"value1")));
				// Every type except the area map adds the language folder to the base URL, for
				// example value1 followed by "en/".
				if (PDFBrowseActivity.TYPE_AREA_MAP != setUpTyp) {

					builder.append(OsakaTourApp.getLanguageId(OsakaTourApp.getInstance()
							.getLanguage()) + "/");

				}

				imageMainPath = builder.toString();
			}

			List<Map> listMap = queryListMap(SQLHelper.getSettingPDFDisplayOrder(setUpTyp), null);

			// ディスプレイ順番を取得
			JSONObject jsonObject = null;

			String displayOrder = "";

			if (listMap != null && listMap.size() > 0) {

				displayOrder = (String) listMap.get(0).get("value1");

				if(displayOrder != null){

					// Doubled quotes are collapsed before parsing, so {""en"":[""a""]} becomes
					// {"en":["a"]}.
					displayOrder = displayOrder.replace("\"\"", "\"");

				}

				LogUtils.d(PDFBrowseActivity.class.getSimpleName(), "displayOrder == " + displayOrder);

				jsonObject = new JSONObject(displayOrder);
			}

			// 順番情報がない場合はnullを返す
			if (jsonObject == null) {
				// Also returned when no display-order row exists.
				return null;
			}

			JSONArray jsonArray = null;

			// 言語集区分に順番情報がない場合は、 共通区分の順番情報を取得
			if (!jsonObject.has(languageId)) {

				// Falls back to the shared "-" entry; if that is missing too, getJSONArray throws
				// and the exception is rethrown to the caller.
				jsonArray = jsonObject.getJSONArray("-");
			} else {

				jsonArray = jsonObject.getJSONArray(languageId);
			}

			// Stays null when the array is empty, and is passed to getSettingPDFData in that state
			// as well.
			List<String> list = null;

			if (jsonArray != null && jsonArray.length() > 0) {
				list = new ArrayList<String>();
				for (int i = 0, len = jsonArray.length(); i < len; i++) {
					list.add(jsonArray.getString(i));
				}
			}

			// ******************

			List<Map> pdfListMap;

			// getInstance returns this shared instance, reopening it first if needed.
			pdfListMap = getInstance(context).getSettingPDFData(list);

			List<PDFItem> pdfItems = null;

			if (pdfListMap != null && pdfListMap.size() > 0) {
				pdfItems = new ArrayList<PDFItem>();
				String name = null;

				Resources resources = context.getResources();

				for (Map tempMap : pdfListMap) {
					String setName = (String) tempMap.get("set_name");
					// Keeps "-" when no pdf_<set_name>_name string exists, because
					// getStringResource then returns 0 and getString throws, which is caught here.
					name = "-";
					try {
						name = resources.getString(getStringResource("pdf_"
								+ setName + "_name"));
					} catch (Exception e) {
					}

					try {
						// Each PDF URL is the base path followed by the row's value1.
						String pdfUrl = imageMainPath + tempMap.get("value1");
						pdfItems.add(new PDFItem(setName, itemType, name,
								pdfUrl));

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			return pdfItems;

		} catch (Exception e) {
			// Every exception reaches the caller unchanged.
			throw e;
		}
	}

	/**
	 * Looks up the R.string field by name through reflection and returns its id, or 0 when no
	 * field has that name.
	 */
	public int getStringResource(String name) {

		Class<R.string> r = R.string.class;

		Field field = null;

		int result = 0;

		try {

			field = r.getField(name);

			// The field is static, so the argument passed to getInt is ignored.
			result = field.getInt(name);

		} catch (NoSuchFieldException | IllegalAccessException e) {

		}

		return result;

	}

	public List<Map> getSettingPDFData(List<String> list_file_name) {

		// The SQL is built from the list of file names, which may be null.
		return queryListMap(SQLHelper.getSettingPDFData(list_file_name), null);
	}

	public List<Map> getPassInfo() {

		return queryListMap(SQLHelper.getPassInfoSQL(), null);
	}

	public String getActivateCouponPDFInfo(String key, int index) {

		String sql = SQLHelper.getPDFAssociatedData();

		List<Map> listMap = queryListMap(sql, null);

		String json = null;

		if (listMap != null && listMap.size() > 0) {

			// Takes value1 from the first row only.
			json = (String) listMap.get(0).get("value1");

			json = json.replace("\"\"", "\"");

			try {
				JSONObject jsonObject = new JSONObject(json);

				String languageId = OsakaTourApp.getLanguageId(OsakaTourApp
						.getInstance().getLanguage());

				JSONObject tempJSONObject = null;

				// Each level falls back to "-": if the language is absent the "-" object is used,
				// if the key is absent its "-" array is used, and then the element at index is
				// returned as text.
				if (jsonObject.has(languageId)) {

					tempJSONObject = jsonObject.getJSONObject(languageId);
				} else {

					tempJSONObject = jsonObject.getJSONObject("-");
				}

				JSONArray jsonArray = null;

				if (tempJSONObject.has(key)) {

					jsonArray = tempJSONObject.getJSONArray(key);
				} else {

					jsonArray = tempJSONObject.getJSONArray("-");
				}

				// An index outside the array throws JSONException, which makes the method return
				// null.
				json = jsonArray.get(index).toString();
			} catch (JSONException e) {
				e.printStackTrace();
				json = null;
			}

		}

		return json;

	}

}
