/*
 * Uses or reverts coupons on a remote voucher server while keeping a local t_voucher_use row in
 * step. voucherLogin first queues an interim status, then logs in and stores the session id and
 * refresh token on the application object. It then calls useVoucher or revertVoucher with a
 * listener that writes the final status or rolls the local row back. Offline use, and some revert
 * cases, skip the server and settle the local row directly. Outcomes reach the caller only as
 * toasts and as the Runnable posted to the given Handler; shared state lives in the application
 * object and LocalData.
 */
package jp.co.fenrenix.com.osaka_amazing_pass.utils;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import jp.co.fenrenix.com.osaka_amazing_pass.application.OsakaTourApp;
import jp.co.fenrenix.com.osaka_amazing_pass.beans.CouponInfoItem;
import jp.co.fenrenix.com.osaka_amazing_pass.datasource.HttpTools;
import jp.co.fenrenix.com.osaka_amazing_pass.datasource.URLConfig;
import jp.co.fenrenix.com.osaka_amazing_pass.dbhelper.LocalData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>クーポン使用・戻すを纏めるクラス</p>
 */
public class CouponUtils {

    /**
     * Sent as sellerUserId in every use request.
     */
    private static final String SELLER_USER_ID = "sample-seller";

    /**
     * Created on the first getInstance call. The class has no instance fields, so the instance
     * only groups the methods.
     */
    private static CouponUtils sInstance;


    /**
     * クーポンを使う
     */
    public static final int USE = 200;

    /**
     * クーポンを戻す
     */
    public static final int REVERT = 300;

    private CouponUtils() {

    }

    public static final CouponUtils getInstance() {
        if (null == sInstance) {
            sInstance = new CouponUtils();
        }
        return sInstance;
    }

