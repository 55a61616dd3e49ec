/*
 * Bridges a JavaScript "request" call to an HTTP POST and hands the reply back to JavaScript.
 * execute checks the global request switch, stores the trimmed URL, body JSON and header JSON in
 * fields, then calls postRequest. postRequest flattens both JSON strings into string maps, picks
 * the Retrofit call with or without headers, and enqueues it. The asynchronous callback turns the
 * body into a JSONArray, a JSONObject or a plain string before resolving the Cordova callback.
 */
package com.eldero.android.jssdklib.request;

import com.eldero.android.utils.Constant;
import com.eldero.android.utils.httputils.RequestService;
import com.eldero.android.utils.httputils.RetrofitWrapper;
import com.eldero.android.utilslibrary.ToastUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RequestPlugin extends CordovaPlugin {

    /**
     * Set by execute just before postRequest reads them, so each request overwrites the previous
     * request's values.
     */
    private String url;
    private String data;
    private String header;

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        // When the switch is off the call is still reported as handled (true), so JavaScript
        // receives the error message rather than an unknown-action failure.
        if (!Constant.GOT_REQUEST_PLUGIN){
            ToastUtils.showShort("网络请求组件未被开启");
            callbackContext.error("网络请求组件未被开启");
            return true;
        }
        if ("request".endsWith(action)) {
            // getString throws JSONException if fewer than three arguments are passed, and that
            // exception leaves execute before any request is built.
            url = args.getString(0).trim();
            data = args.getString(1).trim();
            header = args.getString(2).trim();
            postRequest(callbackContext);
            return true;
        }

        return false;
    }

    private void postRequest(CallbackContext callbackContext) {
        Map<String, String> otherdata=new HashMap<>();
        Map<String, String> otherheader=new HashMap<>();

        try {
            // An empty body or header string leaves its map empty; malformed JSON goes to the
            // catch below and the request is never sent.
            if (data!=null&&!"".equals(data)){
                otherdata = jsonObject2Map(new JSONObject(data));
            }
            if (header!=null&&!"".equals(header)){
                otherheader =jsonObject2Map(new JSONObject(header));
            }
        } catch (Exception e) {
            e.printStackTrace();
            callbackContext.error("获取数据失败" + e);
            return;
        }


        RequestService requestService=RetrofitWrapper.intance.cerate(RequestService.class);
        Call<String> call;
        // Headers are passed only when at least one key was parsed; otherwise the header-less
        // overload is used.
        if (otherheader!=null&&otherheader.size()>0){
            call=requestService.postRequest(otherheader, url, otherdata);
        }else {
            call=requestService.postRequest(url, otherdata);
        }
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    // Retrofit gives a null body for non-2xx responses, so those also arrive here
                    // as an error.
                    String body=response.body();
                    if (body==null){
                        callbackContext.error("获取数据失败");
                    }else if (body.trim().startsWith("[")){
                        callbackContext.success(new JSONArray(body));
                    }else if (body.trim().startsWith("{")){
                        callbackContext.success(new JSONObject(body));
                    }else{
                        callbackContext.success(body);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callbackContext.error("获取数据失败" + e);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                callbackContext.error("获取数据失败"+t);
            }
        });
    }

    /**
     * Json数据转为map类型
     *
     * @param json 要转换的json
     * @return 转换后的map集合
     */
    private Map<String, String> jsonObject2Map(JSONObject json) {
        // Values are stringified with String.valueOf, so {"a":1,"b":{"c":2}} becomes a→"1" and
        // b→"{\"c\":2}"; a key whose lookup fails is logged and skipped.
        Map<String, String> map = new HashMap<String, String>();
        Iterator<?> keys = json.keys();
        while (keys.hasNext()) {
            try {
                String key = (String) keys.next();
                String value = String.valueOf(json.get(key));
                map.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return map;
    }
}
