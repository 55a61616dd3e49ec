/*
 * Exposes a fixed set of JavaScript-callable methods to a page in a WebView and sends each one
 * through a permission gate to an overridable hook. Every bridge path except jsbcJSSDKCanIUse
 * reaches WebJSUtils.isLevelAllowed with the current urlHost and webView before its hook. On
 * refusal it sends a code-100 failure to the page through callNoImplBack and stops. Otherwise it
 * forwards the raw params string to the matching ...Impl method inherited from WebJsFuncImpl, and
 * every no-argument overload passes null as params. Results go back to the page through the
 * callBack family, which targets appCallback or appFailCallback and picks the WebView or the
 * reflectively handled third-party view. appCallBack instead builds a javascript: URL for webView
 * alone.
 */
package com.soltedor.mystat.webjs;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

/**
 * Subclasses override the ...Impl hooks from WebJsFuncImpl; the annotated methods here only gate
 * and forward. Android invokes JavascriptInterface methods on a WebView background thread, not the
 * main thread, so hooks that touch views must hand that work to the main thread.
 */
public class WebJsBase extends WebJsFuncImpl {
    /**
     * Shared payload for callBack() and callFailBack() with no arguments. Because it is static and
     * mutable, any key put on it would appear in every later empty callback, so it must stay
     * unmodified.
     */
    public static final JSONObject emptyObj = new JSONObject();
    public static final JSONObject noImplObj = new JSONObject();

    /**
     * Passed as is to every permission check. Nothing in this class assigns it, so it stays null
     * until outside code sets the public field, and what a null host means is decided inside
     * WebJSUtils.
     */
    public String urlHost;

    public Context context;
    /**
     * Read at call time by the gates, by appCallBack and by the first branch of callBack. When it
     * is null, callBack falls back to thirdWebView.
     */
    public WebView webView;
    /**
     * A WebView of another type held as Object and reached only through
     * WebJSUtils.invokeJsViaReflection, with webViewCls naming its class. callBack uses it only
     * when webView is null and webViewCls is non-empty.
     */
    public Object thirdWebView;
    public String webViewCls;

    /**
     * Leaves both views null, so gates receive a null webView and callBack sends nothing until a
     * view is supplied through setWebView or a field.
     */
    public WebJsBase(Context context) {
        super();
        this.context = context;
    }

    public WebJsBase(Context context, WebView webView) {
        super();
        this.context = context;
        this.webView = webView;
    }

