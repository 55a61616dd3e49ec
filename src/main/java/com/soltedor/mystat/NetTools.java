package com.soltedor.mystat;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

public class NetTools {

    private static final NetTools instance = new NetTools();

    public static NetTools getInstance() {
        return instance;
    }

    /** The IMEI where the app may read it, else the Android id, else the visitor id. */
    public String getDeviceId(Context context) {
        String id = null;
        try {
            // getImei may throw when the app lacks access. It is caught so that the fallbacks
            // still run.
            id = StatConst.getImei(context);
        } catch (Exception e) {
            // no access to the IMEI (API 29+)
        }
        // Null and "" both fall through to the next source.
        if (TextUtils.isEmpty(id)) {
            id = StatConst.getAndroidId(context);
        }
        return TextUtils.isEmpty(id) ? StatUtils.getVisitorId(context) : id;
    }

    /** "WIFI", "MOBILE", "OTHER", or "NONE" when offline. */
    public static String getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A missing connectivity service also counts as offline.
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        // Any other active type, such as Ethernet, is "OTHER".
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : info.getType() == ConnectivityManager.TYPE_MOBILE ? "MOBILE" : "OTHER";
    }
}
