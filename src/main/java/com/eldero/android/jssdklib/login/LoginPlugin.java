/*
 * Bridges JavaScript calls to the host app's login state, which is a JSON record under "userinfo"
 * in the "user_info" SPUtils store; an empty record means nobody is logged in. execute checks the
 * plugin switch in Constant, then routes loginApp, logout, getUserInfo and getTicket to private
 * handlers. loginApp opens a login activity named in the host's manifest meta-data, and
 * onActivityResult continues into the ticket path once a record is stored. getUserInfo and
 * getTicket pass through getAppAuthorization, which asks consent once per stored uuid before
 * handleNext returns the record or requests a ticket with the record's token.
 */
package com.eldero.android.jssdklib.login;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.eldero.android.utils.Constant;
import com.eldero.android.utils.ElderoJSSDKUtil;
import com.eldero.android.utils.httputils.LoginService;
import com.eldero.android.utils.httputils.RetrofitWrapper;
import com.eldero.android.utilslibrary.SPUtils;
import com.eldero.android.utilslibrary.ToastUtils;
import com.eldero.android.widget.dialog.JmDialog;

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

/**
 * 用户相关的能力
 */
public class LoginPlugin extends CordovaPlugin {

    /**
     * Holds the context of the loginApp call that opened the login screen, for its activity result.
     * The authorization dialog and the ticket request answer the context they started with.
     */
    private CallbackContext mCallbackContext;

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        // While the user plugin is switched off, every action is answered with an error.
        if (!Constant.GOT_USER_PLUGIN) {
            ToastUtils.showShort("用户相关组件未被开启");
            callbackContext.error("用户相关组件未被开启");
            return true;
        }

