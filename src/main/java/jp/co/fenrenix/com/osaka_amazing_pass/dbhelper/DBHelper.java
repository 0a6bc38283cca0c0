/*
 * Defines the app's local SQLite schema as table and column name constants plus one CREATE TABLE
 * string per table, and builds the database from them on first open. The constructor reads several
 * asset SQL files into one string. When SQLiteOpenHelper finds no database, it calls onCreate,
 * which runs every CREATE statement and then hands that string to excuteAsstesSQL. That method
 * cuts the string into statements at lines ending in a semicolon and executes each one. The asset
 * text has to be loaded before onCreate runs; this holds because only the constructor fills it.
 * onUpgrade only logs the two version numbers and changes neither schema nor data.
 */
package jp.co.fenrenix.com.osaka_amazing_pass.dbhelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;

import jp.co.fenrenix.com.osaka_amazing_pass.utils.LogUtils;

/**
 * Subclassing SQLiteOpenHelper leaves the timing to the framework. onCreate runs when the named
 * database file does not exist yet, and onUpgrade when its stored version is lower than the
 * version given to the constructor. The inherited onDowngrade, which is not overridden here,
 * throws when the stored version is higher.
 */
public class DBHelper extends SQLiteOpenHelper {

	private final static String TAG = "DBHelper";

	/**
	 * テーブル名：t_user_info（ユーザー情報）
	 */
	/* テーブル名 */
	public static final String T_USER_INFO = "t_user_info";
	/* ユーザーID */
	public static final String USER_ID = "user_id";
	/* トークンID */
	public static final String TOKEN_ID = "token_id";
	/* 国籍 */
	public static final String COUNTRY_ID = "country_id";
	/* 性別
	 */
	public static final String SEX_ID = "sex_id";
	/* 生年月日 */
	public static final String BIRTHDAY = "birthday";
	/* 旅行タイプ */
	public static final String TOUR_TYPE_ID = "tour_type_id";

	/* 旅行目的 */
	public static final String TOUR_PURPOSE_ID = "tour_purpose_id";

	/* 言語ID */
	public static final String LANGUAGE_ID = "language_id";
	/* デバイス区分 */
	public static final String DEVICE_KBN = "device_kbn";
	/* パスID */
	public static final String TICKET_ID = "ticket_id";
	/* 有効期間 */
	public static final String TERM = "term";
	/* ap有効期間終了日 */
	public static final String AP_ACTIVE_ENDDATE = "ap_active_enddate";
	/* メッセージバージョン */
	public static final String VER_NO = "ver_No";

	/* 解約フラグ */
	public static final String UNSUBSCRIBE_FLG = "unsubscribe_flg";
	/* 解約時刻 */
	public static final String UNSUBSCRIBE_TIME = "unsubscribe_time";

	/* 周遊券認証パス */
	public final static String VOUCHER_PASS = "voucher_pass";
	/* 周遊券認証トークン */
	public final static String VOUCHER_TOKEN_ID = "voucher_token_id";
	/* 周遊券認証リフレッシュトークン */
	public final static String REFRESH_TOKEN_ID = "refresh_token_id";
	/* 周遊券認証セッションID */
	public final static String VOUCHER_SESSION_ID = "voucher_session_id";

	/* プッシュトークンID */
	public static final String PUSH_TOKEN_ID = "push_token_id";
	/* プッシュユーザーID */
	public static final String PUSH_USER_ID = "push_user_id";

	/**
	 * テーブル名：t_shop_info（店舗情報）
	 */
	/* テーブル名 */
	public static final String T_SHOP_INFO = "t_shop_info";
	/* 店舗ID */
	public static final String SHOP_ID = "shop_id";
	/* 店舗番号 */
	public static final String SHOP_NO = "shop_no";
	/* 店舗ソート番号 */
	public static final String SHOP_SORT_FLG = "shop_sort_flg";
	/* 店舗エリア区分 */
	public static final String SHOP_AREA_KBN = "shop_area_kbn";
	/* 店舗無料フラグ */
	public static final String SHOP_FREE_FLG = "shop_free_flg";
	/* 店舗特権フラグ */
	public static final String SHOP_PRIVILEGE_FLG = "shop_privilege_flg";
	/* 店舗特典フラグ */
	public static final String SHOP_TOKU_FLG = "shop_toku_flg";
	/* 乗車制限(無料) */
	public static final String LIMIT_FREE_FLG = "limit_free_flg";
	/* 乗車制限(割引) */
	public static final String LIMIT_FLG = "limit_flg";
	/* 食事サービス */
	public static final String MEAL_FLG = "meal_flg";
	/* 土産サービス */
	public static final String TAKEOUT_FLG = "takeout_flg";
	/* 体験 */
	public static final String EXPERIENCE_FLG = "experience_flg";
	/* カテゴリ */
	public static final String CATEGORY = "category";
	/* 日付変更特権適応可否FLG */
	public static final String CHANGE_DATE_PRIVILEGE_FLG = "change_date_privilege_flg";
	/* 天候による特権サービス停止可否フラグ */
	public static final String WEATHER_SUSPENDED_SERVICE_FLG = "weather_suspended_service_flg";
	/*  万博臨時注記フラグ*/
	public static final String BANPAKU_FLG = "banpaku_flg";
	/* 南海2日券が使用可能店舗かどうかのフラグ */
	public static final String TWO_DAY_NOT_USE_NANKAI_FLG = "two_day_not_use_nankai_flg";
	/* 入場時間制限フラグ */
	public static final String LIMIT_TIME_FOR_CHILD_FLG = "limit_time_for_child_flg";
	/* 必須特典フラグ */
	public static final String NECESSARILY_TOKU_FLG = "necessarily_toku_flg";
	/* 店舗イメージ名 */
	public static final String SHOP_IMAGE_NAME = "shop_image_name";
	/* 店舗イメージパス */
	public static final String SHOP_IMAGE_PATH = "shop_image_path";
	/* 緯度 */
	public static final String LAT = "lat";
	/* 経度 */
	public static final String LON = "lon";
	/* 削除フラグ */
	public static final String DEL_FLG = "del_flg";
	/* メールアドレス */
	public static final String SHOP_MAIL = "shop_mail";
	/* ページID */
	public static final String SHOP_HP_ID = "shop_hp_id";
	/* 電話番号 */
	public static final String TEL = "tel";
	/* URL */
	public static final String SHOP_URL = "shop_URL";

	/* リリースフラグ */
	public static final String RELEASE_FLG = "release_flg";
	/* 公開開始日 */
	public static final String PUBLIC_START_DATE = "public_start_date";
	/* 公開終了日 */
	public static final String PUBLIC_END_DATE = "public_end_date";
	/* 新着フラグ */
	public static final String NEW_FLG = "new_flg";
	/* 新着フラグ適用開始日 */
	public static final String NEW_FLG_STARTDATE = "new_flg_startdate";
	/* 新着フラグ適用終了日 */
	public static final String NEW_FLG_ENDDATE = "new_flg_enddate";
	/* 新着ソート番号 */
	public static final String NEW_SORT_FLG = "new_sort_flg";
	/* ピックアップフラグ */
	public static final String PICKUP_FLG = "pickup_flg";
	/* ピックアップフラグ適用開始日 */
	public static final String PICKUP_FLG_STARTDATE = "pickup_flg_startdate";
	/* ピックアップフラグ適用終了日 */
	public static final String PICKUP_FLG_ENDDATE = "pickup_flg_enddate";
	/* ピックアップソート番号 */
	public static final String PICKUP_SORT_FLG = "pickup_sort_flg";

	/**
	 * テーブル名：t_shop_language_info（店舗言語情報）
	 */
	/* テーブル名 */
	public static final String T_SHOP_LANGUAGE_INFO = "t_shop_language_info";
	/* 店舗名 */
	public static final String SHOP_NAME = "shop_name";
	/* 店舗説明 */
	public static final String SHOP_DESCRIPTION = "shop_description";
	/* 店舗備考 */
	public static final String SHOP_NOTE = "shop_note";
	/* 特典利用注意点 */
	public static final String SHOP_ATTENTION = "shop_attention";
	/* 新着情報 */
	public static final String SHOP_NEW_ARRIVAL_INFO = "shop_new_arrival_info";
	/* アクセス */
	public static final String ACCESS = "access";
	/* 住所 */
	public static final String ADDRESS = "address";
	/* 営業時間 */
	public static final String OPEN_TIME = "open_time";
	/* 休業日 */
	public static final String HOLIDAY = "holiday";
	/* 料金 */
	public static final String PRICE = "price";
	/* 特権 */
	public static final String PRIVILEGE = "privilege";