    /**
     * webView stays null here, so gates get null as their view argument. Unless setWebView is
     * called later, callBack takes the reflection branch, and only if webViewCls is non-empty.
     */
    public WebJsBase(Context context, Object webView, String webViewCls) {
        super();
        this.context = context;
        this.thirdWebView = webView;
        this.webViewCls = webViewCls;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Gates and callbacks read this field at each call, so replacing the view changes what every
     * later check and reply uses.
     */
    public void setWebView(final WebView webView) {
        this.webView = webView;
    }

    /**
     * Pattern shared by the gated bridge methods: the check runs before params is looked at. A
     * refused call therefore gets the code-100 fail callback whatever params holds, and the hook
     * is never reached. An allowed call passes params unchanged, possibly null, to the hook.
     */
    @JavascriptInterface
    public void openShareMenu(String params) {
        if (!WebJSUtils.isLevelAllowed(urlHost, webView)) {
            callNoImplBack();
            return;
        }

        openShareMenuImpl(params);
    }

    /**
     * A JavaScript call to openShareMenu with no argument lands here, because the bridge matches
     * overloads by argument count. The hook then receives null, so hooks must accept null params.
     */
    @JavascriptInterface
    public void openShareMenu() {
        openShareMenu(null);
    }

    @JavascriptInterface
    public void closePage(String params) {
        if (!WebJSUtils.isLevelAllowed(urlHost, webView)) {
            callNoImplBack();
            return;
        }

        closePageImpl(params);
    }

    /**
     * An allowed call is checked twice, once here and again inside closePage(String). A refusal at
     * either point sends one code-100 fail callback and returns.
     */
    @JavascriptInterface
    public void closePage() {
        if (!WebJSUtils.isLevelAllowed(urlHost, webView)) {
            callNoImplBack();
            return;
        }

        closePage(null);
    }

    @JavascriptInterface
    public void goToMainPage(String params) {
        if (!WebJSUtils.isLevelAllowed(urlHost, webView)) {
            callNoImplBack();
            return;
        }

        goToMainPageImpl(params);
    }

    @JavascriptInterface
    public void goToMainPage() {
        goToMainPage(null);
    }

    @JavascriptInterface
    public void jumpPublish(String params) {
        if (!WebJSUtils.isLevelAllowed(urlHost, webView)) {
            callNoImplBack();
            return;
        }

        jumpPublishImpl(params);
    }

    @JavascriptInterface
    public void jumpPublish() {
        jumpPublish(null);
    }

    @JavascriptInterface
    public void verifyIDCard(String params) {
        if (!WebJSUtils.isLevelAllowed(urlHost, webView)) {
            callNoImplBack();
            return;
        }

        verifyIDCardImpl(params);
    }

    @JavascriptInterface
    public void openAPP(String params) {
        if (!WebJSUtils.isLevelAllowed(urlHost, webView)) {
            callNoImplBack();
            return;
        }

        openAPPImpl(params);
    }

    @JavascriptInterface
    public void getUserInfoForce(String params) {
        if (!WebJSUtils.isLevelAllowed(urlHost, webView)) {
            callNoImplBack();
            return;
        }

        getUserInfoForceImpl(params);
    }

    @JavascriptInterface
    public void getUserInfoForce() {
        getUserInfoForce(null);
    }

    @JavascriptInterface
    public void getCommand(String params) {
        if (!WebJSUtils.isLevelAllowed(urlHost, webView)) {
            callNoImplBack();
            return;
        }

        getCommandImpl(params);
    }

    @JavascriptInterface
    public void getCommand() {
        getCommand(null);
    }

    @JavascriptInterface
    public void openArticle(String params) {
        if (!WebJSUtils.isLevelAllowed(urlHost, webView)) {
            callNoImplBack();
            return;
        }

        openArticleImpl(params);
    }

    @JavascriptInterface
    public void readArticle(String params) {
        if (!WebJSUtils.isLevelAllowed(urlHost, webView)) {
            callNoImplBack();
            return;
        }

        readArticleImpl(params);
    }

    @JavascriptInterface
    public void readArticle() {
        readArticle(null);
    }

    @JavascriptInterface
    public void setEncryptKey(String params) {
        if (!WebJSUtils.isLevelAllowed(urlHost, webView)) {
            callNoImplBack();
            return;
        }

        setEncryptKeyImpl(params);
    }

    @JavascriptInterface
    public void logoutFinish(String params) {
        if (!WebJSUtils.isLevelAllowed(urlHost, webView)) {
            callNoImplBack();
            return;
        }

        logoutFinishImpl(params);
    }

    /**
     * Like closePage(), this checks here and again in logoutFinish(String) before logoutFinishImpl
     * receives null.
     */
    @JavascriptInterface
    public void logoutFinish() {
        if (!WebJSUtils.isLevelAllowed(urlHost, webView)) {
            callNoImplBack();
            return;
        }

        logoutFinish(null);
    }

    @JavascriptInterface
    public void needShowClosePage() {
        needShowClosePage(null);
    }

    @JavascriptInterface
    public void needShowClosePage(String params) {
        if (!WebJSUtils.isLevelAllowed(urlHost, webView)) {
            callNoImplBack();
            return;
        }

        needShowClosePageImpl(params);
    }

    @JavascriptInterface
    public void getUserInfo(String params) {
        if (!WebJSUtils.isLevelAllowed(urlHost, webView)) {
            callNoImplBack();
            return;
        }

        getUserInfoImpl(params);
    }

    /**
     * Calls getUserInfoImpl directly after its own check rather than through getUserInfo(String),
     * so the check runs once; the hook still gets null.
     */
    @JavascriptInterface
    public void getUserInfo() {
        if (!WebJSUtils.isLevelAllowed(urlHost, webView)) {
            callNoImplBack();
            return;
        }

        getUserInfoImpl(null);
    }

    @JavascriptInterface
    public void getUserToken(String params) {
        if (!WebJSUtils.isLevelAllowed(urlHost, webView)) {
            callNoImplBack();
            return;
        }

        getUserTokenImpl(params);
    }

    /**
     * Same shape as getUserInfo(): one check, then the hook with null.
     */
    @JavascriptInterface
    public void getUserToken() {
        if (!WebJSUtils.isLevelAllowed(urlHost, webView)) {
            callNoImplBack();
            return;
        }

        getUserTokenImpl(null);
    }

    @JavascriptInterface
    public void jsbcPay(String params) {
        if (!WebJSUtils.isLevelAllowed(urlHost, webView)) {
            callNoImplBack();
            return;
        }

        jsbcPayImpl(params);
    }

    /**
     * The one bridge method with no isLevelAllowed check. The hook runs whatever urlHost and
     * webView hold, and no code-100 failure is ever sent from here.
     */
    @JavascriptInterface
    public void jsbcJSSDKCanIUse(String params) {
        jsbcJSSDKCanIUseImpl(params);
    }

    @JavascriptInterface
    public void reportStatistic(String params) {
        if (!WebJSUtils.isLevelAllowed(urlHost, webView)) {
            callNoImplBack();
            return;
        }

        reportStatisticImpl(params);
    }

    @JavascriptInterface
    public void needShowNavBar(String params) {
        if (!WebJSUtils.isLevelAllowed(urlHost, webView)) {
            callNoImplBack();
            return;
        }

        needShowNavBarImpl(params);
    }

    @JavascriptInterface
    public void uploadImage(String params) {
        if (!WebJSUtils.isLevelAllowed(urlHost, webView)) {
            callNoImplBack();
            return;
        }

        uploadImageImpl(params);
    }

    @JavascriptInterface
    public void getWebToken(String params) {
        if (!WebJSUtils.isLevelAllowed(urlHost, webView)) {
            callNoImplBack();
            return;
        }

        getWebTokenImpl(params);
    }

    @JavascriptInterface
    public void updateShareData(String params) {
        if (!WebJSUtils.isLevelAllowed(urlHost, webView)) {
            callNoImplBack();
            return;
        }

        updateShareDataImpl(params);
    }

    @JavascriptInterface
    public void getWebToken() {
        getWebToken(null);
    }

    @JavascriptInterface
    public void getSystemInfo(String params) {
        if (!WebJSUtils.isLevelAllowed(urlHost, webView)) {
            callNoImplBack();
            return;
        }

        getSystemInfoImpl(params);
    }

    @JavascriptInterface
    public void getSystemInfo() {
        getSystemInfo(null);
    }

    @JavascriptInterface
    public void previewImage(String params) {
        if (!WebJSUtils.isLevelAllowed(urlHost, webView)) {
            callNoImplBack();
            return;
        }

        previewImageImpl(params);
    }

    @JavascriptInterface
    public void downloadImage(String params) {
        if (!WebJSUtils.isLevelAllowed(urlHost, webView)) {
            callNoImplBack();
            return;
        }

        downloadImageImpl(params);
    }

    @JavascriptInterface
    public void getUserMobile(String params) {
        if (!WebJSUtils.isLevelAllowed(urlHost, webView)) {
            callNoImplBack();
            return;
        }

        getUserMobileImpl(params);
    }

    @JavascriptInterface
    public void getNetworkType(String params) {
        if (!WebJSUtils.isLevelAllowed(urlHost, webView)) {
            callNoImplBack();
            return;
        }

        getNetworkTypeImpl(params);
    }

    @JavascriptInterface
    public void getNetworkType() {
        getNetworkType(null);
    }

    @JavascriptInterface
    public void getSteps(String params) {
        if (!WebJSUtils.isLevelAllowed(urlHost, webView)) {
            callNoImplBack();
            return;
        }

        getStepsImpl(params);
    }

    /**
     * Each bridge method returns void, so the JavaScript caller gets no return value whether the
     * call is allowed or refused. Any outcome reaches the page only through its appCallback or
     * appFailCallback function.
     */
    @JavascriptInterface
    public void pushToGovPay(String params) {
        if (!WebJSUtils.isLevelAllowed(urlHost, webView)) {
            callNoImplBack();
            return;
        }

        pushToGovPayImpl(params);
    }

    @JavascriptInterface
    public void uploadVoice(String params) {
        if (!WebJSUtils.isLevelAllowed(urlHost, webView)) {
            callNoImplBack();
            return;
        }

        uploadVoiceImpl(params);
    }

    @JavascriptInterface
    public void openWXminiProgram(String params) {
        if (!WebJSUtils.isLevelAllowed(urlHost, webView)) {
            callNoImplBack();
            return;
        }

        openWXminiProgramImpl(params);
    }

    @JavascriptInterface
    public void openWXminiProgram() {
        openWXminiProgram(null);
    }

    @JavascriptInterface
    public void onMenuShareSina(String params) {
        if (!WebJSUtils.isLevelAllowed(urlHost, webView)) {
            callNoImplBack();
            return;
        }

        onMenuShareSinaImpl(params);
    }

    @JavascriptInterface
    public void onMenuShareTimeline(String params) {
        if (!WebJSUtils.isLevelAllowed(urlHost, webView)) {
            callNoImplBack();
            return;
        }

        onMenuShareTimelineImpl(params);
    }

    @JavascriptInterface
    public void playerSetUrl(String params) {
        if (!WebJSUtils.isLevelAllowed(urlHost, webView)) {
            callNoImplBack();
            return;
        }

        playerSetUrlImpl(params);
    }

    @JavascriptInterface
    public void uploadVideo(String params) {
        if (!WebJSUtils.isLevelAllowed(urlHost, webView)) {
            callNoImplBack();
            return;
        }

        uploadVideoImpl(params);
    }

    @JavascriptInterface
    public void playerGetInfo(String params) {
        if (!WebJSUtils.isLevelAllowed(urlHost, webView)) {
            callNoImplBack();
            return;
        }

        playerGetInfoImpl(params);
    }

    @JavascriptInterface
    public void onMenuShareQQ(String params) {
        if (!WebJSUtils.isLevelAllowed(urlHost, webView)) {
            callNoImplBack();
            return;
        }

        onMenuShareQQImpl(params);
    }

    @JavascriptInterface
    public void parseWebText(String params) {
        if (!WebJSUtils.isLevelAllowed(urlHost, webView)) {
            callNoImplBack();
            return;
        }

        parseWebTextImpl(params);
    }

    @JavascriptInterface
    public void setHalfScreenTopItems(String params) {
        if (!WebJSUtils.isLevelAllowed(urlHost, webView)) {
            callNoImplBack();
            return;
        }

        setHalfScreenTopItemsImpl(params);
    }

    @JavascriptInterface
    public void shareWeiXinMiniProgram(String params) {
        if (!WebJSUtils.isLevelAllowed(urlHost, webView)) {
            callNoImplBack();
            return;
        }

        shareWeiXinMiniProgramImpl(params);
    }

    @JavascriptInterface
    public void playVoice(String params) {
        if (!WebJSUtils.isLevelAllowed(urlHost, webView)) {
            callNoImplBack();
            return;
        }

        playVoiceImpl(params);
    }

    @JavascriptInterface
    public void pauseVoice(String params) {
        if (!WebJSUtils.isLevelAllowed(urlHost, webView)) {
            callNoImplBack();
            return;
        }

        pauseVoiceImpl(params);
    }

    @JavascriptInterface
    public void onMenuShareAppMessage(String params) {
        if (!WebJSUtils.isLevelAllowed(urlHost, webView)) {
            callNoImplBack();
            return;
        }

        onMenuShareAppMessageImpl(params);
    }

    @JavascriptInterface
    public void setMenu(String params) {
        if (!WebJSUtils.isLevelAllowed(urlHost, webView)) {
            callNoImplBack();
            return;
        }

        setMenuImpl(params);
    }

    @JavascriptInterface
    public void stopRecord(String params) {
        if (!WebJSUtils.isLevelAllowed(urlHost, webView)) {
            callNoImplBack();
            return;
        }

        stopRecordImpl(params);
    }

    @JavascriptInterface
    public void stopRecord() {
        stopRecord(null);
    }

    @JavascriptInterface
    public void updateTimelineShareData(String params) {
        if (!WebJSUtils.isLevelAllowed(urlHost, webView)) {
            callNoImplBack();
            return;
        }

        updateTimelineShareDataImpl(params);
    }

    @JavascriptInterface
    public void removePlayer(String params) {
        if (!WebJSUtils.isLevelAllowed(urlHost, webView)) {
            callNoImplBack();
            return;
        }

        removePlayerImpl(params);
    }

    @JavascriptInterface
    public void stopVoice(String params) {
        if (!WebJSUtils.isLevelAllowed(urlHost, webView)) {
            callNoImplBack();
            return;
        }

        stopVoiceImpl(params);
    }

    @JavascriptInterface
    public void playerSetVol(String params) {
        if (!WebJSUtils.isLevelAllowed(urlHost, webView)) {
            callNoImplBack();
            return;
        }

        playerSetVolImpl(params);
    }

    @JavascriptInterface
    public void playerPlay(String params) {
        if (!WebJSUtils.isLevelAllowed(urlHost, webView)) {
            callNoImplBack();
            return;
        }

        playerPlayImpl(params);
    }

    @JavascriptInterface
    public void playerPause(String params) {
        if (!WebJSUtils.isLevelAllowed(urlHost, webView)) {
            callNoImplBack();
            return;
        }

        playerPauseImpl(params);
    }

    @JavascriptInterface
    public void playerSetScreenMode(String params) {
        if (!WebJSUtils.isLevelAllowed(urlHost, webView)) {
            callNoImplBack();
            return;
        }

        playerSetScreenModeImpl(params);
    }

    @JavascriptInterface
    public void playerStop(String params) {
        if (!WebJSUtils.isLevelAllowed(urlHost, webView)) {
            callNoImplBack();
            return;
        }

        playerStopImpl(params);
    }

    @JavascriptInterface
    public void setPlayerStateListener(String params) {
        if (!WebJSUtils.isLevelAllowed(urlHost, webView)) {
            callNoImplBack();
            return;
        }

        setPlayerStateListenerImpl(params);
    }

    @JavascriptInterface
    public void chooseVideo(String params) {
        if (!WebJSUtils.isLevelAllowed(urlHost, webView)) {
            callNoImplBack();
            return;
        }

        chooseVideoImpl(params);
    }

    @JavascriptInterface
    public void startRecord(String params) {
        if (!WebJSUtils.isLevelAllowed(urlHost, webView)) {
            callNoImplBack();
            return;
        }

        startRecordImpl(params);
    }

    @JavascriptInterface
    public void startRecord() {
        startRecord(null);
    }

    @JavascriptInterface
    public void playerStateChanged(String params) {
        if (!WebJSUtils.isLevelAllowed(urlHost, webView)) {
            callNoImplBack();
            return;
        }

        playerStateChangedImpl(params);
    }

    @JavascriptInterface
    public void playerStateChanged() {
        playerStateChanged(null);
    }

    @JavascriptInterface
    public void openLocation(String params) {
        if (!WebJSUtils.isLevelAllowed(urlHost, webView)) {
            callNoImplBack();
            return;
        }

        openLocationImpl(params);
    }

    @JavascriptInterface
    public void updateAppMessageShareData(String params) {
        if (!WebJSUtils.isLevelAllowed(urlHost, webView)) {
            callNoImplBack();
            return;
        }

        updateAppMessageShareDataImpl(params);
    }

    @JavascriptInterface
    public void onVoicePlayEnd(String params) {
        if (!WebJSUtils.isLevelAllowed(urlHost, webView)) {
            callNoImplBack();
            return;
        }

        onVoicePlayEndImpl(params);
    }

    @JavascriptInterface
    public void onVoicePlayEnd() {
        onVoicePlayEnd(null);
    }

    @JavascriptInterface
    public void chooseAudio(String params) {
        if (!WebJSUtils.isLevelAllowed(urlHost, webView)) {
            callNoImplBack();
            return;
        }

        chooseAudioImpl(params);
    }

    @JavascriptInterface
    public void getLocation(String params) {
        if (!WebJSUtils.isLevelAllowed(urlHost, webView)) {
            callNoImplBack();
            return;
        }

        getLocationImpl(params);
    }

    @JavascriptInterface
    public void chooseImage(String params) {
        if (!WebJSUtils.isLevelAllowed(urlHost, webView)) {
            callNoImplBack();
            return;
        }

        chooseImageImpl(params);
    }

    @JavascriptInterface
    public void onVoiceRecordEnd(String params) {
        if (!WebJSUtils.isLevelAllowed(urlHost, webView)) {
            callNoImplBack();
            return;
        }

        onVoiceRecordEndImpl(params);
    }

    @JavascriptInterface
    public void onVoiceRecordEnd() {
        onVoiceRecordEnd(null);
    }

    @JavascriptInterface
    public void addPlayer(String params) {
        if (!WebJSUtils.isLevelAllowed(urlHost, webView)) {
            callNoImplBack();
            return;
        }

        addPlayerImpl(params);
    }

    @JavascriptInterface
    public void addDanmaku(String params) {
        if (!WebJSUtils.isLevelAllowed(urlHost, webView)) {
            callNoImplBack();
            return;
        }

        addDanmakuImpl(params);
    }

    @JavascriptInterface
    public void scanQRCode(String params) {
        if (!WebJSUtils.isLevelAllowed(urlHost, webView)) {
            callNoImplBack();
            return;
        }

        scanQRCodeImpl(params);
    }

    /**
     * A refusal reaches the page only if a view is set, because callNoImplBack goes through the
     * same view choice as callBack. With both views null, a refused call ends silently.
     */
    @JavascriptInterface
    public void setPageScreenMode(String params) {
        if (!WebJSUtils.isLevelAllowed(urlHost, webView)) {
            callNoImplBack();
            return;
        }

        setPageScreenModeImpl(params);
    }

    /**
     * 调用js的java方法成功后的回调函数
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Builds a javascript: URL that calls the named page function, with the key as a single-quoted
     * string and the JSON as an object literal. For funcName appCallback, key cb7 and {"ok":1},
     * the URL is javascript:appCallback('cb7',{"ok":1}). The key is inserted as is, so it must
     * contain no single quote or line break for the script to parse. jsonObject must be non-null
     * because toString is called on it. Only webView is used here, never thirdWebView.
     */
    public void appCallBack(String funcName, String key, JSONObject jsonObject) {
        WebJSUtils.postLoadUrl(webView, "javascript:" + funcName + "('" + key + "'," + jsonObject.toString() + ")");
    }

    /**
     * Success form of the keyed callback, aimed at appCallback, the same page function callBack
     * targets by default.
     */
    public void appCallBack(String key, JSONObject jsonObject) {
        appCallBack("appCallback", key, jsonObject);
    }

    /**
     * Failure form with the same URL shape, aimed at appFailCallback, the field callFailBack also
     * uses.
     */
    public void appFailCallback(String key, JSONObject jsonObject) {
        appCallBack("appFailCallback", key, jsonObject);
    }

    /**
     * Reads the callbackKey member from the params JSON so a hook can pass it on to appCallBack. A
     * missing member gives an empty string through optString, and a non-string value is turned
     * into text, so {"callbackKey":5} gives 5. Null, malformed or non-object params throw inside
     * the try and also give an empty string, so the result is never null. For example,
     * {"callbackKey":"cb7","x":1} gives cb7, while "abc" gives an empty string.
     */
    public String getCallBackKey(String params) {
        String callBackKey = "";
        try {
            JSONObject jsonObject = new JSONObject(params);
            callBackKey = jsonObject.optString("callbackKey");
        } catch (Exception e) {
        }

        return callBackKey;
    }


    /**
     * Sends the shared emptyObj to appCallback.
     */
    public void callBack() {
        callBack(emptyObj);
    }

    public void callBack(JSONObject jsonObject) {
        callBack(jsonObject, "appCallback");
    }

    /**
     * Picks the target by what is set: webView first, otherwise thirdWebView through reflection
     * when webViewCls is non-empty. If neither holds, the call does nothing and reports nothing.
     * For example, an object built with the three-argument constructor and an empty webViewCls
     * never reaches the page.
     */
    public void callBack(JSONObject jsonObject, String callbackField) {
        if (webView != null) {
            WebJSUtils.invokeJsCallback(webView, jsonObject, callbackField);
        } else if (thirdWebView != null && !TextUtils.isEmpty(webViewCls)) {
            // 第三方 WebView 通过类名调用
            WebJSUtils.invokeJsViaReflection(thirdWebView, webViewCls, jsonObject, callbackField);
        }
    }

    /**
     * Failure with an empty payload: emptyObj goes to appFailCallback through callBack.
     */
    public void callFailBack() {
        callFailBack(emptyObj);
    }

    /**
     * Only the callback field differs from callBack(JSONObject), so failures follow the same view
     * choice and end the same silent way when no view is set.
     */
    public void callFailBack(JSONObject jsonObject) {
        callBack(jsonObject, "appFailCallback");
    }

    /**
     * The reply every gated bridge method sends on refusal: a fresh object with code 100 and the
     * fixed msg text, sent to appFailCallback. Building a new object each time leaves emptyObj
     * untouched. The catch exists because put declares JSONException; with these fixed names and
     * values it is not reached.
     */
    public void callNoImplBack() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("code", 100);
            jsonObject.put("msg", "权限不足");
            callFailBack(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a one-entry object to appCallback, not appFailCallback, so the page receives it on its
     * success handler. The key carries a trailing space as written, and page code must match it
     * exactly.
     */
    public void loginFailure() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("loginFailure ","loginFailure");
            callBack(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
