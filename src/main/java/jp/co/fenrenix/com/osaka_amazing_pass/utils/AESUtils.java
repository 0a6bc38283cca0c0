/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding. The bytes of the one
 * fixed key string serve as both the key and the IV. Ciphertext travels as Base64 text, and the
 * plaintext is UTF-8.
 */
package jp.co.fenrenix.com.osaka_amazing_pass.utils;

import android.support.annotation.NonNull;

import com.google.api.client.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加密解密共通クラス<br>
 */
public class AESUtils {

    private static final String sKey = "YOUR_AES_KEY_16B";

    public static String encryption(@NonNull String data)throws Exception {

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // AES needs a 16, 24 or 32 byte key and CBC a 16 byte IV, so the key string must encode to
        // exactly 16 bytes to work as both.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(sKey.getBytes(), "AES"), new IvParameterSpec(sKey.getBytes()));
        byte[] newData = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeBase64String(newData);
    }

    /**
     * Any failure, such as bad Base64, bad padding or a wrong key, is swallowed and returns null,
     * so callers must check for null. encryption instead throws.
     */
    public static String decryption(@NonNull String data) {
        String newData = null;
        try {
            byte[] raw = sKey.getBytes(StandardCharsets.US_ASCII);
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, new IvParameterSpec(sKey.getBytes()));
            byte[] original = cipher.doFinal(Base64.decodeBase64(data));
            newData = new String(original, StandardCharsets.UTF_8);
        } catch (Exception e) {
        }
        return newData;
    }
}
