/*
 * A background service that, on a repeating timer, sends an analytics event, asks for one location
 * fix and pushes locally stored records to the server. A fix inside any of four coordinate
 * rectangles is posted at once when the network is up, or otherwise written to t_action_log. The
 * static uploadLocalData later sends those rows plus sponsor access history in one POST, deletes
 * the sent rows on success, and then replays used or canceled vouchers. A caller that passes a
 * finish listener is notified only after both the POST and the voucher pass have added their
 * marker to a shared static set.
 */
package jp.co.fenrenix.com.osaka_amazing_pass.service;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.ActivityCompat;

import com.pelvarix.dmp.PelvarixAnalytics;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import jp.co.fenrenix.com.osaka_amazing_pass.application.OsakaTourApp;
import jp.co.fenrenix.com.osaka_amazing_pass.beans.CouponInfoItem;
import jp.co.fenrenix.com.osaka_amazing_pass.beans.Settings;
import jp.co.fenrenix.com.osaka_amazing_pass.beans.UserItem;
import jp.co.fenrenix.com.osaka_amazing_pass.datasource.HttpTools;
import jp.co.fenrenix.com.osaka_amazing_pass.datasource.SQLHelper;
import jp.co.fenrenix.com.osaka_amazing_pass.datasource.URLConfig;
import jp.co.fenrenix.com.osaka_amazing_pass.dbhelper.LocalData;
import jp.co.fenrenix.com.osaka_amazing_pass.utils.CouponUtils;
import jp.co.fenrenix.com.osaka_amazing_pass.utils.NetworkStatusUtils;
import jp.co.fenrenix.com.osaka_amazing_pass.utils.VponUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocalDataUploadService extends Service {

	/**
	 * Created while the service is constructed, so it posts to the main looper; timer ticks route
	 * their work through it so location requests and database access run there and not on the
	 * Timer thread.
	 */
	Handler mMainThreadHandler = new Handler();

	private LocationManager mLocationManager;
	/**
	 * Works as a one-shot listener: the first fix unregisters it, so each registration made by
	 * getLocation produces at most one record.
	 */
	LocationListener locationListener = new LocationListener() {
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {

		}

		@Override
		public void onProviderEnabled(String provider) {

		}

		@Override
		public void onProviderDisabled(String provider) {

		}

		@Override
		public void onLocationChanged(Location location) {
			double lon = location.getLongitude();
			double lat = location.getLatitude();

			SimpleDateFormat sdf2 = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			// Tokyo time is fixed regardless of device zone, and the same pattern and zone parse
			// the string back to epoch millis in uploadLocationData and uploadLocalData, so all
			// three formats must stay identical or parsing fails.
			sdf2.setTimeZone(TimeZone.getTimeZone("Asia/Tokyo"));
			try {
				mLocationManager.removeUpdates(locationListener);

				JSONObject actionInfo = new JSONObject();
				actionInfo.put("action_date", sdf2.format(new Date()));
				actionInfo.put("lon", Double.toString(lon));
				actionInfo.put("lat", Double.toString(lat));
				// Kept only so the stored database row has an owner; uploadLocationData strips it
				// before sending.
				actionInfo.put("user_id", Integer.toString(((OsakaTourApp) getApplication()).getUsrId()));
				// Fixes outside every rectangle are dropped entirely, neither stored nor sent.
				if (locationInJapan(lon, lat)) {
					// Offline fixes wait in the table until a later tick finds the network and
					// uploadLocalData sends them in a batch.
					if (!NetworkStatusUtils.isNetworkAvailable(getApplicationContext())) {
						// insert to database
						LocalData.getInstance(LocalDataUploadService.this).insert("t_action_log", actionInfo);
					} else {
						// upload to server
						try {
							uploadLocationData(LocalDataUploadService.this, actionInfo);
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Static completion markers shared by every uploadLocalData call: 0 means the batch POST
	 * answered, 1 means the voucher pass finished; taskFinish fires the listener once both are
	 * present.
	 */
	private static Set<Integer> taskFinishSet = new HashSet();
	private static final int TASK_TYPE_1_FINISH = 0;
	private static final int TASK_TYPE_2_FINISH = 1;

	/**
	 * Static so the static voucher callbacks can read the retry limit; reloaded in onCreate and
	 * onStartCommand.
	 */
	private static Settings mSettings;

	/**
	 * Returning null means the service can only be started, not bound.
	 */
	@Override public IBinder onBind(Intent intent) {
		return null;
	}

    Timer mTimer;
	TimerTask mTimerTask;
    /**
     * The first tick runs immediately (delay 0), then repeats every getGPSGetTime milliseconds.
     */
    public void onCreate() {
        super.onCreate();

        mTimerTask = new TimerTask(){
			@Override
			public void run() {
				// Each tick runs the event, the location request and a batch upload without a
				// listener, so the shared finish set is neither cleared nor fired by timer runs.
				mMainThreadHandler.post(() -> {
					sendEvent();

					getLocation();
					if (NetworkStatusUtils.isNetworkAvailable(getApplicationContext())) {
						LocalDataUploadService.uploadLocalData(LocalDataUploadService.this, mMainThreadHandler, null);
					}

				});
			}
		};
        mTimer = new Timer();

		// Settings must be loaded before scheduling because the period comes from them.
		mSettings = LocalData.getInstance(this).getSettings();
		mTimer.schedule(mTimerTask,0,mSettings.getGPSGetTime());
    }

    /**
     * Reschedules only when the period stored on the application differs from the settings; the
     * application value is updated first, so later starts with unchanged settings leave the
     * running timer alone.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
		mSettings = LocalData.getInstance(this).getSettings();

		if (((OsakaTourApp) getApplicationContext()).getGPSTime() != mSettings.getGPSGetTime()) {
			((OsakaTourApp) getApplicationContext()).setGPSTime(mSettings.getGPSGetTime());
			if (mTimer != null) {
				mTimer.cancel();
			}
			// A fresh task and timer are built because a cancelled Timer accepts no further tasks
			// and a TimerTask cannot be scheduled twice.
			mTimerTask = new TimerTask() {
				@Override
				public void run() {
					mMainThreadHandler.post(new Runnable() {
						@Override
						public void run() {
							sendEvent();

							getLocation();
							if (NetworkStatusUtils.isNetworkAvailable(getApplicationContext())) {
								LocalDataUploadService.uploadLocalData(LocalDataUploadService.this, mMainThreadHandler, null);
							}
						}
					});
				}
			};
			mTimer = new Timer();
			mTimer.schedule(mTimerTask,0,mSettings.getGPSGetTime());
		}
        return super.onStartCommand(intent, flags, startId);
    }

    public void onDestroy() {
        super.onDestroy();
		// Stops the periodic ticks so no further location requests or uploads are posted after the
		// service ends, and a request still waiting for a fix is removed.
		mTimer.cancel();
		if (mLocationManager != null) {
			mLocationManager.removeUpdates(locationListener);
		}
    }

    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
    }

	/**
	 * Does nothing unless both fine and coarse location permissions are granted; the fix arrives
	 * later in locationListener.
	 */
	private void getLocation() {
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission
				.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
				ActivityCompat.checkSelfPermission(this, Manifest.permission
						.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
			Criteria criteria = new Criteria();
			criteria.setAccuracy(Criteria.ACCURACY_COARSE);
			criteria.setAltitudeRequired(false);
			criteria.setBearingRequired(false);
			criteria.setCostAllowed(true);
			criteria.setPowerRequirement(Criteria.POWER_LOW);
			mLocationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
			mLocationManager.getBestProvider(criteria, true);

			List<String> providers = mLocationManager.getProviders(true);
			String provider = null;
			// The network provider wins over GPS when both are enabled; with neither enabled no
			// request is made and this tick records no location.
			if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
				provider = LocationManager.NETWORK_PROVIDER;
			} else if (providers.contains(LocationManager.GPS_PROVIDER)) {
				provider = LocationManager.GPS_PROVIDER;
			} else {
				// There are no suitable providers
				return;
			}
			// Asks for updates at least 10000 ms apart with no distance threshold; the listener
			// removes itself after the first one.
			mLocationManager.requestLocationUpdates(provider, 10000, 0, locationListener);
		}
	}

	/**
	 * True while a single-point POST is outstanding; a fix arriving then is not sent, and both
	 * callbacks reset it.
	 */
	private boolean locationUploading;
	/**
	 * Sends nothing when the common request params are null. Otherwise converts action_date from
	 * the formatted string to epoch millis and wraps the record as the only element of the
	 * "position" array.
	 */
	private void uploadLocationData(Context context, JSONObject actionInfo) throws JSONException, ParseException {
		JSONObject params = HttpTools.getCommonRequestParams(context);
		SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		sdf2.setTimeZone(TimeZone.getTimeZone("Asia/Tokyo"));
		JSONArray array = new JSONArray();
		if (params != null && !locationUploading) {
			locationUploading = true;
			if (actionInfo.has("user_id")) {
				actionInfo.remove("user_id");
			}
			// Overwrites the string date in place with its millisecond value, for example parsing
			// the formatted string in Tokyo time into a long.
			actionInfo.put("action_date", sdf2.parse((String) actionInfo.get("action_date")).getTime());
			array.put(0, actionInfo);
			params.put("position", array);
			HttpTools.httpPostRequestForData(context, URLConfig.POSITION_DATA_UPLOAD_URL, params, new HttpTools.HttpRequestListener() {
				@Override
				public void onRequestSuccess(JSONObject jsonObject) {
					locationUploading = false;
				}
				@Override
				public void onRequestFailed(int statusCode) {
					locationUploading = false;
				}
			});
		}
	}

	/**
	 * Reads both local tables, builds one request and starts the voucher pass right after
	 * enqueuing the POST, without waiting for its answer. If the common params are null nothing
	 * runs and no marker is added. A parse failure on any row throws to the outer catch before the
	 * POST is made, so no rows are deleted.
	 */
	public static void uploadLocalData(Context context, Handler mMainThreadHandler, LocalDataUploadFinishListener localDataUploadFinishListener) {
		// The set is static and shared by every call. A call with a listener clears it at the start
		// so markers from an earlier run cannot complete this one; a call without one leaves it alone.
		if (localDataUploadFinishListener != null) {
			taskFinishSet.clear();
		}
		try {
			JSONObject params = HttpTools.getCommonRequestParams(context);

			SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			sdf2.setTimeZone(TimeZone.getTimeZone("Asia/Tokyo"));
			if (params != null) {
				List<Map> actionInfoList = LocalData.getInstance(context).queryListMap(
						SQLHelper.queryActionInfoSql(), null);
				JSONArray array = new JSONArray();
				// Collects the ids of exactly the rows placed in the request, so success deletes
				// only those and rows inserted after this query survive.
				ArrayList<String> uploadedLocations = new ArrayList();
				for (int i = 0; i < actionInfoList.size(); i++) {
					JSONObject positionInfo = new JSONObject();
					positionInfo.put("action_date", sdf2.parse((String) actionInfoList.get(i).get("action_date")).getTime());
					positionInfo.put("lat", actionInfoList.get(i).get("lat"));
					positionInfo.put("lon", actionInfoList.get(i).get("lon"));
					array.put(i, positionInfo);
					// The action_id column is read as an Integer and turned to a string for the
					// deleteIn id list.
					uploadedLocations.add(Integer.toString((Integer) actionInfoList.get(i).get("action_id")));
				}
				// The key is added only when rows exist; with both tables empty the POST still
				// goes out carrying only the common params.
				if (array.length() > 0) {
					params.put("position", array);
				}


				List<Map> enterpriseHistoryInfo = LocalData.getInstance(context).queryListMap(
						SQLHelper.queryEnterpriseHistoryInfoSql(), null);

				array = new JSONArray();
				ArrayList<String> uploadedHistory = new ArrayList();
				for (int i = 0; i < enterpriseHistoryInfo.size(); i++) {
					JSONObject sponsorInfo = new JSONObject();
					sponsorInfo.put("sponsor_id", enterpriseHistoryInfo.get(i).get("sponsor_id"));

					String accessTime = (String) enterpriseHistoryInfo.get(i).get("sponsor_access_time");
					// A null or empty access time is left out of the entry, but the row is still
					// sent and its connection number still queued for deletion.
					if (accessTime != null && !"".equals(accessTime)) {
						sponsorInfo.put("sponsor_access_time", sdf2.parse(accessTime).getTime());
					}
					array.put(i, sponsorInfo);
					uploadedHistory.add(Integer.toString((Integer) enterpriseHistoryInfo.get(i).get("connection_no")));
				}
				if (array.length() > 0) {
					params.put("sponsor", array);
				}

				HttpTools.httpPostRequestForData(context, URLConfig.POSITION_DATA_UPLOAD_URL, params, new HttpTools.HttpRequestListener() {
					@Override
					public void onRequestSuccess(JSONObject jsonObject) {

						// Rows are deleted only after the server accepts the batch; on failure
						// they stay for the next tick.
						if (uploadedLocations.size() > 0) {
							String[] ids = uploadedLocations.toArray(new String[uploadedLocations.size()]);
							LocalData.getInstance(context).deleteIn("t_action_log", "action_id in ", ids);
						}

						if (uploadedHistory.size() > 0) {
							String[] ids = uploadedHistory.toArray(new String[uploadedHistory.size()]);
							LocalData.getInstance(context).deleteIn("t_sponosr_enterprise_access", "connection_no in ", ids);
						}

						if (localDataUploadFinishListener != null) {
							taskFinishSet.add(TASK_TYPE_1_FINISH);
							taskFinish(localDataUploadFinishListener);
						}
					}
					// Failure still sets marker 0 so a waiting listener is not blocked by a
					// rejected POST.
					@Override
					public void onRequestFailed(int statusCode) {
						if (localDataUploadFinishListener != null) {
							taskFinishSet.add(TASK_TYPE_1_FINISH);
							taskFinish(localDataUploadFinishListener);
						}
					}
				});

				// 保存voucher信息
				syncVoucherData(context, mMainThreadHandler, localDataUploadFinishListener);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The set ignores duplicate adds, so the size reaches 2 only when both marker 0 and marker 1
	 * are present, in either order.
	 */
	private static void taskFinish(LocalDataUploadFinishListener localDataUploadFinishListener) {
		if (localDataUploadFinishListener == null) return;
		if (taskFinishSet != null && taskFinishSet.size() == 2) {
			localDataUploadFinishListener.onUploadFinish();
		}
	}

	/**
	 * Loads vouchers whose use state is used or canceled and builds items in the current language.
	 * When offline the method returns without calling the server and without adding marker 1.
	 */
	private static void syncVoucherData(Context context, Handler mMainThreadHandler, LocalDataUploadFinishListener localDataUploadFinishListener) {
		List<Map> voucherResults = LocalData.getInstance(context).queryListMap(
				SQLHelper.queryVoucherUseInfoSql(), new String[]{Integer.toString(CouponInfoItem.COUPON_USEED), Integer.toString(CouponInfoItem.COUPON_CANCELED)});
		List<CouponInfoItem> couponInfoItems = new ArrayList<CouponInfoItem>();
		for (Map map:
				voucherResults) {
			couponInfoItems.add(new CouponInfoItem(map, ((OsakaTourApp) context.getApplicationContext()).getLanguageId()));
		}
		if (NetworkStatusUtils.isNetworkAvailable(context)) {
			final int couponCount = couponInfoItems.size();

			// With no pending vouchers, marker 1 is added at once, since no callback would ever
			// add it.
			if (couponCount == 0 && localDataUploadFinishListener != null) {
				taskFinishSet.add(TASK_TYPE_2_FINISH);
				taskFinish(localDataUploadFinishListener);
			}

			// A one-element array lets the anonymous callbacks share a mutable counter. Each
			// callback increments it first and checks it in finally, so only the last response
			// adds marker 1; with 3 vouchers the third callback sees 3 == couponCount.
			final int[] finishCount = {0};
			for (int i = 0; i < couponCount; i++) {
                final CouponInfoItem couponInfo = couponInfoItems.get(i);
				// Used vouchers are confirmed through useVoucher, canceled ones are reverted
				// through revertVoucher; the query returns no other states.
				if (couponInfo.getUseState() == CouponInfoItem.COUPON_USEED) {
					try {
						CouponUtils.getInstance().useVoucher(context, couponInfoItems.get(i), couponInfoItems.get(i).getSetId(), couponInfoItems.get(i).getSerialNo(),
								mMainThreadHandler, () -> {
								}, new HttpTools.VoucherRequestListener() {
									@Override
									public void onVoucherSuccess(Map map, JSONObject jsonObject) {
										finishCount[0]++;
										try {
											// A response without tokenId throws here, the state is
											// not saved, but finally still counts the voucher as
											// answered.
											String tokenId = jsonObject.getString("tokenId");
											CouponUtils.getInstance().saveVoucherUseState(context, couponInfo, couponInfo.getSerialNo(),
													couponInfo.getSetId(), tokenId, CouponInfoItem.SERVER_USE_PROCESSED);
										} catch (JSONException e) {
											e.printStackTrace();
										} finally {
											if (finishCount[0] == couponCount && localDataUploadFinishListener != null) {
												taskFinishSet.add(TASK_TYPE_2_FINISH);
												taskFinish(localDataUploadFinishListener);

											}
										}

									}

									@Override
									public void onVoucherFailed(int statusCode, JSONObject jsonObject) {
										finishCount[0]++;
										try {
											// An invalid session triggers a fresh voucher login
											// and leaves the retry count unchanged.
											if (HttpTools.isVoucherSessionInvalid(statusCode)) {
												// session invalid, log in again
												CouponUtils.getInstance().voucherLogin(context, couponInfo, couponInfo.getSerialNo(),
														CouponUtils.USE, mMainThreadHandler, couponInfo.getSetId(), () -> {
														});

											} else {
												// fail more than n times
												if (couponInfo.getRetryTimes() + 1 > mSettings.getVoucherRetryNum()) {
													// delete voucher data
													CouponUtils.getInstance().deleteVoucherUseHistory(context, couponInfo);
												} else {
													// Other failures bump the retry count until it
													// passes the limit, then the local history is
													// deleted. With a limit of 3, retryTimes 2 becomes
													// 3, while retryTimes 3 gives 4 > 3 and deletes.
													CouponUtils.getInstance().voucherUseTimesAddOne(context, couponInfo, couponInfo.getRetryTimes() + 1);
												}

											}
										} catch (IOException e) {
											e.printStackTrace();
										} catch (JSONException e) {
											e.printStackTrace();
										} finally {

											if (finishCount[0] == couponCount && localDataUploadFinishListener != null) {
												taskFinishSet.add(TASK_TYPE_2_FINISH);
												taskFinish(localDataUploadFinishListener);
											}
										}

									}
								});
					} catch (IOException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else if (couponInfo.getUseState() == CouponInfoItem.COUPON_CANCELED) {
					try {
						// Mirrors the use path but marks the voucher cancel-processed on success
						// and stores no token.
						CouponUtils.getInstance().revertVoucher(context, couponInfoItems.get(i), couponInfoItems.get(i).getSetId(), couponInfoItems.get(i).getSerialNo(),
								mMainThreadHandler, () -> {
								}, new HttpTools.VoucherRequestListener() {
									@Override
									public void onVoucherSuccess(Map map, JSONObject jsonObject) {
										finishCount[0]++;
										CouponUtils.getInstance().saveVoucherUseState(context, couponInfo, couponInfo.getSerialNo(),
												couponInfo.getSetId(), null, CouponInfoItem.SEERVER_CANCEL_PROCESSED);
										if (finishCount[0] == couponCount && localDataUploadFinishListener != null) {
											taskFinishSet.add(TASK_TYPE_2_FINISH);
											taskFinish(localDataUploadFinishListener);
										}
									}

									@Override
									public void onVoucherFailed(int statusCode, JSONObject jsonObject) {
										finishCount[0]++;
										try {
											// Same failure handling as the use path, except the
											// relogin is requested for a revert.
											if (HttpTools.isVoucherSessionInvalid(statusCode)) {
												// session invalid, log in again
												CouponUtils.getInstance().voucherLogin(context, couponInfo, couponInfo.getSerialNo(),
														CouponUtils.REVERT, mMainThreadHandler, couponInfo.getSetId(), () -> {
														});

											} else {
												// fail more than n times
												if (couponInfo.getRetryTimes() + 1 > mSettings.getVoucherRetryNum()) {
													// delete voucher data
													CouponUtils.getInstance().deleteVoucherUseHistory(context, couponInfo);
												} else {
													CouponUtils.getInstance().voucherUseTimesAddOne(context, couponInfo, couponInfo.getRetryTimes() + 1);
												}

											}
										} catch (IOException e) {
											e.printStackTrace();
										} catch (JSONException e) {
											e.printStackTrace();
										} finally {

											if (finishCount[0] == couponCount && localDataUploadFinishListener != null) {
												taskFinishSet.add(TASK_TYPE_2_FINISH);
												taskFinish(localDataUploadFinishListener);
											}
										}

									}
								});
					} catch (IOException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Called by taskFinish once both the batch POST and the voucher pass have reported.
	 */
	public interface LocalDataUploadFinishListener {
		void onUploadFinish();

	}

	/**
	 * Sends a "background_launch" event whose parameters come from the stored user profile; each
	 * optional field is added only when set, and BirthDate keeps only year and month, formatted in
	 * the device time zone.
	 */
	private void sendEvent(){
		PelvarixAnalytics.Tracker tracker = ((OsakaTourApp) getApplication()).getNewTracker();
		UserItem user = LocalData.getInstance(this).queryUserItem(this);
		JSONObject par = new JSONObject();
		try {
			par.put("Language", VponUtils.getLanguageName(((OsakaTourApp) getApplication()).getLanguage()));
			par.put("UserId", user.userId);
			if(user.countryId != null){
				par.put("HomeCountry",VponUtils.getArea(user.countryId,LocalData.getInstance(this).getDb()));
			}
			if(user.sexId != null){
				par.put("Gender",VponUtils.getGender(user.sexId));
			}
			if(user.birthday != null){
				SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM");
				par.put("BirthDate", sdf2.format(user.birthday));
			}
			if(user.tourTypeId != null){
				par.put("TravelType",VponUtils.getTravelType(user.tourTypeId,LocalData.getInstance(this).getDb()));
			}
			if(user.tourPruposeId != null){
				par.put("TravelPurpose",VponUtils.getTravelPurpose(user.tourPruposeId,LocalData.getInstance(this).getDb()));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		tracker.sendEvent("background_launch", par, null);
	}

	/**
	 * Half-open box: left and top are inclusive, right and bottom exclusive, and an inverted or
	 * empty box contains nothing.
	 */
	class RectDouble{
		double left;
		double top;
		double right;
		double bottom;
		public RectDouble(double left, double top, double right,
						  double bottom) {
			this.left = left;
			this.top = top;
			this.right = right;
			this.bottom = bottom;
		}
		public boolean contains(double x,double y){
			return left < right && top < bottom
					&& x >= left && x < right && y >= top && y <bottom;
		}
	}

	/**
	 * Longitude is passed as x and latitude as y; a point inside any of the four boxes counts. For
	 * lon 135.5 and lat 34.7, r1 fails because 135.5 < 138.27, but r2 holds because 131.85 ≤ 135.5
	 * < 139.19 and 20.42 ≤ 34.7 < 39.08, so the result is true.
	 */
	private boolean locationInJapan(double lon,double lat){
		RectDouble r1 = new RectDouble(138.27182100000000, 24.212817000000000, 148.95932300000000, 45.625429000000000);
		RectDouble r2 = new RectDouble(131.85495400000000, 20.420997000000000, 139.18789600000000, 39.075060000000000);
		RectDouble r3 = new RectDouble(129.058720000000000, 33.000000000000000, 132.000000000000000, 34.752973000000000);
		RectDouble r4 = new RectDouble(127.748487000000000 , 28.000000000000000 , 132.000000000000000 , 33.633968000000000);
		// Boxes meeting on an exclusive edge, such as the 132.0 right edge of r3 and r4, still
		// cover that longitude through r2 when the latitude fits r2's range.
		if(r1.contains(lon,lat) || r2.contains(lon,lat) || r3.contains(lon,lat) || r4.contains(lon,lat)){
			return true;
		}else {
			return false;
		}
	}
}
