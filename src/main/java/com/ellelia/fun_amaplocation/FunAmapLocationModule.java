package com.ellelia.fun_amaplocation;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Extends UniModule, whose mUniSDKInstance and mWXSDKInstance give access to the hosting context.
 * Most entry points first require that context to be an Activity, because they start activities or
 * request permissions against it.
 */
public class FunAmapLocationModule extends UniModule {

    //声明AMapLocationClient类对象
    private AMapLocationClient locationClient = null;
    //声明AMapLocationClientOption对象
    private AMapLocationClientOption locationOption = null;
    // 单次获取定位实例
    private AMapLocationClient onceLocationClient = null;
    //声明AMapLocationClientOption对象
    private AMapLocationClientOption onceLocationOption = null;

    private static final String TAG = "fun-AmapLocation";

    /**
     * Counts fixes received while isReport is on. Each startLocation call resets it to 0, so the
     * first fix of a new session is always posted.
     */
    private int reportCount = 0;      // 上报次数

    /**
     * Scenario selector read only by getDefaultOption; the single-fix option never sets a purpose.
     */
    private int purpose = 0;                            // 定位场景
    /**
     * Continuous-mode location mode; the single-fix mode is kept separately in onceLocationMode.
     */
    private int locationMode = 1;                       // 定位模式
    /**
     * Milliseconds between continuous fixes, passed straight to setInterval. getOnceOption reuses
     * it as well.
     */
    private int intervalTime = 2000;                    // 定位时间间隔
    /**
     * Posts one fix out of every reportInterval fixes; see the modulo test in locationListener.
     */
    private int reportInterval = 3;                     // 上报间隔
    private boolean gpsFirst = false;                        // 是否gps优先
    /**
     * Static, so it is shared by every instance of this module, and the last startLocation call
     * wins.
     */
    public static UniJSCallback keepcallback = null;         // 持续定位回调方法
    /**
     * Static. It is cleared after the first fix or error, so a second result from the same client
     * is not sent to JS.
     */
    public static UniJSCallback oncecallback = null;        // 单次定位回调方法
    private boolean locationCacheEnable = true;         // 是否返回最近的缓存结果
    private boolean isOnceLocationLatest = false;          // 是否等待wifi刷新,默认值false
    private boolean isNeedAddress = true;               // 是否需要返回地址描述
    private boolean isWifiActiveScan = false;           // 是否主动进行wifi扫描
    /**
     * Boxed so that null means the key was never given; in that case setMockEnable is not called
     * and the SDK default applies.
     */
    private Boolean mockEnable = null;                  // 定位sdk内是否模拟gps定位的信息，true表示允许，false表示禁止
    private boolean isReport = false;                   // 是否上报数据
    /**
     * Together with isNeedCheck, decides whether startLocation and onceLocation run getPermissions
     * before starting.
     */
    private boolean checkPermissions = true;           // 是否自动检查权限
    /**
     * Filled lazily by getAndroidBuild and then reused for every fix.
     */
    private JSONObject androidBuildJSONObject = null;   // 手机系统信息
    /**
     * Custom object merged into every continuous fix before the location fields are written. It
     * keeps its value across startLocation calls that omit the key.
     */
    private JSONObject params;                          // 自定义入参
    private String notificationTitle = "高德定位";         // 通知栏标题
    private String notificationText = "正在后台运行";         // 通知栏内容
    /**
     * Channel importance, used only when buildNotification first creates the channel.
     * startLocation forces values outside 0 to 5 back to 3.
     */
    private int importance = 3;                         // 通知栏界面的重要程度

    private int onceLocationMode = 1;                  // 单次定位模式
    private boolean onceGpsFirst = false;                   // 单次gps优先
    /**
     * Chooses between KEY_NOTIFICATION_ID and 2001 as the id passed to enableBackgroundLocation.
     */
    private boolean notificationIdSame = false;       // 每次开启都是同一个 notificationId=KEY_NOTIFICATION_ID

    /**
     * Per-fix switches for adding the converted wgs84 and bd09 coordinate objects to the reply.
     */
    private boolean wgs84Flag = true;         // 是否返回wgs84坐标
    private boolean bd09Flag = true;          // 是否返回bd09坐标

    /**
     * Minutes between runs of task. It is static, so it is shared across module instances.
     */
    public static int wakeTime = 5;                    // 默认屏幕唤醒时间
    /**
     * Holds the last lock returned by WakeLockUtil.acquireWakeLock, so that colseWakeLock can
     * release it.
     */
    public PowerManager.WakeLock mWakeLock;                          // 持续唤醒的wakelock

    public static final int KEY_NOTIFICATION_ID = 13691; // 固定的通知栏 id
    /**
     * onRequestPermissionsResult sets this to false once any requested permission is denied. From
     * then on, startLocation and onceLocation stop asking again for the life of this instance.
     */
    private boolean isNeedCheck = true;//是否重新执行权限检查方法

    /**
     * Name shown for the notification channel; the channel id itself is the package name.
     */
    private static final String NOTIFICATION_CHANNEL_NAME = "BackgroundLocation";// 通知栏