	/**
	 * テーブル名：t_sponsor_enterprise（協賛企業情報）
	 */
	/* テーブル名 */
	public static final String T_SPONSOR_ENTERPRISE = "t_sponsor_enterprise";
	/* 協賛企業ID */
	public static final String SPONSOR_ID = "sponsor_id";
	/* 協賛企業名 */
	public static final String SPONSOR_NAME = "sponsor_name";
	/* ソート番号 */
	public static final String SORT_FLG = "sort_flg";
	/* URL */
	public static final String SPONSOR_URL = "sponsor_URL";
	/* 協賛企業画像パス */
	public static final String SPONSOR_IMAGE_PATH_JP = "sponsor_image_path_jp";
	/* 協賛企業画像パス_英語 */
	public static final String SPONSOR_IMAGE_PATH_EN = "sponsor_image_path_en";
	/* 協賛企業画像パス_韓国語 */
	public static final String SPONSOR_IMAGE_PATH_KR = "sponsor_image_path_kr";
	/* 協賛企業画像パス_繁体語 */
	public static final String SPONSOR_IMAGE_PATH_CHT = "sponsor_image_path_cht";
	/* 協賛企業画像パス_中国語 */
	public static final String SPONSOR_IMAGE_PATH_CH = "sponsor_image_path_ch";
	/* 協賛企業画像名 */
	public static final String SPONSOR_IMAGE_NAME_JP = "sponsor_image_name_jp";
	/* 協賛企業画像名_英語 */
	public static final String SPONSOR_IMAGE_NAME_EN = "sponsor_image_name_en";
	/* 協賛企業画像名_韓国語 */
	public static final String SPONSOR_IMAGE_NAME_KR = "sponsor_image_name_kr";
	/* 協賛企業画像名_繁体語 */
	public static final String SPONSOR_IMAGE_NAME_CHT = "sponsor_image_name_cht";
	/* 協賛企業画像名_中国語 */
	public static final String SPONSOR_IMAGE_NAME_CH = "sponsor_image_name_ch";

	/**
	 * テーブル名：t_sponosr_enterprise_access（協賛企業アクセス情報）
	 */
	public static final String T_SPONSOR_ENTERPRISE_ACCESS = "t_sponosr_enterprise_access";
	/* 接続No */
	public static final String CONNECTION_NO = "connection_no";

	/* 協賛企業アクセス時刻 */
	public static final String SPONSOR_ACCESS_TIME = " sponsor_access_time";

	/**
	 * テーブル名：t_voucher_use（周遊券情報）
	 */
	/* テーブル名 */
	public static final String T_VOUCHER_USE = "t_voucher_use";
	/* セットID */
	public static final String VOUCHER_SET_ID = "voucher_set_id";
	/* シリアルNo */
	public static final String SERIAL_NO = "serial_no";
	/* 利用時刻 */
	public static final String USE_TIME = "use_time";
	/* 周遊券利用ステータス */
	public static final String VOUCHER_USE_STATUS = "voucher_use_status";
	/* キャンセル時刻 */
	public static final String CANCEL_TIME = "cancel_time";
	/* 周遊券申込ステータス */
	public static final String VOUCHER_APP_STATUS = "voucher_app_status";
	/* 周遊券配信ステータス */
	public static final String VOUCHER_DELI_STATUS = "voucher_deli_status";

	/**
	 * テーブル名：t_voucher_use_qr（QRコード情報）
	 */
	/* テーブル名 */
	public static final String T_VOUCHER_USE_QR = "t_voucher_use_qr";
	/* 有効期間開始日 */
	public static final String VALID_STARTDATE = "valid_startdate";
	/* 有効期間終了日 */
	public static final String VALID_ENDDATE = "valid_enddate";

	/**
	 * テーブル名：t_action_log（ログ情報）
	 */
	/* テーブル名 */
	public static final String T_ACTION_LOG = "t_action_log";
	/* アクションID */
	public static final String ACTION_ID = "action_id";
	/* アクション日付 */
	public static final String ACTION_DATE = "action_date";
	/* 挿入時刻 */
	public static final String INSERT_TIME = "insert_time";
	/* 挿入ログインID */
	public static final String INSERT_LOGIN_ID = "insert_login_id";
	/* 更新時刻 */
	public static final String UPDATE_TIME = "update_time";
	/* 更新ログインID */
	public static final String UPDATE_LOGIN_ID = "update_login_id";

	/**
	 * テーブル名：t_voucher（周遊権情報）
	 */
	/* テーブル名 */
	public static final String T_VOUCHER = "t_voucher";
	/* 周遊券ID */
	public static final String VOUCHER_ID = "voucher_id";
	/* 周遊券枚数 */
	public static final String NUMBER_OF_SHEET = "number_of_sheet";
	/* セットフラグ */
	public static final String SET_FLG = "set_flg";
	/* 使用期間 */
	public static final String VALID_PERIOD = "valid_period";
	/* 周遊券イメージ */
	public static final String VOUCHER_IMAGE_PATH = "voucher_image_path";
	/* プレゼントフラグ */
	public static final String PRESENT_FLG = "present_flg";
	/* 商品ID */
	public static final String PRODUCT_ID = "product_id";

	/**
	 * テーブル名：t_product_info（商品情報）
	 */
	/* テーブル名 */
	public static final String T_PRODUCT_INFO = "t_product_info";
	/* 単価 */
	public static final String UNIT_PRICE = "unit_price";
	/* 周遊券種別 */
	public static final String VOUCHER_TYPE = "voucher_type";

	/**
	 * テーブル名：t_product_language_info（商品言語情報）
	 */
	/* テーブル名 */
	public static final String T_PRODUCT_LANGUAGE_INFO = "t_product_language_info";
	/* 商品名 */
	public static final String PRODUCT_NAME = "product_name";
	/* 説明 */
	public static final String DESCRIPTION = "description";

	/**
	 * テーブル名：t_set（セット情報）
	 */
	/* テーブル名 */
	public static final String T_SET = "t_set";
	/* 発売開始日 */
	public static final String SALES_STARTDATE = "sales_startdate";
	/* 発売終了日 */
	public static final String SALES_ENDDATE = "sales_enddate";
	/* 発行可能枚数 */
	public static final String CIRCULATION = "circulation";
	/* 在庫枚数 */
	public static final String STOCK = "stock";

	/* 周遊券セットイメージパス */
	public static final String VOUCHER_SET_IMAGE_PATH = "voucher_set_image_path";
	/* 周遊券枚数 */
	public static final String VOUCHER_NUMBER = "voucher_number";

	/**
	 *テーブル名：t_setting（設定情報）
	 */
	/* テーブル名 */
	public static final String T_SETTING = "t_setting";
	/* 設定No */
	public static final String SET_NO = "set_no";
	/* 設定名 */
	public static final String SET_NAME = "set_name";
	/* 設定値１ */
	public static final String VALUE1 = " value1";
	/* 設定値２ */
	public static final String VALUE2 = " value2";
	/* 設定値３ */
	public static final String VALUE3 = " value3";
	/* 設定名（説明） */
	public static final String SET_EXPLAIN = "set_explain";


	/**
	 * テーブル名：t_setvoucher（周遊券セット周遊券情報）
	 */
	public static final String T_SET_VOUCHER = "t_setvoucher";

	/**
	 * テーブル名：t_set_language（セット言語情報）
	 */
	/* テーブル名 */
	public static final String T_SET_LANGUAGE = "t_set_language";

	/* セット名 */
	public static final String VOUCHER_SET_NAME = "voucher_set_name";

