package com.eldero.android.utilslibrary;

import android.content.Context;
import android.content.SharedPreferences;

/** A SharedPreferences file of the app; init() is the SDK's default file. */
public class SPUtils {

    private final SharedPreferences sp;

    private SPUtils(String spName) {
        // MODE_PRIVATE: readable only by this app.
        sp = Utils.getApp().getSharedPreferences(spName, Context.MODE_PRIVATE);
    }

    public static SPUtils init() {
        return init("jssdk_default");
    }

    /**
     * Returns a new wrapper on each call. Wrappers with the same name share one SharedPreferences.
     */
    public static SPUtils init(String spName) {
        return new SPUtils(spName);
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        // apply() updates memory at once and writes to disk asynchronously.
        sp.edit().putBoolean(key, value).apply();
    }

    public void remove(String key) {
        sp.edit().remove(key).apply();
    }
}
