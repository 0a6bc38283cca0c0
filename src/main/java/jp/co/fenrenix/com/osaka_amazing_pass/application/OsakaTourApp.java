/*
 * Holds process-wide app state and helpers. onCreate sets up the xUtils library, opens two
 * preference files, starts analytics with a launch event, and records each created activity; when
 * the startup screen is created, it also starts the local data upload service. Most other methods
 * are thin getters and setters over the "status" and "user_info" preference files, and each write
 * uses commit, so the value is on disk before the method returns. Language and font choices are
 * stored and then pushed into the shared Resources configuration, and onConfigurationChanged
 * reapplies them after system changes. The static instance is set only at the end of onCreate.
 */
package jp.co.fenrenix.com.osaka_amazing_pass.application;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.util.DisplayMetrics;

import com.pelvarix.dmp.PelvarixAnalytics;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import jp.co.fenrenix.com.osaka_amazing_pass.R;
import jp.co.fenrenix.com.osaka_amazing_pass.activity.LanguageChoiceActivity;
import jp.co.fenrenix.com.osaka_amazing_pass.activity.StartupActivity;
import jp.co.fenrenix.com.osaka_amazing_pass.activity.TopActivity;
import jp.co.fenrenix.com.osaka_amazing_pass.activity.WebViewActivity;
import jp.co.fenrenix.com.osaka_amazing_pass.service.LocalDataUploadService;

import org.xutils.x;

public class OsakaTourApp extends Application{
	private static final String TAG = "OsakaTourApp";
	private SharedPreferences statusSp;
	private SharedPreferences.Editor statusEditor;
	private SharedPreferences userInfoSp;
	private SharedPreferences.Editor userInfoEditor;
	public static final String DEBUG_TAG = "osaka-debug";

	/**
	 * Last activity passed to onActivityCreated. onConfigurationChanged reads it to avoid
	 * reapplying the stored language while the language chooser is on top, and clears it after a
	 * reapply.
	 */
	public Activity currentActivity;

	/**
	 * Assigned as the last step of onCreate, so getInstance returns null until onCreate has
	 * finished.
	 */
	public static OsakaTourApp instance;
	private static String liCenseKey = "YOUR_PELVARIX_LICENSE_KEY";
	public PelvarixAnalytics pelvarixAnalytics;
	public PelvarixAnalytics.Tracker tracker;

	public static OsakaTourApp getInstance() {
		return instance;
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// 本Applicationを操作XUtilsのコンテキストにセット
		x.Ext.init(this);
		// Log出力をする場合true
		x.Ext.setDebug(true);
		// Both handles are opened once here and shared by every accessor below, so those accessors
		// must not run before onCreate.
		statusSp = getSharedPreferences(StatusSp.STATUS, MODE_PRIVATE);
		userInfoSp = getSharedPreferences(UserInfoSp.USER_INFO, MODE_PRIVATE);
		pelvarixAnalytics = PelvarixAnalytics.getInstance(this,liCenseKey);
		PelvarixAnalytics.Tracker tracker = getNewTracker();
		// One launch event is sent per process start, because onCreate runs once per process.
		tracker.sendLaunchEvent();
		registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				// The upload service is started only when a StartupActivity is created, not for
				// any other screen.
				if(activity instanceof StartupActivity){
					startService(new Intent(OsakaTourApp.this, LocalDataUploadService.class));
				}
				currentActivity = activity;
			}

			@Override
			public void onActivityStarted(Activity activity) {
			}

			@Override
			public void onActivityResumed(Activity activity) {
			}

			@Override
			public void onActivityPaused(Activity activity) {
			}

