/*
 * Holds a static table of the API names that the web bridge knows, and answers whether a
 * dot-separated API path exists in that table. Each top-level key is an API name. Its value is
 * either Boolean true or a nested map. A nested map may carry an integer "level", which
 * WebJSUtils.isLevelAllowed reads as the minimum domain level needed to call that API. It may also
 * carry an "object" entry that lists the accepted parameter names. The static initializer fills
 * the table once. isApiAvailable and WebJSUtils only read from it. A nested PrivilegedAction
 * collects annotated methods through reflection.
 */
package com.soltedor.mystat.webjs;

import android.text.TextUtils;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.security.PrivilegedAction;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class JSsdkConfig {

    public JSsdkConfig() {
    }

    /**
     * Raw map from API name to Boolean true or MyMap. MyMap is used so that nested entries can be
     * chained inline when the table is built.
     */
    public static final Map apiConfig = new MyMap();

    /**
     * Walks the dotted path through the nested maps. It returns true once the last segment is
     * found as a key at its depth, so any key counts, including "level" and "object". A Boolean
     * value ends the walk: the result is true if the last segment reached it and false if more
     * segments remain. For example, "getUserInfo.object.showSecret" goes from apiConfig to the
     * getUserInfo map, then to its object map, finds showSecret, and gives true. "readArticle.x"
     * stops at the Boolean for readArticle and gives false.
     */
    public static boolean isApiAvailable(String api) {
        // Null or empty names are rejected here, before split would be called on them.
        if (TextUtils.isEmpty(api)) {
            return false;
        }
        // The regex escapes the dot. split drops trailing empty segments, so "getSystemInfo."
        // behaves the same as "getSystemInfo".
        String[] split = api.split("\\.");
        // A single known name counts as available whatever its value is, even Boolean true.
        if (split.length == 1 && apiConfig.containsKey(split[0])) {
            return true;
        }
        // config is the map that the current segment is looked up in. Null marks the first
        // segment, which is always looked up in apiConfig.
        Map config = null;
        Object value = null;
        for (int i = 0; i < split.length; i++) {
            String key = split[i];
            if (config == null) {
                config = apiConfig;
                if (config.containsKey(key)) {
                    value = config.get(key);
                } else {
                    return false;
                }
            } else {
                if (config.containsKey(key)) {
                    // Deeper segments return here before their value is fetched, so a nested key
                    // whose value is itself a map still counts as available.
                    if (i == split.length - 1) {//这里是检查到末尾级别 直接返回true
                        return true;
                    }
                    value = config.get(key);
                } else {
                    return false;
                }
            }
            // A Boolean leaf can only end a path. Any later segment would need to descend into it,
            // so the answer is false.
            if (value instanceof Boolean) {
                if (i == split.length - 1) {//检查到末尾级别 直接返回true
                    return true;
                } else {
                    return false;
                }
            } else {
                // Any value that is not Boolean is taken as the map for the next segment.
                config = (Map) value;
            }
        }
        // Reached only when split yields no segments at all, as for a name made only of dots such
        // as "..". Every non-empty split returns inside the loop.
        return false;
    }

    //基础基础能力

    static {
        // Each API maps to either a MyMap or Boolean true. A "level" entry is the minimum domain
        // level that isLevelAllowed requires for the bridge method with the same name. An API with
        // no level, or whose value is Boolean true, is treated there as level 0. The keys under
        // "object" are the parameter names that isApiAvailable reports for paths such as
        // "chooseImage.count".
        apiConfig.put("jsbcJSSDKCanIUse", new MyMap().addEntry("level", 0).addEntry("object", new MyMap().addEntry("schema", true)));
        apiConfig.put("getSystemInfo", new MyMap().addEntry("level", 0));
        apiConfig.put("getNetworkType", new MyMap().addEntry("level", 0));
        // Level 1 here means a host whose whitelist pattern has level 0 is denied getUserInfo,
        // while a level 1 or higher pattern is allowed.
        apiConfig.put("getUserInfo", new MyMap().addEntry("level", 1).addEntry("object", new MyMap().addEntry("showSecret", true)));
        apiConfig.put("getUserInfoForce", new MyMap().addEntry("level", 1).addEntry("object", new MyMap().addEntry("showSecret", true)));
        apiConfig.put("verifyIDCard", new MyMap().addEntry("level", 0));
        apiConfig.put("getUserMobile", new MyMap().addEntry("level", 0));
        apiConfig.put("updateTimelineShareData", new MyMap().addEntry("level", 0).addEntry("level", 0).addEntry("object", new MyMap()
                .addEntry("title", true).addEntry("desc", true).addEntry("link", true).addEntry("imgUrl", true)));
        apiConfig.put("updateAppMessageShareData", new MyMap().addEntry("level", 0).addEntry("object", new MyMap()
                .addEntry("title", true).addEntry("desc", true).addEntry("link", true).addEntry("imgUrl", true)));
        apiConfig.put("onMenuShareTimeline", new MyMap().addEntry("level", 0).addEntry("object", new MyMap()
                .addEntry("title", true).addEntry("desc", true).addEntry("link", true).addEntry("imgUrl", true)));
        apiConfig.put("onMenuShareAppMessage", new MyMap().addEntry("level", 0).addEntry("object", new MyMap()
                .addEntry("title", true).addEntry("desc", true).addEntry("link", true).addEntry("imgUrl", true).addEntry("type", true).addEntry("dataUrl", true)));
        apiConfig.put("onMenuShareSina", new MyMap().addEntry("level", 0).addEntry("object", new MyMap()
                .addEntry("title", true).addEntry("desc", true).addEntry("link", true).addEntry("imgUrl", true).addEntry("type", true).addEntry("dataUrl", true)));
        apiConfig.put("onMenuShareQQ", new MyMap().addEntry("level", 0).addEntry("object", new MyMap()
                .addEntry("title", true).addEntry("desc", true).addEntry("link", true).addEntry("imgUrl", true).addEntry("type", true).addEntry("dataUrl", true)));
        // openShareMenu's "object" is Boolean true rather than a map. So "openShareMenu.object" is
        // available, but "openShareMenu.object.title" gives false.
        apiConfig.put("openShareMenu", new MyMap().addEntry("level", 0).addEntry("object", true));
        apiConfig.put("openWXminiProgram", new MyMap().addEntry("level", 0).addEntry("object", new MyMap().addEntry("miniProgramId", true).addEntry("path", true)));
        apiConfig.put("shareWeiXinMiniProgram", new MyMap().addEntry("level", 0).addEntry("object", new MyMap().addEntry("title", true).addEntry("desc", true).addEntry("webpageUrl", true).addEntry("miniProgramId", true).addEntry("path", true).addEntry("hdImageData", true).addEntry("withShareTicket", true)));
        apiConfig.put("chooseVideo", new MyMap().addEntry("level", 1).addEntry("object", new MyMap()
                .addEntry("maxDuration", true).addEntry("sourceType", true).addEntry("camera", true)));
        apiConfig.put("chooseImage", new MyMap().addEntry("level", 1).addEntry("object", new MyMap()
                .addEntry("count", true).addEntry("sourceType", true).addEntry("sizeType", true)));
        apiConfig.put("previewImage", new MyMap().addEntry("level", 1).addEntry("object", new MyMap()
                .addEntry("current", true).addEntry("urls", true).addEntry("x", true).addEntry("y", true).addEntry("w", true).addEntry("h", true)));
        apiConfig.put("chooseAudio", new MyMap().addEntry("level", 1).addEntry("object", new MyMap()
                .addEntry("sourceType", true)));
        apiConfig.put("startRecord", new MyMap().addEntry("level", 1));
        apiConfig.put("stopRecord", new MyMap().addEntry("level", 1));
        apiConfig.put("onVoiceRecordEnd", new MyMap().addEntry("level", 1));
        apiConfig.put("playVoice", new MyMap().addEntry("level", 1).addEntry("object", new MyMap().addEntry("localId", true)));
        apiConfig.put("pauseVoice", new MyMap().addEntry("level", 1).addEntry("object", new MyMap().addEntry("localId", true)));
        apiConfig.put("stopVoice", new MyMap().addEntry("level", 1).addEntry("object", new MyMap().addEntry("localId", true)));
        apiConfig.put("onVoicePlayEnd", new MyMap().addEntry("level", 1));
        // From here on most entries omit "level". isLevelAllowed then uses 0, so any host resolved
        // to a pattern with level 0 or more passes.
        apiConfig.put("getLocation", new MyMap().addEntry("object", new MyMap().addEntry("type", true)));
        apiConfig.put("openAPP", new MyMap().addEntry("object", new MyMap().addEntry("urlSchemes", true)));
        apiConfig.put("openArticle", new MyMap().addEntry("object", new MyMap()
                .addEntry("type", true).addEntry("sourceid", true)));
        // Boolean values mark APIs that exist but carry no level or parameter table. In
        // isLevelAllowed the cast to MyMap fails for them, and it falls back to level 0.
        apiConfig.put("readArticle", true);
        apiConfig.put("jumpPublish", true);
        apiConfig.put("getCommand", true);
        apiConfig.put("parseWebText", true);
        apiConfig.put("getWebToken", new MyMap().addEntry("level", 1));
        // Level 10 is the highest required level in this table. It equals the level that
        // WebJSUtils gives its fallback wildcard domain, so only hosts under that pattern, or
        // under patterns at 10 or above, can call getUserToken.
        apiConfig.put("getUserToken", new MyMap().addEntry("level", 10));
        apiConfig.put("uploadImage", new MyMap().addEntry("level", 1).addEntry("object", new MyMap()
                .addEntry("localId", true).addEntry("isShowProgressTips", true)));
        apiConfig.put("uploadVideo", new MyMap().addEntry("level", 1).addEntry("object", new MyMap()
                .addEntry("localId", true).addEntry("isShowProgressTips", true)));
        apiConfig.put("uploadVoice", new MyMap().addEntry("level", 1).addEntry("object", new MyMap()
                .addEntry("localId", true).addEntry("isShowProgressTips", true)));
        apiConfig.put("jsbcPay", new MyMap().addEntry("object", new MyMap()
                .addEntry("type", true).addEntry("orderInfo", true)));
        apiConfig.put("scanQRCode", new MyMap().addEntry("object", new MyMap()
                .addEntry("sourceType", true).addEntry("autoPushWeb", true)));
        apiConfig.put("closePage", true);
        apiConfig.put("needShowClosePage", true);
        apiConfig.put("needShowNavBar", new MyMap().addEntry("object", new MyMap()
                .addEntry("isShow", true).addEntry("showStatusBar", true).addEntry("backgroundColor", true)));
        apiConfig.put("goToMainPage", true);
        // The parameter names are stored in a HashMap, so the order they are listed in has no
        // effect on lookups.
        apiConfig.put("addPlayer", new MyMap().addEntry("object", new MyMap()

                .addEntry("tag", true)
                .addEntry("type", true)
                .addEntry("url", true)
                .addEntry("thumb", true)
                .addEntry("isAutoPlay", true)
                .addEntry("hideProgressbar", true)//隐藏进度条的定义
                .addEntry("roomId", true)
                .addEntry("isLive", true)
                .addEntry("ads", true)
                .addEntry("x", true)
                .addEntry("y", true)
                .addEntry("w", true)
                .addEntry("h", true)
                .addEntry("encryptType", true)
                .addEntry("liveKey", true)
                .addEntry("replayKey", true)));
        apiConfig.put("removePlayer", new MyMap().addEntry("object", new MyMap().addEntry("tag", true)));
        apiConfig.put("playerSetUrl", new MyMap().addEntry("object", new MyMap().addEntry("tag", true)));
        apiConfig.put("playerSetVol", new MyMap().addEntry("object", new MyMap().addEntry("tag", true).addEntry("vol", true)));
        apiConfig.put("playerGetInfo", new MyMap().addEntry("object", new MyMap().addEntry("tag", true)));
        apiConfig.put("playerPlay", new MyMap().addEntry("object", new MyMap().addEntry("tag", true)));
        apiConfig.put("playerSetScreenMode", new MyMap().addEntry("object", new MyMap().addEntry("tag", true).addEntry("screenMode", true)));
        apiConfig.put("playerStop", new MyMap().addEntry("object", new MyMap().addEntry("tag", true)));
        apiConfig.put("playerStateChanged", true);
        apiConfig.put("setPlayerStateListener", new MyMap().addEntry("object", new MyMap().addEntry("tag", true)));

        apiConfig.put("pushToGovPay", new MyMap().addEntry("object", new MyMap().addEntry("mtdCd", true).addEntry("clCd", true)));
        apiConfig.put("setMenu", new MyMap().addEntry("object", new MyMap().addEntry("tag", true).addEntry("hideProgressbar", true).addEntry("resolution", true).addEntry("resolutionSelectIndex", true).addEntry("line", true).addEntry("lineSelectIndex", true).addEntry("subScreen", true).addEntry("subScreenSelectIndex", true).addEntry("resolutionSelect", true).addEntry("lineSelect", true).addEntry("subScreenSelect", true)));
        apiConfig.put("setEncryptKey", new MyMap().addEntry("object", new MyMap().addEntry("encryptType", true).addEntry("liveKey", true).addEntry("replayKey", true)));
        apiConfig.put("addDanmaku", new MyMap().addEntry("object", new MyMap()
                .addEntry("tag", true)
                .addEntry("danmaku", true)));
        apiConfig.put("setHalfScreenTopItems", new MyMap().addEntry("object", new MyMap()
                .addEntry("tag", true)
                .addEntry("leftImage", true)
                .addEntry("leftSelect", true)
                .addEntry("rightImage", true)
                .addEntry("rightSelect", true)));
        apiConfig.put("openLocation", new MyMap().addEntry("object", new MyMap().addEntry("latitude", true).addEntry("longitude", true).addEntry("name", true).addEntry("address", true).addEntry("scale", true).addEntry("infoUrl", true)));
        apiConfig.put("reportStatistic", new MyMap().addEntry("object", new MyMap().addEntry("params", true).addEntry("globalId", true).addEntry("recommend", true)));
        // Last entry. A new bridge API must be added here under exactly the name of its bridge
        // method, so that both isApiAvailable and isLevelAllowed can see it.
        apiConfig.put("getSteps", new MyMap().addEntry("level", 0));
    }

    /** The methods of targetClass that bear annotationClass, made accessible. */
    static final class AnnotatedMethodsAction implements PrivilegedAction<List<Method>> {
        /**
         * Both fields must be set before run is called. run dereferences each of them with no null
         * check.
         */
        Class<?> targetClass;
        Class<? extends Annotation> annotationClass;

        /**
         * Uses getDeclaredMethods, so it examines only the methods that targetClass itself
         * declares, private ones included, and skips inherited ones. The list follows reflection
         * order, which is unspecified.
         */
        @Override
        public List<Method> run() {
            List<Method> result = new ArrayList<>();
            for (Method method : targetClass.getDeclaredMethods()) {
                if (method.isAnnotationPresent(annotationClass)) {
                    // setAccessible lets non-public methods be invoked later through
                    // Method.invoke. Because this is a PrivilegedAction, the body can run inside
                    // AccessController.doPrivileged.
                    if (!method.isAccessible()) {
                        method.setAccessible(true);
                    }

                    result.add(method);
                }
            }

            return result;
        }
    }
}