        // Each recognised action returns true even when its answer comes later from a dialog, an
        // activity result or a network callback; an unknown action returns false so Cordova
        // reports it as invalid.
        if ("loginApp".equals(action)) {
            loginMyApp(callbackContext);
            return true;
        } else if ("logout".equals(action)) {
            logoutMyApp(callbackContext);
            return true;
        } else if ("getUserInfo".equals(action)) {
            //获取用户信息
            getUserInfo(callbackContext);
            return true;
        } else if ("getTicket".equals(action)) {
            //获取用户票据
            getUserTicket(callbackContext);
            return true;
        }

        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // 1122 must match the request code used in loginMyApp. A cancelled login screen answers
        // "未登录".
        if (requestCode == 1122) {
            // The result code alone is not trusted: login counts only if the login screen left a
            // non-empty record in the store, so RESULT_OK with an empty record is also answered
            // with "未登录".
            String userinfo = SPUtils.init("user_info").getString("userinfo", "");
            if (resultCode != Activity.RESULT_OK || TextUtils.isEmpty(userinfo)) {
                mCallbackContext.success("未登录");
            } else {
                // On success the loginApp caller receives the ticket rather than the user record,
                // through the same authorization prompt as a direct getTicket call.
                getUserTicket(mCallbackContext);
            }
        }
    }

    /**
     * 跳转到登录界面
     *
     */
    private void loginMyApp(CallbackContext callbackContext) {
        // An existing record skips the login screen and answers "已登录" at once.
        String userinfo = SPUtils.init("user_info").getString("userinfo", "");
        if (!TextUtils.isEmpty(userinfo)) {
            callbackContext.success("已登录");
            return;
        }
        Intent intent = new Intent();
        //设置登录界面为宿主自己的界面
        String loginClassName = "";
        try {
            // The login activity class is read from the HANWEBJSSDK_LOGINCLASSMAME meta-data entry
            // of the host application's manifest, which needs GET_META_DATA.
            ApplicationInfo ai = cordova.getActivity().getPackageManager().getApplicationInfo(cordova.getActivity().getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            // Bundle.getString yields null when the key is absent, so loginClassName may be null;
            // the check below treats null and empty alike as not configured.
            loginClassName = bundle != null ? bundle.getString("HANWEBJSSDK_LOGINCLASSMAME") : "";

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if ("".equals(loginClassName) || loginClassName == null) {
            //宿主没有配置，直接返回未登录
            callbackContext.success("未登录");
            return;
        } else {
            intent.setComponent(new ComponentName(cordova.getActivity().getPackageName(), loginClassName));
        }
        // The context is stored before the activity starts because onActivityResult has no other
        // way back to this caller; a second loginApp before the result replaces it.
        mCallbackContext = callbackContext;
        cordova.startActivityForResult(this, intent, 1122);
    }

    private void logoutMyApp(CallbackContext callbackContext) {
        // Logging out with no stored record is not an error; it answers success with "暂无用户登录信息".
        String userinfo = SPUtils.init("user_info").getString("userinfo", "");
        if (TextUtils.isEmpty(userinfo)) {
            callbackContext.success("暂无用户登录信息");
        } else {
            //进行退出操作
            ElderoJSSDKUtil.LoginOut();
            // Success is answered right after LoginOut returns, without re-reading the store.
            callbackContext.success("注销成功");
        }
    }

    private void getUserInfo(CallbackContext callbackContext) {
        // A missing record is answered through success with the plain string "未登录", not through
        // error, so callers must compare the payload to tell the cases apart.
        String userinfo = SPUtils.init("user_info").getString("userinfo", "");
        if (TextUtils.isEmpty(userinfo)) {
            callbackContext.success("未登录");
        } else {
            //先校验是否授权，再进行请求返回
            getAppAuthorization("getUserInfo", userinfo, callbackContext);
        }
    }

    //检测用户票据
    private void getUserTicket(CallbackContext callbackContext) {
        String userinfo = SPUtils.init("user_info").getString("userinfo", "");
        if (TextUtils.isEmpty(userinfo)) {
            callbackContext.success("未登录");
        } else {
            //先校验是否授权，再进行请求返回
            getAppAuthorization("getTicket", userinfo, callbackContext);
        }
    }

    /**
     * 获取票据
     *
     */
    public void getTicket(CallbackContext callbackContext) {
        // Re-reads the stored record instead of using the one its caller checked, so the token
        // sent is the one stored at call time.
        SPUtils spUtils = SPUtils.init("user_info");
        String userInfo = spUtils.getString("userinfo", "");
        if (userInfo == null || "".equals(userInfo)) {
            return;
        }
        String token = "";
        try {
            JSONObject object = new JSONObject(userInfo);
            // A record that is not valid JSON, or that lacks "token", leaves token empty, and the
            // request is still sent with it.
            token = object.optString("token", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // enqueue returns at once; the callback context is answered later from onResponse or
        // onFailure.
        RetrofitWrapper.intance.cerate(LoginService.class)
                .getTicket(Constant.JSSDK_GET_TICKET, token)
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        // A non-2xx response is answered as an error.
                        String result = response.body();
                        // Only the HTTP status decides the outcome; the body string is passed to
                        // JavaScript unparsed.
                        if (response.isSuccessful()) {
                            callbackContext.success(result);
                        } else {
                            callbackContext.error("请求票据接口失败");
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        // onFailure covers transport failures such as no network, where the user
                        // also sees a toast; a non-2xx reply goes through onResponse and shows no
                        // toast.
                        ToastUtils.showShort("请求票据接口失败");
                        callbackContext.error("请求票据接口失败");
                    }
                });
    }

    /**
     * json数据转换成Map
     */
    private Map<String, String> jsonObject2Map(String jsonStr) {
        Map<String, String> map = new HashMap<>();
        try {
            JSONObject json = new JSONObject(jsonStr);
            Iterator keyIter = json.keys();
            while (keyIter.hasNext()) {
                try {
                    String key = (String) keyIter.next();
                    String next = String.valueOf(json.get(key));
                    map.put(key, next);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * 获取用户权限
     */
    private void getAppAuthorization(String type, String userinfo, CallbackContext callbackContext) {
        // Consent lives in the default SPUtils store under the current uuid followed by
        // "authUser", e.g. uuid "u42" gives key "u42authUser", so each uuid is asked once and a
        // new uuid is asked again.
        boolean authuser = SPUtils.init().getBoolean(SPUtils.init().getString("uuid", "") + "authUser", false);
        if (authuser) {
            handleNext(userinfo, type, callbackContext);
        } else {
            // Only the positive button continues to handleNext; refusing finishes the hosting
            // activity.
            JmDialog jmDialog = new JmDialog.Builder(cordova.getActivity())
                    .setTitle("授权提示")
                    .setMessage("应用需要获取您的账号信息")
                    .setNegativeButton("拒绝授权", (which, tag, msg) -> cordova.getActivity().finish())
                    .setPositiveButton("确定授权", (which, tag, msg) -> {
                        // The flag is written before continuing so later calls of either action
                        // skip the dialog.
                        SPUtils.init().putBoolean(SPUtils.init().getString("uuid", "") + "authUser", true);
                        handleNext(userinfo, type, callbackContext);
                    })
                    .create();
            jmDialog.show();
        }
    }

    private void handleNext(String userinfo, String type, CallbackContext callbackContext) {
        // type is one of the two literals passed by getUserInfo and getUserTicket; getUserInfo
        // returns the stored JSON string unchanged, while getTicket goes to the network.
        if (type.equals("getUserInfo")) {
            callbackContext.success(userinfo);
        } else if (type.equals("getTicket")) {
            getTicket(callbackContext);
        }
    }

}
