/*
 * Sends JSON by HTTP POST to the app server and the voucher API, downloads files, and fetches the
 * server's date. The async methods each start a thread, write the body through post() and hand the
 * parsed answer to a listener. openConnection() sets the shared timeouts, POST method and JSON
 * content type for every call except the file download, which uses a plain connection.
 * getCommonRequestParams builds the user id and token body that other requests extend, and
 * syncDateFromServer stores the date in the application object so that later failures can fall
 * back to it.
 */
package jp.co.fenrenix.com.osaka_amazing_pass.datasource;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

import jp.co.fenrenix.com.osaka_amazing_pass.R;
import jp.co.fenrenix.com.osaka_amazing_pass.application.OsakaTourApp;
import jp.co.fenrenix.com.osaka_amazing_pass.master_sync.MasterSynchronize;
import jp.co.fenrenix.com.osaka_amazing_pass.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * サーバー通信クラス
 * Requests run on a thread of their own and their listeners are called on that thread, so
 * callers post UI work themselves. Only syncDateFromServer and httpDownloadBin block.
 */
public class HttpTools {

    private static final String TAG = HttpTools.class.getSimpleName();

    /**
     * 接続タイムアウト（ミリ秒）
     */
    private static final int CONNECT_TIMEOUT = 10 * 1000;
    /**
     * 読み込みタイムアウト（ミリ秒）
     */
    private static final int READ_TIMEOUT = 30 * 1000;
    /**
     * レスポンス結果コード HTTPタグ
     */
    private static final String HTTP_TAG_STATUS_CODE = "status_code";
    /**
     * 正常終了の結果コード
     */
    private static final int STATUS_CODE_OK = 200;
    /**
     * サーバー日付 HTTPタグ（yyyy-MM-dd）
     */
    private static final String HTTP_TAG_CURRENT_DATE = "current_date";
    /**
     * 周遊券APIのセッションヘッダー
     */
    public static final String HEADER_SESSION = "X-CLTFT-Session";
    /**
     * 周遊券APIのリフレッシュトークンヘッダー
     */
    public static final String HEADER_REFRESH_TOKEN = "Refreshtoken";
    /**
     * httpPostRequestForAzureServiceBusの種別：プッシュトークン登録
     */
    public static final int AZURE_SAVE_PUSH_TOKEN = 1;
    /**
     * httpPostRequestForAzureServiceBusの種別：プッシュ通知開封
     */
    public static final int AZURE_OPEN_PUSH_MSG = 2;

    /**
     * HTTPリクエスト結果のコールバック
     */
    public interface HttpRequestListener {
        /**
         * HTTP 200 with a JSON body. The body's status_code is checked by the caller
         * (isHttpResponseOK).
         */
        void onRequestSuccess(JSONObject response);

        /**
         * @param errorCode HTTP status code, or -1 when no answer could be read
         */
        void onRequestFailed(int errorCode);
    }

    /**
     * 周遊券APIリクエスト結果のコールバック
     */
    public interface VoucherRequestListener {
        /**
         * @param headers  response headers, looked up without regard to case
         * @param response JSON body (empty when the body is empty)
         */
        void onVoucherSuccess(Map headers, JSONObject response);

        /**
         * @param responseCode HTTP status code, or -1 when no answer could be read
         * @param errorBody    JSON error body, or null
         */
        void onVoucherFailed(int responseCode, JSONObject errorBody);
    }

    /**
     * JSONをPOSTし、レスポンスのJSONをリスナーに返す（非同期）
     */
    public static void httpPostRequestForData(Context context, final String url, final JSONObject params, final HttpRequestListener listener) {
        // Each call gets its own thread, so the caller never waits on the network.
        new Thread(() -> {
            JSONObject response = null;
            // Stays -1 when the connection or write fails before a status code is read, which is
            // what onRequestFailed then receives.
            int code = -1;
            try {
                HttpURLConnection connection = openConnection(url);
                code = post(connection, params);
                // Only an HTTP 200 body is parsed; any other status leaves response null and is
                // reported with its code, e.g. 500 gives onRequestFailed(500).
                if (code == HttpURLConnection.HTTP_OK) {
                    response = new JSONObject(readString(connection.getInputStream()));
                }
                connection.disconnect();
            } catch (IOException | JSONException e) {
                LogUtils.d(TAG, url + " : " + e);
            }
            if (listener != null) {
                if (response != null) {
                    listener.onRequestSuccess(response);
                } else {
                    // Reached for a non-200 status, for an I/O error (code -1), and for a 200
                    // whose body is not JSON, which reports 200 itself.
                    listener.onRequestFailed(code);
                }
            }
        }).start();
    }

