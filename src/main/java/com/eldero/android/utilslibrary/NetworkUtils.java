package com.eldero.android.utilslibrary;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    public static boolean isConnected() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected();
    }

    /** "wifi", "mobile", "unknown" or, when offline, "none". */
    public static String getNetworkType() {
        if (!isConnected()) {
            return "none";
        }
        // Reached only when connected. Types other than Wi-Fi and mobile give "unknown".
        int type = activeNetwork().getType();
        return type == ConnectivityManager.TYPE_WIFI ? "wifi" : type == ConnectivityManager.TYPE_MOBILE ? "mobile" : "unknown";
    }

    private static NetworkInfo activeNetwork() {
        // Needs Utils.getApp(), which is set in Utils.onCreate.
        ConnectivityManager cm = (ConnectivityManager) Utils.getApp().getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
