package jp.co.fenrenix.com.osaka_amazing_pass.utils;

/**
 * 定数共通クラス<br>
 */
public class Constant {

	/**QRCode スキャン Result*/
	public static final String INTENT_EXTRA_KEY_QR_SCAN = "qr_scan_result";

	/**カメラパーミッション許可リクエストコード*/
	public static final int REQ_PERM_CAMERA = 11003;

	/**QRCode読み込みリクエストコード*/
	public static final int REQ_QR_CODE = 11002;
}
