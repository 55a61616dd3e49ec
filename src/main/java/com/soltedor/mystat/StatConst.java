/*
 * Holds static settings shared by the stat classes: log switches, upload path names, the AES key
 * and IV read by StatAntiTheftUtils.encryptPayload, preference keys and mutable page flags. Also
 * reads device identifiers and stores strings in the private "data" SharedPreferences file through
 * obtainData and saveData.
 */
package com.soltedor.mystat;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class StatConst{
    public static final String LOG_TAG = "jstat_log";
    public static final boolean IS_TEST = false;

    /**
     * Set through isDebug.
     */
    public static boolean isShowLog;

    public static String INIT_CONFIG = "api/Collect/GetCollectSetting";
    public static String UPLOADCOMPETITORINSTALL = "2.gif";
    public static String UPLOADUSERINFO = "3.gif";
    public static String UPLOADOLDBEHAVIOR = "12.gif";
    public static String UPLOADBEHAVIOR = "11.gif";


    /**
     * Null until assigned elsewhere. Its UTF-8 bytes serve as the CBC IV, so AES needs exactly 16
     * bytes.
     */
    public static String iv;
    /**
     * Its UTF-8 bytes serve as the AES key, so it must encode to 16, 24 or 32 bytes.
     */
    public static String k;
    public static String selectKey;

    public static final String LOCAL_LAT = "local_lat";
    public static final String LOCAL_LON = "local_lon";


    public static boolean canInit = true;


    public static boolean isWebviewDevMode;
    public static boolean isNewsPage;
    public static int defaultLevel = 0;
    public static int level = -1;

    public static String getAndroidId(Context context){
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Returns null unless READ_PHONE_STATE has been granted; Context.checkSelfPermission requires
     * API 23.
     */
    public static String getImei(Context context){
        TelephonyManager telephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String imei = null;
        if (context.getApplicationContext().checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            imei = telephonyMgr.getDeviceId();
        }
        return imei;
    }

    /**
     * Only stores the flag; nothing is returned.
     */
    public static void isDebug(boolean isDebug){
        isShowLog = isDebug;
    }

    /**
     * Falls back to def when the context is null or the key is absent.
     */
    public static String obtainData(Context context,String key,String def){
        if(context != null){
            SharedPreferences sharedPreferences = context.getSharedPreferences("data",Context.MODE_PRIVATE);
            String data = sharedPreferences.getString(key,def);
            return data;
        }
        return def;
    }

    public static void saveData(Context context,String key,String value){
        if(context != null){
            SharedPreferences sharedPreferences = context.getSharedPreferences("data",Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(key,value);
            // commit writes synchronously on the calling thread; a null context makes the whole
            // method a no-op.
            editor.commit();
        }
    }
}
