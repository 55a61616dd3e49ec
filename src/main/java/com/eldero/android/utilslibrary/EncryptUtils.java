package com.eldero.android.utilslibrary;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** AES-128/CBC/PKCS5 with the given key and IV (UTF-8 text, Base64 NO_WRAP); MD5 as lower-case hex. */
public class EncryptUtils {

    /**
     * The key's UTF-8 bytes set the AES size: 16 bytes for AES-128. The IV must be 16 bytes.
     * NO_WRAP output has no line breaks.
     */
    public static String encryptAES2Base64(String data, String key, String iv) throws Exception {
        return Base64.encodeToString(aes(Cipher.ENCRYPT_MODE, key, iv).doFinal(data.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    public static String decryptBase64AES(String base64, String key, String iv) throws Exception {
        // DEFAULT decoding accepts wrapped input too.
        return new String(aes(Cipher.DECRYPT_MODE, key, iv).doFinal(Base64.decode(base64, Base64.DEFAULT)), StandardCharsets.UTF_8);
    }

    public static String encryptMD5ToString(String data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data.getBytes(StandardCharsets.UTF_8))) {
                // For a negative byte, %x adds 256, so each byte gives two digits and the result
                // is always 32 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            // MD5 and UTF-8 are always available, so this wraps a checked exception that cannot
            // occur.
            throw new IllegalStateException(e);
        }
    }

    private static Cipher aes(int mode, String key, String iv) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
        return cipher;
    }
}
