package com.eldero.android.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The portal's replies: AES/ECB/PKCS5 with the key's UTF-8 bytes (16 for AES-128), the cipher text
 * Base64 and the plain text UTF-8.
 */
public class AesUtil {

    public static String decrypt(String data, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        // ECB takes no IV. trim drops whitespace around the text. A key that isn't 16, 24 or 32
        // bytes throws InvalidKeyException.
        return new String(cipher.doFinal(Base64.decode(data.trim(), Base64.DEFAULT)), StandardCharsets.UTF_8);
    }
}