    /**
     * <p>バウチャーログイン処理</p>
     * @param context
     * @param serialNo
     * @param excuteType
     * @param setId
     * @param handler
     * @param runnable
     * @throws IOException
     * @throws JSONException
     */
    public void voucherLogin(final Context context, CouponInfoItem couponInfo, final String serialNo, final int excuteType, final Handler handler, final String setId, final Runnable runnable) throws IOException, JSONException {
        // The application context must be an OsakaTourApp, or this cast throws ClassCastException.
        final OsakaTourApp app = (OsakaTourApp) context.getApplicationContext();

        //ログイン処理の前に、クーポン状態を変更する。
        if (excuteType == USE) {
            // The interim status is queued on the handler, so it is written on the handler's
            // thread. Each failure path below undoes it: a use deletes the row, and a revert
            // restores SERVER_USE_PROCESSED.
            handler.post(() -> saveVoucherUseState(context, couponInfo, serialNo, setId, null, CouponInfoItem.USE_MSG_SENED));
        } else {
            handler.post(() -> saveVoucherUseState(context, couponInfo, serialNo, setId, null, CouponInfoItem.CANCEL_MSG_SENDED));
        }

        final String voucherLoginUrl = URLConfig.VOUCHER_BASE_URL + "/BA-mBaas-webapi/api/v1/user/login";

        // The login connection gets null where the use and revert requests pass the stored session
        // id and refresh token.
        HttpURLConnection voucherLoginConnection = HttpTools.getVoucherHttpConnection(context, voucherLoginUrl, null);
        final String userTokenId = app.getTokenId();
        //network body parameters
        JSONObject bodyParams = new JSONObject();
        // Credentials are sent only when a token id is stored; otherwise the body is an empty JSON
        // object.
        if (userTokenId != null && !"".equals(userTokenId)){
            bodyParams.put("userId", userTokenId);
            bodyParams.put("password", app.getPassWord());
        }

        HttpTools.voucherHttpRequest(voucherLoginConnection, bodyParams, new HttpTools.VoucherRequestListener() {
            @Override
            public void onVoucherSuccess(Map headers, JSONObject response) {
                // The login response must carry both the X-CLTFT-Session and Refreshtoken headers.
                // The first value of each is stored on the app, and the use or revert request that
                // follows reads them back.
                String sessionId = ((List<String>) headers.get("X-CLTFT-Session")).get(0);
                String refreshToken = ((List<String>) headers.get("Refreshtoken")).get(0);
                app.setSessionId(sessionId);
                app.setRefreshToken(refreshToken);
                if (excuteType == USE) {
                    try {
                        useVoucher(context, couponInfo, setId, serialNo, handler, runnable, new HttpTools.VoucherRequestListener() {
                            @Override
                            public void onVoucherSuccess(Map headers, JSONObject response) {
                                try {
                                    // A response with isSuccess false goes through the failure
                                    // branch, which deletes the local row. If isSuccess is absent,
                                    // getBoolean throws, only the stack trace is printed, and the
                                    // runnable is never posted.
                                    if (!response.getBoolean("isSuccess")) {
                                        onVoucherFailed(HttpURLConnection.HTTP_OK, response);
                                        return;
                                    }
                                    // The server's tokenId is saved with SERVER_USE_PROCESSED.
                                    // revertVoucher sends couponInfo.getVoucherToken() as tokenId.
                                    // Without a tokenId here, nothing is saved and the runnable is
                                    // not posted.
                                    if (response.has("tokenId") && null != response.getString("tokenId")) {
                                        String tokenId = response.getString("tokenId");
                                        //クーポンを使用状態に変更する。
                                        saveVoucherUseState(context, couponInfo, serialNo,setId, tokenId, CouponInfoItem.SERVER_USE_PROCESSED);
                                        if (null != handler) {
                                            handler.post(runnable);
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onVoucherFailed(int responseCode, JSONObject errorBody) {

                                if (null != handler) {
                                    // The Thread is only used as a Runnable: its run executes on
                                    // the handler's thread and no new thread is started. super.run
                                    // does nothing, because the Thread has no target.
                                    handler.post(new Thread() {
                                        @Override
                                        public void run() {
                                            super.run();
                                            ToastUtils.voucherUseError(context);
                                            //本地クーポンを削除する。
                                            LocalData.getInstance(context).deleteCouponUse("voucher_set_id = ?", new String[]{setId});
                                            runnable.run();
                                        }
                                    });
                                }
                            }
                        });
                    } catch (IOException e) {
                        // A failure to build or send the use request is only printed. The runnable
                        // is not posted and the interim status stays in place.
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        revertVoucher(context, couponInfo, setId, serialNo, handler, runnable, new HttpTools.VoucherRequestListener() {
                            @Override
                            public void onVoucherSuccess(Map headers, JSONObject response) {
                                //クーポンを戻す状態に変更する。
                                saveVoucherUseState(context, couponInfo, serialNo, setId, couponInfo.getVoucherToken(), CouponInfoItem.SEERVER_CANCEL_PROCESSED);
                                if (null != handler) {
                                    handler.post(runnable);
                                }
                            }

                            @Override
                            public void onVoucherFailed(int responseCode, JSONObject errorBody) {
                                handler.post(new Thread() {
                                    @Override
                                    public void run() {
                                        super.run();
                                        //クーポンを戻すに失敗する場合、元の状態を持ち続ける。
                                        saveVoucherUseState(context, couponInfo, couponInfo.getSerialNo(), setId, couponInfo.getVoucherToken(), CouponInfoItem.SERVER_USE_PROCESSED);
                                        runnable.run();
                                        //NG
                                        ToastUtils.voucherCancleError(context);
                                    }
                                });
                            }
                        });
                    } catch (IOException e) {
                        // As with use, an exception here is only printed; the interim
                        // CANCEL_MSG_SENDED status stays and the runnable is not posted.
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onVoucherFailed(int responseCode, JSONObject errorBody) {
                // A login failure reverses the interim status written above: a use row is deleted,
                // and a revert restores SERVER_USE_PROCESSED with the coupon's stored serial, set
                // id and token.
                handler.post(new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        ToastUtils.voucherLoginError(context);
                        //ログイン失敗の場合、保存している本地クーポン状態を回復する。
                        if (excuteType == USE) {
                            LocalData.getInstance(context).deleteCouponUse("voucher_set_id = ?", new String[]{setId});
                        } else {
                            saveVoucherUseState(context, couponInfo, couponInfo.getSerialNo(), couponInfo.getSetId(), couponInfo.getVoucherToken(), CouponInfoItem.SERVER_USE_PROCESSED);
                        }
                        runnable.run();
                    }
                });
            }
        });
    }

    /**
     * <p>クーポンを使う</p>
     *
     * @param context
     * @param couponInfo
     * @param setId
     * @param serialNo
     * @param handler
     * @param callback
     */
    public void useVoucher(final Context context, final CouponInfoItem couponInfo, String setId, String serialNo, final Handler handler, final Runnable callback, HttpTools.VoucherRequestListener listener) throws IOException, JSONException {

        final String voucherUseUrl = URLConfig.VOUCHER_BASE_URL + "/voucher-api/api/v1/bc/buyUse";
        OsakaTourApp app = OsakaTourApp.getInstance();
        JSONObject useVoucherParams = new JSONObject();
        // Works only when the app is activated. Otherwise a toast is shown, and neither the
        // callback nor the listener is ever called.
        if (app.isActivated()) {
            useVoucherParams.put("userId", app.getTokenId());
            useVoucherParams.put("ownerUserId", app.getTokenId());
            useVoucherParams.put("setId", setId);
            useVoucherParams.put("serialNo", serialNo);
            useVoucherParams.put("sellerUserId", SELLER_USER_ID);
            // With no network, the use is recorded locally as COUPON_USEED with no server token,
            // and the callback is posted at once; the listener is never called. revertVoucher
            // later settles such rows locally.
            if (!NetworkStatusUtils.isNetworkAvailable(context)) {
                //保存Coupon 状態
                saveVoucherUseState(context, couponInfo, serialNo, setId, null, CouponInfoItem.COUPON_USEED);
                handler.post(callback);
            } else {
                // The request carries the session id and refresh token stored by voucherLogin, so
                // it must follow a successful login.
                HttpTools.voucherHttpRequest(HttpTools.getVoucherHttpConnection(context, voucherUseUrl,
                        app.getSessionId(), app.getRefreshToken()
                ), useVoucherParams, listener);
            }
        } else {
            ToastUtils.unActivateError(context);
        }
    }

    /**
     * <p>クーポン使用履歴を削除する</p>
     *
     * @param context
     * @param couponInfo
     * @return
     */
    public boolean deleteVoucherUseHistory(Context context, CouponInfoItem couponInfo) {
        // Deletes every row for the coupon's set id and returns true whether or not any row
        // existed.
        LocalData.getInstance(context).deleteCouponUse("voucher_set_id = ?", new String[]{couponInfo.getSetId()});
        return true;
    }

    /**
     * <p>クーポン再送回数を＋１する</p>
     *
     * @param context
     * @param couponInfo
     * @return
     */
    public boolean voucherUseTimesAddOne(Context context, CouponInfoItem couponInfo, int retryTimes) {
        OsakaTourApp app = (OsakaTourApp) context.getApplicationContext();
        ContentValues cv = new ContentValues();
        // Stores retryTimes as given rather than adding to it, so the caller passes the new count.
        // Returns true only when exactly one row for this user and set id changed.
        cv.put("voucher_retry_times", retryTimes);
        return LocalData.getInstance(context).update(cv, "t_voucher_use", "user_id = ? AND voucher_set_id = ? ",
                new String[]{Integer.toString(app.getUsrId()), couponInfo.getSetId()}) == 1;

    }

    /**
     * <p>クーポン使用状態を保存する</p>
     * @param context
     * @param couponInfo
     * @param serialNo
     * @param setId
     * @param voucherTokenId
     * @param status
     * @return
     */
    public boolean saveVoucherUseState(Context context, CouponInfoItem couponInfo, String serialNo, String setId, String voucherTokenId, int status) {
        OsakaTourApp app = (OsakaTourApp) context.getApplicationContext();
        JSONObject params = new JSONObject();
        try {
            params.put("serial_no", serialNo);
            params.put("user_id", app.getUsrId());
            params.put("voucher_set_id", setId);
            // Use and cancel times are written as Tokyo local time.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            sdf.setTimeZone(TimeZone.getTimeZone("Asia/Tokyo"));
            params.put("voucher_use_status", status);
            params.put("token_id", voucherTokenId);

            // 3より大きい状態は戻す処理の状態
            if (status > 3) {
                params.put("cancel_time", sdf.format(new Date()));
                params.put("use_time", null == couponInfo.getUseDate() ? null : sdf.format(couponInfo.getUseDate()));
            } else {
                params.put("use_time", sdf.format(new Date()));
                params.put("cancel_time", null == couponInfo.getCancelUseDate() ? null : sdf.format(couponInfo.getCancelUseDate()));
            }

            // Returns LocalData's result; a JSONException is printed and gives false.
            return LocalData.getInstance(context).insertOrReplace("t_voucher_use", params);
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * <p>クーポンを戻す</p>
     *
     * @param context
     * @param couponInfo
     * @param callback
     */
    public void revertVoucher(final Context context, final CouponInfoItem couponInfo, String setId, String serialNo, final Handler handler, final Runnable callback, HttpTools.VoucherRequestListener listener) throws IOException, JSONException {
        final String voucherRevertUrl = URLConfig.VOUCHER_BASE_URL + "/voucher-api/api/v1/bc/revert";

        final OsakaTourApp app = (OsakaTourApp) context.getApplicationContext();
        JSONObject params = new JSONObject();
        params.put("userId", app.getTokenId());
        params.put("ownerUserId", app.getTokenId());
        params.put("tokenId", couponInfo.getVoucherToken());
        params.put("serialNo", serialNo);
        // The server is contacted only when the network is available and the coupon's state is not
        // COUPON_USEED. Every other case is settled locally below.
        if (!NetworkStatusUtils.isNetworkAvailable(context)
                || couponInfo.getUseState() == CouponInfoItem.COUPON_USEED) {
            // The scanned serial must match the coupon's; otherwise only a scan error toast is
            // shown and the callback is not posted.
            if (serialNo.equals(couponInfo.getSerialNo())) {
                if (couponInfo.getUseState() == CouponInfoItem.COUPON_USEED) {
                    //本地クーポンを削除する。
                    LocalData.getInstance(context).deleteCouponUse("voucher_set_id = ?", new String[]{setId});
                    // A COUPON_USEED row was saved offline without a server token, so reverting it
                    // only deletes the local row.
                    handler.post(callback);
                } else if (couponInfo.getUseState() == CouponInfoItem.USE_MSG_SENED) {
                    //使用状態保存失敗　使用失敗を提示する。
                    ToastUtils.voucherCancleError(context);
                } else if (couponInfo.getUseState() == CouponInfoItem.SERVER_USE_PROCESSED) {
                    //クーポン使用済み状態を変更する。
                    saveVoucherUseState(context, couponInfo, serialNo, setId, couponInfo.getVoucherToken(), CouponInfoItem.COUPON_CANCELED);
                    // Only this branch and the COUPON_USEED branch post the callback; the other
                    // branches end with a toast.
                    handler.post(callback);
                } else {
                    //使用状態保存失敗　使用失敗を提示する。
                    ToastUtils.voucherCancleError(context);
                }
            } else {
                //スキャン失敗を提示する。
                ToastUtils.scanQRErrorToast(context);
            }
        } else {
            // The outcome is left to the listener supplied by voucherLogin, which uses the session
            // stored during login.
            HttpTools.voucherHttpRequest(HttpTools.getVoucherHttpConnection(context, voucherRevertUrl,
                    app.getSessionId(), app.getRefreshToken()
            ), params, listener);
        }
    }
}
