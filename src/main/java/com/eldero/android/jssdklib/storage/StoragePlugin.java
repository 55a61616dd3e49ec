/*
 * Gives JavaScript a small key-value store and string encryption. execute checks the
 * device-capability switch and dispatches by action. setItem, getItem and removeItem read and
 * write string entries in one private SharedPreferences file. encrypt and decrypt map each value
 * of a JSON object through AES with the key and IV held in fields, and return an object with the
 * same keys.
 */
package com.eldero.android.jssdklib.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.eldero.android.utils.Constant;
import com.eldero.android.utilslibrary.EncryptUtils;
import com.eldero.android.utilslibrary.ToastUtils;

import java.util.Iterator;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据存储组件
 */
public class StoragePlugin extends CordovaPlugin {

    /**
     * All three storage actions open this same preferences file, so entries written by setItem are
     * the ones getItem and removeItem see.
     */
    private final String FILE_NAME = "jssdk_sp";
    private final String AES_KEY = "YOUR_AES_KEY_16B";
    private final String AES_IV = "YOUR_AES_IV_16B!";

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        // Storage is gated by the device-capability switch; when it is off the action is still
        // reported as handled, so JavaScript gets the error message.
        if (!Constant.GOT_DEVICE_PLUGIN){
            ToastUtils.showShort("设备能力组件未被开启");
            callbackContext.error("设备能力组件未被开启");
            return true;
        }
        if ("setItem".endsWith(action)) {
            setItem(args.getString(0), args.getString(1), callbackContext);
        } else if ("getItem".endsWith(action)) {
            getItem(args.getString(0), callbackContext);
        } else if ("removeItem".endsWith(action)) {
            removeItem(args.getString(0), callbackContext);
        } else if ("encrypt".endsWith(action)) {
            JSONObject jsonObject = args.optJSONObject(0);
            encrypt(jsonObject, callbackContext);
        } else if ("decrypt".endsWith(action)) {
            JSONObject jsonObject = args.optJSONObject(0);
            decrypt(jsonObject, callbackContext);
        }

        // True is returned even for an unrecognised action, and in that case no callback is sent.
        return true;
    }

    private void setItem(String key, String value, CallbackContext callbackContext) {
        SharedPreferences sharedPreferences = cordova.getActivity().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a following getItem already sees the value.
        edit.putString(key, value).apply();
        callbackContext.success("保存成功");
    }

    private void getItem(String key, CallbackContext callbackContext) {
        SharedPreferences sharedPreferences = cordova.getActivity().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // A missing key yields an empty string, so JavaScript cannot tell a missing entry from one
        // stored as "".
        String value = sharedPreferences.getString(key, "");
        callbackContext.success(value);
    }

    private void removeItem(String key, CallbackContext callbackContext) {
        SharedPreferences sharedPreferences = cordova.getActivity().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.remove(key).apply();
        callbackContext.success("删除成功");
    }

    private void encrypt(JSONObject args, CallbackContext callbackContext) {
        try {
            JSONObject res = new JSONObject();
            Iterator<?> iter = args.keys();
            while (iter.hasNext()) {
                // Each value is read with getString, which turns numbers and booleans into their
                // string form before encryption; a null argument object makes keys() throw, and
                // the catch below reports that as a failure.
                String key = iter.next().toString();
                res.put(key, EncryptUtils.encryptAES2Base64(args.getString(key), AES_KEY, AES_IV));
            }
            callbackContext.success(res);
        } catch (Exception e) {
            // One failing entry discards the whole object: the partial result is dropped and only
            // the error is sent.
            e.printStackTrace();
            callbackContext.error("加密失败");
        }

    }

    private void decrypt(JSONObject args, CallbackContext callbackContext) {
        try {
            JSONObject res = new JSONObject();
            Iterator<?> iter = args.keys();
            while (iter.hasNext()) {
                String key = iter.next().toString();
                res.put(key, EncryptUtils.decryptBase64AES(args.getString(key), AES_KEY, AES_IV));
            }
            callbackContext.success(res);
        } catch (Exception e) {
            e.printStackTrace();
            callbackContext.error("解密失败");
        }
    }
}