	/**
	 * テーブル名：t_pickup（ピックアップ情報）
	 */
	/* テーブル名 */
	public static final String T_PICKUP = "t_pickup";
	/* ピックアップID */
	public static final String PICKUP_ID = "pickup_id";
	/* 画像名 */
	public static final String PICKUP_IMAGE_NAME = "pickup_image_name";
	/* 画像パス */
	public static final String PICKUP_IMAGE_PATH = "pickup_image_path";

	/**
	 * テーブル名：t_pickup_language（ピックアップ言語情報）
	 */
	/* テーブル名 */
	public static final String T_PICKUP_LANGUAGE = "t_pickup_language";
	/* タイトル */
	public static final String PICKUP_TITLE = "pickup_title";
	/* 説明 */
	public static final String PICKUP_CONTENT = "pickup_content";

	/**
	 * テーブル名：t_area（エリアマスタ情報）
	 */
	/* テーブル名 */
	public static final String T_AREA = "t_area";
	/* エリアID */
	public static final String AREA_ID = "area_id";
	/* エリア名（日本語） */
	public static final String AREA_JP = "area_jp";
	/* エリア名（英語） */
	public static final String AREA_EN = "area_en";
	/* エリア名（韓国語） */
	public static final String AREA_KR = "area_kr";
	/* エリア名（繁体語） */
	public static final String AREA_CHT = "area_cht";
	/* エリア名（中国語） */
	public static final String AREA_CH = "area_ch";
	/* 中心位置緯度 */
	public static final String CENTER_LAT = "center_lat";
	/* 中心位置経度 */
	public static final String CENTER_LON = "center_lon";
	/* ズームレベル */
	public static final String ZOOM_LEVEL = "zoom_level";

	/* エリアイメージ名 */
	public static final String AREA_IMAGE_NAME = "area_image_name";
	/* エリアイメージパス*/
	public static final String AREA_IMAGE_PATH = "area_image_path";

	/**
	 * テーブル名：t_sex（性別マスタ情報）
	 */
	/* テーブル名 */
	public static final String T_SEX = "t_sex";

	/* 性別（日本語） */
	public static final String SEX_NAME_JP = "sex_name_jp";
	/* 性別（英語） */
	public static final String SEX_NAME_EN = "sex_name_en";
	/* 性別（韓国語） */
	public static final String SEX_NAME_KR = "sex_name_kr";
	/* 性別（繁体語） */
	public static final String SEX_NAME_CHT = "sex_name_cht";
	/* 性別（中国語） */
	public static final String SEX_NAME_CH = "sex_name_ch";

	/**
	 * テーブル名：t_version（バージョン管理テーブル）
	 */
	/* テーブル名 */
	public static final String T_VERSION = "t_version";
	/* バージョン */
	public static final String VERSION_NO = "version_no";
	/* ストア区分 */
	public static final String MARKET_TYPE = "market_type";
	/* サポートバージョン */
	public static final String SUPPORT_VERSION = "support_version";
	/* URL */
	public static final String URL = "url";
	/* アップデート内容 */
	public static final String VERSION_NOTE = "version_note";

	/**
	 * テーブル名：t_tour_type（旅行タイプマスタ情報）
	 */
	/* テーブル名 */
	public static final String T_TOUR_TYPE = "t_tour_type";

	/* 旅行タイプ（日本語） */
	public static final String TOUR_TYPE_JP = "tour_type_jp";
	/* 旅行タイプ（英語） */
	public static final String TOUR_TYPE_EN = "tour_type_en";
	/* 旅行タイプ（韓国語） */
	public static final String TOUR_TYPE_KR = "tour_type_kr";
	/* 旅行タイプ（繁体語） */
	public static final String TOUR_TYPE_CHT = "tour_type_cht";
	/* 旅行タイプ（中国語） */
	public static final String TOUR_TYPE_CH = "tour_type_ch";

	/**
	 * テーブル名：t_tour_purpose（旅行目的マスタ情報）
	 */
	/* テーブル名 */
	public static final String T_TOUR_PURPOSE = "t_tour_purpose";

	/* 旅行目的名（日本語） */
	public static final String TOUR_PURPOSE_JP = "tour_purpose_jp";
	/* 旅行目的名（英語） */
	public static final String TOUR_PURPOSE_EN = "tour_purpose_en";
	/* 旅行目的名（韓国語） */
	public static final String TOUR_PURPOSE_KR = "tour_purpose_kr";
	/* 旅行目的名（繁体語） */
	public static final String TOUR_PURPOSE_CHT = "tour_purpose_cht";
	/* 旅行目的名（中国語） */
	public static final String TOUR_PURPOSE_CH = "tour_purpose_ch";

	/**
	 * テーブル名：t_pass_info（パス情報）
	 */
	/* テーブル名 */
	public static final String T_PASS_INFO = "t_pass_info";

	/* パス区分 */
	public static final String TICKET_KBN = "ticket_kbn";
	/* 有効期間（開始日） */
	public static final String VALID_PERIOD_START = "valid_period_start";
	/* 有効期間（終了日） */
	public static final String VALID_PERIOD_END = "valid_period_end";

	/* 使用終了フラグ */
	public static final String END_FLG = "end_flg";

	/**
	 * テーブル名：t_pass_master（パスマスタ情報）
	 */
	/* テーブル名 */
	public static final String T_PASS_MASTER = "t_pass_master";
	/* パス種別ID */
	public static final String PASS_KBN = "pass_kbn";
	/* 券種名（日本語） */
	public static final String DENOMINATION_NAME_JP = "denomination_name_jp";
	/* 券種名（英語） */
	public static final String DENOMINATION_NAME_EN = "denomination_name_en";
	/* 券種名（韓国語） */
	public static final String DENOMINATION_NAME_KR = "denomination_name_kr";
	/* 券種名（繁体語） */
	public static final String DENOMINATION_NAME_CHT = "denomination_name_cht";
	/* 券種名（中国語） */
	public static final String DENOMINATION_NAME_CH = "denomination_name_ch";

	/**
	 * テーブル名：t_country（国マスタ情報）
	 */
	/* テーブル名 */
	public static final String T_COUNTRY = "t_country";

	/* 国籍 */
	public static final String COUNTRY_NAME = "country_name";
	/* 国籍略語 */
	public static final String COUNTRY_SHORT_NAME = "country_short_name";

	/**
	 * テーブル名：t_activate_info（アクティベート情報）
	 */
	/* テーブル名 */
	public static final String T_ACTIVATE_INFO = "t_activate_info";
	/* アクティベート日時 */
	public static final String ACTIVATE_DATE = "activate_date";

	/**
	 * Builds the user table. The primary key is the pair (user_id, token_id), so one user id may
	 * occur in several rows as long as the tokens differ. Defaults set device_kbn to '01' and
	 * unsubscribe_flg to 0. unsubscribe_time defaults to datetime('now','localtime'), local time
	 * text in the form YYYY-MM-DD HH:MM:SS, so it is filled at insert even for rows whose flag
	 * stays 0. SQLite checks the three FOREIGN KEY clauses only while foreign key enforcement is
	 * on, and nothing in this class turns it on.
	 */
	public static final String CREATE_USER_INFO = "CREATE TABLE "
			+ T_USER_INFO
			+ "("
			+ USER_ID
			+ " INTEGER NOT NULL,"
			+ TOKEN_ID
			+ " VARCHAR(50) NOT NULL,"
			+ COUNTRY_ID
			+ " VARCHAR(3),"
			+ SEX_ID
			+ " VARCHAR(2),"
			+ BIRTHDAY
			+ " DATE,"
			+ TOUR_TYPE_ID
			+ " VARCHAR(2),"
			+ TOUR_PURPOSE_ID
			+ " VARCHAR(2),"
			+ LANGUAGE_ID
			+ " CHAR(10),"
			+ DEVICE_KBN + " CHAR(2) DEFAULT('01')," // default設定確認のこと
			+ TICKET_ID + " VARCHAR(10)," + TERM + " CHAR(4)," + AP_ACTIVE_ENDDATE
			+ " DATE," + VER_NO + " VARCHAR(100)," + UNSUBSCRIBE_FLG
			+ " INTEGER DEFAULT(0)," + // default設定確認のこと
			UNSUBSCRIBE_TIME + " TIMESTAMP " + "DEFAULT(datetime('now','localtime')),"
			+ VOUCHER_PASS + " VARCHAR(200)," + VOUCHER_TOKEN_ID + " VARCHAR(50),"
			+ REFRESH_TOKEN_ID + " VARCHAR(50)," + VOUCHER_SESSION_ID
			+ " VARCHAR(200),"
			+ "FOREIGN KEY(" + COUNTRY_ID + ") REFERENCES "
			+ T_COUNTRY + "(" + COUNTRY_ID + ")," + "FOREIGN KEY(" + SEX_ID
			+ ") REFERENCES " + T_SEX + "(" + SEX_ID + "),"
			+ "FOREIGN KEY(" + TICKET_ID + ") REFERENCES "
			+ T_PASS_INFO + "(" + TICKET_ID + ")," + "PRIMARY KEY(" + USER_ID
			+ "," + TOKEN_ID + "))";

