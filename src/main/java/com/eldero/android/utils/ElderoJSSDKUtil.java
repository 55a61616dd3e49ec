package com.eldero.android.utils;

import com.eldero.android.utilslibrary.SPUtils;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Static helpers for the JS-SDK: logout and JSON parsing.
 */
public class ElderoJSSDKUtil {

    /** Clears the stored login (user_info/userinfo). */
    public static void LoginOut() {
        // apply() writes asynchronously. Other keys in the file are kept.
        SPUtils.init("user_info").remove("userinfo");
    }

    /** Parses JSON array text; blank text gives an empty array. */
    public static JSONArray jsontojsonarray(String json) throws JSONException {
        // Non-blank text that isn't a JSON array throws JSONException.
        return json == null || json.trim().isEmpty() ? new JSONArray() : new JSONArray(json);
    }
}