			@Override
			public void onActivityStopped(Activity activity) {
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
			}
		});

	     // Both popup flags are forced back to true on every process start, so the messages show
	     // again after a restart whatever was saved earlier.
	     setTopMessagePopupWindowShow(true);
		setShopListMessagePopupWindowShow(true);
		instance = this;
	}

	public boolean isTopMessagePopupWindowShow(){
		// These flags live in their own preference file, which quitUse neither clears nor deletes.
		return getSharedPreferences("message_popup_window", Context.MODE_PRIVATE).getBoolean("message_popup_window_top", true);
	}

	public void setTopMessagePopupWindowShow(boolean isShown){
		getSharedPreferences("message_popup_window", Context.MODE_PRIVATE).edit().putBoolean("message_popup_window_top", isShown).commit();
	}

	public boolean isShopListMessagePopupWindowShow(){
		return getSharedPreferences("message_popup_window", Context.MODE_PRIVATE).getBoolean("message_popup_window_shop_list", true);
	}

	public void setShopListMessagePopupWindowShow(boolean isShown){
		getSharedPreferences("message_popup_window", Context.MODE_PRIVATE).edit().putBoolean("message_popup_window_shop_list", isShown).commit();
	}

	/**
	 * Reports whether "today" is on or before the stored activation end date. "Today" is the
	 * stored current date if one is set, otherwise the device clock in Tokyo time. It returns
	 * false when no end date is stored or either date fails to parse.
	 */
	public boolean isActivated(){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		sdf.setTimeZone(TimeZone.getTimeZone("Asia/Tokyo"));
		Date todayDate = new Date();
		String dataDate = getCurrentDate();
		try {
			// A null or empty stored date falls back to the device clock. Formatting then parsing
			// drops the time of day, which leaves midnight in Tokyo.
			if(dataDate == null || dataDate.length() == 0){
				todayDate = sdf.parse(sdf.format(todayDate));
			}else{
				todayDate = sdf.parse(dataDate);
			}
			if(getActivateEndDate() != null) {
				Date endDate;
				try {
					// The end date is stored with slashes, unlike the dashed current date. The
					// formatter stays slash-based after this, so the format call below produces a
					// string comparable to the stored end date.
					sdf = new SimpleDateFormat("yyyy/MM/dd");
					sdf.setTimeZone(TimeZone.getTimeZone("Asia/Tokyo"));
					endDate = sdf.parse(getActivateEndDate());
				}catch (ParseException e) {
					e.printStackTrace();
					return false;
				}
				// Both dates parse to midnight, so before() alone would exclude the last day. The
				// string equality adds it back: if the end date equals today's slash-formatted
				// date, the result is true. An end date one day earlier gives false.
				return todayDate.before(endDate) || getActivateEndDate().equals(sdf.format(todayDate));
			}
		} catch (ParseException e) {
			e.printStackTrace();
			return false;
		}
		// Reached only when no end date is stored.
		return false;
	}

	public void jumoToShopDetail(Context context, String facilityHpId, String facilityNum){
		Intent toShopDeatail = new Intent(context, WebViewActivity.class);
		toShopDeatail.putExtra("webview_type", WebViewActivity.TYPE.FACILITY_DETAIL);
		toShopDeatail.putExtra("facility_hp_id", facilityHpId);
		toShopDeatail.putExtra("facility_num", facilityNum);
		context.startActivity(toShopDeatail);
	}

	/**
	 * Defaults to true until setFirst(false) is called.
	 */
	public boolean isFirst(){
		return statusSp.getBoolean(StatusSp.ISFIRST, true);
	}

	public void setFirst(boolean isFirst){
		statusEditor = statusSp.edit();
		statusEditor.putBoolean(StatusSp.ISFIRST, isFirst);
		statusEditor.commit();
		// Every setFirst call also clears the end date, so isActivated returns false until a new
		// end date is saved.
		setActivateEndDate(null);
	}

	public int getLanguage(){
		return statusSp.getInt(StatusSp.LANGUAGE, -1);
	}

	/**
	 * Stores the language code and rebuilds the shared Resources configuration for it. Unknown
	 * codes, including the -1 that getLanguage returns when nothing is saved, map to the UK
	 * locale. The updated configuration is returned to the caller.
	 */
	public Configuration setLanguage(int language){
		statusEditor = statusSp.edit();
		statusEditor.putInt(StatusSp.LANGUAGE, language);
		Resources resources = getResources();
		DisplayMetrics dm = resources.getDisplayMetrics();
		Configuration config = resources.getConfiguration();
		// setToDefaults resets every field of the configuration, including font scale, before the
		// locale is applied.
		config.setToDefaults();
		// API 24 and above take a LocaleList through setLocaleList. Older versions set a single
		// locale with the same mapping.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
			setLocaleList(config, language);
		}else {
			switch (language) {
				case LanguageId.JP:
					config.setLocale(Locale.JAPAN);
					break;
				case LanguageId.tCN:
					config.setLocale(Locale.TAIWAN);
					break;
				case LanguageId.sCN:
					config.setLocale(Locale.CHINA);
					break;
				case LanguageId.KR:
					config.setLocale(Locale.KOREA);
					break;
				default:
					config.setLocale(Locale.UK);
					break;
			}
		}
		resources.updateConfiguration(config, dm);
		// The language is committed only after the resources have been updated.
		statusEditor.commit();
		return config;
	}
	@TargetApi(Build.VERSION_CODES.N)
	public void setLocaleList(Configuration config, int language){
		switch (language) {
			case LanguageId.JP:
				config.setLocales(new LocaleList(Locale.JAPAN));
				break;
			case LanguageId.tCN:
				config.setLocales(new LocaleList(Locale.TAIWAN));
				break;
			case LanguageId.sCN:
				config.setLocales(new LocaleList(Locale.CHINA));
				break;
			case LanguageId.KR:
				config.setLocales(new LocaleList(Locale.KOREA));
				break;
			default:
				config.setLocales(new LocaleList(Locale.UK));
				break;
		}
	}

	public String getLanguageId(){
		return getLanguageId(getLanguage());
	}

	/**
	 * Maps the device locale to a LanguageId, using equality checks plus prefixes of the locale's
	 * string form. For example, "zh_HK" gives tCN and "zh_CN" or plain "zh" gives sCN. Any locale
	 * that matches none of the branches gives EN.
	 */
	public int getSystemLanguage(Context context){
		Locale locale = context.getResources().getConfiguration().locale;
		if(locale.equals(Locale.JAPANESE) || locale.equals(Locale.JAPAN) || (locale + "").startsWith("jp")){
			return LanguageId.JP;
		}else if(locale.equals(Locale.ENGLISH) || locale.equals(Locale.US) || locale.equals(Locale.UK) || (locale + "").startsWith("en")){
			return LanguageId.EN;
		}else if(locale.equals(Locale.TAIWAN) || locale.equals(Locale.TRADITIONAL_CHINESE) ||
				(locale + "").startsWith("zh_HK") ||
				(locale + "").startsWith("zh_TW") ||
				(locale + "").startsWith("zh_MO") ||
				(locale + "").startsWith("zh_SG")
				){
			return LanguageId.tCN;
		}else if(locale.equals(Locale.CHINA) || locale.equals(Locale.CHINESE) || locale.equals(Locale.SIMPLIFIED_CHINESE) || (locale + "").startsWith("zh_CN")){
			return LanguageId.sCN;
		}else if(locale.equals(Locale.KOREA) || locale.equals(Locale.KOREAN)){
			return LanguageId.KR;
		}else return LanguageId.EN;
	}

	/**
	 * Builds asset URLs for the guide images in the stored language's folder. It returns four
	 * rows, where the first row holds two images and each of the other rows holds one image
	 * followed by null.
	 */
	public String[][] getGuideSourcePath(){
		StringBuffer urlBuilder = new StringBuffer();
		urlBuilder.append("file:///android_asset/images/guide/");
		switch (getLanguage()){
			case LanguageId.JP:
				urlBuilder.append("jp/");
				break;
			case LanguageId.EN:
				urlBuilder.append("en/");
				break;
			case LanguageId.tCN:
				urlBuilder.append("cht/");
				break;
			case LanguageId.sCN:
				urlBuilder.append("ch/");
				break;
			case LanguageId.KR:
				urlBuilder.append("kr/");
				break;
			default:
				urlBuilder.append((String) null);
				break;
		}
		// The folder prefix is shared by every path, so "jp/" produces entries such as the jp
		// folder path plus "how_to_use_01_01.png".
		return new String[][]{
				{urlBuilder + "how_to_use_01_01.png", urlBuilder + "how_to_use_01_02.png"}
				,{urlBuilder + "how_to_use_02_02.png", null}
				,{urlBuilder + "how_to_use_03_02.png", null}
				,{urlBuilder + "how_to_use_04_02.png", null}
		};
	}

	/**
	 * Same folder choice as the guide paths, with one fixed file name appended.
	 */
	public String getHomeTrafficImageSourcePath(){
		StringBuffer urlBuilder = new StringBuffer();
		urlBuilder.append("file:///android_asset/images/home_traffic/");
		switch (getLanguage()){
			case LanguageId.JP:
				urlBuilder.append("jp/");
				break;
			case LanguageId.EN:
				urlBuilder.append("en/");
				break;
			case LanguageId.tCN:
				urlBuilder.append("cht/");
				break;
			case LanguageId.sCN:
				urlBuilder.append("ch/");
				break;
			case LanguageId.KR:
				urlBuilder.append("kr/");
				break;
			default:
				urlBuilder.append((String) null);
				break;
		}
		urlBuilder.append("traffic_time.png");
		return urlBuilder.toString();
	}

	/**
	 * Resets the app to a first-run state: it deletes the local database and the preference files,
	 * marks the app as first run, then kills the package's background processes.
	 */
	public void quitUse(){
		deleteDatabase("local.db");
		// deleteSharedPreferences exists only from API 24. Below that, the three files are left
		// untouched by this branch.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			clearSharedPreferencesContent("LAST_SYNC_INFO");
			deleteSharedPreferences("LAST_SYNC_INFO");
			clearSharedPreferencesContent(StatusSp.STATUS);
			deleteSharedPreferences(StatusSp.STATUS);
			clearSharedPreferencesContent(UserInfoSp.USER_INFO);
			deleteSharedPreferences(UserInfoSp.USER_INFO);
		}
		// setFirst writes through the statusSp handle opened in onCreate, so ISFIRST becomes true
		// again and the activation end date is cleared.
		setFirst(true);
		((ActivityManager)getSystemService(Context.ACTIVITY_SERVICE)).killBackgroundProcesses(getPackageName());
	}

	/**
	 * Empties a preference file and commits, so the in-memory cache is cleared before the file
	 * itself is deleted.
	 */
	private void clearSharedPreferencesContent(String name){
		getSharedPreferences(name, MODE_PRIVATE).edit().clear().commit();
	}

	public void setActivate(boolean isActivate){
		statusEditor = statusSp.edit();
		statusEditor.putBoolean(StatusSp.ACTIVATE, isActivate);
		statusEditor.commit();
	}

	public boolean isNotificationDealed(){
		return statusSp.getBoolean(StatusSp.NOTIFICATION_DEALED, false);
	}

	public void setNotificationDealed(boolean isDealed){
		statusEditor = statusSp.edit();
		statusEditor.putBoolean(StatusSp.NOTIFICATION_DEALED, isDealed);
		statusEditor.commit();
	}

	/**
	 * Expected in "yyyy/MM/dd" form, because isActivated parses it that way. Null means no
	 * activation end is set.
	 */
	public String getActivateEndDate(){
		return statusSp.getString(StatusSp.ACTIVATE_END_DATE, null);
	}

	public void setActivateEndDate(String date){
		statusEditor = statusSp.edit();
		statusEditor.putString(StatusSp.ACTIVATE_END_DATE, date);
		statusEditor.commit();
	}

	public boolean getlogined(){
		return statusSp.getBoolean(StatusSp.LOGINED, false);
	}

	public void setLogined(boolean isLogined){
		statusEditor = statusSp.edit();
		statusEditor.putBoolean(StatusSp.LOGINED, isLogined);
		statusEditor.commit();
	}

	public boolean isInServceArea(){
		return statusSp.getBoolean(StatusSp.IN_SERVICE_AREA, true);
	}

	public void setInServiceArea(boolean result){
		statusEditor = statusSp.edit();
		statusEditor.putBoolean(StatusSp.IN_SERVICE_AREA, result);
		statusEditor.commit();
	}

	public boolean languageUpdateFlgChanged(){
		return statusSp.getBoolean(StatusSp.LANGUAGE_UPDATE_FLG, false);
	}

	public void setLanguageUpdateFlgChange(boolean flag){
		statusEditor = statusSp.edit();
		statusEditor.putBoolean(StatusSp.LANGUAGE_UPDATE_FLG, flag);
		statusEditor.commit();
	}

	/**
	 * Returns -1 when no user ID has been saved.
	 */
	public int getUsrId(){
		return userInfoSp.getInt(UserInfoSp.USER_ID, -1);
	}

	public void setUsrId(int id){
		userInfoEditor = userInfoSp.edit();
		userInfoEditor.putInt(UserInfoSp.USER_ID, id);
		userInfoEditor.commit();
	}

	public String getTokenId(){
		return userInfoSp.getString(UserInfoSp.TOKEN_ID, null);
	}

	public void setTokenId(String id){
		userInfoEditor = userInfoSp.edit();
		userInfoEditor.putString(UserInfoSp.TOKEN_ID, id);
		userInfoEditor.commit();
	}

	public String getPassId(){
		return userInfoSp.getString(UserInfoSp.PASS_ID, null);
	}

	public void setPassId(String id){
		userInfoEditor = userInfoSp.edit();
		userInfoEditor.putString(UserInfoSp.PASS_ID, id);
		userInfoEditor.commit();
	}

	public String getTicketKbn(){
		return userInfoSp.getString(UserInfoSp.TICKET_KBN, null);
	}

	public void setTicketKbn(String ticketKbn){
		userInfoEditor = userInfoSp.edit();
		userInfoEditor.putString(UserInfoSp.TICKET_KBN, ticketKbn);
		userInfoEditor.commit();
	}

	public String getPassWord(){
		return userInfoSp.getString(UserInfoSp.PASS_WORD, null);
	}

	public void setPassWord(String passWord){
		userInfoEditor = userInfoSp.edit();
		userInfoEditor.putString(UserInfoSp.PASS_WORD, passWord);
		userInfoEditor.commit();
	}

	public String getPassType(){
		return userInfoSp.getString(UserInfoSp.PASS_TYPE, null);
	}

	public void setPassType(String passType){
		userInfoEditor = userInfoSp.edit();
		userInfoEditor.putString(UserInfoSp.PASS_TYPE, passType);
		userInfoEditor.commit();
	}

	public String getPushToken(){
		return userInfoSp.getString(UserInfoSp.PUSH_TOKEN, null);
	}

	public void setPushToken(String pushToken){
		userInfoEditor = userInfoSp.edit();
		userInfoEditor.putString(UserInfoSp.PUSH_TOKEN, pushToken);
		userInfoEditor.commit();
	}

	public String getSessionId(){
		return userInfoSp.getString(UserInfoSp.SESSION_ID, null);
	}

	public void setSessionId(String sessionId){
		userInfoEditor = userInfoSp.edit();
		userInfoEditor.putString(UserInfoSp.SESSION_ID, sessionId);
		userInfoEditor.commit();
	}

	public String getVoucherUserId(){
		return userInfoSp.getString(UserInfoSp.VOUCHER_USER_ID, null);
	}

	public void setVoucherUserId(String voucherUserId){
		userInfoEditor = userInfoSp.edit();
		userInfoEditor.putString(UserInfoSp.VOUCHER_USER_ID, voucherUserId);
		userInfoEditor.commit();
	}

	/**
	 * Returns the year that starts in April for the stored current date, or for today when no date
	 * is stored or the stored one fails to parse.
	 */
	public String getTerm() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date date;
		String dataDate = getCurrentDate();
		if(dataDate != null) {
			try {
				date = sdf.parse(dataDate);
			} catch (ParseException e) {
				date = new Date();
				e.printStackTrace();
			}
		}else{
			date = new Date();
		}
		// Date.getYear counts from 1900 and getMonth counts from zero, so both are shifted.
		int year = date.getYear() + 1900;
		int month = date.getMonth() + 1;
		// January to March belong to the previous year: a date in March of year Y gives "Y-1",
		// while April of year Y gives "Y".
		return String.valueOf(month <= 3 ? year - 1 : year);
	}

	public void setTerm(String term){
		userInfoEditor = userInfoSp.edit();
		userInfoEditor.putString(UserInfoSp.TERM, term);
		userInfoEditor.commit();
	}

	public void setVoucherToken(String token){
		userInfoEditor = userInfoSp.edit();
		userInfoEditor.putString(UserInfoSp.VOUCHER_TOKEN, token);
		userInfoEditor.commit();
	}

	public String getRefreshToken() {
		return userInfoSp.getString(UserInfoSp.REFRESH_TOKEN, null);
	}

	public void setRefreshToken(String refreshToken) {
		userInfoEditor = userInfoSp.edit();
		userInfoEditor.putString(UserInfoSp.REFRESH_TOKEN, refreshToken);
		userInfoEditor.commit();
	}

	/**
	 * Runs on system configuration changes, which would otherwise replace the app's chosen locale
	 * with the system one.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// While the language chooser is the current activity, the stored language is not forced
		// back on top of the change.
		if(!(currentActivity instanceof LanguageChoiceActivity)){
			setLanguage(getLanguage());
			currentActivity = null;
		}
		// The saved font size, or the current font scale if none is saved, is written back and the
		// resources are refreshed.
		setFontSize(getFontSize());
	}

	/**
	 * Integer codes stored under StatusSp.LANGUAGE and used as switch cases throughout.
	 * getLanguageId(int) turns them into folder and API codes.
	 */
	public class LanguageId{
		public static final int JP = 0;
		public static final int EN = 1;
		public static final int tCN = 2;
		public static final int sCN = 3;
		public static final int KR = 4;
	}

	/**
	 *  ショップID 短
	 */
	public static final int SHOP_COUPON_NO_MAX_LENGTH = 4;
	/**
	 * Truncates to the first four characters; for example, "123456" becomes "1234". Shorter
	 * strings are returned unchanged, and a null argument throws.
	 */
	public static String cutLongNoStr(String num) {
		return num.length() > SHOP_COUPON_NO_MAX_LENGTH ? num.substring(0, SHOP_COUPON_NO_MAX_LENGTH) : num;
	}
	/**
	 * Key names for the "user_info" preference file. USER_INFO itself is the file name, not a key.
	 */
	public class UserInfoSp{
		public static final String USER_INFO = "user_info";

		public static final String USER_ID = "user_id";
		public static final String TOKEN_ID = "token_id";
		public static final String PASS_ID = "pass_id";
		public static final String TICKET_KBN = "ticket_kbn";
		public static final String PASS_WORD = "pass_word";
		public static final String PASS_TYPE = "pass_type";
        public static final String PUSH_TOKEN = "push_token";
		public static final String SESSION_ID = "session_id";
		public static final String VOUCHER_USER_ID = "voucher_user_id";
		public static final String TERM = "term";
		public static final String VOUCHER_TOKEN = "voucher_id";
		public static final String REFRESH_TOKEN = "RefreshToken";
		public static final String FONT_SIZE = "font_size";
		public static final String GPS_TIME = "gps_time";
		public static final String CURRENT_DATE = "current_date";
	}

	/**
	 * Key names for the "status" preference file. STATUS itself is the file name, not a key.
	 */
	public class StatusSp{
		public static final String STATUS = "status";

		public static final String ISFIRST = "isfirst";
		public static final String LANGUAGE = "language";
		public static final String ACTIVATE = "activate";
		public static final String ACTIVATE_END_DATE = "activate_end_date";
		public static final String LOGINED="logined";
		public static final String IN_SERVICE_AREA="in_service_area";
		public static final String DRUP_FLG = "drop_flg";
		public static final String LANGUAGE_UPDATE_FLG = "language_update_flg";
		public static final String NOTIFICATION_DEALED = "notification_dealed";
		public static final String TOP_PAGE = "top_page";
	}

	/**
	 * Opens TopActivity with the given view ID as the "selected" extra.
	 */
	public void onNaviClick(int viewId, Activity activity) {
		Intent toTopIntent = new Intent(activity, TopActivity.class);
		toTopIntent.putExtra("selected", viewId);
		activity.startActivity(toTopIntent);
	}

	/**
	 * Persists the font size and then refreshes the resources with their existing configuration
	 * and display metrics.
	 */
	public void setFontSize(float fontSize){
		userInfoEditor = userInfoSp.edit();
		userInfoEditor.putFloat(UserInfoSp.FONT_SIZE, fontSize);
		userInfoEditor.commit();
		Resources resources = getResources();
		resources.updateConfiguration(resources.getConfiguration(), resources.getDisplayMetrics());
	}

	public float getFontSize(){
		// With no saved value, the current configuration's font scale is returned.
		float defaultFontScale = getResources().getConfiguration().fontScale;
		return userInfoSp.getFloat(UserInfoSp.FONT_SIZE, defaultFontScale);
	}

	public void setGPSTime(long gpsTime){
		userInfoEditor = userInfoSp.edit();
		userInfoEditor.putLong(UserInfoSp.GPS_TIME, gpsTime);
		userInfoEditor.commit();
	}

	public long getGPSTime(){
		// Defaults to 15 minutes, which is 15 * 60 * 1000 = 900000 milliseconds.
		return userInfoSp.getLong(UserInfoSp.GPS_TIME, 15 * 60 * 1000);//15分/次
	}

	/**
	 * Stored as "yyyy-MM-dd". When this value is set, isActivated and getTerm use it instead of
	 * the device clock.
	 */
	public void setCurrentDate(String currentDate){
		userInfoEditor = userInfoSp.edit();
		userInfoEditor.putString(UserInfoSp.CURRENT_DATE, currentDate);
		userInfoEditor.commit();
	}

	public String getCurrentDate() {
		return userInfoSp.getString(UserInfoSp.CURRENT_DATE, null);
	}

	/**
	 *  タブページ
	 */
	public class TopPage{
		public static final int HP = 0;
		public static final int SHOP = 1;
		public static final int ROUTE = 2;
		public static final int COUPON = 3;
		public static final int LOCATION = 4;
	}

	/**
	 * Each call returns a new tracker from the shared analytics instance created in onCreate.
	 */
	public PelvarixAnalytics.Tracker getNewTracker() {
		if(pelvarixAnalytics == null) {
			PelvarixAnalytics.getInstance(this, liCenseKey);
		}
		return pelvarixAnalytics.newTracker();
	}

	/**
	 * Maps a LanguageId to its short code, the same codes used for the asset folder names. Any
	 * unknown value, including -1, returns "jp".
	 */
	public static String getLanguageId(int language){
		switch (language){
			case LanguageId.JP:
				return "jp";
			case LanguageId.EN:
				return"en";
			case LanguageId.sCN:
				return "ch";
			case LanguageId.tCN:
				return "cht";
			case LanguageId.KR:
				return "kr";
		}
		return "jp";
	}

	/**
	 * Initially the home navigation button's ID.
	 */
	public static int viewId = R.id.navi_home_btn;
}