	/**
	 * Builds the shop table, keyed by the text shop_id alone. lat and lon are NOT NULL with no
	 * default, so any insert without coordinates fails. public_end_date, new_flg_enddate and
	 * pickup_flg_enddate default to strftime('%s','9999-12-31'), the epoch-second count of that
	 * day, 253402214400. The DATE column's numeric affinity stores that value as an integer. A row
	 * inserted without an end date therefore gets an end far beyond any real date in that unit.
	 * Flag columns with DEFAULT(0) read as 0 when an insert leaves them out.
	 */
	public static final String CREATE_SHOP_INFO = "CREATE TABLE "
			+ T_SHOP_INFO
			+ "("
			+ SHOP_ID
			+ " VARCHAR(43) PRIMARY KEY NOT NULL,"
			+ SHOP_NO
			+ " VARCHAR(20) NOT NULL,"
			+ SHOP_SORT_FLG
			+ " INTEGER NOT NULL,"
			+ SHOP_AREA_KBN
			+ " VARCHAR(2) NOT NULL,"
			+ SHOP_FREE_FLG
			+ " INTEGER DEFAULT(0)," // default設定
			+ SHOP_PRIVILEGE_FLG
			+ " INTEGER DEFAULT(0)," // default設定
			+ SHOP_TOKU_FLG
			+ " INTEGER DEFAULT(0),"
			+ LIMIT_FREE_FLG
			+ " INTEGER,"
			+ LIMIT_FLG
			+ " INTEGER,"
			+ MEAL_FLG
			+ " INTERGER,"
			+ TAKEOUT_FLG
			+ " INTEGER,"
			+ EXPERIENCE_FLG
			+ " INTERGER,"
			+ CATEGORY
			+ " VARCHAR(30),"
			+ CHANGE_DATE_PRIVILEGE_FLG
			+ " INTEGER,"
			+ WEATHER_SUSPENDED_SERVICE_FLG
			+ " INTEGER,"
			+ BANPAKU_FLG
			+ " INTEGER,"
			+ TWO_DAY_NOT_USE_NANKAI_FLG
			+ " INTEGER,"
			+ LIMIT_TIME_FOR_CHILD_FLG
			+ " INTEGER,"
			+ NECESSARILY_TOKU_FLG
			+ " INTEGER,"
			+ SHOP_IMAGE_NAME
			+ " VARCHAR(30),"
			+ SHOP_IMAGE_PATH + " VARCHAR(200) DEFAULT(NULL),"
			+ LAT
			+ " DECIMAL(12,8) NOT NULL," + LON + " DECIMAL(12,8) NOT NULL,"
			+ DEL_FLG + " INTEGER DEFAULT(0)," // default設定確認のこと
			+ SHOP_MAIL
			+ " VARCHAR(200)," + SHOP_HP_ID + " VARCHAR(10)," + TEL
			+ " VARCHAR(20)," + SHOP_URL + " VARCHAR(2000)," + RELEASE_FLG
			+ " INTEGER DEFAULT(0)," // default設定確認のこと
			+ PUBLIC_START_DATE + " DATE," + PUBLIC_END_DATE
			+ " DATE DEFAULT(strftime('%s','9999-12-31'))," // default設定確認のこと
			+ NEW_FLG + " INTEGER DEFAULT(0)," // default設定確認のこと
			+ NEW_FLG_STARTDATE + " DATE," + NEW_FLG_ENDDATE
			+ " DATE DEFAULT(strftime('%s','9999-12-31'))," // default設定確認のこと
			+ NEW_SORT_FLG + " INTEGER," + PICKUP_FLG + " INTEGER DEFAULT(0)," // default設定確認のこと
			+ PICKUP_FLG_STARTDATE + " DATE," + PICKUP_FLG_ENDDATE
			+ " DATE DEFAULT(strftime('%s','9999-12-31'))," // default設定確認のこと
			+ PICKUP_SORT_FLG + " INTEGER)";

	/**
	 * Builds the pass table keyed by ticket_id, the column that user_info and activate_info point
	 * to through their FOREIGN KEY clauses. ticket_kbn, both ends of the validity period and term
	 * are NOT NULL, so a pass row cannot be stored without them. end_flg and del_flg start at 0.
	 */
	public static final String CREATE_PASS_INFO = "CREATE TABLE "
			+ T_PASS_INFO
			+ "("
			+ TICKET_ID
			+ " VARCHAR(10) PRIMARY KEY NOT NULL,"
			+ TICKET_KBN
			+ " VARCHAR(2) NOT NULL,"
			+ VALID_PERIOD_START
			+ " DATE NOT NULL,"
			+ VALID_PERIOD_END
			+ " DATE NOT NULL,"
			+ TERM
			+ " VARCHAR(4) NOT NULL,"
			+ END_FLG
			+ " INTEGER DEFAULT(0)," // default設定確認のこと
			+ DEL_FLG + " INTEGER DEFAULT(0)" + ")";// default設定確認のこと

	/**
	 * Builds per-language shop text, one row per (shop_id, language_id) pair; inserting the same
	 * shop and language twice violates the key. Unlike product_language_info, this table has no
	 * FOREIGN KEY tying shop_id back to t_shop_info, so its rows link to shops only by matching
	 * ids.
	 */
	public static final String CREATE_SHOP_LANGUAGE_INFO = "CREATE TABLE "
			+ T_SHOP_LANGUAGE_INFO
			+ "("
			+ SHOP_ID
			+ " VARCHAR(43) NOT NULL,"
			+ LANGUAGE_ID
			+ " VARCHAR(10) NOT NULL,"
			+ SHOP_NAME
			+ " VARCHAR(2000) DEFAULT(NULL)," // default設定確認のこと
			+ SHOP_DESCRIPTION
			+ " VARCHAR(2000) DEFAULT(NULL)," // default設定確認のこと
			+ SHOP_NOTE
			+ " VARCHAR(2000) DEFAULT(NULL)," // default設定確認のこと
			+ SHOP_ATTENTION
			+ " VARCHAR(2000) DEFAULT(NULL),"
			+ DEL_FLG + " INTEGER DEFAULT(0)," // default設定確認のこと
			+ SHOP_NEW_ARRIVAL_INFO
			+ " VARCHAR(2000) DEFAULT(NULL),"
			+ ACCESS
			+ " VARCHAR(2000),"
			+ ADDRESS
			+ " VARCHAR(200),"
			+ OPEN_TIME
			+ " VARCHAR(200),"
			+ HOLIDAY
			+ " VARCHAR(200)," + PRICE + " VARCHAR(200),"
			+ PRIVILEGE + " VARCHAR(200),"
			+ "PRIMARY KEY(" + SHOP_ID + "," + LANGUAGE_ID + "))";

