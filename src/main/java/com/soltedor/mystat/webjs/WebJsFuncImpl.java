/*
 * Default hooks for the bridge: each method takes the params string its gated entry point
 * received, possibly null, and does nothing. A subclass of WebJsBase overrides the hooks it
 * supports. An allowed call to a hook left as is ends silently, with neither appCallback nor
 * appFailCallback sent. A refused call, by contrast, does get a code-100 failure from WebJsBase.
 */
package com.soltedor.mystat.webjs;

/**
 * Holds no state, so overriding one hook never affects another. WebJsBase calls these by exact
 * name and String signature, so an override must keep both to be reached.
 */
public class WebJsFuncImpl {

    public void openShareMenuImpl(String params) {
    }

    public void closePageImpl(String params) {
    }

    public void goToMainPageImpl(String params) {
    }

    public void jumpPublishImpl(String params) {

    }

    public void verifyIDCardImpl(String params) {

    }

    public void openAPPImpl(String params) {

    }

    public void getUserInfoForceImpl(String params) {

    }

    public void getCommandImpl(String params) {

    }

    public void openArticleImpl(String params) {

    }

    public void readArticleImpl(String params) {

    }

    public void setEncryptKeyImpl(String params) {

    }

    public void logoutFinishImpl(String params) {

    }

    public void needShowClosePageImpl(String params) {

    }

    /**
     * Called with null directly from getUserInfo(), not through the String overload.
     */
    public void getUserInfoImpl(String params) {

    }

    public void getUserTokenImpl(String params) {

    }

    public void jsbcPayImpl(String params) {
    }

    /**
     * Reached from jsbcJSSDKCanIUse with no permission check, so an override here runs for any
     * page that can call the bridge.
     */
    public void jsbcJSSDKCanIUseImpl(String params) {
    }

    public void reportStatisticImpl(String params) {
    }

    public void needShowNavBarImpl(String params) {
    }

    public void uploadImageImpl(String params) {
    }

    public void getWebTokenImpl(String params) {
    }

    public void updateShareDataImpl(String params) {
    }

    public void getSystemInfoImpl(String params) {
    }

    public void previewImageImpl(String params) {
    }

    public void downloadImageImpl(String params) {
    }

    public void getUserMobileImpl(String params) {
    }

    public void getNetworkTypeImpl(String params) {
    }

    public void getStepsImpl(String params) {
    }

    public void pushToGovPayImpl(String params) {
    }

    public void uploadVoiceImpl(String params) {
    }

    public void openWXminiProgramImpl(String params) {
    }

    public void onMenuShareSinaImpl(String params) {
    }

    public void onMenuShareTimelineImpl(String params) {
    }

    public void playerSetUrlImpl(String params) {
    }

    public void uploadVideoImpl(String params) {
    }

    public void playerGetInfoImpl(String params) {
    }

    public void onMenuShareQQImpl(String params) {
    }

    public void parseWebTextImpl(String params) {
    }

    public void setHalfScreenTopItemsImpl(String params) {
    }

    public void shareWeiXinMiniProgramImpl(String params) {
    }

    public void playVoiceImpl(String params) {
    }

    public void onMenuShareAppMessageImpl(String params) {
    }

    public void setMenuImpl(String params) {
    }

    /**
     * Receives null when the page calls stopRecord with no argument, as do the other hooks that
     * have no-argument entry points.
     */
    public void stopRecordImpl(String params) {
    }

    public void updateTimelineShareDataImpl(String params) {
    }

    public void removePlayerImpl(String params) {
    }

    public void stopVoiceImpl(String params) {
    }

    public void playerSetVolImpl(String params) {
    }

    public void playerPlayImpl(String params) {
    }

    public void playerPauseImpl(String params) {
    }

    public void playerSetScreenModeImpl(String params) {
    }

    public void playerStopImpl(String params) {
    }

    public void setPlayerStateListenerImpl(String params) {
    }

    public void chooseVideoImpl(String params) {
    }

    public void startRecordImpl(String params) {
    }

    public void playerStateChangedImpl(String params) {
    }

    public void openLocationImpl(String params) {
    }

    public void updateAppMessageShareDataImpl(String params) {
    }

    public void onVoicePlayEndImpl(String params) {
    }

    public void chooseAudioImpl(String params) {
    }

    public void getLocationImpl(String params) {
    }

    public void chooseImageImpl(String params) {
    }

    public void onVoiceRecordEndImpl(String params) {
    }

    public void addPlayerImpl(String params) {
    }

    public void addDanmakuImpl(String params) {
    }

    public void scanQRCodeImpl(String params) {
    }

    public void setPageScreenModeImpl(String params) {
    }

    public void pauseVoiceImpl(String params) {

    }
}
