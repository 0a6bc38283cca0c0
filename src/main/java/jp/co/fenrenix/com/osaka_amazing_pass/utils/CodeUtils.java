/*
 * Produces the lowercase hex form of a string's MD5 digest, two hex characters per digest byte.
 */
package jp.co.fenrenix.com.osaka_amazing_pass.utils;

import java.security.MessageDigest;

public class CodeUtils {

	private static final String[] hexDigits = { "0", "1", "2", "3", "4", "5",
		"6", "7", "8", "9", "a", "b", "c", "d", "e", "f" };

	/**
	 * @see MD5 MD5加密
	 */
	public static String md5Encode(String origin) {
		String resultString = null;
		try {
			resultString = new String(origin);
			MessageDigest md = MessageDigest.getInstance("MD5");
			// getBytes uses the platform default charset. A null origin throws inside the try, and
			// the method then returns null.
			resultString = byteArrayToHexString(md.digest(resultString
				.getBytes()));
		} catch (Exception ex) {

		}
		return resultString;
	}

	/**
	 * @see byteのStringに交換する
	 */
	public static String byteArrayToHexString(byte[] b) {
		StringBuffer resultSb = new StringBuffer();
		for (int i = 0; i < b.length; i++) {
			resultSb.append(byteToHexString(b[i]));
		}
		return resultSb.toString();
	}

	/**
	 * @see byteのStringに交換する(子メソッド)
	 */
	private static String byteToHexString(byte b) {
		int n = b;
		// Negative bytes are shifted into 0–255: byte -1 becomes 255, so d1 and d2 are both 15 and
		// the result is "ff".
		if (n < 0)
			n = 256 + n;
		int d1 = n / 16;
		int d2 = n % 16;
		return hexDigits[d1] + hexDigits[d2];
	}


}