	/**
	 * Builds the sponsor table. sponsor_id is declared INTEGER PRIMARY KEY, which makes it the
	 * alias of SQLite's rowid, so it accepts only integers. Each of the five languages has its own
	 * image name and path columns, and the path columns default to NULL. Every insert must supply
	 * sponsor_name and sort_flg.
	 */
	public static final String CREATE_SPONSOR_ENTERPRISE = "CREATE TABLE "
			+ T_SPONSOR_ENTERPRISE
			+ "("
			+ SPONSOR_ID
			+ " INTEGER PRIMARY KEY NOT NULL,"
			+ SPONSOR_NAME
			+ " VARCHAR(2000) NOT NULL,"
			+ SORT_FLG
			+ " INTEGER NOT NULL,"
			+ SPONSOR_URL
			+ " VARCHAR(2000),"
			+ SPONSOR_IMAGE_NAME_JP
			+ " VARCHAR(200),"
			+ SPONSOR_IMAGE_PATH_JP
			+ " VARCHAR(200) DEFAULT(NULL),"  //default設定確認のこと
			+ SPONSOR_IMAGE_NAME_EN
			+ " VARCHAR(200),"
			+ SPONSOR_IMAGE_PATH_EN
			+ " VARCHAR(200) DEFAULT(NULL),"  //default設定確認のこと
			+ SPONSOR_IMAGE_NAME_KR
			+ " VARCHAR(200),"
			+ SPONSOR_IMAGE_PATH_KR
			+ " VARCHAR(200) DEFAULT(NULL),"  //default設定確認のこと
			+ SPONSOR_IMAGE_NAME_CHT
			+ " VARCHAR(200),"
			+ SPONSOR_IMAGE_PATH_CHT
			+ " VARCHAR(200) DEFAULT(NULL),"  //default設定確認のこと
			+ SPONSOR_IMAGE_NAME_CH
			+ " VARCHAR(200),"
			+ SPONSOR_IMAGE_PATH_CH
			+ " VARCHAR(200) DEFAULT(NULL),"  //default設定確認のこと
			+ RELEASE_FLG
			+ " INTEGER," + PUBLIC_START_DATE + " DATE," + PUBLIC_END_DATE
			+ " DATE," + DEL_FLG + " INTEGER DEFAULT(0))"; //default設定確認のこと

	/**
	 * Builds the sponsor access record. connection_no uses AUTOINCREMENT, so SQLite hands out
	 * ever-increasing numbers and never reuses one freed by a deleted row. The access-time
	 * constant starts with a space, which inside this statement is only whitespace, so the column
	 * is created as sponsor_access_time. That column has no default and stays NULL unless the
	 * insert sets it.
	 */
	public static final String CREATE_SPONSOR_ENTERTERPISE_ACCESS = "CREATE TABLE "
			+ T_SPONSOR_ENTERPRISE_ACCESS
			+ "("
			+ CONNECTION_NO
			+ " INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"
			+ SPONSOR_ID
			+ " INTEGER NOT NULL,"
			+ USER_ID
			+ " VARCHAR(11) NOT NULL,"
			+ SPONSOR_ACCESS_TIME
			+ " TIMESTAMP ,"
			+ "FOREIGN KEY("
			+ SPONSOR_ID
			+ ") REFERENCES "
			+ T_SPONSOR_ENTERPRISE
			+ "("
			+ SPONSOR_ID
			+ "))";

	/**
	 * Builds the voucher usage table. The key (user_id, voucher_set_id) allows one row per user
	 * and set, so recording the same set for the same user again conflicts. serial_no is required
	 * but is not part of the key. The retry counter voucher_retry_times is written as a literal
	 * with no name constant and starts at 0. use_time and cancel_time have no default and stay
	 * NULL until written.
	 */
	public static final String CREATE_VOUCHER_USE = "CREATE TABLE "
			+ T_VOUCHER_USE
			+ "("
			+ USER_ID
			+ " VARCHAR(11) NOT NULL,"
			+ VOUCHER_SET_ID
			+ " VARCHAR(43) NOT NULL"
			+ " DEFAULT(NULL)," // default設定確認のこと
			+ SERIAL_NO
			+ " VARCHAR(43) NOT NULL,"
			+ USE_TIME
			+ " TIMESTAMP,"
			+ VOUCHER_USE_STATUS
			+ " INTEGER NOT NULL,"
			+ TOKEN_ID
			+ " VARCHAR(50)," + CANCEL_TIME
			+ " TIMESTAMP,"
			+ "voucher_retry_times INTEGER   " + "   DEFAULT (0),"
			+ "PRIMARY KEY(" + USER_ID + "," + VOUCHER_SET_ID + "))";

	/**
	 * Builds the action log. action_id uses AUTOINCREMENT, so each new row gets a number above
	 * every one handed out before. Every entry needs user_id, action_date and both coordinates,
	 * because all four are NOT NULL with no default.
	 */
	public static final String CREATE_ACTION_LOG = "CREATE TABLE "
			+ T_ACTION_LOG
			+ "("
			+ ACTION_ID
			+ " INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"
			+ USER_ID
			+ " VARCHAR NOT NULL,"
			+ ACTION_DATE
			+ " TIMESTAMP NOT NULL,"
			+ LAT
			+ " DECIMAL(12,8) NOT NULL,"
			+ LON
			+ " DECIMAL(12,8) NOT NULL,"
			+ DEL_FLG + " INTEGER DEFAULT(0)," // default設定確認のこと
			+ "FOREIGN KEY(" + USER_ID + ") REFERENCES " + T_USER_INFO
			+ "(" + USER_ID + "))";

	/**
	 * Builds the voucher table keyed by (voucher_id, product_id). When an insert leaves them out,
	 * number_of_sheet becomes 1, set_flg and present_flg become 0, and valid_period stays NULL.
	 * price, valid_enddate and product_id must always be supplied.
	 */
	public static final String CREATE_VOUCHER = "CREATE TABLE "
			+ T_VOUCHER
			+ "("
			+ VOUCHER_ID
			+ " VARCHAR(43) NOT NULL,"
			+ NUMBER_OF_SHEET
			+ " INTEGER DEFAULT(1)," // default設定確認のこと
			+ SET_FLG
			+ " INTEGER DEFAULT(0)," // default設定確認のこと
			+ PRICE
			+ " INTEGER NOT NULL,"
			+ VALID_PERIOD
			+ " INTEGER DEFAULT(NULL)," // default設定確認のこと
			+ VALID_ENDDATE
			+ " DATE NOT NULL,"
			+ VOUCHER_IMAGE_PATH
			+ " VARCHAR(2000) DEFAULT(NULL)," // default設定確認のこと
			+ PRESENT_FLG
			+ " INTEGER DEFAULT(0)," // default設定確認のこと
			+ PRODUCT_ID
			+ " VARCHAR(43) NOT NULL,"
			+ DEL_FLG
			+ " INGEGER DEFAULT(0),"
			+ "PRIMARY KEY(" + VOUCHER_ID + "," + PRODUCT_ID + "))";

	/**
	 * Builds the product table keyed by product_id alone. shop_id, unit_price and voucher_type are
	 * required on every row, and del_flg defaults to 0.
	 */
	public static final String CREATE_PRODUCT_INFO = "CREATE TABLE "
			+ T_PRODUCT_INFO + "(" + PRODUCT_ID
			+ " VARCHAR(43) PRIMARY KEY NOT NULL," + SHOP_ID
			+ " VARCHAR(43) NOT NULL," + UNIT_PRICE
			+ " INTEGER NOT NULL," + VOUCHER_TYPE
			+ " VARCHAR(100) NOT NULL," + DEL_FLG
			+ " INTEGER DEFAULT(0)," // default設定確認のこと
			+ "FOREIGN KEY(" + PRODUCT_ID + ") REFERENCES "
			+ T_VOUCHER + "(" + PRODUCT_ID + ")," + "FOREIGN KEY("
			+ SHOP_ID + ") REFERENCES " + T_SHOP_INFO + "("
			+ SHOP_ID + "))";

	/**
	 * Builds per-language product text, one row per (product_id, language_id). Its FOREIGN KEY
	 * points at product_info's primary key.
	 */
	public static final String CREATE_PRODUCT_LANGUAGE_INFO = "CREATE TABLE "
			+ T_PRODUCT_LANGUAGE_INFO
			+ "("
			+ PRODUCT_ID
			+ " VARCHAR(43) NOT NULL,"
			+ LANGUAGE_ID
			+ " VARCHAR(10) NOT NULL,"
			+ PRODUCT_NAME
			+ " VARCHAR(128),"
			+ DESCRIPTION
			+ " VARCHAR(1000)," + DEL_FLG
			+ " INTEGER DEFAULT(0)," // default設定確認のこと
			+ "FOREIGN KEY(" + PRODUCT_ID + ") REFERENCES "
			+ T_PRODUCT_INFO + "(" + PRODUCT_ID + ")," + "PRIMARY KEY("
			+ PRODUCT_ID + "," + LANGUAGE_ID + "))";

