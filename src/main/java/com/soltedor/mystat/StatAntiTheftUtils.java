/*
 * Signs request URLs and encrypts JSON payloads for upload. signUrl and signJsonUrl both go
 * through buildSignedUrl, which adds an AppID parameter and joins signSecret, the URL's path and
 * query, an optional payload string and an expiry time in seconds. It hashes that string with
 * StatUtils.sign and appends Sign and an encoded TT value. signJsonUrl first flattens a JSONObject
 * into one sorted string with collectSortedValues. appId, signSecret and StatConst.k/iv are static
 * values read at call time.
 */
package com.soltedor.mystat;

import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StatAntiTheftUtils {

    /**
     * Used only to turn a JSONArray of key names into a List<String> that can be sorted.
     */
    private static Gson gson=new Gson();

    /**
     * Goes into the AppID query parameter; while null, the text "AppID=null" is appended.
     */
    public static String appId;
    /**
     * Placed first in the signed string; a null value contributes the text "null".
     */
    public static String signSecret;

    /**
     * Reads four bytes little-endian, e.g. {0x01,0x00,0x00,0x00} gives 1; needs startIndex + 3
     * within the array.
     */
    public static int bytesToInt(byte[] bytes, int startIndex) {
        return bytes[startIndex] & 0xff | (bytes[startIndex + 1] & 0xff) << 8 | (bytes[startIndex + 2] & 0xff) << 16 | (bytes[startIndex + 3] & 0xff) << 24;
    }

    public static String signUrl(String url, int expireSeconds) {
        return buildSignedUrl(url, (String) null, expireSeconds);
    }

    public static String appendParam(String url, String param) {
        return url == null || url.contains("?" + param) || url.contains("&" + param) ? url : (url.lastIndexOf("?") == -1 ? url + "?" : url + "&") + param;
    }

    /**
     * On a null url or any exception, the input url is returned unsigned.
     */
    private static String buildSignedUrl(String url, String payloadString, int expireSeconds) {
        if (url != null) {
            try {
                URL urlObj = new URL(appendParam(url, "AppID=" + appId));
                String host = urlObj.getHost();
                // getFile returns the path plus query string, so the AppID parameter is part of
                // both the signed text and the output.
                String path = urlObj.getFile();

                int currentTimeSeconds = (int) (System.currentTimeMillis() / 1000L);
                // An absolute expiry: current epoch seconds plus expireSeconds, kept in an int.
                int requestTimeSeconds = expireSeconds + currentTimeSeconds;
                StringBuilder payloadBuilder = new StringBuilder();
                payloadBuilder.append(signSecret).append(path).append(payloadString == null ? "" : payloadString).append(requestTimeSeconds);

                String sign = StatUtils.sign(payloadBuilder.toString());
                byte[] longToBytes = longToBytes(requestTimeSeconds);
                byte[] newByte = new byte[4];
                // obfuscate the timestamp: increment the low nibble, invert the high nibble, reverse byte order
                for (int i = 0; i < 4; i++) {
                    // Example for byte 0x3A: the low nibble 0xA+1 gives 0xB and the high nibble
                    // 0x3 XOR 0xF gives 0xC, so the result is 0xCB; a low nibble of 0xF wraps to
                    // 0x0.
                    int x = longToBytes[i] & 15;
                    x = x + 1;
                    x &= 15;
                    int y = longToBytes[i] & 240;
                    y ^= 240;
                    byte temp = (byte) (x | y);
                    newByte[3 - i] = temp;
                }

                // Because the bytes were reversed, the timestamp's lowest byte becomes TT's
                // highest byte, so TT can be negative.
                int TT = bytesToInt(newByte, 0);
                StringBuilder result = new StringBuilder();
                // The port is added only when the URL names one explicitly; any #fragment is not
                // carried over.
                result.append(urlObj.getProtocol()).append("://").append(host).append(urlObj.getPort() == -1 ? "" : ":" + urlObj.getPort()).append(path).append("&Sign=").append(sign).append("&TT=").append(TT);
                return result.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return url;
    }

    /**
     * Joins the strings with no separator; an empty list gives "".
     */
    private static String joinStrings(List<String> list) {
        StringBuffer stringBuffer = new StringBuffer();

        for (int i = 0; i < list.size(); ++i) {
            stringBuffer.append((String) list.get(i));
        }

        return stringBuffer.toString();
    }

    /**
     * Returns null while StatConst.k or StatConst.iv is unset; otherwise returns {"data": base64
     * of AES-CBC ciphertext of content.toString()}.
     */
    public static JSONObject encryptPayload(String key, JSONObject content, int timeOffset) {
        JSONObject resultObj = new JSONObject();

        if (StatConst.k == null || StatConst.iv == null) {
            return null;
        }

        try {
            IvParameterSpec iv = new IvParameterSpec(StatConst.iv.getBytes("UTF-8"));
            SecretKeySpec keySpec = new SecretKeySpec(StatConst.k.getBytes("UTF-8"), "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7PADDING");
            // Mode 1 is Cipher.ENCRYPT_MODE.
            cipher.init(1, keySpec, iv);
            String encrypted = content.toString();
            // getBytes() uses the platform default charset, which is UTF-8 on Android.
            byte[] encryptedBytes = cipher.doFinal(encrypted.getBytes());
            String base64 = Base64.encodeToString(encryptedBytes, 0);
            // Base64 flag 0 (DEFAULT) wraps lines and ends with a newline; trim removes only the
            // newlines at the ends.
            resultObj.put("data", base64.trim());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return resultObj;
    }

    /**
     * Flattens an object into "key+value" strings in sorted key order, nesting recursively.
     * Example: {"b":1,"a":{"d":"x","c":2}} yields ["ac2dx","b1"].
     */
    private static void collectSortedValues(JSONObject jsonObject, List<String> resultList) throws JSONException {
        // An object with no keys has null names(), so this throws; signJsonUrl catches that.
        JSONArray names = jsonObject.names();
        List<String> keyList = (List<String>) gson.fromJson(names.toString(), new TypeToken<List<String>>() {
        }.getType());
        Collections.sort(keyList);
        int length = keyList.size();

        for (int i = 0; i < length; ++i) {
            String key = (String) keyList.get(i);
            Object value = jsonObject.get(key);
            if (value instanceof JSONObject) {
                List<String> subList = new ArrayList<String>();
                collectSortedValues(jsonObject.getJSONObject(key), subList);
                resultList.add(key + joinStrings(subList));
            } else if (value instanceof JSONArray) {
                JSONArray jsonArray = jsonObject.getJSONArray(key);
                List<String> itemStrings = new ArrayList<String>();
                for (int j = 0; j < jsonArray.length(); ++j) {
                    List<String> itemList = new ArrayList<String>();
                    // Every array element must be a JSONObject; any other element makes
                    // getJSONObject throw a JSONException.
                    collectSortedValues(jsonArray.getJSONObject(j), itemList);
                    itemStrings.add(joinStrings(itemList));
                }
                resultList.add(key + joinStrings(itemStrings));
            } else {
                // getString turns numbers and booleans into their text form, e.g. 1 gives "1".
                resultList.add(key + jsonObject.getString(key));
            }
        }

    }

    /**
     * Keeps only the low 32 bits, little-endian: index 0 holds the lowest byte.
     */
    public static byte[] longToBytes(long x) {
        byte[] bytes = new byte[4];
        bytes[3] = (byte) ((int) (x >> 24 & 255L));
        bytes[2] = (byte) ((int) (x >> 16 & 255L));
        bytes[1] = (byte) ((int) (x >> 8 & 255L));
        bytes[0] = (byte) ((int) (x & 255L));
        return bytes;
    }

    /**
     * The JSON content enters the signature but is not added to the URL.
     */
    public static String signJsonUrl(String url, JSONObject jsonObject, int expireSeconds) {
        try {
            List<String> sortedValues = new ArrayList<String>();
            collectSortedValues(jsonObject, sortedValues);
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < sortedValues.size(); i++) {
                buffer.append(sortedValues.get(i));
            }

            return buildSignedUrl(url, buffer.toString(), expireSeconds);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached if flattening fails; the URL is then signed without a payload.
        return signUrl(url, expireSeconds);
    }

}
