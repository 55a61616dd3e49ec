/*
 * Reads JSONObject values without throwing on a null object or a missing key. isNotEmpty rejects
 * null, blank text and the literal "null".
 */
package com.soltedor.mystat;

import org.json.JSONException;
import org.json.JSONObject;

public class StatJsonUtils {
    public static boolean isNotEmpty(String value ){
        return value!=null && !"".equals(value.trim()) && !"null".equals(value);
    }

    public static String getString(JSONObject jsonObject, String key) throws JSONException {
        return getStringOrNull(jsonObject, key);
    }

    /**
     * Gives 0 for a null object, a missing or JSON-null key, or a value getInt cannot convert;
     * numeric text such as "12" becomes 12.
     */
    public static int getIntSafe(JSONObject jsonObject, String key){
        if(jsonObject != null && !jsonObject.isNull(key)){
            try {
                return jsonObject.getInt(key);
            } catch (JSONException e) {
                return 0;
            }
        }
        return 0;
    }
    /**
     * getString turns non-string values into text, e.g. 5 becomes "5".
     */
    public static String getStringOrNull(JSONObject jsonObject, String key) throws JSONException {
        if(key != null && jsonObject != null && !jsonObject.isNull(key)){
            return jsonObject.getString(key);
        }
        return null;
    }

}