	/**
	 * Builds the voucher set table keyed by (voucher_set_id, shop_id), so one set id may appear
	 * once per shop. price and both sales dates are required. If an insert omits them, circulation
	 * and stock default to -1 and voucher_number to 1. new_flg_enddate defaults to the same
	 * far-future epoch-second value used in shop_info.
	 */
	public static final String CREATE_SET = "CREATE TABLE "
			+ T_SET
			+ "("
			+ VOUCHER_SET_ID
			+ " VARCHAR(43) NOT NULL,"
			+ PRICE
			+ " INTEGER NOT NULL,"
			+ SALES_STARTDATE
			+ " DATE NOT NULL,"
			+ SALES_ENDDATE
			+ " DATE NOT NULL,"
			+ CIRCULATION
			+ " INTEGER DEFAULT(-1),"
			+ STOCK
			+ " INTEGER DEFAULT(-1),"
			+ SHOP_ID
			+ " VARCHAR(43) NOT NULL,"
			+ VOUCHER_SET_IMAGE_PATH
			+ " VARCHAR(2000) DEFAULT(NULL)," //default設定確認のこと
			+ VOUCHER_NUMBER
			+ " VARCHAR(100) DEFAULT(1)," + TERM + " VARCHAR(4),"
			+ SORT_FLG + " INTEGER," + NEW_FLG + " INTEGER,"
			+ NEW_FLG_STARTDATE + " DATE," + NEW_FLG_ENDDATE
			+ " DATE DEFAULT(strftime('%s','9999-12-31'))," //default設定確認のこと
			+ DEL_FLG + " INTEGER DEFAULT(0)," //default設定のこと確認
			+ "PRIMARY KEY(" + VOUCHER_SET_ID + "," + SHOP_ID + "))";

	/**
	 * Builds per-language set names keyed by (voucher_set_id, language_id, shop_id). shop_id has
	 * no NOT NULL. SQLite lets NULL into key columns of such tables and treats each NULL as
	 * distinct. So two rows with the same set and language and a NULL shop_id are both accepted
	 * rather than rejected as duplicates.
	 */
	public static final String CREATE_SET_LANGUAGE = "CREATE TABLE "
			+ T_SET_LANGUAGE
			+ "("
			+ VOUCHER_SET_ID
			+ " VARCHAR(43) NOT NULL,"
			+ LANGUAGE_ID
			+ " VARCHAR(10) NOT NULL,"
			+ VOUCHER_SET_NAME
			+ " VARCHAR(128) NOT NULL," + SHOP_ID
			+ " VARCHAR(43)," + SHOP_NAME
			+ " VARCHAR(50)," + DEL_FLG
			+ " INGEGER DEFAULT(0)," //default設定のこと確認
			+ "FOREIGN KEY(" + VOUCHER_SET_ID + ") REFERENCES "
			+ T_SET + "(" + VOUCHER_SET_ID + ")," + "PRIMARY KEY("
			+ VOUCHER_SET_ID + "," + LANGUAGE_ID + "," + SHOP_ID + "))";

	/**
	 * Builds the link table between sets and vouchers. Its two-column key lets a voucher appear in
	 * a given set only once, while one voucher can belong to many sets.
	 */
	public static final String CREATE_SET_VOUCHER = "CREATE TABLE "
			+ T_SET_VOUCHER
			+ "("
			+ VOUCHER_SET_ID
			+ " VARCHAR(43) NOT NULL,"
			+ VOUCHER_ID
			+ " VARCHAR(43) NOT NULL,"
			+ DEL_FLG
			+ " INGEGER DEFAULT(0),"
			+ "FOREIGN KEY("
			+ VOUCHER_SET_ID
			+ ") REFERENCES "
			+ T_SET
			+ "("
			+ VOUCHER_SET_ID
			+ "),"
			+ "FOREIGN KEY("
			+ VOUCHER_ID
			+ ") REFERENCES "
			+ T_VOUCHER
			+ "("
			+ VOUCHER_ID
			+ "),"
			+ "PRIMARY KEY("
			+ VOUCHER_SET_ID
			+ "," + VOUCHER_ID + "))";

	/**
	 * Builds the pickup table keyed by pickup_id, holding an image name and path. The path
	 * defaults to NULL and del_flg to 0.
	 */
	public static final String CREATE_PICKUP = "CREATE TABLE "
			+ T_PICKUP
			+ "("
			+ PICKUP_ID
			+ " VARCHAR(43) PRIMARY KEY NOT NULL,"
			+ PICKUP_IMAGE_NAME
			+ " VARCHAR(30),"
			+ PICKUP_IMAGE_PATH
			+ " VARCHAR(200) DEFAULT(NULL)," //default設定確認のこと
			+ DEL_FLG
			+ " INTEGER DEFAULT(0)" + ")"; //default設定確認のこと

	/**
	 * Builds per-language pickup title and content, one row per (pickup_id, language_id), with a
	 * FOREIGN KEY to t_pickup.
	 */
	public static final String CREATE_PICKUP_LANGUAGE = "CREATE TABLE "
			+ T_PICKUP_LANGUAGE
			+ "("
			+ PICKUP_ID
			+ " VARCHAR(43) NOT NULL,"
			+ LANGUAGE_ID
			+ " VARCHAR(10) NOT NULL,"
			+ PICKUP_TITLE
			+ " VARCHAR(30),"
			+ PICKUP_CONTENT
			+ " VARCHAR(200) DEFAULT(NULL)," //default設定確認のこと
			+ DEL_FLG
			+ " INTEGER DEFAULT(0)," //default設定確認のこと
			+ "FOREIGN KEY("
			+ PICKUP_ID
			+ ") REFERENCES "
			+ T_PICKUP
			+ "("
			+ PICKUP_ID
			+ ")," + "PRIMARY KEY(" + PICKUP_ID + "," + LANGUAGE_ID + "))";

	/**
	 * Builds the area master. The names in all five languages, the centre coordinates and sort_flg
	 * are NOT NULL. Every row inserted from ins_t_area.sql during onCreate must provide them, or
	 * the statement fails and onCreate aborts.
	 */
	public static final String CREATE_AREA = "CREATE TABLE "
			+ T_AREA
			+ "("
			+ AREA_ID
			+ " VARCHAR(2) PRIMARY KEY NOT NULL,"
			+ AREA_JP
			+ " VARCHAR(200) NOT NULL," + AREA_EN
			+ " VARCHAR(200) NOT NULL," + AREA_KR
			+ " VARCHAR(200) NOT NULL," + AREA_CHT
			+ " VARCHAR(200) NOT NULL," + AREA_CH
			+ " VARCHAR(200) NOT NULL," + DEL_FLG
			+ " INTEGER DEFAULT(0)," //default設定確認のこと
			+ CENTER_LAT
			+ " DECIMAL(12,8) NOT NULL," + CENTER_LON
			+ " DECIMAL(12,8) NOT NULL," + ZOOM_LEVEL
			+ " INTEGER," + SORT_FLG + " INTEGER NOT NULL,"
			+ AREA_IMAGE_NAME + " VARCHAR(30),"
			+ AREA_IMAGE_PATH + " VARCHAR(200) DEFAULT(NULL)" //default設定確認のこと
			+ ")";

