/*
 * Bridges a uni-app JavaScript page to a government-services SDK, exposing one call that
 * initializes it and one that runs real-name authentication. Both callable methods report back
 * through sendMessage, which packs status, code, msg and eventType into a JSON object and passes
 * it to the page's callback.
 */
package com.tools.governmentservices;

import android.app.Application;

import com.alibaba.fastjson.JSONObject;
import com.android.jsbcmasterapp.governmentservices.model.GovernMentServicesBiz;
import com.android.jsbcmasterapp.governmentservices.utils.JSBCGovrmentUtil;
import com.android.jsbcmasterapp.governmentservices.utils.OnHttpRequestListener;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

public class GovernmentServices extends UniModule {
    private static final String TAG = "JsbcStat";

    public void sendMessage(UniJSCallback callback, boolean status, int code, String msg, String eventType) {
        JSONObject dataMap = new JSONObject();
        try {
            dataMap.put("status", status);
            dataMap.put("code", code);
            dataMap.put("msg", msg);
            dataMap.put("eventType", eventType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // invokeAndKeepAlive leaves the callback registered after this call instead of releasing
        // it, so the same JavaScript callback can receive later messages.
        callback.invokeAndKeepAlive(dataMap);
    }

    public void sendMessage(UniJSCallback callback, boolean status, int code, String msg, String eventType, JSONObject json) {
        JSONObject dataMap = new JSONObject();
        try {
            dataMap.put("status", status);
            dataMap.put("code", code);
            dataMap.put("msg", msg);
            dataMap.put("eventType", eventType);
            // The second overload differs only by nesting the given object under "result".
            dataMap.put("result", json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        callback.invokeAndKeepAlive(dataMap);
    }

    @UniJSMethod(uiThread = true)
    public void initSdk(JSONObject options, UniJSCallback callback) {
        // The module's context is swapped for its application context, which is cast to
        // Application because that is the type the init call takes.
        JSBCGovrmentUtil.init((Application) this.mUniSDKInstance.getContext().getApplicationContext());
        // Success with code 0 is reported as soon as init returns; the result of init is not
        // checked.
        sendMessage(callback, true, 0, "onSuccess", "onSuccess");
    }

    @UniJSMethod(uiThread = true)
    public void realNameAuthentication(JSONObject options, final UniJSCallback callback) {
        // Each option is read with fastjson's getString, so a missing key yields null and that
        // null is passed on to the SDK call.
        String title = options.getString("title");
        String appurl = options.getString("appurl");
        String appToken = options.getString("token");
        String imei = options.getString("imei");
        GovernMentServicesBiz.getInstance().realNameAuthentication(this.mUniSDKInstance.getContext(), title, appurl, appToken, imei, new OnHttpRequestListener() {
            @Override
            public void onResult(int code, String msg) {
                // Only code 200 counts as success; any other code, such as 401, sends status false
                // with eventType "onError" and the listener's msg.
                if (code == 200) {
                    sendMessage(callback, true, code, msg, "onSuccess");
                } else {
                    sendMessage(callback, false, code, msg, "onError");
                }
            }
        });
    }
}