    /**
     * Foreground location pair. The permissions field points here, so requests ask for these two,
     * and on Android Q and later the background permission is requested separately.
     */
    String[] permissionsO = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    /**
     * Index 2 is the background permission; the code reads permissionsQ[2] wherever it needs that
     * single permission.
     */
    String[] permissionsQ = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_BACKGROUND_LOCATION
    };

    String[] permissions = permissionsO;

    /**
     * Pending reply for a permission request. onRequestPermissionsResult invokes it once and then
     * clears it.
     */
    public static UniJSCallback requestLocationPermissionsUniJSCallback = null;         // 权限申请回调函数
    /**
     * Set when getPermissions requests the foreground pair while background location is still
     * missing. On Android Q and later, the result handler then chains a second request for
     * background location alone.
     */
    private boolean autoNeedBackLocation = false;

    /**
     * Health check. It replies code 0 when the module is attached to an Activity context and code
     * 1 otherwise, with no other side effects.
     */
    @UniJSMethod(uiThread = true)
    public void extTest(UniJSCallback uniJSCallback) {
        Log.i(TAG, "extTest");
        if (null != mUniSDKInstance && mUniSDKInstance.getContext() instanceof Activity) {

            JSONObject data = new JSONObject();
            data.put("code", 0);
            data.put("msg", "ok");
            //回调方法
            uniJSCallback.invoke(data);
        } else {
            JSONObject data = new JSONObject();
            data.put("code", 1);
            data.put("msg", "mUniSDKInstance error");
            //回调方法
            uniJSCallback.invoke(data);
        }
    }

    /**
     * Reports permission state without prompting. The defaults written first are what the caller
     * sees for any field a branch does not overwrite.
     */
    @UniJSMethod(uiThread = true)
    public void hasLocationPermissions(UniJSCallback uniJSCallback) {
        Log.i(TAG, "hasLocationPermissions");
        JSONObject data = new JSONObject();
        data.put("flag", false);            // 权限开启状态 true 开启
        data.put("flag_br", false);         // 后台位置权限状态,true 已开启
        data.put("cloc", 0);                // 校准位置权限状态
        data.put("floc", 0);                // 精细位置权限状态
        data.put("bloc", 0);                // 后台位置权限状态
        data.put("code", 0);                // code
        data.put("sdk_int", Build.VERSION.SDK_INT);         // 获取当前系统安卓版本
        data.put("brand", Build.BRAND);
        data.put("manufacturer", Build.MANUFACTURER); // 手机厂商

        data.put("msg", "");
        // From Android P (API 28) the background permission is checked too. The raw results are
        // PackageManager constants: 0 for granted and -1 for denied.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            int clocPermission = ContextCompat.checkSelfPermission(mUniSDKInstance.getContext(), permissionsO[0]);
            int flocPermission = ContextCompat.checkSelfPermission(mUniSDKInstance.getContext(), permissionsO[1]);
            int blocPermission = ContextCompat.checkSelfPermission(mUniSDKInstance.getContext(), permissionsQ[2]);
            Log.e("fun-keeplive", "权限：" + clocPermission + "=====" + flocPermission + "=====");
            // flag needs both coarse and fine to be granted; either one alone gives false.
            if (clocPermission == PackageManager.PERMISSION_GRANTED && flocPermission == PackageManager.PERMISSION_GRANTED) {
                data.put("flag", true);
            } else {
                data.put("flag", false);
            }
            data.put("flag_br", (blocPermission == PackageManager.PERMISSION_GRANTED));
            data.put("cloc", clocPermission);
            data.put("floc", flocPermission);
            data.put("bloc", blocPermission);
            if (null != uniJSCallback) {
                //回调方法
                uniJSCallback.invoke(data);
            }
            return;
        }
        // Below P only the foreground pair is checked. flag_br keeps its false default and bloc is
        // written as 0.
        int clocPermission = ContextCompat.checkSelfPermission(mUniSDKInstance.getContext(), permissions[0]);
        int flocPermission = ContextCompat.checkSelfPermission(mUniSDKInstance.getContext(), permissions[1]);
        Log.e("fun-keeplive", "权限：" + clocPermission + "=====" + flocPermission + "=====");
        if (clocPermission == PackageManager.PERMISSION_GRANTED && flocPermission == PackageManager.PERMISSION_GRANTED) {
            Log.d("flag", "true");
            data.put("flag", true);
        } else {
            Log.d("flag", "false");
            data.put("flag", false);
        }

        data.put("cloc", clocPermission);
        data.put("floc", flocPermission);
        data.put("bloc", 0);
        if (null != uniJSCallback) {
            //回调方法
            uniJSCallback.invoke(data);
        }
    }

    /**
     * Alias of requestLocationPermissions; params is not read.
     */
    @UniJSMethod(uiThread = true)
    public void permission(JSONObject params, UniJSCallback uniJSCallback) {
        requestLocationPermissions(uniJSCallback);
    }

    /**
     * Stores the callback statically and asks for the permissions array through getPermissions.
     * The reply is sent from onRequestPermissionsResult when the system delivers the result for
     * request code 1001.
     */
    @UniJSMethod(uiThread = true)
    public void requestLocationPermissions(UniJSCallback uniJSCallback) {
        Log.i(TAG, "requestLocationPermissions");
        requestLocationPermissionsUniJSCallback = uniJSCallback;
        getPermissions(permissions);
    }

    /**
     * Alias of startLocation with the same params and callback.
     */
    @UniJSMethod(uiThread = true)
    public void start(JSONObject params, UniJSCallback uniJSCallback) {
        startLocation(params, uniJSCallback);
    }

    /**
     * Main entry for continuous location, and the order of its steps matters. The callback is
     * stored first so every error path can reach it, then params are copied into fields and the
     * privacy flags are pushed to the SDK. Only after that is a fresh client built and started
     * with a foreground notification.
     */
    @UniJSMethod(uiThread = true)
    public void startLocation(JSONObject params, UniJSCallback uniJSCallback) {
        Log.i(TAG, "后台常驻");
        // Stored before any check, so the no-Activity branch below can still reply.
        keepcallback = uniJSCallback;
        if (null != mUniSDKInstance && mUniSDKInstance.getContext() instanceof Activity) {
            Log.i(TAG, "后台常驻-111");
            if (params.containsKey("checkPermissions")) {
                checkPermissions = params.getBoolean("checkPermissions");
            }
            // getPermissions only starts an asynchronous request; location startup continues below
            // without waiting for the user's answer.
            if (mUniSDKInstance.getContext().getApplicationInfo().targetSdkVersion >= 23 && checkPermissions && isNeedCheck) {
                Log.i(TAG, "后台常驻-isNeedCheck::true");
                getPermissions(permissions);
            }
            // Each key is copied only when present, so an omitted key keeps the value from an
            // earlier call or the field default.
            if (params.containsKey("purpose")) {
                purpose = params.getInteger("purpose");
            }
            if (params.containsKey("locationMode")) {
                locationMode = params.getInteger("locationMode");
            }
            if (params.containsKey("intervalTime")) {
                intervalTime = params.getInteger("intervalTime");
            }
            if (params.containsKey("reportInterval")) {
                reportInterval = params.getInteger("reportInterval");
            }
            if (params.containsKey("isReport")) {
                isReport = params.getBoolean("isReport");
            }
            if (params.containsKey("gpsFirst")) {
                gpsFirst = params.getBoolean("gpsFirst");
            }
            if (params.containsKey("locationCacheEnable")) {
                locationCacheEnable = params.getBoolean("locationCacheEnable");
            }
            if (params.containsKey("isOnceLocationLatest")) {
                isOnceLocationLatest = params.getBoolean("isOnceLocationLatest");
            }
            if (params.containsKey("isNeedAddress")) {
                isNeedAddress = params.getBoolean("isNeedAddress");
            }
            if (params.containsKey("isWifiActiveScan")) {
                isWifiActiveScan = params.getBoolean("isWifiActiveScan");
            }
            if (params.containsKey("mockEnable")) {
                mockEnable = params.getBoolean("mockEnable");
            }
            if (params.containsKey("wgs84Flag")) {
                wgs84Flag = params.getBoolean("wgs84Flag");
            }
            if (params.containsKey("bd09Flag")) {
                bd09Flag = params.getBoolean("bd09Flag");
            }
            if (params.containsKey("params")) {
                this.params = params.getJSONObject("params");
            }
            // Unlike the other keys, the notification title and text are reset on every call. The
            // title falls back to the app label from getAppName and the text to the fixed default.
            if (params.containsKey("notificationTitle")) {
                notificationTitle = params.getString("notificationTitle");
            } else {
                notificationTitle = getAppName(mUniSDKInstance.getContext());
            }
            if (params.containsKey("notificationText")) {
                notificationText = params.getString("notificationText");
            } else {
                notificationText = "正在后台运行";
            }
            if (params.containsKey("notificationIdSame")) {
                notificationIdSame = params.getBoolean("notificationIdSame");
            }

            if (params.containsKey("importance")) {
                importance = params.getIntValue("importance");
            }
            // Clamps out-of-range importance before buildNotification uses it; for example, 7 or
            // -1 becomes 3.
            if (importance > 5 || importance < 0) {
                importance = 3;
            }
            if (params.containsKey("isContains")) {
                isContains = params.getBoolean("isContains");
            }
            if (params.containsKey("isShow")) {
                isShow = params.getBoolean("isShow");
            }
            if (params.containsKey("isAgree")) {
                isAgree = params.getBoolean("isAgree");
            }
            // url and headers are rebuilt on each call rather than kept in fields, and are handed
            // to OkhttpUtil below.
            String url = "";
            Map<String, String> headers = new HashMap<>();
            if (params.containsKey("url")) {
                url = params.getString("url");
            }
            if (params.containsKey("headers")) {
                // fastjson converts the headers object to a Map<String, String> by way of its JSON
                // text.
                headers = JSONObject.parseObject(
                        params.getJSONObject("headers").toJSONString(),
                        new TypeReference<Map<String, String>>() {
                        });
            }
            // Reporting without a url aborts before any client is created. invoke is used instead
            // of invokeAndKeepAlive, so this callback receives just this one message.
            if (isReport && TextUtils.isEmpty(url)) {
                JSONObject data = new JSONObject();
                data.put("result", "ERROR");
                data.put("message", "上报信息时，url不能空！");
                keepcallback.invoke(data);
                return;
            }
            OkhttpUtil.getInstance().setUrl(url).setHeaders(headers);


            // A restart counts from zero, so the first fix of this session is posted when
            // reporting is on.
            reportCount = 0;

            if (params.containsKey("apikey")) {
                String apikey = params.getString("apikey");
                // A failure to set the key is ignored and startup continues.
                try {
                    AMapLocationClient.setApiKey(apikey);
                } catch (Exception e) {
                }
            }
            // Must run before initLocation so the privacy flags are already set when the client is
            // constructed.
            initPrivacy();
            //初始化定位
            try {
                initLocation();
            } catch (Exception e) {
                // A construction failure is reported as code 500. keepcallback is cleared
                // afterwards, so locationListener forwards nothing to JS until startLocation is
                // called again.
                JSONObject data = new JSONObject();
                data.put("code", 500);
                data.put("msg", "Exception：" + e.getLocalizedMessage());
                // 回调方法
                if (keepcallback != null) {
                    keepcallback.invokeAndKeepAlive(data);
                    keepcallback = null;
                }

                return;
            }
            if (locationClient != null) {
                // Runs the client as a foreground-notification session. The id is 13691 when
                // notificationIdSame is true and 2001 otherwise.
                locationClient.enableBackgroundLocation(notificationIdSame ? KEY_NOTIFICATION_ID : 2001, buildNotification());
            }
            // Calls the private no-argument overload, which applies locationOption again and
            // starts the client.
            startLocation();
        } else {
            // Without an Activity context nothing is started. The error goes through
            // invokeAndKeepAlive and keepcallback stays set.
            Log.i(TAG, "后台常驻-222");
            JSONObject data = new JSONObject();
            data.put("code", 500);
            data.put("msg", "mUniSDKInstance error");
            // 回调方法
            if (keepcallback != null) {
                keepcallback.invokeAndKeepAlive(data);
            }

            return;
        }
    }

    /**
     * Alias of stopLocation; both arguments are passed through.
     */
    @UniJSMethod(uiThread = true)
    public void stop(JSONObject params, UniJSCallback uniJSCallback) {
        stopLocation(params, uniJSCallback);
    }

    /**
     * Stops and destroys the continuous client, which also removes its background notification;
     * params is not read. It replies code 0 even when no client was running, because both helpers
     * skip a null client.
     */
    @UniJSMethod(uiThread = true)
    public void stopLocation(JSONObject params, UniJSCallback uniJSCallback) {
        Log.i(TAG, "停止后台常驻");
        JSONObject data = new JSONObject();
        if (null != mUniSDKInstance && mUniSDKInstance.getContext() instanceof Activity) {
            Log.i(TAG, "停止后台常驻-111");
            stopLocation();
            //销毁定位
            destroyLocation();
            data.put("code", 0);
            data.put("msg", "ok");
        } else {
            Log.i("开启", "后台常驻-222");
            data.put("code", 500);
            data.put("msg", "mUniSDKInstance error");
        }
        if (null != uniJSCallback) {
            //回调方法
            uniJSCallback.invoke(data);
        }
    }

    /**
     * Alias of onceLocation with the same params and callback.
     */
    @UniJSMethod(uiThread = true)
    public void once(JSONObject params, UniJSCallback uniJSCallback) {
        onceLocation(params, uniJSCallback);
    }

    /**
     * One-shot fix with its own mode and GPS-first fields. It reuses the shared option fields
     * (cache, address, wifi scan, mock and coordinate flags), so values set here also become the
     * defaults for a later startLocation.
     */
    @UniJSMethod(uiThread = true)
    public void onceLocation(JSONObject params, UniJSCallback uniJSCallback) {
        Log.i(TAG, "单次定位");
        // Stored first so that both error paths below can reply; it is cleared after the single
        // reply.
        oncecallback = uniJSCallback;//存下这个回调//
        if (null != mUniSDKInstance && mUniSDKInstance.getContext() instanceof Activity) {
            if (params.containsKey("checkPermissions")) {
                checkPermissions = params.getBoolean("checkPermissions");
            }
            // Same asynchronous permission request as in startLocation; the fix is requested
            // without waiting for the answer.
            if (mUniSDKInstance.getContext().getApplicationInfo().targetSdkVersion >= 23 && checkPermissions && isNeedCheck) {
                Log.i(TAG, "后台常驻-isNeedCheck::true");
                getPermissions(permissions);
            }
            if (params.containsKey("locationMode")) {
                onceLocationMode = params.getInteger("locationMode");
            }
            if (params.containsKey("gpsFirst")) {
                onceGpsFirst = params.getBoolean("gpsFirst");
            }
            if (params.containsKey("locationCacheEnable")) {
                locationCacheEnable = params.getBoolean("locationCacheEnable");
            }
            if (params.containsKey("isOnceLocationLatest")) {
                isOnceLocationLatest = params.getBoolean("isOnceLocationLatest");
            }
            if (params.containsKey("isNeedAddress")) {
                isNeedAddress = params.getBoolean("isNeedAddress");
            }
            if (params.containsKey("isWifiActiveScan")) {
                isWifiActiveScan = params.getBoolean("isWifiActiveScan");
            }
            if (params.containsKey("mockEnable")) {
                mockEnable = params.getBoolean("mockEnable");
            }
            if (params.containsKey("wgs84Flag")) {
                wgs84Flag = params.getBoolean("wgs84Flag");
            }
            if (params.containsKey("bd09Flag")) {
                bd09Flag = params.getBoolean("bd09Flag");
            }

            if (params.containsKey("isContains")) {
                isContains = params.getBoolean("isContains");
            }
            if (params.containsKey("isShow")) {
                isShow = params.getBoolean("isShow");
            }
            if (params.containsKey("isAgree")) {
                isAgree = params.getBoolean("isAgree");
            }
            if (params.containsKey("apikey")) {
                String apikey = params.getString("apikey");
                try {
                    AMapLocationClient.setApiKey(apikey);
                } catch (Exception e) {
                }
            }
            initPrivacy();
            //初始化定位
            try {
                // Builds a new single-fix client on each call, destroying the previous one first.
                initOnceLocation();
            } catch (Exception e) {
                // Uses invoke rather than invokeAndKeepAlive, so the one-shot callback is consumed
                // by this error reply.
                JSONObject data = new JSONObject();
                data.put("code", 500);
                data.put("msg", "Exception：" + e.getLocalizedMessage());
                // 回调方法
                if (oncecallback != null) {
                    oncecallback.invoke(data);
                    oncecallback = null;
                }
                return;
            }

            // The result arrives in onceLocationListener.
            onceLocation();
        } else {
            Log.i(TAG, "单次定位not");
            JSONObject data = new JSONObject();
            data.put("code", 500);
            data.put("msg", "mUniSDKInstance error");
            // 回调方法
            if (oncecallback != null) {
                oncecallback.invoke(data);
            }
            oncecallback = null;
        }
    }

    /**
     * Privacy flags passed to the SDK by initPrivacy. All three default to true and are updated by
     * startLocation and onceLocation when the keys are given.
     */
    private boolean isContains = true;
    private boolean isShow = true;
    private boolean isAgree = true;

    /**
     * Calls AMapLocationClient.updatePrivacyShow(context, isContains, isShow) and
     * updatePrivacyAgree(context, isAgree) through reflection, so a failed lookup or call is
     * caught and logged instead of stopping startup. The two steps sit in separate try blocks, so
     * a failure in the first still lets the second run. Nothing happens when the context is not an
     * Activity.
     */
    public void initPrivacy() {
        if (mWXSDKInstance.getContext() instanceof Activity) {
            try {
                Class<?> clientClass = Class.forName("com.amap.api.location.AMapLocationClient");
                Method method = clientClass.getDeclaredMethod("updatePrivacyShow", Context.class, boolean.class, boolean.class);
                method.setAccessible(true);
                Log.e(TAG, "updatePrivacyShow.isAccessible(): " + method.isAccessible());
                Object[] callParams = new Object[]{mWXSDKInstance.getContext(), isContains, isShow};
                method.invoke(AMapLocationClient.class, callParams);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "initPrivacy.updatePrivacyShow Exception: " + e.getLocalizedMessage());
            }
            try {
                Class<?> clientClass = Class.forName("com.amap.api.location.AMapLocationClient");
                Method method = clientClass.getDeclaredMethod("updatePrivacyAgree", Context.class, boolean.class);
                method.setAccessible(true);
                Object[] callParams = new Object[]{mWXSDKInstance.getContext(), isAgree};
                method.invoke(AMapLocationClient.class, callParams);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "initPrivacy.updatePrivacyAgree Exception: " + e.getLocalizedMessage());
            }
        }
    }

    //开始定位
    private void startLocation() {
        // Requires initLocation to have run first, since locationClient is used here without a
        // null check.
        locationClient.setLocationOption(locationOption);
        locationClient.startLocation();
    }

    //单次定位
    private void onceLocation() {
        // Requires initOnceLocation to have run first, since onceLocationClient is used here
        // without a null check.
        onceLocationClient.setLocationOption(onceLocationOption);
        onceLocationClient.startLocation();
    }

    //初始化定位
    private void initLocation() throws Exception {
        // A client that is still running is stopped and destroyed before the new one replaces it.
        stopLocation();
        destroyLocation();
        //初始化client
        locationClient = new AMapLocationClient(mUniSDKInstance.getContext());
        // The option is built from the fields startLocation has just written, so this must run
        // after params are parsed.
        locationOption = getDefaultOption();
        //设置定位参数
        locationClient.setLocationOption(locationOption);
        // 设置定位监听
        locationClient.setLocationListener(locationListener);
    }

    //初始化单次定位
    private void initOnceLocation() throws Exception {
        // The previous single-fix client is destroyed before the new one replaces it.
        if (onceLocationClient != null) {
            onceLocationClient.onDestroy();
        }
        //初始化client
        onceLocationClient = new AMapLocationClient(mUniSDKInstance.getContext());
        // Built from onceLocationMode and onceGpsFirst plus whatever values the shared fields hold
        // at the time of the call.
        onceLocationOption = getOnceOption();
        //设置定位参数
        onceLocationClient.setLocationOption(onceLocationOption);
        // 设置定位监听
        onceLocationClient.setLocationListener(onceLocationListener);
    }

    /**
     * Turns the continuous-mode fields into a new option object each time, with nothing cached. A
     * purpose of 0, or any other value outside 1 to 3, sets no purpose, and a locationMode such as
     * 7 falls through to high accuracy. Later setters replace earlier ones for the same property:
     * the fixed setNeedAddress(true) and setOnceLocationLatest(false) are overridden by
     * isNeedAddress and isOnceLocationLatest further down.
     */
    private AMapLocationClientOption getDefaultOption() {
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        // 定位场景
        if (purpose == 1) {
            mOption.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.SignIn);   //签到场景
        } else if (purpose == 2) {
            mOption.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.Transport); //出行场景
        } else if (purpose == 3) {
            mOption.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.Sport);     //运动场景
        }
        // 定位模式
        if (locationMode == 1) {
            mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);   //高精度
        } else if (locationMode == 2) {
            mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);   //低功耗
        } else if (locationMode == 3) {
            mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Device_Sensors);   //仅设备(GPS)
        } else {
            mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);   //高精度
        }
        mOption.setGpsFirst(gpsFirst);
        // A network timeout of 30 seconds, used by both option builders.
        mOption.setHttpTimeOut(30000);
        // With the default of 2000, a fix is requested about every 2 seconds.
        mOption.setInterval(intervalTime);
        Log.i(TAG, "间隔时间：：：：：" + intervalTime);
        mOption.setNeedAddress(true);
        mOption.setOnceLocation(false);
        mOption.setOnceLocationLatest(false);
        // setLocationProtocol is static, so it applies process-wide, including to the single-fix
        // client built later.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);
        mOption.setSensorEnable(false);
        mOption.setWifiScan(true);
        mOption.setLocationCacheEnable(locationCacheEnable);
        mOption.setOnceLocationLatest(isOnceLocationLatest);
        mOption.setNeedAddress(isNeedAddress);
        mOption.setWifiActiveScan(isWifiActiveScan);
        // Only an explicit true or false from params reaches the SDK.
        if (mockEnable != null) {
            mOption.setMockEnable(mockEnable);
        }
        return mOption;
    }

    /**
     * Single-fix counterpart of getDefaultOption: setOnceLocation(true) asks for one result only.
     * No purpose is set, and the continuous intervalTime is reused for setInterval. As in
     * getDefaultOption, the later setOnceLocationLatest and setNeedAddress calls decide the final
     * values. onceLocationMode uses the same 1, 2, 3 mapping, and any other value gives high
     * accuracy.
     */
    private AMapLocationClientOption getOnceOption() {
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        // 定位模式
        if (onceLocationMode == 1) {
            mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);   //高精度
        } else if (onceLocationMode == 2) {
            mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);   //低功耗
        } else if (onceLocationMode == 3) {
            mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Device_Sensors);   //仅设备(GPS)
        } else {
            mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);   //高精度
        }
        mOption.setGpsFirst(onceGpsFirst);
        mOption.setHttpTimeOut(30000);
        mOption.setInterval(intervalTime);
        mOption.setNeedAddress(true);
        mOption.setOnceLocation(true);
        mOption.setOnceLocationLatest(true);
        mOption.setLocationCacheEnable(locationCacheEnable);
        mOption.setOnceLocationLatest(isOnceLocationLatest);
        mOption.setNeedAddress(isNeedAddress);
        mOption.setWifiActiveScan(isWifiActiveScan);
        if (mockEnable != null) {
            mOption.setMockEnable(mockEnable);
        }
        return mOption;
    }

    /**
     * Pauses fixes but keeps the client; destroyLocation is what releases it.
     */
    private void stopLocation() {
        if (locationClient != null) {
            // 停止定位
            locationClient.stopLocation();
        }
    }

    /**
     * disableBackgroundLocation(true) runs before onDestroy, so the foreground notification is
     * removed while the client still exists. Nulling both fields afterwards makes repeated calls
     * do nothing.
     */
    private void destroyLocation() {
        if (null != locationClient) {
            /**
             * 如果AMapLocationClient是在当前Activity实例化的，
             * 在Activity的onDestroy中一定要执行AMapLocationClient的onDestroy
             */
            locationClient.disableBackgroundLocation(true);
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }
    }

    /**
     * Receives every continuous fix. The JSON starts with time, battery and build info, then the
     * custom params, then the location fields. A custom key such as code or address is therefore
     * overwritten when the fix writes the same name.
     */
    AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation loc) {
            long now = System.currentTimeMillis();
            JSONObject data = new JSONObject();
            data.put("now", now);
            data.put("battery", getSystemBattery());
            data.put("androidBuild", getAndroidBuild());

            if (params != null) {
                data.putAll(params);
            }

            // A non-null fix always gets result OK. Success and failure are told apart by code,
            // which carries the SDK error code (0 on success).
            if (null != loc) {
                //解析定位结果
                data.put("result", "OK");
                data.put("code", loc.getErrorCode());
                data.put("message", "OK");
                if (loc.getErrorCode() == 0) {
                    data.put("locationType", loc.getLocationType());

                    data.put("longitude", loc.getLongitude());
                    data.put("latitude", loc.getLatitude());
                    data.put("accuracy", loc.getAccuracy());
                    data.put("altitude", loc.getAltitude());
                    data.put("provider", loc.getProvider());
                    data.put("speed", loc.getSpeed());
                    data.put("bearing", loc.getBearing());
                    data.put("satellites", loc.getSatellites());

                    data.put("country", loc.getCountry());
                    data.put("province", loc.getProvince());
                    data.put("city", loc.getCity());
                    data.put("cityCode", loc.getCityCode());
                    data.put("district", loc.getDistrict());
                    data.put("street", loc.getStreet());
                    data.put("streetNum", loc.getStreetNum());
                    data.put("adCode", loc.getAdCode());
                    data.put("address", loc.getAddress());      // 详细地址
                    data.put("description", loc.getDescription());
                    data.put("poiName", loc.getPoiName());
                    data.put("time", loc.getTime());
                    // Conversion failures are caught separately for each system. The key then
                    // holds a freshly constructed Gps and the matching status is 1 instead of 0.
                    if (wgs84Flag) {
                        try {
                            data.put("wgs84", GpsTransfer.gcj02_To_Wgs84(loc.getLatitude(), loc.getLongitude()));
                            data.put("wgs84Status", 0);
                        } catch (Exception e) {
                            data.put("wgs84", new Gps());
                            data.put("wgs84Status", 1);
                        }
                    }
                    if (bd09Flag) {
                        try {
                            data.put("bd09", GpsTransfer.gcj02_To_Bd09(loc.getLatitude(), loc.getLongitude()));
                            data.put("bd09Status", 0);
                        } catch (Exception e) {
                            data.put("bd09", new Gps());
                            data.put("bd09Status", 1);
                        }
                    }
                } else {
                    //定位失败
                    data.put("errorCode", loc.getErrorCode());
                    data.put("errorInfo", loc.getErrorInfo());
                    data.put("locationDetail", loc.getLocationDetail());
                }
                // The quality-report fields are written for both successful and failed fixes.
                data.put("isWifiAble", loc.getLocationQualityReport().isWifiAble());
                data.put("GPSStatus", loc.getLocationQualityReport().getGPSStatus());
                data.put("GPSSatellites", loc.getLocationQualityReport().getGPSSatellites());
            } else {
                // A null fix is reported with code -9999 and none of the location fields.
                Log.e(TAG, "定位失败，loc is null");
                data.put("result", "NULL");
                data.put("code", -9999);
                data.put("message", "定位失败，获取定位null");
            }
            // invokeAndKeepAlive lets the same JS callback receive every later fix.
            if (keepcallback != null) {
                keepcallback.invokeAndKeepAlive(data);
            }
            // The report reuses the JSON just sent to JS. With reportInterval 3, reportCount
            // values 1, 4 and 7 give (reportCount - 1) % 3 == 0 and are posted, while 2, 3, 5 and
            // 6 are skipped. A reportInterval of 1 posts every fix.
            if (isReport) {
                reportCount++;
                if ((reportCount - 1) % reportInterval == 0) {
                    String body = JSON.toJSONString(data);
                    // Hands posting to OkhttpUtil, configured with the url and headers from
                    // startLocation; its outcome is not reported to JS.
                    OkhttpUtil.getInstance().asycPost(body);
                    Log.i(TAG, "==================上报==============");
                } else {
                    Log.i(TAG, "======XXXXXXXXXXX 不上报 XXXXXXXXXXX======");
                }
            }
        }
    };

    /**
     * Same JSON layout as locationListener, except that custom params are not merged and the
     * success message differs. It answers once through oncecallback and then clears it, so further
     * results from the client reach no callback.
     */
    AMapLocationListener onceLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation loc) {
            long now = System.currentTimeMillis();
            JSONObject data = new JSONObject();
            data.put("now", now);
            data.put("battery", getSystemBattery());
            data.put("androidBuild", getAndroidBuild());

            if (null != loc) {
                //解析定位结果
                data.put("result", "OK");
                data.put("code", loc.getErrorCode());
                data.put("message", "OK定位成功");
                if (loc.getErrorCode() == 0) {
                    data.put("locationType", loc.getLocationType());
                    data.put("longitude", loc.getLongitude());
                    data.put("latitude", loc.getLatitude());
                    data.put("accuracy", loc.getAccuracy());
                    data.put("altitude", loc.getAltitude());
                    data.put("provider", loc.getProvider());
                    data.put("speed", loc.getSpeed());
                    data.put("bearing", loc.getBearing());
                    data.put("satellites", loc.getSatellites());

                    data.put("country", loc.getCountry());
                    data.put("province", loc.getProvince());
                    data.put("city", loc.getCity());
                    data.put("cityCode", loc.getCityCode());
                    data.put("district", loc.getDistrict());
                    data.put("street", loc.getStreet());
                    data.put("streetNum", loc.getStreetNum());
                    data.put("adCode", loc.getAdCode());
                    data.put("address", loc.getAddress());  // 详细地址
                    data.put("description", loc.getDescription());
                    data.put("poiName", loc.getPoiName());
                    data.put("time", loc.getTime());
                    if (wgs84Flag) {
                        try {
                            data.put("wgs84", GpsTransfer.gcj02_To_Wgs84(loc.getLatitude(), loc.getLongitude()));
                            data.put("wgs84Status", 0);
                        } catch (Exception e) {
                            data.put("wgs84", new Gps());
                            data.put("wgs84Status", 1);
                        }
                    }
                    if (bd09Flag) {
                        try {
                            data.put("bd09", GpsTransfer.gcj02_To_Bd09(loc.getLatitude(), loc.getLongitude()));
                            data.put("bd09Status", 0);
                        } catch (Exception e) {
                            data.put("bd09", new Gps());
                            data.put("bd09Status", 1);
                        }
                    }
                } else {
                    //定位失败
                    data.put("errorCode", loc.getErrorCode());
                    data.put("errorInfo", loc.getErrorInfo());
                    data.put("locationDetail", loc.getLocationDetail());
                }
                data.put("isWifiAble", loc.getLocationQualityReport().isWifiAble());
                data.put("GPSStatus", loc.getLocationQualityReport().getGPSStatus());
                data.put("GPSSatellites", loc.getLocationQualityReport().getGPSSatellites());
            } else {
                Log.e(TAG, "定位失败，loc is null");
                data.put("result", "NULL");
                data.put("code", -9999);
                data.put("message", "定位失败，获取定位null");
            }
            // 回调方法
            if (oncecallback != null) {
                oncecallback.invoke(data);
            }
            oncecallback = null;

        }
    };

    /**
     * new Handler() binds to the looper of the thread that constructs the module, so task runs on
     * that thread.
     */
    public Handler wakeLockHandler = new Handler();

    /**
     * Self-repeating check. If the screen is off, it acquires a wake lock through WakeLockUtil
     * with a 60 000 ms timeout and releases it straight away. It then schedules itself again
     * wakeTime minutes later and keeps running until colseWakeLock removes it.
     */
    public Runnable task = new Runnable() {
        @Override
        public void run() {
            Log.d(TAG, "-----------task------------");
            // With wakeTime 5, the next run comes after 5 × 1000 × 60 = 300 000 ms. An exception
            // inside this try skips the re-post, which ends the loop.
            try {
                PowerManager powerManager = (PowerManager) mWXSDKInstance.getContext().getSystemService(Context.POWER_SERVICE);
                if (!powerManager.isScreenOn() ) { // 判断是否亮屏，决定是否执行亮屏操作
                    Log.d(TAG, "屏幕熄灭即将唤醒");
                    mWakeLock = WakeLockUtil.acquireWakeLock(mWXSDKInstance.getContext(), 1000 * 60 * 1);
                    WakeLockUtil.release(mWakeLock);
                }
                // 循环判断是否亮屏
                wakeLockHandler.postDelayed(this, wakeTime * 1000 * 60);
            }catch (Exception e) {
                Log.e(TAG, "Exception: " + e.toString());
            }
        }
    };

    /**
     * Starts task after a first delay of wakeTime minutes rather than immediately. A time below 1,
     * such as 0 or -3, falls back to 5. A missing key also gives 5, because wakeTime is reset at
     * the start of each call.
     */
    @UniJSMethod(uiThread = true)
    public void openWakeLock(JSONObject params, UniJSCallback uniJSCallback) {
        Log.i(TAG, "openWakeLock");
        wakeTime = 5;
        if (params.containsKey("time")) {
            wakeTime = params.getIntValue("time");
        }
        if (wakeTime < 1) {
            wakeTime = 5;
        }
        wakeLockHandler.postDelayed(task, wakeTime * 1000 * 60);
        JSONObject data = new JSONObject();
        data.put("code", 0);
        data.put("time", wakeTime);
        data.put("msg", "开启屏幕唤醒成功");
        //回调方法
        uniJSCallback.invoke(data);
    }

    /**
     * removeCallbacks drops every pending post of task, so the loop stops. The last lock held in
     * mWakeLock is then released through WakeLockUtil.
     */
    @UniJSMethod(uiThread = true)
    public void colseWakeLock(UniJSCallback uniJSCallback) {
        Log.i(TAG, "colseWakeLock");
        // 结束线程
        wakeLockHandler.removeCallbacks(task);
        JSONObject data = new JSONObject();
        data.put("code", 0);
        data.put("msg", "关闭屏幕唤醒成功");
        WakeLockUtil.release(mWakeLock);

        //回调方法
        uniJSCallback.invoke(data);
    }

    /*判断应用是否被添加到电池优化白名单*/
    @UniJSMethod(uiThread = true)
    public void isIgnoringBatteryOptimizations(UniJSCallback uniJSCallback) {
        // flag is true when the system lists this package as exempt from battery optimisation; a
        // null PowerManager reports false.
        Log.i("FUN-keeplive", "应用是否添加在白名单");
        JSONObject data = new JSONObject();
        data.put("sdk_int", Build.VERSION.SDK_INT);
        if (null != mWXSDKInstance && mWXSDKInstance.getContext() instanceof Activity) {
            //获取Android 电源管理者
            PowerManager powerManager = (PowerManager) mWXSDKInstance.getContext().getSystemService(Context.POWER_SERVICE);
            boolean active = false;
            if (powerManager != null) {
                active = powerManager.isIgnoringBatteryOptimizations(mWXSDKInstance.getContext().getPackageName());
            }
            data.put("code", 0);
            data.put("flag", active);
            data.put("msg", "ok");
            //回调方法
            uniJSCallback.invoke(data);
            Log.d("FUN-keeplive", "应用是否添加在白名单" + active);
        } else {
            data.put("code", 1);
            data.put("flag", false);
            data.put("msg", "mWXSDKInstance error");
            //回调方法
            uniJSCallback.invoke(data);
        }
    }

    /**
     * If the package is not yet exempt, this opens the system dialog asking to exempt it and
     * replies flag false before the user answers. If it is already exempt, it opens the general
     * battery-optimisation list when some activity resolves it, and otherwise replies code 2.
     */
    @UniJSMethod(uiThread = true)
    public void requestIgnoreBatteryOptimizations(UniJSCallback uniJSCallback) {
        Log.i("FUN-keeplive", "申请电池优化");
        JSONObject data = new JSONObject();
        data.put("sdk_int", Build.VERSION.SDK_INT);
        if (null != mWXSDKInstance && mWXSDKInstance.getContext() instanceof Activity) {
            //获取Android 电源管理者
            PowerManager powerManager = (PowerManager) mWXSDKInstance.getContext().getSystemService(Context.POWER_SERVICE);
            boolean flag = false;
            if (powerManager != null) {
                flag = powerManager.isIgnoringBatteryOptimizations(mWXSDKInstance.getContext().getPackageName());
            }
            if (!flag) {
                Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                intent.setData(Uri.parse("package:" + mWXSDKInstance.getContext().getPackageName()));
                mWXSDKInstance.getContext().startActivity(intent);

                data.put("code", 0);
                data.put("flag", flag);
                data.put("msg", "ok");
                //回调方法
                uniJSCallback.invoke(data);
            } else {
                Intent intent = new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
                PackageManager pm = mWXSDKInstance.getContext().getPackageManager();
                // resolveActivity with MATCH_DEFAULT_ONLY guards startActivity, which throws for
                // an intent that no activity handles.
                ResolveInfo info = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
                if (info != null) {
                    mWXSDKInstance.getContext().startActivity(intent);
                    data.put("code", 0);
                    data.put("flag", flag);
                    data.put("msg", "ok");
                    //回调方法
                    uniJSCallback.invoke(data);
                } else {
                    data.put("code", 2);
                    data.put("flag", flag);
                    data.put("msg", "系统电池优化页面未找到");
                    //回调方法
                    uniJSCallback.invoke(data);
                }
            }
        } else {
            data.put("code", 1);
            data.put("flag", false);
            data.put("msg", "mWXSDKInstance error");
            //回调方法
            uniJSCallback.invoke(data);
        }
    }


    /*多手机适配*/
    @UniJSMethod
    public void setPowerKeeper(UniJSCallback uniJSCallback) {
        // Not marked uiThread. On success the callback is handed to AppUtil.SetPowerkeeper and
        // this method sends nothing itself; only the no-Activity branch replies here.
        Log.i("FUN-keeplive", "SetPowerKeeper");
        JSONObject data = new JSONObject();
        data.put("brand", Build.BRAND);
        if (null != mWXSDKInstance && mWXSDKInstance.getContext() instanceof Activity) {
            AppUtil.SetPowerkeeper(mWXSDKInstance.getContext().getPackageName(), mWXSDKInstance.getContext(), uniJSCallback);
        } else {
            data.put("code", 1);
            data.put("msg", "mWXSDKInstance error");
            //回调方法
            uniJSCallback.invoke(data);
        }

    }


    /*多手机适配*/
    @UniJSMethod(uiThread = true)
    public void startToAutoStartSetting(UniJSCallback uniJSCallback) {
        // Delegates to AppUtil.startToAutoStartSetting and replies code 0 once that call returns;
        // code 1 means there is no Activity context.
        Log.i("FUN-keeplive", "startToAutoStartSetting");
        JSONObject data = new JSONObject();
        data.put("brand", Build.BRAND);
        if (null != mWXSDKInstance && mWXSDKInstance.getContext() instanceof Activity) {
            AppUtil.startToAutoStartSetting((Activity) mWXSDKInstance.getContext());
            data.put("code", 0);
            data.put("msg", "ok");
            //回调方法
            uniJSCallback.invoke(data);
        } else {
            data.put("code", 1);
            data.put("msg", "mWXSDKInstance error");
            //回调方法
            uniJSCallback.invoke(data);
        }
    }

    /*打开gps设置界面*/
    @UniJSMethod(uiThread = true)
    public void openGpsSetting(UniJSCallback uniJSCallback) {
        // Opens the location-source settings screen. A failing startActivity is reported as code 3
        // with the exception message, and code 1 means there is no Activity context.
        Log.i("fun-keeplive", "startToAutoStartSetting");
        JSONObject data = new JSONObject();
        data.put("brand", Build.BRAND);
        data.put("sdk_int", Build.VERSION.SDK_INT);
        data.put("manufacturer", Build.MANUFACTURER); // 手机厂商
        if (null != mUniSDKInstance && mUniSDKInstance.getContext() instanceof Activity) {
            try {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                mUniSDKInstance.getContext().startActivity(intent);
                data.put("code", 0);
                data.put("msg", "ok");
            } catch (Exception e) {
                data.put("code", 3);
                data.put("msg", e.getLocalizedMessage());
            }

        } else {
            data.put("code", 1);
            data.put("msg", "mUniSDKInstance error");
        }
        //回调方法
        if (null != uniJSCallback) {
            uniJSCallback.invoke(data);
        }
    }


    /**
     * Checks that some activity resolves ACTION_SETTINGS before starting it, and replies code 3
     * otherwise. Unlike its neighbours, it does not first check for an Activity context.
     */
    @UniJSMethod(uiThread = true)
    public void openSystemSetting(UniJSCallback uniJSCallback) {
        Log.i("fun-keeplive", "openSystemSetting");
        JSONObject data = new JSONObject();
        data.put("brand", Build.BRAND);
        data.put("sdk_int", Build.VERSION.SDK_INT);
        data.put("manufacturer", Build.MANUFACTURER); // 手机厂商
        Intent intent = new Intent(Settings.ACTION_SETTINGS);
        PackageManager pm = mUniSDKInstance.getContext().getPackageManager();
        ResolveInfo info = pm.resolveActivity(intent, 0);
        if (info != null) {
            mUniSDKInstance.getContext().startActivity(intent);
            data.put("code", 0);
            data.put("msg", "ok");
        } else {
            data.put("msg", "未找到系统设置页");
            data.put("code", 3);
        }
        if (null != uniJSCallback) {
            //回调方法
            uniJSCallback.invoke(data);
        }

    }

    /*打开应用系统设置界面*/
    @UniJSMethod(uiThread = true)
    public void openSetting(UniJSCallback uniJSCallback) {
        // The result of goIntentSetting goes under the key falg. code is 0 whenever an Activity
        // context exists, even if the screen failed to open, so callers must read falg.
        Log.i("fun-keeplive", "gotoWhiteList");
        JSONObject data = new JSONObject();
        data.put("brand", Build.BRAND);
        data.put("sdk_int", Build.VERSION.SDK_INT);
        data.put("manufacturer", Build.MANUFACTURER); // 手机厂商
        if (null != mUniSDKInstance && mUniSDKInstance.getContext() instanceof Activity) {
            data.put("code", 0);
            data.put("falg", goIntentSetting());
            data.put("msg", "ok");
        } else {
            data.put("code", 1);
            data.put("falg", false);
            data.put("msg", "mUniSDKInstance error");
        }
        if (null != uniJSCallback) {
            //回调方法
            uniJSCallback.invoke(data);
        }
    }

    /**
     * Opens this app's details page through a package URI of its own package name. It returns true
     * when startActivity returns without throwing.
     */
    private boolean goIntentSetting() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", mUniSDKInstance.getContext().getPackageName(), null);
        intent.setData(uri);
        try {
            mUniSDKInstance.getContext().startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /*电源使用情况界面*/
    @UniJSMethod(uiThread = true)
    public void openPowerUsageSummary(UniJSCallback uniJSCallback) {
        // Same resolve-then-start pattern as openSystemSetting, applied to the battery usage
        // screen.
        Log.i("fun-keeplive", "SetPowerKeeper");
        JSONObject data = new JSONObject();
        data.put("brand", Build.BRAND);
        data.put("sdk_int", Build.VERSION.SDK_INT);
        data.put("manufacturer", Build.MANUFACTURER); // 手机厂商
        Intent intent = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);
        PackageManager pm = mUniSDKInstance.getContext().getPackageManager();
        ResolveInfo info = pm.resolveActivity(intent, 0);
        if (info != null) {
            mUniSDKInstance.getContext().startActivity(intent);
            data.put("code", 0);
            data.put("msg", "ok");
        } else {
            data.put("msg", "未找到电池管理页");
            data.put("code", 3);
        }
        if (null != uniJSCallback) {
            //回调方法
            uniJSCallback.invoke(data);
        }
    }

    // ======================================== 权限 =======================================
    boolean isCreateChannel = false;

    //检查并申请权限
    private boolean getPermissions(String[] param) {

        // Scans param and sets flag when any permission is not granted or its check throws. If all
        // are granted on Android Q or later, only background location is requested. Otherwise, if
        // background location is still missing, the whole param array is requested and
        // autoNeedBackLocation is set so the result handler asks for background location next.
        // Every request uses code 1001, and true is returned only when no request was made.
        boolean flag = false;
        for (String p : param) {
            try {
                if (ContextCompat.checkSelfPermission(mUniSDKInstance.getContext(), p) != PackageManager.PERMISSION_GRANTED) { // 未获取授权
                    Log.i(TAG, "checkPermissions：：false==" + p);
                    flag = true;
                    // Stops at the first missing permission, so later entries are not logged.
                    break;
                } else {  //已获取授权
                    Log.i(TAG, "checkPermissions：：true==" + p);
                }
            } catch (Exception e) {
                flag = true;
            }
        }

        if (flag == false && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ActivityCompat.requestPermissions((Activity) mUniSDKInstance.getContext(), new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION}, 1001);
            return false;
        } else {
            if (ContextCompat.checkSelfPermission(mUniSDKInstance.getContext(), permissionsQ[2]) != PackageManager.PERMISSION_GRANTED) {
                autoNeedBackLocation = true;
                ActivityCompat.requestPermissions((Activity) mUniSDKInstance.getContext(), param, 1001);
                return false;
            } else {
                return true;
            }

        }
    }

    /**
     * Handles only request code 1001. Any denial in grantResults turns isNeedCheck off. The loop
     * sets flag to 0 if coarse or fine was granted and flag2 to 0 if background was granted in
     * this result.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 1001) {
            if (!verifyPermissions(grantResults)) {
                isNeedCheck = false;
            }
            int flag = -1;
            int flag2 = -1;
            boolean flag_br = false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                for (int i = 0; i < permissions.length; i++) {
                    Log.e(TAG, "permissions.for：" + permissions[i]);
                    if ((permissionsQ[0].equals(permissions[i]) && grantResults[i] == PackageManager.PERMISSION_GRANTED)) {
                        flag = 0;
                    } else if ((permissionsQ[1].equals(permissions[i]) && grantResults[i] == PackageManager.PERMISSION_GRANTED)) {
                        flag = 0;
                    } else if ((permissionsQ[2].equals(permissions[i]) && grantResults[i] == PackageManager.PERMISSION_GRANTED)) {

                        flag2 = 0;
                    }
                }


                // On Q and later, a foreground request made by getPermissions is followed by a
                // separate background request. The method returns without replying, so the JS
                // callback is answered when that second result arrives. autoNeedBackLocation is
                // cleared first, so the chain stops after one extra request.
                if (autoNeedBackLocation) {
                    int blocPermission = ContextCompat.checkSelfPermission(mUniSDKInstance.getContext(), permissionsQ[2]);

                    if (blocPermission != PackageManager.PERMISSION_GRANTED) {
                        autoNeedBackLocation = false;
                        ActivityCompat.requestPermissions((Activity) mUniSDKInstance.getContext(), new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION}, 1001);
                        return;
                    }
                }

                if (requestLocationPermissionsUniJSCallback != null) {
                    JSONObject data = new JSONObject();
                    // flag_br is true if background was granted in this result or a fresh check
                    // shows it was already granted.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        if (flag2 == 0) {
                            flag_br = true;
                        } else {
                            int blocPermission = ContextCompat.checkSelfPermission(mUniSDKInstance.getContext(), permissionsQ[2]);
                            if (blocPermission == PackageManager.PERMISSION_GRANTED) {
                                flag_br = true;
                            }
                        }
                    }else{
                        flag_br = flag2 == 0; //开启 0， 拒绝 -1
                    }
                    // flag is checked again against current state, so a foreground permission
                    // granted earlier but absent from this result still counts. Here either coarse
                    // or fine is enough, unlike hasLocationPermissions, which needs both.
                    if (flag != 0) {
                        int clocPermission = ContextCompat.checkSelfPermission(mUniSDKInstance.getContext(), permissionsO[0]);
                        int flocPermission = ContextCompat.checkSelfPermission(mUniSDKInstance.getContext(), permissionsO[1]);
                        if (clocPermission == PackageManager.PERMISSION_GRANTED || flocPermission == PackageManager.PERMISSION_GRANTED) {
                            flag = 0;
                        }
                    }
                    data.put("flag", (flag == 0));
                    data.put("flag_br", flag_br); // 后台位置权限状态,true 已开启
                    data.put("code", 0);
                    data.put("sdk_int", Build.VERSION.SDK_INT);
                    data.put("brand", Build.BRAND);
                    data.put("manufacturer", Build.MANUFACTURER); // 手机厂商
                    data.put("msg", "");
                    requestLocationPermissionsUniJSCallback.invoke(data);
                    requestLocationPermissionsUniJSCallback = null;
                }
            } else {
                // Below Q only the permissions in this result are counted, with no fresh checks
                // and no chained request.
                for (int i = 0; i < permissions.length; i++) {
                    if ((permissionsQ[0].equals(permissions[i]) && grantResults[i] == PackageManager.PERMISSION_GRANTED)) {
                        flag = 0;
                    } else if ((permissionsQ[1].equals(permissions[i]) && grantResults[i] == PackageManager.PERMISSION_GRANTED)) {
                        flag = 0;
                    } else if ((permissionsQ[2].equals(permissions[i]) && grantResults[i] == PackageManager.PERMISSION_GRANTED)) {
                        flag2 = 0;
                    }
                }
                if (requestLocationPermissionsUniJSCallback != null) {
                    JSONObject data = new JSONObject();
                    data.put("flag", (flag == 0));
                    data.put("flag_br", (flag2 == 0));
                    data.put("code", 0);
                    data.put("sdk_int", Build.VERSION.SDK_INT);
                    data.put("brand", Build.BRAND);
                    data.put("manufacturer", Build.MANUFACTURER); // 手机厂商
                    data.put("msg", "");
                    requestLocationPermissionsUniJSCallback.invoke(data);
                    requestLocationPermissionsUniJSCallback = null;
                }
            }
        }

    }


    /**
     * 验证所有的权限是否都已经授权
     *
     * @param grantResults
     * @return
     */
    private boolean verifyPermissions(int[] grantResults) {

        // Returns true only when every entry is PERMISSION_GRANTED; an empty array also gives
        // true.
        for (int result : grantResults) {

            if (result != PackageManager.PERMISSION_GRANTED) {

                return false;

            }

        }

        return true;

    }

    /**
     * Built once and reused. Whatever getAppVersionName and getAppVersionCode return on that first
     * call, including an empty name or 0, stays in the cache.
     */
    private JSONObject getAndroidBuild() {
        if (null == androidBuildJSONObject) {
            androidBuildJSONObject = new JSONObject();
            androidBuildJSONObject.put("cpu_abi", Build.CPU_ABI);
            androidBuildJSONObject.put("cpu_abi2", Build.CPU_ABI2);
            androidBuildJSONObject.put("product", Build.PRODUCT);
            androidBuildJSONObject.put("brand", Build.BRAND);
            androidBuildJSONObject.put("model", Build.MODEL);
            androidBuildJSONObject.put("sdk", Build.VERSION.SDK);
            androidBuildJSONObject.put("sdk_int", Build.VERSION.SDK_INT);
            androidBuildJSONObject.put("release", Build.VERSION.RELEASE);
            androidBuildJSONObject.put("appVersionName", getAppVersionName());
            androidBuildJSONObject.put("appVersionCode", getAppVersionCode());
        }
        return androidBuildJSONObject;
    }

    /**
     * Looks up the application's label resource. Any failure, such as a label with no resource id,
     * is caught and gives an empty string, which startLocation then uses as the notification
     * title.
     */
    public static String getAppName(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(),0);
            int labelRes = packageInfo.applicationInfo.labelRes;
            return context.getResources().getString(labelRes);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Caches for getAppVersionName and getAppVersionCode, where null and 0 mean not yet loaded.
     */
    String versionName = null;      //app版本名称
    int versionCode = 0;

    /**
     * Queries PackageManager only while the cached name is null or empty, so a package without a
     * version name is queried again on every call.
     */
    private String getAppVersionName() {
        if (versionName == null || "".equals(versionName)) {
            try {
                versionName = mUniSDKInstance.getContext().getPackageManager().getPackageInfo(mUniSDKInstance.getContext().getPackageName(), 0).versionName;
                if (TextUtils.isEmpty(versionName)) {
                    return "";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return versionName;
    }

    /**
     * 0 is treated as not loaded, so a versionCode of 0 triggers a new lookup on every call.
     */
    private int getAppVersionCode() {
        if (versionCode == 0) {
            try {
                versionCode = mUniSDKInstance.getContext().getPackageManager().getPackageInfo(mUniSDKInstance.getContext().getPackageName(), 0).versionCode;
                if (versionCode == 0) {
                    return 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return versionCode;
    }

    /**
     * 获取系统电量
     *
     * @return
     */
    public JSONObject getSystemBattery() {
        // level is the remaining capacity in percent from BATTERY_PROPERTY_CAPACITY. status is 2
        // while charging, 3 otherwise, and stays 1 if isCharging throws.
        JSONObject data = new JSONObject();
        int current;
        int status = 1; //  1：unknown, 2：charging, 3：Discharging
        BatteryManager batteryManager = (BatteryManager) mUniSDKInstance.getContext().getSystemService(Context.BATTERY_SERVICE);
        //获取电池相关属性
        current = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);// 剩余电量 百分比
        try {
            status = batteryManager.isCharging() ? 2 : 3;
        } catch (Exception e) {

        }
        data.put("level", batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY));
        data.put("status", status);
        return data;
    }

    /**
     * Fetched lazily by buildNotification and reused afterwards.
     */
    private NotificationManager notificationManager = null;

    /**
     * Builds the foreground notification for enableBackgroundLocation, using notificationTitle and
     * notificationText as set by the latest startLocation call.
     */
    private Notification buildNotification() {

        Notification.Builder builder = null;
        Notification notification = null;
        if (notificationManager == null) {
            notificationManager = (NotificationManager) mUniSDKInstance.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        }

        String channelId = mUniSDKInstance.getContext().getPackageName();
        // isCreateChannel is set after the first creation, so the channel, and the importance it
        // was given, is created only once per module instance.
        if (!isCreateChannel) {
            NotificationChannel notificationChannel = new NotificationChannel(channelId,
                    NOTIFICATION_CHANNEL_NAME, importance);
            notificationChannel.enableLights(true);//开启指示灯
            notificationChannel.setLightColor(Color.BLUE);//指示灯颜色
            notificationChannel.setShowBadge(true); //是否在久按桌面图标时显示此渠道的通知
            notificationManager.createNotificationChannel(notificationChannel);
            isCreateChannel = true;
        }

        builder = new Notification.Builder(mUniSDKInstance.getContext(), channelId);

        try {
            // Tapping the notification launches the host Activity's own class, and FLAG_IMMUTABLE
            // stops other apps from filling in the wrapped intent. A failure here is logged and
            // the notification is built without a content intent.
            Intent nfIntent = new Intent(mUniSDKInstance.getContext(), mUniSDKInstance.getContext().getClass());

            builder.setContentIntent(PendingIntent.getActivity(mUniSDKInstance.getContext(), 0, nfIntent, PendingIntent.FLAG_IMMUTABLE)); // 设置PendingIntent

        } catch (Exception e) {
            Log.e(TAG, "Exception builder.setContentIntent  " + e.getMessage(), e);
        }
        // The small icon comes from Utils.getAppIconId, and setWhen stamps the notification with
        // the time it is built.
        builder.setSmallIcon(Utils.getAppIconId(mUniSDKInstance.getContext())) // 设置状态栏内的小图标
                .setContentTitle(notificationTitle)
                .setContentText(notificationText)
                .setWhen(System.currentTimeMillis()); // 设置该通知发生的时间

        notification = builder.build();

        return notification;
    }

}