	/**
	 * Builds the sex master. The key spans sex_id and all five name columns, so uniqueness applies
	 * to the whole set of values. For example, two rows with the same sex_id but different
	 * Japanese names are both accepted.
	 */
	public static final String CREATE_SEX = "CREATE TABLE "
			+ T_SEX
			+ "("
			+ SEX_ID
			+ " VARCHAR(2) NOT NULL,"
			+ SEX_NAME_JP
			+ " VARCHAR(10) NOT NULL," + SEX_NAME_EN
			+ " VARCHAR(10) NOT NULL," + SEX_NAME_KR
			+ " VARCHAR(10) NOT NULL," + SEX_NAME_CHT
			+ " VARCHAR(10) NOT NULL," + SEX_NAME_CH
			+ " VARCHAR(10) NOT NULL," + SORT_FLG
			+ " INTEGER," + "PRIMARY KEY(" + SEX_ID
			+ "," + SEX_NAME_JP + "," + SEX_NAME_EN
			+ "," + SEX_NAME_KR + ","
			+ SEX_NAME_CHT + "," + SEX_NAME_CH + ")"
			+ ")";

	/**
	 * Builds the pass type master with the same layout as the sex master. The key covers pass_kbn
	 * and every name column, so a pass_kbn may repeat as long as any name differs.
	 */
	public static final String CREATE_PASS_MASTER = "CREATE TABLE "
			+ T_PASS_MASTER
			+ "("
			+ PASS_KBN
			+ " VARCHAR(2) NOT NULL,"
			+ DENOMINATION_NAME_JP
			+ " VARCHAR(2000) NOT NULL," + DENOMINATION_NAME_EN
			+ " VARCHAR(2000) NOT NULL," + DENOMINATION_NAME_KR
			+ " VARCHAR(2000) NOT NULL," + DENOMINATION_NAME_CHT
			+ " VARCHAR(2000) NOT NULL," + DENOMINATION_NAME_CH
			+ " VARCHAR(2000) NOT NULL," + SORT_FLG + " INTEGER,"
			+ "PRIMARY KEY(" + PASS_KBN + "," + DENOMINATION_NAME_JP + ","
			+ DENOMINATION_NAME_EN + "," + DENOMINATION_NAME_KR + ","
			+ DENOMINATION_NAME_CHT + "," + DENOMINATION_NAME_CH + ")" + ")";

	/**
	 * Builds the country master keyed by (country_id, country_name, country_short_name). A
	 * country_id is unique only together with both names.
	 */
	public static final String CREATE_COUNTRY = "CREATE TABLE "
			+ T_COUNTRY
			+ "("
			+ COUNTRY_ID
			+ " VARCHAR(3) NOT NULL,"
			+ COUNTRY_NAME
			+ " VARCHAR(100) NOT NULL,"
			+ COUNTRY_SHORT_NAME + " VARCHAR(50) NOT NULL," + SORT_FLG
			+ " INTEGER," + "PRIMARY KEY(" + COUNTRY_ID + "," + COUNTRY_NAME + ","
			+ COUNTRY_SHORT_NAME + ")" + ")";


	/**
	 * Builds the settings table. set_name is the primary key, and set_no is required but not
	 * unique. The three value constants start with a space, which here is only whitespace, so the
	 * columns are created as value1, value2 and value3.
	 */
	public static final String CREATE_SETTING = "CREATE TABLE "
			+ T_SETTING
			+ "("
			+ SET_NO
			+ " INTEGER NOT NULL,"
			+ SET_NAME 
			+ " VARCHAR(2000) PRIMARY KEY NOT NULL,"
			+ VALUE1
			+ " VARCHAR(2000),"
			+ VALUE2
			+ " VARCHAR(2000),"
			+ VALUE3
			+ " VARCHAR(2000),"
			+ SET_EXPLAIN
			+ " VARCHAR(2000),"
			+ DEL_FLG
			+ " INTEGER DEFAULT(0)"+")";  //default設定確認のこと


	/**
	 * Builds the version table keyed by (version_no, market_type), so the same version number can
	 * be stored once per market type. Every column is required.
	 */
	public static final String CREATE_VERSION = "CREATE TABLE "
			+ T_VERSION + "(" + VERSION_NO
			+ " VARCHAR(20) NOT NULL," + MARKET_TYPE
			+ " INTEGER NOT NULL," + SUPPORT_VERSION
			+ " VARCHAR(20) NOT NULL," + URL
			+ " VARCHAR(500) NOT NULL," + VERSION_NOTE
			+ " VARCHAR(500) NOT NULL," + "PRIMARY KEY("
			+ VERSION_NO + "," + MARKET_TYPE + ")" + ")";

	/**
	 * Builds the tour type master, keyed like the other name masters over the id and all five
	 * language names.
	 */
	public static final String CREATE_TOUR_TYPE = "CREATE TABLE "
			+ T_TOUR_TYPE + "(" + TOUR_TYPE_ID
			+ " VARCHAR(2) NOT NULL," + TOUR_TYPE_JP
			+ " VARCHAR(100) NOT NULL," + TOUR_TYPE_EN
			+ " VARCHAR(100) NOT NULL," + TOUR_TYPE_KR
			+ " VARCHAR(100) NOT NULL," + TOUR_TYPE_CHT
			+ " VARCHAR(100) NOT NULL," + TOUR_TYPE_CH
			+ " VARCHAR(100) NOT NULL," + SORT_FLG
			+ " INTEGER,"
			+ "PRIMARY KEY(" + TOUR_TYPE_ID + ","
			+ TOUR_TYPE_JP + "," + TOUR_TYPE_EN + ","
			+ TOUR_TYPE_KR + "," + TOUR_TYPE_CHT + ","
			+ TOUR_TYPE_CH + ")" + ")";

	/**
	 * Builds the tour purpose master with a key over tour_purpose_id and all five language names.
	 * Only an exact repeat of all six values counts as a duplicate.
	 */
	public static final String CREATE_TOUR_PURPOSE = "CREATE TABLE "
			+ T_TOUR_PURPOSE
			+ "("
			+ TOUR_PURPOSE_ID
			+ " VARCHAR(2) NOT NULL,"
			+ TOUR_PURPOSE_JP
			+ " VARCHAR(100) NOT NULL," + TOUR_PURPOSE_EN
			+ " VARCHAR(100) NOT NULL," + TOUR_PURPOSE_KR
			+ " VARCHAR(100) NOT NULL," + TOUR_PURPOSE_CHT
			+ " VARCHAR(100) NOT NULL," + TOUR_PURPOSE_CH
			+ " VARCHAR(100) NOT NULL," + SORT_FLG
			+ " INTEGER,"
			+ "PRIMARY KEY(" + TOUR_PURPOSE_ID + "," + TOUR_PURPOSE_JP + ","
			+ TOUR_PURPOSE_EN + "," + TOUR_PURPOSE_KR + ","
			+ TOUR_PURPOSE_CHT + "," + TOUR_PURPOSE_CH + ")" + ")";

	/**
	 * Builds the QR record table keyed by (serial_no, shop_id), so a serial may be stored once per
	 * shop. The validity dates may be NULL.
	 */
	public static final String CREATE_VOUCHER_USE_QR = "CREATE TABLE "
			+ T_VOUCHER_USE_QR
			+ "("
			+ SERIAL_NO
			+ " VARCHAR(43) NOT NULL,"
			+ VALID_STARTDATE
			+ " DATE,"
			+ VALID_ENDDATE
			+ " DATE," + SHOP_ID + " VARCHAR(43) NOT NULL,"
			+ DEL_FLG
			+ " INGEGER DEFAULT(0),"
			+ "PRIMARY KEY(" + SERIAL_NO + "," + SHOP_ID + "))";

	/**
	 * Builds the activation table keyed by (user_id, ticket_id), one row per user and pass.
	 * unsubscribe_flg starts at 0. Unlike in user_info, unsubscribe_time has no default here and
	 * stays NULL until set.
	 */
	public static final String CREATE_ACTIVATE_INFO = "CREATE TABLE "
			+ T_ACTIVATE_INFO
			+ "("
			+ TICKET_ID
			+ " VARCHAR(10) NOT NULL,"
			+ USER_ID
			+ " VARCHAR(11) NOT NULL,"
			+ ACTIVATE_DATE
			+ " TIMESTAMP,"
			+ UNSUBSCRIBE_FLG
			+ " INTEGER DEFAULT(0),"
			+ UNSUBSCRIBE_TIME
			+ " TIMESTAMP,"
			+ "FOREIGN KEY(" + TICKET_ID + ") REFERENCES "
			+ T_PASS_INFO + "(" + TICKET_ID + "),"
			+ "FOREIGN KEY(" + USER_ID + ") REFERENCES "
			+ T_USER_INFO + "(" + USER_ID + "),"
			+ "PRIMARY KEY(" + USER_ID + "," + TICKET_ID + "))";

