package org.ar.rtc.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.webrtc.ContextUtils;

/** The device's current network type. */
public class ARNetUtil {

    public enum NetworkType {
        NETWORK_NO(-1), NETWORK_UNKNOWN(0), NETWORK_WIFI(1), NETWORK_MOBILE(2), NETWORK_ETHERNET(3);

        public int type;

        NetworkType(int type) {
            this.type = type;
        }
    }

    /**
     * No active network, one that is not connected, or a missing connectivity service all give
     * NETWORK_NO. Types other than wifi, mobile and ethernet, such as VPN or Bluetooth, give
     * NETWORK_UNKNOWN.
     */
    public static NetworkType getNetworkType() {
        ConnectivityManager cm = (ConnectivityManager) ContextUtils.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NetworkType.NETWORK_NO;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return NetworkType.NETWORK_WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return NetworkType.NETWORK_MOBILE;
            case ConnectivityManager.TYPE_ETHERNET:
                return NetworkType.NETWORK_ETHERNET;
            default:
                return NetworkType.NETWORK_UNKNOWN;
        }
    }
}
