package com.eldero.android.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The gateway's reply data: AES-128/ECB/PKCS5, the key being the MD5 digest of the app's secret
 * (UTF-8), the cipher text Base64 and the plain text UTF-8.
 */
public class CryptoUtils {

    public static String decrypt(String key, String cipherText) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // An MD5 digest is always 16 bytes, so the key is AES-128 whatever the secret's length.
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8)), "AES"));
        // Unlike AesUtil, the text is decoded without trimming.
        return new String(cipher.doFinal(Base64.decode(cipherText, Base64.DEFAULT)), StandardCharsets.UTF_8);
    }
}