	/**
	 * Holds the combined text of the master-data asset files. It is filled in the constructor and
	 * read only by onCreate. If an asset could not be read, its share of the text is simply empty.
	 */
	private String mMasterDataSql;

	/**
	 * Passes all arguments straight to SQLiteOpenHelper, then reads the seed files. The reads
	 * happen on every construction, even when the database already exists and onCreate never runs.
	 */
	public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		// The first file is assigned and the rest appended, so statements execute in this file
		// order. getAssetsSQL ends each file's text with a line break, so one file's last
		// statement and the next file's first stay on separate lines. Still, a file whose final
		// statement lacks its semicolon gets joined to the next file's first statement.
		mMasterDataSql  = getAssetsSQL(context, "sql/ins_t_area.sql");
		mMasterDataSql += getAssetsSQL(context, "sql/ins_t_country.sql");
		mMasterDataSql += getAssetsSQL(context, "sql/ins_t_pass_master.sql");
		mMasterDataSql += getAssetsSQL(context, "sql/ins_t_sex.sql");
		mMasterDataSql += getAssetsSQL(context, "sql/ins_t_tour_companion.sql");
		mMasterDataSql += getAssetsSQL(context, "sql/ins_t_tour_purpose.sql");
		mMasterDataSql += getAssetsSQL(context, "sql/ins_t_tour_type.sql");
	}

	/**
	 * SQLiteOpenHelper calls this inside a transaction the first time the database is opened. If
	 * any CREATE or seed statement throws, the transaction is rolled back, no version is recorded,
	 * and the whole method runs again on the next open. SQLite accepts a REFERENCES clause naming
	 * a table that does not exist yet, so the creation order here need not follow the foreign
	 * keys.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

		/* uesr_infoテーブル作成 */
		db.execSQL(CREATE_USER_INFO);
		/* shop_infoテーブル作成 */
		db.execSQL(CREATE_SHOP_INFO);
		/* pass_infoテーブル作成 */
		db.execSQL(CREATE_PASS_INFO);
		/* shop_language_infoテーブル作成 */
		db.execSQL(CREATE_SHOP_LANGUAGE_INFO);
		/*sponosor_enterpriseテーブル作成*/
		db.execSQL(CREATE_SPONSOR_ENTERPRISE);
		/*sponosor_enterprise_accessテーブル作成*/
		db.execSQL(CREATE_SPONSOR_ENTERTERPISE_ACCESS);
		/* voucher_useテーブル作成 */
		db.execSQL(CREATE_VOUCHER_USE);
		/* action_logテーブル作成 */
		db.execSQL(CREATE_ACTION_LOG);
		/* voucherテーブル作成 */
		db.execSQL(CREATE_VOUCHER);
		/* product_infoテーブル作成 */
		db.execSQL(CREATE_PRODUCT_INFO);
		/* product_language_infoテーブル作成 */
		db.execSQL(CREATE_PRODUCT_LANGUAGE_INFO);
		/* setテーブル作成 */
		db.execSQL(CREATE_SET);
		/* set_languageテーブル作成 */
		db.execSQL(CREATE_SET_LANGUAGE);
		/* setvoucherテーブル作成 */
		db.execSQL(CREATE_SET_VOUCHER);
		/* pickupテーブル作成 */
		db.execSQL(CREATE_PICKUP);
		/* pickup_languageテーブル作成 */
		db.execSQL(CREATE_PICKUP_LANGUAGE);
		/* areaテーブル作成 */
		db.execSQL(CREATE_AREA);
		/* sexテーブル作成 */
		db.execSQL(CREATE_SEX);
		/* pass_masterテーブル作成 */
		db.execSQL(CREATE_PASS_MASTER);
		/* countryテーブル作成 */
		db.execSQL(CREATE_COUNTRY);
		/* settingテーブル作成 */
		db.execSQL(CREATE_SETTING);
		/* versionテーブル作成 */
		db.execSQL(CREATE_VERSION);
		/* tour_typeテーブル作成 */
		db.execSQL(CREATE_TOUR_TYPE);
		/* tour_purposeテーブル作成 */
		db.execSQL(CREATE_TOUR_PURPOSE);
		/* voucher_use_qrテーブル作成 */
		db.execSQL(CREATE_VOUCHER_USE_QR);
		/* activate_infoテーブル作成 */
		db.execSQL(CREATE_ACTIVATE_INFO);

		// Seeding comes after every CREATE because the seed statements insert into the master
		// tables created above.
		excuteAsstesSQL(mMasterDataSql, db);

	}

	/**
	 * Splits the seed text into statements and runs them one at a time. A statement ends at the
	 * first line whose trimmed text ends with a semicolon. So a statement may span several lines,
	 * but nothing may follow its semicolon on that line, or it merges with the next statement. For
	 * example, the lines "INSERT INTO t VALUES" and "(1,'a');" become the single call "INSERT INTO
	 * t VALUES(1,'a')".
	 */
	private void excuteAsstesSQL(String sql, SQLiteDatabase db) {

		// Wrapping the string in a BufferedReader lets readLine split it at the "\r\n" endings
		// that getAssetsSQL appended, which gives back the original asset lines.
		BufferedReader reader = new BufferedReader(new StringReader(sql));
		String sqlCmd;
		while (true) {

			 // Reset for each statement so text from the previous one is not carried over.
			 sqlCmd = "";
			try {

				String line;
				do {
					line = reader.readLine();
					// At the end of the text the method returns, and any lines gathered since the
					// last semicolon are discarded without being executed. An empty seed string
					// returns here on the first read.
					if (line == null) {
						return;
					}

					// Lines are appended with no separator. A line break inside a statement
					// therefore works only where a space or punctuation already separates the
					// tokens on either side. Blank lines add nothing.
					sqlCmd += line;
				} while (!line.trim().endsWith(";"));

				// Removes every semicolon, not just the final one, so a semicolon inside a quoted
				// value in the seed files is dropped from the stored text too. execSQL then runs
				// this one statement.
				db.execSQL(sqlCmd.replace(";", ""));
			} catch (IOException e) {
				// Reading from a StringReader does not normally fail. If it does, the loop stops
				// and the remaining statements are skipped without any error reaching onCreate.
				break;
			}
		}
	}

	/**
	 * Returns the whole text of one asset file with every line ending in "\r\n", or an empty
	 * string if the file cannot be opened or read. A missing seed file therefore leaves its tables
	 * unseeded instead of making construction fail.
	 */
	private String getAssetsSQL(Context context, String filePath) {

		String fileLine;
		String assetsSQlText = "";
		BufferedReader reader = null;
		try {
			// InputStreamReader without a charset decodes with the platform default, which is
			// UTF-8 on Android, so the seed files are read as UTF-8 text.
			reader = new BufferedReader(new InputStreamReader(
					context.getAssets().open(filePath)));

			while ((fileLine = reader.readLine()) != null) {
				// The line ending is added back because readLine strips it, and excuteAsstesSQL
				// later relies on these breaks to find statement boundaries.
				assetsSQlText += fileLine + "\r\n";
			}

		} catch (IOException e) {
			// Text read before the failure is dropped as well, so the caller cannot tell a failed
			// read from an empty file.
			return "";
		} finally {

			// Runs on both success and failure so the asset stream is closed either way. A failure
			// while closing is ignored.
			if (null != reader) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
		}

		// Reached only when every line was read.
		return assetsSQlText;
	}

	/**
	 * Only logs; no table is altered or created. After it returns, SQLiteOpenHelper records
	 * newVersion. Tables or columns added to the CREATE statements above therefore exist only in
	 * databases created fresh, not in ones that went through this upgrade.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The tag passed is DBHelper.class.getSimpleName(), which is the same text as TAG.
		LogUtils.d(DBHelper.class.getSimpleName(), "oldVersion == " + oldVersion);
		LogUtils.d(DBHelper.class.getSimpleName(), "newVersion == " + newVersion);
	}

}
