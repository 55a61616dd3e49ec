package com.soltedor.mystat;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;

import androidx.arch.core.util.Function;
import androidx.fragment.app.Fragment;

import com.soltedor.mystat.listener.ActivityLifecycleCallbacksAdapter;
import com.soltedor.mystat.model.CompetitorBean;
import com.soltedor.mystat.model.JSBCHeartBitBean;
import com.soltedor.mystat.model.JSBCStatisticUserModel;
import com.soltedor.mystat.model.JSBCUserBehavior;
import com.soltedor.mystat.model.UserBehaviorBaseBean;
import com.soltedor.mystat.model.UserBehaviorBean;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class JStatServiceCore {
    static long lastBehaviorTime;
    public static StatDB statDb;
    private static int serverTimeOffset;
    private static String collectSessionId;
    private static int collectInterval;
    private static long pauseTime;
    private static long resumeTime;
    private static String pendingRecordId;
    /**
     * -1 means no article behavior is pending.
     */
    private static int pendingUserBehavior = -1;
    private static List<CompetitorBean> competitors;
    private static List<String> scoreBehaviours;
    private static String serverKey;
    private static JSONObject keyMap;
    public static Context appContext;
    private static double[] location;
    private static String deviceId;
    private static String networkType;
    private static String visitorId;
    private static long locationTime;
    private static int retryCount;
    public static UserBehaviorBean userBehaviorState = new UserBehaviorBean();
    private static JStatHttpUtils httpClient = new JStatHttpUtils();
    private static int locationRefreshInterval = 3600000;
    private static int heartbeatInterval = 20000;
    /**
     * Only "200" allows batch upload; "-1" means uploads are paused.
     */
    private static String uploadStatus = "-1";
    private static JSBCStatisticUserModel userModel = null;
    private static Runnable heartbeatRunnable = new Runnable() {
        @Override
        public void run() {
            JStatServiceCore.heartbeat();
            JStatServiceCore.refreshLocation();
            // The heartbeat repeats every heartbeatInterval ms until stopHeartbeat removes this
            // runnable.
            JStatServiceCore.heartbeatHandler.postDelayed(this, heartbeatInterval);
        }
    };
    private static Handler heartbeatHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 100 is the batch upload timer. It reschedules itself every collectInterval
            // ms and stops once the interval is zero or the message is removed.
            if (msg.what == 100 && collectInterval > 0) {
                JStatServiceCore.scheduledUpload();
                JStatServiceCore.heartbeatHandler.sendEmptyMessageDelayed(100, collectInterval);
            }
            super.handleMessage(msg);
        }
    };

    static void heartbeat() {
        sendHeartbeat();
    }

    public static void uploadUserInfo(Context ctx, JSBCStatisticUserModel user) {
        try {
            userModel = user;
            JSONObject params = new JSONObject();
            params.put("da", StatAntiTheftUtils.appId);
            params.put("di", deviceId);
            params.put("dn", networkType);
            params.put("dct", (int) (System.currentTimeMillis() / 1000L) + serverTimeOffset);
            params.put("dcs", collectSessionId);
            params.put("du", user.uid);
            params.put("un", user.userName);
            params.put("ugd", user.userGender);
            params.put("uvi", visitorId);
            String url = StatAntiTheftUtils.signJsonUrl(StatUtils.buildUrl(StatConst.UPLOADUSERINFO, serverKey),
                                                        params, 0);
            httpClient.post(url, params, true);
            JStatHttpUtils.log("用户信息上报 " + params);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void reportBehaviorDefault(Context ctx, UserBehaviorBaseBean bean) {
        reportBehavior(ctx, bean, false);
    }

    public static void reportWebBehavior(Context ctx, UserBehaviorBaseBean bean, JSONObject override) {
        try {
            if (StatConst.canInit) {
                JSONObject allData = new JSONObject();
                JSONObject commonParams = new JSONObject();
                fillCommonFields(commonParams);
                commonParams.put("du", bean.loginUserId);
                commonParams.put("isl", (bean.isLogin ? "已" : "未") + "登录");
                allData.put("dd", commonParams);
                allData.put("d", override);
                JStatHttpUtils.log("WEB预上报 " + allData);

                // Same routing rule as reportBehavior, but without the skipCheck override, so web
                // behaviors are never forced to upload immediately.
                if (StatConst.k != null && StatConst.iv != null &&
                    scoreBehaviours != null && bean.userBehavior != null &&
                    -1 != bean.userBehavior.getValue() &&
                    scoreBehaviours.contains(String.valueOf(bean.userBehavior.getValue()))) {
                    uploadBehavior(allData);
                } else {
                    saveToDatabase(allData);
                }
            }
        } catch (Exception ignored) {
        }
    }

    public static void reportBehavior(Context ctx, UserBehaviorBaseBean bean, boolean skipCheck) {
        if (StatConst.canInit) {
            // Before init has stored an app id, skipCheck is dropped, so even heartbeats are
            // queued rather than posted without an app id.
            if (TextUtils.isEmpty(StatAntiTheftUtils.appId)) {
                skipCheck = false;
            }
            /**
             * 上报用户行为
             */
            if (bean != null) {
                try {
                    JSONObject maWebBaseData = new JSONObject();
                    JSONObject maWebCommonData = new JSONObject();
                    fillCommonFields(maWebCommonData);

                    maWebCommonData.put("du", bean.loginUserId);
                    maWebCommonData.put("isl", (bean.isLogin ? "已" : "未") + "登录");
                    maWebBaseData.put("dd", maWebCommonData);

                    JSONObject extraJson = new JSONObject();

                    //统计父类
                    Class<?> beanClass = bean.getClass();
                    // Walks from the bean's own class up through every superclass until
                    // getSuperclass returns null, so fields inherited from base beans are reported
                    // as well.
                    while (beanClass != null) {
                        //获取父类中的所有定义字段
                        Field[] fields = beanClass.getDeclaredFields();
                        for (Field f : fields) {
                            f.setAccessible(true);
                            //上报字段名
                            String name = f.getName();
                            Object value = f.get(bean);
                            // The "recommend" field goes to the top-level "r" key rather than into
                            // the "d" payload.
                            if (name.equals("recommend") && value != null) {
                                maWebBaseData.put("r", value);
                            } else if (value != null && !name.contains("shadow$")) {
                                // Field names are lowercased before lookup in keyMap. A name with
                                // no mapping is only logged; it is still put under the empty
                                // string key, so several unmapped fields overwrite each other.
                                if (TextUtils.isEmpty(keyMap.optString(name.toLowerCase()))) {
                                    JStatHttpUtils.log("saveBehaviors Name: " + name);
                                }
                                // Behavior enum values are sent as their numeric getValue, not as
                                // the object.
                                if (value instanceof JSBCUserBehavior) {
                                    extraJson.put(keyMap.optString(name.toLowerCase()), ((JSBCUserBehavior) value).getValue());
                                } else {
                                    extraJson.put(keyMap.optString(name.toLowerCase()), value);
                                }
                            }
                        }
                        //获取父类
                        beanClass = beanClass.getSuperclass();
                    }
                    maWebBaseData.put("d", extraJson);
                    JStatHttpUtils.log("预上报 " + maWebBaseData);
                    // A behavior goes out at once only when both encryption values are set, the
                    // score list has been loaded and the behavior's value is in that list;
                    // skipCheck forces immediate upload for heartbeats. Everything else is queued
                    // in the database for the next scheduled batch.
                    if ((StatConst.k != null && StatConst.iv != null && scoreBehaviours != null && bean.userBehavior != null &&
                            -1 != bean.userBehavior.getValue() &&
                            scoreBehaviours.contains(String.valueOf(bean.userBehavior.getValue()))) || skipCheck) {
                        //实时上报
                        uploadBehavior(maWebBaseData);
                    } else {
                        saveToDatabase(maWebBaseData);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("JStatServiceCore", "saveBehaviors err");
                }
            }
        }
    }

    /**
     * Matches one or more digits, so an empty string is not numeric, and null becomes the text
     * "null", which is not either. A sign or decimal point fails.
     */
    public static boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile("[0-9]+");
        Matcher isNum = pattern.matcher(str + "");
        if (!isNum.matches()) {
            return false;
        }
        return true;
    }


    public static void init(final Context context, String appId, String encryptKey, String webSiteCode, Function<Integer, Void> completion) {
        if (StatConst.canInit) {
            appContext = context;
            // An empty app id leaves everything unset except appContext.
            if (TextUtils.isEmpty(appId)) return;
            if (keyMap == null) {
                try {
                    keyMap = new JSONObject(StatUtils.readAssetFile(context, "uploadkey.json"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            JStatHttpUtils.log("uploadKey =====" + keyMap);
            // Once an app id is stored, later init calls return here, so lifecycle callbacks, the
            // database and the config fetch are set up only once. keyMap is still loaded first,
            // because the check above it does not depend on this.
            if (!TextUtils.isEmpty(StatAntiTheftUtils.appId)) return;
            serverKey = webSiteCode;
            StatAntiTheftUtils.appId = appId;
            StatAntiTheftUtils.signSecret = encryptKey;
            Application app = (Application) context.getApplicationContext();
            app.registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacksAdapter() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    super.onActivityCreated(activity, savedInstanceState);
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    //调用onResume时计算backgroundTime
                    resumeTime = System.currentTimeMillis();
                    // The time between the last pause and this resume, in whole seconds; for
                    // example a pause at 1000000 ms and a resume at 1125000 ms gives 125.
                    int backgroundTime = (int) ((resumeTime - pauseTime) / 1000);
                    //如果在后台时间超过2分钟（120s），则重启
                    if (backgroundTime > 120) {
                        loadStatConfig(context, null, false);
                    } else {
                        //重新开启心跳定时器
                        startHeartbeat();
                        heartbeatHandler.sendEmptyMessageDelayed(100, collectInterval);
                    }

                    // Only behavior 11, set through reportArticleEvent, gets its stored record's
                    // time updated with the pause-to-resume seconds. The pending id, behavior and
                    // both timestamps are then cleared so the update happens only once per record.
                    if (!TextUtils.isEmpty(pendingRecordId) && pendingUserBehavior != -1 &&
                            11 == pendingUserBehavior) {
                        pendingUserBehavior = -1;
                        statDb.updateStatTime(pendingRecordId, (int) ((resumeTime - pauseTime) / 1000));
                        pendingRecordId = null;
                        pauseTime = 0;
                        resumeTime = 0;
                    }
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                    super.onActivitySaveInstanceState(activity, outState);
                }

                @Override
                public void onActivityStarted(Activity activity) {
                    super.onActivityStarted(activity);
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    //调用onPause时记录pauseTime
                    pauseTime = System.currentTimeMillis();

                    //暂停心跳定时器
                    heartbeatHandler.removeMessages(100);
                    stopHeartbeat();
                }

                @Override
                public void onActivityStopped(Activity activity) {
                    super.onActivityStopped(activity);
                }
            });

            if (statDb == null) {
                statDb = new StatDB(app);
                statDb.onCreate(app.openOrCreateDatabase("stat_db", Context.MODE_PRIVATE, null));
            }
            // Sets a StrictMode policy for the calling thread that only logs network use on it,
            // without blocking it.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().detectNetwork().penaltyLog().build();
            StrictMode.setThreadPolicy(policy);
            loadStatConfig(context, completion, true);
        }
    }

    public static void reportArticleEvent(Context ctx, String token, Map params) {
        if (TextUtils.isEmpty(StatAntiTheftUtils.appId) || params == null) return;
        // Article events are throttled: one that arrives within 1000 ms of the last accepted one
        // is dropped, not queued.
        if (System.currentTimeMillis() - lastBehaviorTime < 1000) {
            return;
        }
        JStatHttpUtils.log("httpPostJsonRequest_saveBehaviors");
        lastBehaviorTime = System.currentTimeMillis();
        try {
            //最外层的JSON对象
            JSONObject maUserBehavior = new JSONObject();

            //json上报ID、位置 CommonData
            JSONObject maUserBehaviorCommonData = new JSONObject();

            maUserBehaviorCommonData.put("da", StatAntiTheftUtils.appId);
            maUserBehaviorCommonData.put("di", deviceId);
            maUserBehaviorCommonData.put("dn", networkType);
            maUserBehaviorCommonData.put("dct", (int) (System.currentTimeMillis() / 1000) + serverTimeOffset);
            if (location != null && location.length == 2) {
                maUserBehaviorCommonData.put("dlo", location[0]);
                maUserBehaviorCommonData.put("dla", location[1]);
            }

            maUserBehaviorCommonData.put("du", token);
            maUserBehaviorCommonData.put("dcs", collectSessionId);
            maUserBehavior.put("dd", maUserBehaviorCommonData); //公共

            //业务内部的json对象
            JSONObject maUserBehaviorArrayData = new JSONObject();

            maUserBehaviorArrayData.put("dgi", params.get("globalId")); //文章
            // pendingUserBehavior is updated only when the value is all digits. If it isn't, the
            // previous value stays and decides both the routing below and the resume-time update.
            if (params.containsKey("userBehavior") && params.get("userBehavior") != null) {
                if (isNumeric(params.get("userBehavior").toString())) {
                    pendingUserBehavior = Integer.parseInt(params.get("userBehavior").toString());
                }
            }
            maUserBehaviorArrayData.put("dub", params.get("userBehavior"));
            maUserBehaviorArrayData.put("dat", params.get("articleType"));
            maUserBehaviorArrayData.put("dbd", params.get("readDuration"));
            maUserBehaviorArrayData.put("dcl", params.get("articleLength"));
            maUserBehaviorArrayData.put("drl", params.get("readLength"));
            maUserBehaviorArrayData.put("dsp", params.get("sharePlatform"));
            maUserBehaviorArrayData.put("dsu", params.get("shareLink"));
            maUserBehaviorArrayData.put("dst", params.get("shareTitle"));
            maUserBehavior.put("d", maUserBehaviorArrayData); //内部

            // Score behaviors are posted encrypted on their own thread; the others are stored for
            // batch upload.
            if (scoreBehaviours != null && -1 != pendingUserBehavior &&
                    scoreBehaviours.contains(String.valueOf(pendingUserBehavior))) {
                new Thread() {
                    public void run() {
                        try {
                            JSONArray maArrayData = new JSONArray();
                            maArrayData.put(maUserBehavior);
                            Log.i("userBehavior", "articleType：" + maUserBehavior.getJSONObject("d").get("dat"));

                            JSONObject maOutLayer = new JSONObject();
                            maOutLayer.put("d", maArrayData);
                            JSONObject maJson = StatAntiTheftUtils.encryptPayload(null, maOutLayer, 0);
                            String url = StatUtils.buildUrl(StatConst.UPLOADBEHAVIOR, serverKey) + "?AppID=" + StatAntiTheftUtils.appId;
                            httpClient.post(url, maJson, false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
                pendingRecordId = null;
            } else {
                pendingRecordId = saveToDatabase(maUserBehavior);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void trackFragment(Fragment f) {

    }

    public static void setEncryptionKeys(String key, String iv) {
        StatConst.k = key;
        StatConst.iv = iv;
    }

    public static void onAppStart(Context ctx) {

    }

    /**
     * 获取服务端初始化信息
     */
    private static void loadStatConfig(final Context context, Function completion, final boolean retry) {
        new Thread() {
            public void run() {
                try {
                    // The retry counter is reset on each load, so every call to loadStatConfig
                    // gets up to three extra attempts.
                    retryCount = 0;
                    String result = fetchRemoteConfig(context);
                    // Any reply other than "-1" marks uploads as allowed; uploadCachedBehaviors
                    // sends nothing until uploadStatus is "200".
                    if (!result.equals("-1")) {
                        uploadStatus = "200";
                    }
                    JSONObject object = new JSONObject(result);
                    JSONObject data = object.getJSONObject("data");
                    // 服务端时间
                    serverTimeOffset = StatJsonUtils.getIntSafe(data, "timestamp") - (int) (System.currentTimeMillis() / 1000);
                    // 服务端分配的session id
                    collectSessionId = StatJsonUtils.getString(data, "collectSessionId");
                    // 定时上报时间间隔
                    int interval = StatJsonUtils.getIntSafe(data, "collectInterval");
                    // A missing or zero interval falls back to 60 s; it is stored in milliseconds,
                    // so 60 becomes 60000.
                    if (interval == 0) {
                        interval = 60;
                    }
                    collectInterval = 1000 * interval;
                    //重新开启handler
                    heartbeatHandler.removeMessages(100);
                    heartbeatHandler.sendEmptyMessageDelayed(100, collectInterval);
                    // 竞品
                    String competitor = StatJsonUtils.getString(data, "competitors");
                    if (StatJsonUtils.isNotEmpty(competitor)) {
                        JSONArray array = new JSONArray(competitor);
                        competitors = new ArrayList<CompetitorBean>();
                        JSONArray competitorArray = new JSONArray();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject competitorObject = array.getJSONObject(i);
                            String globalId = StatJsonUtils.getString(competitorObject, "globalId");
                            String appUrl = StatJsonUtils.getString(competitorObject, "appUrl");
                            int dii = StatUtils.isAppInstalled(context, appUrl) ? 1 : 0;
                            JSONObject totalObject = new JSONObject();
                            totalObject.put("dgi", globalId);
                            totalObject.put("dii", dii);
                            competitorArray.put(totalObject);
                            competitors.add(new CompetitorBean(globalId, appUrl, dii));
                        }
                        if (competitors != null && !competitors.isEmpty()) {
                            //竞品安装列表
                            uploadCompetitorInstall(context, competitorArray);
                        }
                    }
                    // 得分行为
                    String scoreBehaviour = StatJsonUtils.getString(data, "scoreBehaviour");
                    if (StatJsonUtils.isNotEmpty(scoreBehaviour)) {
                        scoreBehaviours = new ArrayList<String>();
                        JSONArray arrayId = new JSONArray(scoreBehaviour);
                        for (int i = 0; i < arrayId.length(); i++) {
                            scoreBehaviours.add(String.valueOf(arrayId.getInt(i)));
                        }
                    }
                    // 获取后台填写的心跳间隔
                    heartbeatInterval = 1000 * StatJsonUtils.getIntSafe(data, "heartBeatInterval");
                    // A missing or non-positive heartbeat interval becomes 60000 ms; the value is
                    // stored in milliseconds.
                    if (heartbeatInterval <= 0) {
                        heartbeatInterval = 60 * 1000;
                    }
                    // User info set before the config arrived is sent again now that the session
                    // id and time offset exist.
                    if (userModel != null) {
                        //用户信息
                        uploadUserInfo(context, userModel);
                    }
                    startHeartbeat();
                    if (completion != null) {
                        completion.apply(200);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (completion != null) {
                        completion.apply(-1);
                    }
                }
            }
        }.start();
    }

    /**
     * 上报竞品安装列表
     */
    private static void uploadCompetitorInstall(Context ctx, JSONArray array) {
        try {
            JSONObject maWebBaseData = new JSONObject();
            // json上报ID、位置
            JSONObject maWebCommonData = new JSONObject();
            maWebCommonData.put("da", StatAntiTheftUtils.appId);
            maWebCommonData.put("di", deviceId);
            maWebCommonData.put("dn", networkType);
            maWebCommonData.put("dct", (int) (System.currentTimeMillis() / 1000) + serverTimeOffset);
            if (location != null && location.length == 2) {
                maWebCommonData.put("dlo", location[0]);
                maWebCommonData.put("dla", location[1]);
            }
            maWebCommonData.put("du", ""); //没有用户登录uid
            maWebCommonData.put("dcs", collectSessionId);
            maWebBaseData.put("dd", maWebCommonData); //公共
            maWebBaseData.put("d", array);
            String url = StatAntiTheftUtils.signJsonUrl(StatUtils.buildUrl(StatConst.UPLOADCOMPETITORINSTALL, serverKey), maWebBaseData, 0);
            httpClient.post(url, maWebBaseData, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onFragmentPause(Fragment f) {

    }

    private static String saveToDatabase(JSONObject object) {
        if (statDb == null) {
            // The database is opened here too if a behavior is saved before init has created it;
            // this needs appContext to be set.
            Application app = (Application) appContext.getApplicationContext();
            statDb = new StatDB(app);
            statDb.onCreate(app.openOrCreateDatabase("stat_db", Context.MODE_PRIVATE, null));
        }
        // The stored record's id; reportArticleEvent keeps it for the resume callback (behavior 11).
        return statDb.insertStat(collectSessionId, object.toString());
    }

    public static void onAppStop(Context ctx) {

    }

    /**
     * 实时上报
     */
    private static void uploadBehavior(JSONObject object) {
        new Thread() {
            public void run() {
                try {
                    JSONArray arrayData = new JSONArray();
                    arrayData.put(object);
                    JSONObject maWebOutLayer = new JSONObject();
                    maWebOutLayer.put("d", arrayData);
                    JSONObject maJson = StatAntiTheftUtils.encryptPayload(null, maWebOutLayer, 0);
                    // If encryption yields null, the behavior is queued instead of being lost.
                    if (maJson == null) {
                        saveToDatabase(object);
                        return;
                    }
                    String url = StatUtils.buildUrl(StatConst.UPLOADBEHAVIOR, serverKey) + "?AppID=" + StatAntiTheftUtils.appId;
                    String ret = httpClient.post(url, maJson, false);
                    uploadStatus = ret;
                    // A "404" reply queues the behavior and starts a fresh config load, which gets
                    // a new session and restarts the timers.
                    if (ret.equals("404")) {
                        saveToDatabase(object);
                        JStatHttpUtils.log("上报异常 心跳返回错误重新初始化！");
                        loadStatConfig(appContext, null, false);
                    }
                    JStatHttpUtils.log("上报！" + maWebOutLayer + "ASE:" + maJson);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    private static String fetchRemoteConfig(Context ctx) {
        JSONObject json = StatUtils.buildInitParams(ctx, StatAntiTheftUtils.appId);
        String url = StatAntiTheftUtils.signJsonUrl(StatUtils.buildUrl(StatConst.INIT_CONFIG, serverKey), json, 0);
        String ret = httpClient.post(url, json, true);
        // "-1" from the post makes up to three more attempts, one right after another with no
        // delay, so there are at most four requests. The last reply is returned as is.
        if ("-1".equals(ret)) {
            //重试初始化3次
            if (retryCount < 3) {
                retryCount++;
                return fetchRemoteConfig(ctx);
            }
        }
        return ret;
    }

    private static void fillCommonFields(JSONObject common) {
        try {
            common.put("da", StatAntiTheftUtils.appId);
            common.put("di", deviceId);
            common.put("dn", networkType);
            common.put("dct", (int) (System.currentTimeMillis() / 1000) + serverTimeOffset);
            if (location != null && location.length == 2) {
                common.put("dlo", location[0]);
                common.put("dla", location[1]);
            }
            common.put("dcs", collectSessionId);
        } catch (Throwable t) {
            // Any failure while filling the common fields reaches the caller unchanged, so
            // reportBehavior and uploadCachedBehaviors see it in their own catch blocks instead of
            // getting a half-filled object.
            throw rethrow(t);
        }
    }

    /**
     * 定时上报 入口
     */
    static void scheduledUpload() {
        uploadCachedBehaviors();
    }

    private static void refreshLocation() {
        long time = System.currentTimeMillis();
        // The location is reread at most once per locationRefreshInterval (3600000 ms, one hour)
        // once a value exists. Device info is refreshed on the same schedule.
        if (location != null && time - locationTime <= locationRefreshInterval) return;
        String lat = StatConst.obtainData(appContext, StatConst.LOCAL_LAT, "0");
        String lon = StatConst.obtainData(appContext, StatConst.LOCAL_LON, "0");
        try {
            double nativeLat = Double.parseDouble(lat);
            double nativeLon = Double.parseDouble(lon);
            // Only positive coordinates replace the stored location, so the "0" default keeps the
            // previous value. The array holds longitude first, then latitude.
            if (nativeLat > 0 && nativeLon > 0) {
                location = new double[]{nativeLon, nativeLat};
            }
        } catch (Exception ignore) {
        }
        locationTime = time;
        refreshDeviceInfo();
        JStatHttpUtils.log("上报获取位置");
    }

    private static void refreshDeviceInfo() {
        // The device id and visitor id are fetched once and then kept; the network type is read on
        // every refresh.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = NetTools.getInstance().getDeviceId(appContext);
        }
        networkType = NetTools.getNetworkType(appContext);
        if (visitorId == null) {
            visitorId = StatUtils.getVisitorId(appContext);
        }
    }

    /**
     * 定时静默上报心跳
     */
    private static void sendHeartbeat() {
        JStatHttpUtils.log("sendHeartbeat =====" + keyMap);
        JSBCHeartBitBean bean = new JSBCHeartBitBean();
        bean.curChannel = userBehaviorState.curChannel;
        bean.curTab = userBehaviorState.curTab;
        bean.pageName = userBehaviorState.pageName;
        reportBehavior(appContext, bean, true);
    }

    public static void startHeartbeat() {
        // Sends one heartbeat at once and schedules the repeating runnable, in place of one
        // already scheduled.
        sendHeartbeat();
        heartbeatHandler.removeCallbacks(heartbeatRunnable);
        heartbeatHandler.postDelayed(heartbeatRunnable, heartbeatInterval);
        refreshLocation();
    }

    public static void stopHeartbeat() {
        if (heartbeatHandler != null) {
            uploadStatus = "-1";
            heartbeatHandler.removeCallbacks(heartbeatRunnable);
        }
    }

    /**
     * 从数据库读取行为数据
     */
    private static void uploadCachedBehaviors() {
        // Batch upload waits until both encryption values are set and the last config or upload
        // status is "200"; stopHeartbeat resets the status to "-1".
        if (StatConst.k == null || StatConst.iv == null) {
            JStatHttpUtils.log("上报等待 KVI为空！");
            return;
        }
        if (!uploadStatus.equals("200")) {
            JStatHttpUtils.log("上报等待 心跳异常！");
            return;
        }
        try {
            JStatHttpUtils.log("httpPostJsonRequest_uploadBehaviors");
            JSONObject object = statDb.loadStats();
            JStatHttpUtils.log("statDB上报 object: " + object.toString());
            if (object == null || !object.has("ids")) {
                return;
            }
            JSONArray ids = object.optJSONArray("ids");
            if (ids == null || ids.length() <= 0) {
                return;
            }
            JSONArray array = object.optJSONArray("contents");
            if (array == null) {
                return;
            }

            final JSONArray oldJsonData = new JSONArray();
            final JSONArray newJsonData = new JSONArray();
            final JSONArray oldIds = new JSONArray();
            final JSONArray newIds = new JSONArray();
            // Stored records are split by session: records from the current session go to the
            // normal endpoint, others to the old-behavior endpoint. A record without a session id
            // is given the current common fields and counted as current. With no current session,
            // neither list is filled.
            if (!TextUtils.isEmpty(collectSessionId)) {
                for (int i = 0, length = array.length(); i < length; i++) {
                    JSONObject contentJson = array.optJSONObject(i);
                    JSONObject latestJson = contentJson.getJSONObject("dd");
                    String sessionId;
                    if (latestJson.has("dcs")) {
                        sessionId = latestJson.getString("dcs");
                    } else {
                        sessionId = collectSessionId;
                        fillCommonFields(latestJson);
                    }
                    if (sessionId.equals(collectSessionId)) {
                        newJsonData.put(contentJson);
                        newIds.put(ids.get(i));
                        JStatHttpUtils.log("上报分流NEW " + contentJson);
                    } else {
                        oldJsonData.put(array.getJSONObject(i));
                        oldIds.put(ids.get(i));
                    }
                }
            }

            final JSONObject postOld = new JSONObject();
            postOld.put("d", oldJsonData);
            if (oldJsonData.length() > 0) {
                new Thread() {
                    public void run() {
                        JSONObject jsonObject = StatAntiTheftUtils.encryptPayload(null, postOld, 0);
                        JStatHttpUtils.log("批量上报OLD 上报！AES" + String.valueOf(oldJsonData));
                        String url = StatUtils.buildUrl(StatConst.UPLOADOLDBEHAVIOR, serverKey) + "?AppID=" + StatAntiTheftUtils.appId;
                        // Each thread deletes its own records once the server has taken them (200).
                        if ("200".equals(httpClient.post(url, jsonObject, false))) {
                            statDb.deleteStats(oldIds);
                        }
                    }
                }.start();
            }

            final JSONObject post = new JSONObject();
            post.put("d", newJsonData);
            if (newJsonData.length() > 0) {
                new Thread() {
                    public void run() {
                        JSONObject jsonObject = StatAntiTheftUtils.encryptPayload(null, post, 0);
                        JStatHttpUtils.log("批量上报 上报！AES" + String.valueOf(newJsonData));
                        String url = StatUtils.buildUrl(StatConst.UPLOADBEHAVIOR, serverKey) + "?AppID=" + StatAntiTheftUtils.appId;
                        if ("200".equals(httpClient.post(url, jsonObject, false))) {
                            statDb.deleteStats(newIds);
                        }
                    }
                }.start();
            }
        } catch (Exception e) {
        }
    }

    // rethrows the given throwable unchanged, checked or not
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Casts the throwable to the inferred type T so a checked exception can leave this method
        // without being declared; the compiler erases the cast, so the original exception object
        // propagates as is. The RuntimeException return type only lets callers write "throw
        // rethrow(t)" so the compiler sees the path end.
        throw (T) thrown;
    }
}
