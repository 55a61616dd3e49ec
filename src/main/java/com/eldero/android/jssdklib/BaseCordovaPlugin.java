package com.eldero.android.jssdklib;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * A plugin whose later answers (activity results, uploads) go to the callback of its latest call,
 * kept in mCallbackContext.
 */
public abstract class BaseCordovaPlugin extends CordovaPlugin {

    protected CallbackContext mCallbackContext;

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        // Stored before dispatch, so both the subclass and its later answers use this call's
        // callback. A newer call replaces it.
        mCallbackContext = callbackContext;
        return execute(action, args);
    }

    /**
     * Same contract as CordovaPlugin.execute, without the callback argument.
     */
    protected abstract boolean execute(String action, JSONArray args) throws JSONException;
}