    /**
     * レスポンスが正常終了かどうか
     */
    public static boolean isHttpResponseOK(JSONObject response) {
        // Checks the body's own status_code, not the HTTP one: {"status_code":200} passes, a
        // missing or non-numeric field reads as -1 and fails, and null fails.
        return response != null && response.optInt(HTTP_TAG_STATUS_CODE, -1) == STATUS_CODE_OK;
    }

    /**
     * 共通リクエストパラメータ（利用者ID、認証キー）を作成する
     */
    public static JSONObject getCommonRequestParams(Context context) {
        // The context must belong to an app whose Application is OsakaTourApp, or this cast
        // throws.
        OsakaTourApp app = (OsakaTourApp) context.getApplicationContext();
        JSONObject params = new JSONObject();
        try {
            params.put("user_id", app.getUsrId());
            params.put("token_id", app.getTokenId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * ファイルをダウンロードし、出力ストリームに書き込む（同期）
     *
     * @return true when the whole body was written
     */
    public static boolean httpDownloadBin(Context context, OutputStream outputStream, String url,
                                          MasterSynchronize.OnMasterSynchrozeListener listener) {
        HttpURLConnection connection = null;
        try {
            // Opened directly rather than through openConnection(), so this is a GET with no JSON
            // body or content type.
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
            // A non-200 answer returns false before anything is written to the stream.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            // -1 when the server sends no length; then total > 0 fails and no progress is
            // reported, though the download still runs.
            long total = connection.getContentLengthLong();
            long done = 0;
            int lastPercent = -1;
            byte[] buffer = new byte[8192];
            int count;
            InputStream in = connection.getInputStream();
            while ((count = in.read(buffer)) != -1) {
                outputStream.write(buffer, 0, count);
                done += count;
                // 進捗をパーセントで通知する
                if (listener != null && total > 0 && done * 100 / total != lastPercent) {
                    // Integer percent of bytes done: with total 20000, the first 8192-byte read
                    // gives 40 and reports "40%"; the listener hears only when the percent
                    // changes.
                    lastPercent = (int) (done * 100 / total);
                    listener.onProgress(context.getString(R.string.master_synchrozer_step_3), lastPercent + "%");
                }
            }
            in.close();
            // The stream is flushed but left open; the caller owns and closes it.
            outputStream.flush();
            return true;
        } catch (IOException e) {
            LogUtils.d(TAG, url + " : " + e);
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * サーバーの日付（東京時間 yyyy-MM-dd）を取得し、アプリに保存する（同期）
     * Without an answer the stored date, or else today's Tokyo date, is returned.
     */
    public static String syncDateFromServer(Context context) {
        OsakaTourApp app = (OsakaTourApp) context.getApplicationContext();
        try {
            HttpURLConnection connection = openConnection(URLConfig.DATE_URL);
            if (post(connection, new JSONObject()) == HttpURLConnection.HTTP_OK) {
                JSONObject response = new JSONObject(readString(connection.getInputStream()));
                // The HTTP 200 body must also carry status_code 200 before current_date is
                // trusted.
                if (isHttpResponseOK(response)) {
                    String date = response.getString(HTTP_TAG_CURRENT_DATE);
                    // Saved so a later call without network can return this date.
                    app.setCurrentDate(date);
                    return date;
                }
            }
        } catch (IOException | JSONException e) {
            LogUtils.d(TAG, URLConfig.DATE_URL + " : " + e);
        }
        // Reached on any failure: non-200 status, bad body, I/O error or a missing current_date,
        // which makes getString throw.
        String date = app.getCurrentDate();
        if (date == null) {
            // Formatted in Asia/Tokyo so the fallback gives the Tokyo day even on a device in
            // another zone, e.g. 23:30 UTC is already the next day in Tokyo.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            sdf.setTimeZone(TimeZone.getTimeZone("Asia/Tokyo"));
            date = sdf.format(new Date());
        }
        return date;
    }

    /**
     * プッシュ通知の開封をサーバーに通知する（非同期）
     */
    public static void sendOpenPushMsg(OsakaTourApp app, Activity activity, Intent intent) {
        JSONObject params = getCommonRequestParams(app);
        try {
            // getStringExtra returns null when the extra is missing, and JSONObject.put with a
            // null value removes the key, so the request then goes without push_id.
            params.put("push_id", intent.getStringExtra("push_id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The outcome is only logged; nothing is retried or shown.
        httpPostRequestForAzureServiceBus(AZURE_OPEN_PUSH_MSG, params, new HttpRequestListener() {
            @Override
            public void onRequestSuccess(JSONObject response) {
                LogUtils.d(TAG, "open push message sent");
            }

            @Override
            public void onRequestFailed(int errorCode) {
                LogUtils.d(TAG, "open push message failed : " + errorCode);
            }
        });
    }

    /**
     * プッシュ通知サービス向けのリクエスト（非同期）
     *
     * @param type AZURE_SAVE_PUSH_TOKEN or AZURE_OPEN_PUSH_MSG
     */
    public static void httpPostRequestForAzureServiceBus(int type, JSONObject params, HttpRequestListener listener) {
        // Any type other than AZURE_OPEN_PUSH_MSG, not just AZURE_SAVE_PUSH_TOKEN, goes to the
        // token URL.
        String url = type == AZURE_OPEN_PUSH_MSG ? URLConfig.PUSH_OPEN_URL : URLConfig.PUSH_TOKEN_URL;
        httpPostRequestForData(OsakaTourApp.getInstance(), url, params, listener);
    }

    /**
     * 周遊券API用の接続を作成する（セッションヘッダーなし）
     */
    public static HttpURLConnection getVoucherHttpConnection(Context context, String url, String sessionId) throws IOException {
        // Passes a null refresh token, so the connection carries the session header when sessionId
        // is non-null and never Refreshtoken.
        return getVoucherHttpConnection(context, url, sessionId, null);
    }

    /**
     * 周遊券API用の接続を作成する
     * A null session id or refresh token leaves its header out.
     */
    public static HttpURLConnection getVoucherHttpConnection(Context context, String url, String sessionId, String refreshToken) throws IOException {
        // Starts from the shared POST/JSON connection; the caller then passes it to
        // voucherHttpRequest, which writes the body.
        HttpURLConnection connection = openConnection(url);
        if (sessionId != null) {
            connection.setRequestProperty(HEADER_SESSION, sessionId);
        }
        if (refreshToken != null) {
            connection.setRequestProperty(HEADER_REFRESH_TOKEN, refreshToken);
        }
        return connection;
    }

    /**
     * 周遊券APIにJSONをPOSTする（非同期）
     * A 2xx answer goes to onVoucherSuccess with the headers, any other to onVoucherFailed.
     */
    public static void voucherHttpRequest(final HttpURLConnection connection, final JSONObject body, final VoucherRequestListener listener) {
        new Thread(() -> {
            int code = -1;
            // Case-insensitive keys let callers find Refreshtoken or X-CLTFT-Session whatever case
            // the server used.
            Map<String, List<String>> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            JSONObject response = null;
            try {
                code = post(connection, body);
                for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                    // HttpURLConnection lists the status line under a null key, and this TreeMap's
                    // comparator cannot take null, so that entry is dropped.
                    if (header.getKey() != null) {
                        headers.put(header.getKey(), header.getValue());
                    }
                }
                // Error bodies come from getErrorStream, which can be null when the server sent
                // none; that case reads as an empty body.
                InputStream in = code / 100 == 2 ? connection.getInputStream() : connection.getErrorStream();
                String text = in == null ? "" : readString(in);
                // An empty or blank body becomes an empty JSONObject instead of a parse error.
                response = text.trim().isEmpty() ? new JSONObject() : new JSONObject(text);
                connection.disconnect();
            } catch (IOException | JSONException e) {
                LogUtils.d(TAG, connection.getURL() + " : " + e);
            }
            if (listener != null) {
                // Only a 2xx code with a parsed body counts as success.
                if (code / 100 == 2 && response != null) {
                    listener.onVoucherSuccess(headers, response);
                } else {
                    // A 2xx whose body failed to parse reports -1; other codes pass through, so a
                    // 401 with body {"error":"x"} gives onVoucherFailed(401, that body), and an
                    // I/O error before any status gives -1 with null.
                    listener.onVoucherFailed(code / 100 == 2 ? -1 : code, response);
                }
            }
        }).start();
    }

    /**
     * 周遊券APIのセッションが無効かどうか
     */
    public static boolean isVoucherSessionInvalid(int statusCode) {
        // Only HTTP 401 marks the session as invalid; 403 and other codes do not.
        return statusCode == HttpURLConnection.HTTP_UNAUTHORIZED;
    }

    private static HttpURLConnection openConnection(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(CONNECT_TIMEOUT);
        connection.setReadTimeout(READ_TIMEOUT);
        // POST with doOutput set, because post() writes a JSON body before it reads the status.
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
        return connection;
    }

    /**
     * JSONを送信し、HTTPステータスコードを返す
     */
    private static int post(HttpURLConnection connection, JSONObject body) throws IOException {
        OutputStream out = connection.getOutputStream();
        // A null body is sent as "{}" so the server always receives JSON, encoded as UTF-8.
        out.write((body == null ? "{}" : body.toString()).getBytes(StandardCharsets.UTF_8));
        out.close();
        // Asking for the status after the output stream is closed sends the request; it blocks
        // until the server answers or READ_TIMEOUT (30 s) passes.
        return connection.getResponseCode();
    }

    /**
     * Collects all bytes before decoding, so a UTF-8 character split across two 8192-byte reads
     * still decodes correctly; the input stream is closed afterwards.
     */
    private static String readString(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, count);
        }
        in.close();
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }
}
