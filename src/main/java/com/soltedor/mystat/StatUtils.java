package com.soltedor.mystat;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class StatUtils {

    /** The collection server; a site's endpoints are under its site code. */
    public static String COLLECT_URL = "https://collect.app.example/";

    /** COLLECT_URL + siteCode + "/" + path, without a query. */
    public static String buildUrl(String path, String siteCode) {
        // Reads COLLECT_URL on each call, so a change to it applies to URLs built afterwards.
        // Example: path "config" and site code "abc" give COLLECT_URL + "abc/config". Neither part
        // is escaped.
        return COLLECT_URL + siteCode + "/" + path;
    }

    /** The Sign of a request: the lower-case hex MD5 of its UTF-8 payload. */
    public static String sign(String payload) {
        try {
            StringBuilder hex = new StringBuilder();
            // Each byte becomes two hex digits, so the result is always 32 characters. A null
            // payload fails here and surfaces as the IllegalStateException below.
            for (byte b : MessageDigest.getInstance("MD5").digest(payload.getBytes(StandardCharsets.UTF_8))) {
                // %02x keeps leading zeros and formats a negative byte unsigned: byte -1 gives
                // "ff".
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Reads the whole asset as UTF-8. A missing asset throws from open, and the stream is closed
     * either way.
     */
    public static String readAssetFile(Context context, String name) throws Exception {
        try (InputStream in = context.getAssets().open(name)) {
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at the end. With a 4096-byte buffer it returns 0 only if nothing is
            // there.
            for (int n; (n = in.read(buffer)) > 0; ) {
                text.write(buffer, 0, n);
            }
            return text.toString("UTF-8");
        }
    }

    /** Whether an app is installed: by package name, or by a URL scheme ("scheme://...") it opens. */
    public static boolean isAppInstalled(Context context, String appUrl) {
        if (appUrl == null || appUrl.isEmpty()) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        // A value containing "://" is checked by resolving a VIEW intent for it. Anything else is
        // taken as a package name.
        if (appUrl.contains("://")) {
            return new Intent(Intent.ACTION_VIEW, Uri.parse(appUrl)).resolveActivity(pm) != null;
        }
        try {
            pm.getPackageInfo(appUrl, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The config request's body: the app, the device and the visitor, as plain values. */
    public static JSONObject buildInitParams(Context context, String appId) {
        // On a JSON or package error, the object is returned with whatever was put before the
        // failure.
        JSONObject params = new JSONObject();
        try {
            params.put("da", appId);
            params.put("di", NetTools.getInstance().getDeviceId(context));
            params.put("dn", NetTools.getNetworkType(context));
            // Seconds since the epoch, narrowed to int.
            params.put("dct", (int) (System.currentTimeMillis() / 1000));
            params.put("uvi", getVisitorId(context));
            params.put("dos", "android");
            params.put("dov", Build.VERSION.RELEASE);
            params.put("dm", Build.MODEL);
            // If versionName is null, "dav" is left out, since org.json's put with null removes
            // the key.
            params.put("dav", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (JSONException | PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return params;
    }

    /** The anonymous visitor's id: made once, then kept ("data" preferences). */
    public static String getVisitorId(Context context) {
        // Empty means no id was made yet. The new id is saved under the same key it is read from.
        String id = StatConst.obtainData(context, "visitor_id", "");
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString();
            StatConst.saveData(context, "visitor_id", id);
        }
        return id;
    }
}
