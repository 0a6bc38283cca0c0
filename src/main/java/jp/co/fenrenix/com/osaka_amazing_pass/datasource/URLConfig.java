package jp.co.fenrenix.com.osaka_amazing_pass.datasource;

/**
 * サーバーURL定義クラス
 * Every URL is built on one base URL, read from the system property "osaka.server.url"
 * (default http://localhost:8086, the server stand-in on this machine).
 */
public class URLConfig {

    /**
     * サーバーのベースURL
     */
    public static final String BASE_URL = System.getProperty("osaka.server.url", "http://localhost:8086");

    /**
     * サーバー日付取得URL
     */
    public static final String DATE_URL = BASE_URL + "/api/date";

    /**
     * マスター同期URL
     */
    public static final String MASTER_SYNC_URL = BASE_URL + "/api/master/sync";

    /**
     * バージョン確認URL
     */
    public static final String UPDATE_CHECK_URL = BASE_URL + "/api/version/check";

    /**
     * 位置情報・協賛企業アクセス情報アップロードURL
     */
    public static final String POSITION_DATA_UPLOAD_URL = BASE_URL + "/api/position/upload";

    /**
     * 利用者登録URL
     */
    public static final String LOGIN_URL = BASE_URL + "/api/user/login";

    /**
     * パスアクティベートURL
     */
    public static final String ACTIVATE_URL = BASE_URL + "/api/user/activate";

    /**
     * 利用者情報更新・利用終了URL
     */
    public static final String UNSUBSCRIBE_URL = BASE_URL + "/api/user/unsubscribe";

    /**
     * プッシュ通知開封URL
     */
    public static final String PUSH_OPEN_URL = BASE_URL + "/api/push/open";

    /**
     * プッシュトークン登録URL
     */
    public static final String PUSH_TOKEN_URL = BASE_URL + "/api/push/token";

    /**
     * 周遊券APIのベースURL（末尾の"/"なし）
     */
    public static final String VOUCHER_BASE_URL = BASE_URL + "/voucher";

    /**
     * ルートページURL（"?"なし）
     */
    public static final String ROUTE_URL = BASE_URL + "/route";

    /**
     * 地図ページURL（"?"なし）
     */
    public static final String MAP_URL = BASE_URL + "/map";
}
