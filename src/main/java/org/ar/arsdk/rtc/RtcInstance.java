/*
 * Bridges a real-time communication engine to a uni-app JavaScript page: it holds one JS callback
 * and turns engine events and custom video-source events into JSON messages for it. getInstance
 * creates the single module object and stores the callback passed on that first call. The engine
 * event handler and the video source are instance fields of that object, so both report through
 * that one callback. Engine events are queued on RtcModule.applicationHandler before their JSON is
 * built and sent. Video-source events are sent at once, on whatever thread calls them. Lazy
 * getters also hand out one shared object each of several engine data classes.
 */
package org.ar.arsdk.rtc;

import android.graphics.Rect;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.common.UniModule;

import org.ar.arsdk.RtcModule;
import org.ar.rtc.IRtcEngineEventHandler;
import org.ar.rtc.mediaio.IVideoFrameConsumer;
import org.ar.rtc.mediaio.IVideoSource;
import org.ar.rtc.video.ARVideoFrame;

/**
 * Extends UniModule so uni-app can reach its annotated methods. All state lives in the one
 * instance kept in the static mRtcInstance.
 */
public class RtcInstance  extends UniModule {

    /**
     * Private, so getInstance is the only way to create an instance. The callback stored here is
     * the single target of every message this class sends.
     */
    private RtcInstance(JSCallback callback){
        callBack = callback;
    }

    /**
     * Returns the shared module, creating it on first use with double-checked locking on the class
     * object. Only the callback from the call that creates the instance is stored. For example,
     * getInstance(a) followed by getInstance(b) returns one object that still reports to a; b is
     * discarded.
     */
    @UniJSMethod
    public static RtcInstance getInstance(JSCallback callback) {
        // Fast path: once the instance exists, callers return without taking the lock.
        if (mRtcInstance == null) {
            synchronized (RtcInstance.class) {
                // Rechecked under the lock because a second thread may have waited here while the
                // first was creating the instance. Without this check it would build another
                // instance carrying its own callback.
                if (mRtcInstance == null) {
                    mRtcInstance = new RtcInstance(callback);
                }
            }
        }
        // Not null here unless the constructor threw, because either an earlier call or this one
        // assigned the field.
        return mRtcInstance;
    }
    /**
     * Assigned only in the constructor and read by every handler below. invokeAndKeepAlive is used
     * on it so that the same JS function can receive many messages instead of one.
     */
    private JSCallback callBack;
    /**
     * Instance field used as the log tag by the anonymous handlers, which reach it through the
     * enclosing instance.
     */
    String TAG = "RtcInstance";
    /**
     * Public and static; within this class it is assigned only by getInstance.
     */
    public static RtcInstance mRtcInstance;

    /**
     * Lazily created AudioVolumeInfo, shared by every caller of the getter below.
     */
    private IRtcEngineEventHandler.AudioVolumeInfo mAudioVolumeInfo;
    /**
     * Creates the object on the first call and returns that same reference on every later call, so
     * a field set by one caller is visible to all others. It locks on RtcInstance.class, the same
     * monitor getInstance uses, so all these holders and the singleton take turns on one lock.
     */
    @JSMethod(uiThread = false)
    public IRtcEngineEventHandler.AudioVolumeInfo getAudioVolumeInfoInstance(){
        // The outer check skips the lock after creation. The inner check stops two racing threads
        // from producing two different objects, which would leave earlier callers holding one the
        // field no longer references.
        if (mAudioVolumeInfo == null) {
            synchronized (RtcInstance.class) {
                if (mAudioVolumeInfo == null) {
                    mAudioVolumeInfo = new IRtcEngineEventHandler.AudioVolumeInfo();
                }
            }
        }
        return mAudioVolumeInfo;
    }

    /**
     * Holder for a single RtcStats object. It is separate from the RtcStats objects the engine
     * passes to onRtcStats and onLeaveChannel, which are read directly.
     */
    private IRtcEngineEventHandler.RtcStats mRtcStats;
    /**
     * Same lazy, double-checked pattern as the audio volume holder. Repeated calls from JS all
     * receive one RtcStats object.
     */
    @JSMethod(uiThread = false)
    public  IRtcEngineEventHandler.RtcStats getRtcStatsInstance(){
        if (mRtcStats == null) {
            synchronized (RtcInstance.class) {
                if (mRtcStats == null) {
                    mRtcStats = new IRtcEngineEventHandler.RtcStats();
                }
            }
        }
        return mRtcStats;
    }

    /**
     * Holder for one shared ARVideoFrame.
     */
    private ARVideoFrame mARVideoFrame;
    /**
     * The only holder marked uiThread = true, so a JS call to it is dispatched to the UI thread.
     * The others run off it. It still creates at most one frame object.
     */
    @JSMethod(uiThread = true)
    public ARVideoFrame getARVideoFrameInstance(){
        if (mARVideoFrame == null) {
            synchronized (RtcInstance.class) {
                if (mARVideoFrame == null) {
                    mARVideoFrame = new ARVideoFrame();
                }
            }
        }
        return mARVideoFrame;
    }

    /**
     * Holder for one shared ClientRole object.
     */
    private IRtcEngineEventHandler.ClientRole mClientRole;
    /**
     * Lazily creates the ClientRole on first call and then returns the same reference.
     */
    @JSMethod(uiThread = false)
    public IRtcEngineEventHandler.ClientRole getClientRoleInstance(){
        if (mClientRole == null) {
            synchronized (RtcInstance.class) {
                if (mClientRole == null) {
                    mClientRole = new IRtcEngineEventHandler.ClientRole();
                }
            }
        }
        return mClientRole;
    }

    /**
     * Holder for one shared LocalAudioStats object.
     */
    private IRtcEngineEventHandler.LocalAudioStats mLocalAudioStats;
    /**
     * Same lazy pattern. The object is not the one that onLocalAudioStats receives from the
     * engine.
     */
    @JSMethod(uiThread = false)
    public IRtcEngineEventHandler.LocalAudioStats getLocalAudioStatsInstance(){
        if (mLocalAudioStats == null) {
            synchronized (RtcInstance.class) {
                if (mLocalAudioStats == null) {
                    mLocalAudioStats = new IRtcEngineEventHandler.LocalAudioStats();
                }
            }
        }
        return mLocalAudioStats;
    }

    /**
     * Holder for one shared LocalVideoStats object.
     */
    private IRtcEngineEventHandler.LocalVideoStats mLocalVideoStats;
    /**
     * Creates the LocalVideoStats once under the class lock and returns it on every later call.
     */
    @JSMethod(uiThread = false)
    public IRtcEngineEventHandler.LocalVideoStats getLocalVideoStatsInstance(){
        if (mLocalVideoStats == null) {
            synchronized (RtcInstance.class) {
                if (mLocalVideoStats == null) {
                    mLocalVideoStats = new IRtcEngineEventHandler.LocalVideoStats();
                }
            }
        }
        return mLocalVideoStats;
    }

    /**
     * Holder for one shared RemoteAudioStats object.
     */
    private IRtcEngineEventHandler.RemoteAudioStats mRemoteAudioStats;
    /**
     * Same lazy, double-checked creation as the holders above.
     */
    @JSMethod(uiThread = false)
    public IRtcEngineEventHandler.RemoteAudioStats getRemoteAudioStatsInstance(){
        if (mRemoteAudioStats == null) {
            synchronized (RtcInstance.class) {
                if (mRemoteAudioStats == null) {
                    mRemoteAudioStats = new IRtcEngineEventHandler.RemoteAudioStats();
                }
            }
        }
        return mRemoteAudioStats;
    }

    /**
     * Holder for one shared RemoteVideoStats object; it is the last of the lazy holders.
     */
    private IRtcEngineEventHandler.RemoteVideoStats mRemoteVideoStats;
    /**
     * Creates the RemoteVideoStats once and returns that same reference thereafter.
     */
    @JSMethod(uiThread = false)
    public IRtcEngineEventHandler.RemoteVideoStats getRemoteVideoStatsInstance(){
        if (mRemoteVideoStats == null) {
            synchronized (RtcInstance.class) {
                if (mRemoteVideoStats == null) {
                    mRemoteVideoStats = new IRtcEngineEventHandler.RemoteVideoStats();
                }
            }
        }
        return mRemoteVideoStats;
    }

    /**
     * 引擎事件回调，在主线程中转发给 JS 回调
     */
    public IRtcEngineEventHandler rtcEngineEventHandler = new IRtcEngineEventHandler() {
        // Each override below follows one pattern: copy the engine's arguments into a JSONObject
        // whose "engineEvent" key holds the callback's name, then hand it to the stored JS
        // callback. JSON keys usually match the parameter names; the places where they differ are
        // noted.
        @Override
        public void onAudioPublishStateChanged(final String channel, final int oldState, final int newState, final int elapseSinceLastState) {
            // The work is queued on RtcModule.applicationHandler instead of running on the
            // engine's calling thread. The final parameters are captured by the lambda, so JS
            // receives the values from the time of the call.
            RtcModule.applicationHandler.post(()->{
                JSONObject json = new JSONObject();
                json.put("engineEvent","onAudioPublishStateChanged");
                json.put("channel",channel);
                json.put("oldState",oldState);
                json.put("newState",newState);
                json.put("elapseSinceLastState",elapseSinceLastState);
                // invokeAndKeepAlive keeps the JS function registered after this call. That is
                // needed because the same callback must also receive every later event.
                callBack.invokeAndKeepAlive(json);
            });
        }

        // Same keys as the audio publish event. Only the "engineEvent" value tells them apart, so
        // JS must branch on that key.
        @Override
        public void onVideoPublishStateChanged(final String channel, final int oldState, final int newState, final int elapseSinceLastState) {
            RtcModule.applicationHandler.post(()->{
                JSONObject json = new JSONObject();
                json.put("engineEvent","onVideoPublishStateChanged");
                json.put("channel",channel);
                json.put("oldState",oldState);
                json.put("newState",newState);
                json.put("elapseSinceLastState",elapseSinceLastState);
                callBack.invokeAndKeepAlive(json);
            });
        }

        // Adds the remote uid to the publish-event fields, so JS can tell which subscribed stream
        // changed.
        @Override
        public void onAudioSubscribeStateChanged(final String channel, final String uid,final int oldState, final int newState, final int elapseSinceLastState) {
            RtcModule.applicationHandler.post(()->{
                JSONObject json = new JSONObject();
                json.put("engineEvent","onAudioSubscribeStateChanged");
                json.put("channel",channel);
                json.put("uid",uid);
                json.put("oldState",oldState);
                json.put("newState",newState);
                json.put("elapseSinceLastState",elapseSinceLastState);
                callBack.invokeAndKeepAlive(json);
            });
        }

        // Video counterpart of the subscribe event above, with the same keys.
        @Override
        public void onVideoSubscribeStateChanged(final String channel, final String uid,final int oldState, final int newState, final int elapseSinceLastState) {
            RtcModule.applicationHandler.post(()->{
                JSONObject json = new JSONObject();
                json.put("engineEvent","onVideoSubscribeStateChanged");
                json.put("channel",channel);
                json.put("uid",uid);
                json.put("oldState",oldState);
                json.put("newState",newState);
                json.put("elapseSinceLastState",elapseSinceLastState);
                callBack.invokeAndKeepAlive(json);
            });
        }

        // Forwards the warning code as a raw integer and also logs it. No mapping is done here.
        @Override
        public void onWarning(final int warningCode) {
            RtcModule.applicationHandler.post(()->{
               JSONObject json = new JSONObject();
               json.put("engineEvent","onWarning");
               json.put("warningCode",warningCode);
               Log.i(TAG, "onWarning: --->"+warningCode);
               callBack.invokeAndKeepAlive(json);
            });
        }

        // Sends the error code to JS unchanged under "errorCode". Nothing here stops or resets the
        // engine.
        @Override
        public void onError(final int errorCode) {
            RtcModule.applicationHandler.post(()->{
                JSONObject json = new JSONObject();
                json.put("engineEvent","onError");
                json.put("errorCode",errorCode);
                Log.i(TAG, "onError: --->"+errorCode);
                callBack.invokeAndKeepAlive(json);
            });
        }

        // Sends the channel, the local uid string and the elapsed time. The log line records only
        // that the event happened.
        @Override
        public void onJoinChannelSuccess(final String channel, final String uid,final int elapsed) {
            RtcModule.applicationHandler.post(()->{
               JSONObject json = new JSONObject();
               json.put("engineEvent","onJoinChannelSuccess");
               json.put("channel",channel);
               json.put("uid",uid);
               json.put("elapsed",elapsed);
               Log.i(TAG, "onJoinChannelSuccess: --->");
               callBack.invokeAndKeepAlive(json);
            });
        }

        // Same keys as onJoinChannelSuccess, told apart only by "engineEvent".
        @Override
        public void onRejoinChannelSuccess(final String channel, final String uid,final int elapsed) {
            RtcModule.applicationHandler.post(()->{
                JSONObject json = new JSONObject();
                json.put("engineEvent","onRejoinChannelSuccess");
                json.put("channel",channel);
                json.put("uid",uid);
                json.put("elapsed",elapsed);
                Log.i(TAG, "onRejoinChannelSuccess: -->");
                callBack.invokeAndKeepAlive(json);
            });
        }

        // Flattens the final RtcStats into JSON. The stats fields are read when the queued task
        // runs, not at the moment the engine calls this method.
        @Override
        public void onLeaveChannel(final RtcStats stats) {
            RtcModule.applicationHandler.post(()->{
               JSONObject json = new JSONObject();
               json.put("engineEvent","onLeaveChannel");
               // Key names do not all match the field names. totalDuration becomes "duration" and
               // users becomes "userCount". KBitRate fields become "KBitrate" keys; for example,
               // txKBitRate is sent as "txKBitrate".
               json.put("duration",stats.totalDuration);
               json.put("txBytes",stats.txBytes);
               json.put("rxBytes",stats.rxBytes);
               json.put("txAudioBytes",stats.txAudioBytes);
               json.put("txVideoBytes",stats.txVideoBytes);
               json.put("rxAudioBytes",stats.rxAudioBytes);
               json.put("txKBitrate",stats.txKBitRate);
               json.put("rxVideoBytes",stats.rxVideoBytes);
               json.put("rxKBitrate",stats.rxKBitRate);
               json.put("txAudioKBitrate",stats.txAudioKBitRate);
               json.put("rxAudioKBitrate",stats.rxAudioKBitRate);
               json.put("txVideoKBitrate",stats.txVideoKBitRate);
               json.put("rxVideoKBitrate",stats.rxVideoKBitRate);
               json.put("userCount",stats.users);
               json.put("lastmileDelay",stats.lastmileDelay);
               json.put("txPacketLossRate",stats.txPacketLossRate);
               json.put("rxPacketLossRate",stats.rxPacketLossRate);
               json.put("cpuTotalUsage",stats.cpuTotalUsage);
               json.put("cpuAppUsage",stats.cpuAppUsage);
               json.put("gatewayRtt",stats.gatewayRtt);
               json.put("memoryAppUsageRatio",stats.memoryAppUsageRatio);
               json.put("memoryTotalUsageRatio",stats.memoryTotalUsageRatio);
               json.put("memoryAppUsageInKbytes",stats.memoryAppUsageInKbytes);
               Log.i(TAG, "onLeaveChannel: --->");
               callBack.invokeAndKeepAlive(json);
            });
        }

        // Sends both the old and new role integers as received, so JS sees the whole transition.
        @Override
        public void onClientRoleChanged(final int oldRole, final int newRole) {
            RtcModule.applicationHandler.post(()->{
                JSONObject json = new JSONObject();
                json.put("engineEvent","onClientRoleChanged");
                json.put("oldRole",oldRole);
                json.put("newRole",newRole);
                Log.i(TAG, "onClientRoleChanged: --->");
                callBack.invokeAndKeepAlive(json);
            });
        }

        // uid is a String in this engine, so JS receives it as a string.
        @Override
        public void onUserJoined(final String uid, final int elapsed) {
            RtcModule.applicationHandler.post(()->{
               JSONObject json = new JSONObject();
               json.put("engineEvent","onUserJoined");
               json.put("uid",uid);
               json.put("elapsed",elapsed);
               Log.i(TAG, "onUserJoined: --->");
               callBack.invokeAndKeepAlive(json);
            });
        }

        // Logs uid and reason together and forwards the reason integer as given.
        @Override
        public void onUserOffline(final String uid, final int reason) {
            RtcModule.applicationHandler.post(()->{
                JSONObject json = new JSONObject();
                json.put("engineEvent","onUserOffline");
                json.put("uid",uid);
                json.put("reason",reason);
                Log.i(TAG, "onUserOffline: -->uid="+uid+",reason="+reason);
                callBack.invokeAndKeepAlive(json);
            });
        }

        // Both state and reason are logged as well as sent, so connection transitions can be
        // followed in logcat.
        @Override
        public void onConnectionStateChanged(final int state, final int reason) {
            RtcModule.applicationHandler.post(()->{
               JSONObject json = new JSONObject();
               json.put("engineEvent","onConnectionStateChanged");
               json.put("state",state);
               json.put("reason",reason);
               Log.i(TAG, "onConnectionStateChanged: --->state="+state+",reason ="+reason);
               callBack.invokeAndKeepAlive(json);
            });
        }

        // Carries no data besides the event name and writes no log line.
        @Override
        public void onConnectionLost() {
            RtcModule.applicationHandler.post(()->{
                JSONObject json = new JSONObject();
                json.put("engineEvent","onConnectionLost");
                callBack.invokeAndKeepAlive(json);
            });
        }

        // Forwards the name of an engine API call, its error value and its result string together.
        @Override
        public void onApiCallExecuted(final int callError, final String callApi, final String callResult) {
            RtcModule.applicationHandler.post(()->{
                JSONObject json = new JSONObject();
                json.put("engineEvent","onApiCallExecuted");
                json.put("callError",callError);
                json.put("callApi",callApi);
                json.put("callResult",callResult);
                Log.i(TAG, "onApiCallExecuted: -->");
                callBack.invokeAndKeepAlive(json);
            });
        }

        // Puts the token string itself into the JSON, so it is handed to the JS side. The log line
        // leaves it out.
        @Override
        public void onTokenPrivilegeWillExpire(final String token) {
            RtcModule.applicationHandler.post(()->{
                JSONObject json = new JSONObject();
                json.put("engineEvent","onTokenPrivilegeWillExpire");
                json.put("token",token);
                Log.i(TAG, "onTokenPrivilegeWillExpire: --->");
                callBack.invokeAndKeepAlive(json);
            });
        }

        // Carries only the event name; the engine passes no arguments.
        @Override
        public void onRequestToken() {
            RtcModule.applicationHandler.post(()->{
                JSONObject json = new JSONObject();
                json.put("engineEvent","onRequestToken");
                Log.i(TAG, "onRequestToken: --->");
                callBack.invokeAndKeepAlive(json);
            });
        }

        // The speakers array of AudioVolumeInfo objects is put into the JSON as it is. How each
        // element appears to JS depends on how fastjson serializes that class.
        @Override
        public void onAudioVolumeIndication(final AudioVolumeInfo[] speakers, final int totalVolume) {
            RtcModule.applicationHandler.post(()->{
                JSONObject json = new JSONObject();
                json.put("engineEvent","onAudioVolumeIndication");
                json.put("speakers",speakers);
                json.put("totalVolume",totalVolume);
                Log.i(TAG, "onAudioVolumeIndication: -->");
                callBack.invokeAndKeepAlive(json);
            });
        }

        // Sends the uid string of the speaker the engine reports.
        @Override
        public void onActiveSpeaker(final String speakerUid) {
            RtcModule.applicationHandler.post(()->{
               JSONObject json = new JSONObject();
                json.put("engineEvent","onActiveSpeaker");
                json.put("speakerUid",speakerUid);
                Log.i(TAG, "onActiveSpeaker: --->");
                callBack.invokeAndKeepAlive(json);
            });
        }

        // Sends only the elapsed value of the first local audio frame.
        @Override
        public void onFirstLocalAudioFrame(final int elapsed) {
            RtcModule.applicationHandler.post(()->{
                JSONObject json = new JSONObject();
                json.put("engineEvent","onFirstLocalAudioFrame");
                json.put("elapsed",elapsed);
                Log.i(TAG, "onFirstLocalAudioFrame: --->");
                callBack.invokeAndKeepAlive(json);
            });
        }

        // Sends the remote user's first rendered frame size along with elapsed time.
        @Override
        public void onFirstRemoteVideoFrame(final String uid, final int width, final int height, final int elapsed) {
            RtcModule.applicationHandler.post(()->{
               JSONObject json = new JSONObject();
               json.put("engineEvent","onFirstRemoteVideoFrame");
               json.put("uid",uid);
               json.put("width",width);
               json.put("height",height);
               json.put("elapsed",elapsed);
               Log.i(TAG, "onFirstRemoteVideoFrame: --->");
               callBack.invokeAndKeepAlive(json);
            });
        }

        // Local counterpart of the remote first-frame event; it has no uid key.
        @Override
        public void onFirstLocalVideoFrame(final int width, final int height, final int elapsed) {
            RtcModule.applicationHandler.post(()->{
               JSONObject json = new JSONObject();
               json.put("engineEvent","onFirstLocalVideoFrame");
               json.put("width",width);
               json.put("height",height);
               json.put("elapsed",elapsed);
               Log.i(TAG, "onFirstLocalVideoFrame: -->");
               callBack.invokeAndKeepAlive(json);
            });
        }

        // Sends the same keys as onFirstRemoteVideoFrame and also logs the uid.
        @Override
        public void onFirstRemoteVideoDecoded(final String uid, final int width, final int height, final int elapsed) {
            RtcModule.applicationHandler.post(()->{
                JSONObject json = new JSONObject();
                json.put("engineEvent","onFirstRemoteVideoDecoded");
                json.put("uid",uid);
                json.put("width",width);
                json.put("height",height);
                json.put("elapsed",elapsed);
                Log.i(TAG, "onFirstRemoteVideoDecoded: --->uid ="+uid);
                callBack.invokeAndKeepAlive(json);
            });
        }

        // Adds rotation to the size keys, so JS can reorient a view without another query.
        @Override
        public void onVideoSizeChanged(final String uid, final int width, final int height, final int rotation) {
            RtcModule.applicationHandler.post(()->{
                JSONObject json = new JSONObject();
                json.put("engineEvent","onVideoSizeChanged");
                json.put("uid",uid);
                json.put("width",width);
                json.put("height",height);
                json.put("rotation",rotation);
                Log.i(TAG, "onVideoSizeChanged: -->");
                callBack.invokeAndKeepAlive(json);
            });
        }

        // Forwards state, reason and elapsed for a remote user's audio, all as raw integers.
        @Override
        public void onRemoteAudioStateChanged(final String uid, final int state, final int reason, final int elapsed) {
            RtcModule.applicationHandler.post(()->{
                JSONObject json = new JSONObject();
                json.put("engineEvent","onRemoteAudioStateChanged");
                json.put("uid",uid);
                json.put("state",state);
                json.put("reason",reason);
                json.put("elapsed",elapsed);
                Log.i(TAG, "onRemoteAudioStateChanged: --->");
                callBack.invokeAndKeepAlive(json);
            });
        }

        // Video counterpart of the remote audio state event, with identical keys.
        @Override
        public void onRemoteVideoStateChanged(final String uid, final int state, final int reason, final int elapsed) {
            RtcModule.applicationHandler.post(()->{
                JSONObject json = new JSONObject();
                json.put("engineEvent","onRemoteVideoStateChanged");
                json.put("uid",uid);
                json.put("state",state);
                json.put("reason",reason);
                json.put("elapsed",elapsed);
                Log.i(TAG, "onRemoteVideoStateChanged: --->");
                callBack.invokeAndKeepAlive(json);
            });
        }

        // Sends the relay state and error integers under "state" and "error".
        @Override
        public void onChannelMediaRelayStateChanged(final int state, final int error) {
            RtcModule.applicationHandler.post(()->{
                JSONObject json = new JSONObject();
                json.put("engineEvent","onChannelMediaRelayStateChanged");
                json.put("state",state);
                json.put("error",error);
                Log.i(TAG, "onChannelMediaRelayStateChanged: --->");
                callBack.invokeAndKeepAlive(json);
            });
        }

        // Sends only the relay event integer.
        @Override
        public void onChannelMediaRelayEvent(final int event) {
            RtcModule.applicationHandler.post(()->{
                JSONObject json = new JSONObject();
                json.put("engineEvent","onChannelMediaRelayEvent");
                json.put("event",event);
                Log.i(TAG, "onChannelMediaRelayEvent: --->");
                callBack.invokeAndKeepAlive(json);
            });
        }

        // One boolean flag is sent under "isFallbackOrRecover" as received.
        @Override
        public void onLocalPublishFallbackToAudioOnly(final boolean isFallbackOrRecover) {
            RtcModule.applicationHandler.post(()->{
               JSONObject json = new JSONObject();
               json.put("engineEvent","onLocalPublishFallbackToAudioOnly");
               json.put("isFallbackOrRecover",isFallbackOrRecover);
               Log.i(TAG, "onLocalPublishFallbackToAudioOnly: --->");
               callBack.invokeAndKeepAlive(json);
            });
        }

        // Same flag as the local fallback event, plus the uid of the affected remote stream.
        @Override
        public void onRemoteSubscribeFallbackToAudioOnly(final String uid, final boolean isFallbackOrRecover) {
            RtcModule.applicationHandler.post(()->{
               JSONObject json = new JSONObject();
               json.put("engineEvent","onRemoteSubscribeFallbackToAudioOnly");
               json.put("uid",uid);
               json.put("isFallbackOrRecover",isFallbackOrRecover);
               Log.i(TAG, "onRemoteSubscribeFallbackToAudioOnly: --->");
               callBack.invokeAndKeepAlive(json);
            });
        }

        // Sends the routing integer unchanged.
        @Override
        public void onAudioRouteChanged(final int routing) {
            RtcModule.applicationHandler.post(()->{
                JSONObject json = new JSONObject();
                json.put("engineEvent","onAudioRouteChanged");
                json.put("routing",routing);
                Log.i(TAG, "onAudioRouteChanged: --->");
                callBack.invokeAndKeepAlive(json);
            });
        }

        // The Rect object is put directly under "focusRect". Its JSON form comes from fastjson's
        // serialization of android.graphics.Rect.
        @Override
        public void onCameraFocusAreaChanged(final Rect rect) {
            RtcModule.applicationHandler.post(()->{
               JSONObject json = new JSONObject();
               json.put("engineEvent","onCameraFocusAreaChanged");
               json.put("focusRect",rect);
               Log.i(TAG, "onCameraFocusAreaChanged: -->");
               callBack.invokeAndKeepAlive(json);
            });
        }

        // Same handling as the focus area event, under the key "exposureRect".
        @Override
        public void onCameraExposureAreaChanged(final Rect rect) {
            RtcModule.applicationHandler.post(()->{
                JSONObject json = new JSONObject();
                json.put("engineEvent","onCameraExposureAreaChanged");
                json.put("exposureRect",rect);
                Log.i(TAG, "onCameraExposureAreaChanged: --->");
                callBack.invokeAndKeepAlive(json);
            });
        }

        // Uses the same key mapping as onLeaveChannel, so JS can parse both with one routine.
        @Override
        public void onRtcStats(final RtcStats stats) {
            RtcModule.applicationHandler.post(()->{
               JSONObject json = new JSONObject();
               json.put("engineEvent","onRtcStats");
               // Fields are read from stats inside the queued task, so they reflect the object's
               // contents at that later time.
               json.put("duration",stats.totalDuration);
               json.put("txBytes",stats.txBytes);
               json.put("rxBytes",stats.rxBytes);
               json.put("txAudioBytes",stats.txAudioBytes);
               json.put("txVideoBytes",stats.txVideoBytes);
               json.put("rxAudioBytes",stats.rxAudioBytes);
               json.put("txKBitrate",stats.txKBitRate);
               json.put("rxVideoBytes",stats.rxVideoBytes);
               json.put("rxKBitrate",stats.rxKBitRate);
               json.put("txAudioKBitrate",stats.txAudioKBitRate);
               json.put("rxAudioKBitrate",stats.rxAudioKBitRate);
               json.put("txVideoKBitrate",stats.txVideoKBitRate);
               json.put("rxVideoKBitrate",stats.rxVideoKBitRate);
               json.put("userCount",stats.users);
               json.put("lastmileDelay",stats.lastmileDelay);
               json.put("txPacketLossRate",stats.txPacketLossRate);
               json.put("rxPacketLossRate",stats.rxPacketLossRate);
               json.put("cpuTotalUsage",stats.cpuTotalUsage);
               json.put("cpuAppUsage",stats.cpuAppUsage);
               json.put("gatewayRtt",stats.gatewayRtt);
               json.put("memoryAppUsageRatio",stats.memoryAppUsageRatio);
               json.put("memoryTotalUsageRatio",stats.memoryTotalUsageRatio);
               json.put("memoryAppUsageInKbytes",stats.memoryAppUsageInKbytes);
               Log.i(TAG, "onRtcStats: -->");
               callBack.invokeAndKeepAlive(json);
            });
        }

        // Keys mostly mirror LocalVideoStats fields. The exceptions are targetBitrate and
        // targetFrameRate, which are sent as "sentTargetBitrate" and "sentTargetFrameRate".
        @Override
        public void onLocalVideoStats(final LocalVideoStats stats) {
            RtcModule.applicationHandler.post(()->{
                JSONObject json = new JSONObject();
                json.put("engineEvent","onLocalVideoStats");
                json.put("sentBitrate",stats.sentBitrate);//发布视频码率
                json.put("sentFrameRate",stats.sentFrameRate);//发布视频帧率
                json.put("encoderOutputFrameRate",stats.encoderOutputFrameRate);//编码输出帧率
                json.put("rendererOutputFrameRate",stats.rendererOutputFrameRate);//渲染输出帧率
                json.put("sentTargetBitrate",stats.targetBitrate);//发布目标码率
                json.put("sentTargetFrameRate",stats.targetFrameRate);//发布目标帧率
                json.put("qualityAdaptIndication",stats.qualityAdaptIndication);//发布视频码率调整状态
                json.put("encodedBitrate",stats.encodedBitrate);//编码输出的有效负载比特率
                json.put("encodedFrameWidth",stats.encodedFrameWidth);//发送的视频图像宽度
                json.put("encodedFrameHeight",stats.encodedFrameHeight);//发送的视频图像高度
                json.put("encodedFrameCount",stats.encodedFrameCount);//发送的编码帧数
                json.put("codecType",stats.codecType);//视频编解码器类型
                Log.i(TAG, "onLocalVideoStats: -->");
                callBack.invokeAndKeepAlive(json);
            });
        }

        // Per-remote-user video stats. The uid comes from the stats object, because this callback
        // has no separate uid parameter.
        @Override
        public void onRemoteVideoStats(final RemoteVideoStats stats) {
            RtcModule.applicationHandler.post(()->{
                JSONObject json = new JSONObject();
                json.put("engineEvent","onRemoteVideoStats");
                json.put("uid",stats.uid);
                json.put("delay",stats.delay);//延迟
                json.put("width",stats.width);//宽
                json.put("height",stats.height);//高
                json.put("receivedBitrate",stats.receivedBitrate);//接收码率
                json.put("decoderOutputFrameRate",stats.decoderOutputFrameRate);//解码帧率
                json.put("rendererOutputFrameRate",stats.rendererOutputFrameRate);//渲染输出帧率
                json.put("packetLossRate",stats.packetLossRate);//丢包率
                json.put("rxStreamType",stats.rxStreamType);//流类型
                json.put("totalFrozenTime",stats.totalFrozenTime);//视频卡顿累计时长
                json.put("frozenRate",stats.frozenRate);//视频卡顿时长占比
                Log.i(TAG, "onRemoteVideoStats: -->");
                callBack.invokeAndKeepAlive(json);
            });
        }

        // Unlike most handlers it writes no log line, and its errorCode parameter is sent under
        // the key "reason".
        @Override
        public void onAudioMixingStateChanged(final int state, final int errorCode) {
            RtcModule.applicationHandler.post(()->{
                JSONObject json = new JSONObject();
                json.put("engineEvent","onAudioMixingStateChanged");
                json.put("state",state);
                json.put("reason",errorCode);
                callBack.invokeAndKeepAlive(json);
            });
        }

        // Forwards only three LocalAudioStats fields; nothing else from the object reaches JS.
        @Override
        public void onLocalAudioStats(final LocalAudioStats stats) {
            RtcModule.applicationHandler.post(()->{
                JSONObject json = new JSONObject();
                json.put("engineEvent","onLocalAudioStats");
                json.put("numChannels",stats.numChannels);//声道数
                json.put("sentSampleRate",stats.sentSampleRate);//发送采样率
                json.put("sentBitrate",stats.sentBitrate);//发送码率
                Log.i(TAG, "onLocalAudioStats: -->");
                callBack.invokeAndKeepAlive(json);
            });
        }

        // Sends the remote uid, quality, two delay figures, loss rate, channel count, sample rate,
        // bitrate and freeze figures, all read from the stats object.
        @Override
        public void onRemoteAudioStats(final RemoteAudioStats stats) {
            RtcModule.applicationHandler.post(()->{
                JSONObject json = new JSONObject();
                json.put("engineEvent","onRemoteAudioStats");
                json.put("uid",stats.uid);
                json.put("quality",stats.quality);
                json.put("networkTransportDelay",stats.networkTransportDelay);//延时
                json.put("jitterBufferDelay",stats.jitterBufferDelay);//延时
                json.put("audioLossRate",stats.audioLossRate);//音频丢包率
                json.put("numChannels",stats.numChannels);//声道数
                json.put("receivedSampleRate",stats.receivedSampleRate);//采样率
                json.put("receivedBitrate",stats.receivedBitrate);//码率
                json.put("totalFrozenTime",stats.totalFrozenTime);//音频卡顿累计时长
                json.put("frozenRate",stats.frozenRate);//音频卡顿
                Log.i(TAG, "onRemoteAudioStats: --->");
                callBack.invokeAndKeepAlive(json);
            });
        }

        // Sends the soundId the engine reports for the finished effect.
        @Override
        public void onAudioEffectFinished(final int soundId) {
            RtcModule.applicationHandler.post(()->{
                JSONObject json = new JSONObject();
                json.put("engineEvent","onAudioEffectFinished");
                json.put("soundId",soundId);
                Log.i(TAG, "onAudioEffectFinished: --->");
                callBack.invokeAndKeepAlive(json);
            });
        }

        // The errCode parameter is sent under "errorCode", the same key onError uses.
        @Override
        public void onRtmpStreamingStateChanged(final String url, final int state, final int errCode) {
            RtcModule.applicationHandler.post(()->{
                JSONObject json = new JSONObject();
                json.put("engineEvent","onRtmpStreamingStateChanged");
                json.put("url",url);
                json.put("state",state);
                json.put("errorCode",errCode);
                Log.i(TAG, "onRtmpStreamingStateChanged: --->");
                callBack.invokeAndKeepAlive(json);
            });
        }

        // Carries only the event name.
        @Override
        public void onTranscodingUpdated() {
            RtcModule.applicationHandler.post(()->{
                JSONObject json = new JSONObject();
                json.put("engineEvent","onTranscodingUpdated");
                Log.i(TAG, "onTranscodingUpdated: --->");
                callBack.invokeAndKeepAlive(json);
            });
        }

        // Sends the stream URL, uid and status integer as received.
        @Override
        public void onStreamInjectedStatus(final String url, final String uid, final int status) {
            RtcModule.applicationHandler.post(()->{
                JSONObject json = new JSONObject();
                json.put("engineEvent","onStreamInjectedStatus");
                json.put("url",url);
                json.put("uid",uid);
                json.put("status",status);
                Log.i(TAG, "onStreamInjectedStatus: --->");
                callBack.invokeAndKeepAlive(json);
            });
        }

        // Sends local audio state and error integers under "state" and "error".
        @Override
        public void onLocalAudioStateChanged(final int state, final int error) {
            RtcModule.applicationHandler.post(()->{
                JSONObject json = new JSONObject();
                json.put("engineEvent","onLocalAudioStateChanged");
                json.put("state",state);
                json.put("error",error);
                Log.i(TAG, "onLocalAudioStateChanged: --->");
                callBack.invokeAndKeepAlive(json);
            });
        }

        // localVideoState is sent under the plain key "state", matching the audio version, so JS
        // can handle both the same way.
        @Override
        public void onLocalVideoStateChanged(final int localVideoState, final int error) {
            RtcModule.applicationHandler.post(()->{
                JSONObject json = new JSONObject();
                json.put("engineEvent","onLocalVideoStateChanged");
                json.put("state",localVideoState);
                json.put("error",error);
                Log.i(TAG, "onLocalVideoStateChanged: --->localVideoState ="+localVideoState+",error ="+error);
                callBack.invokeAndKeepAlive(json);
            });
        }

        // Sends the network type integer unchanged.
        @Override
        public void onNetworkTypeChanged(final int type) {
            RtcModule.applicationHandler.post(()->{
                JSONObject json = new JSONObject();
                json.put("engineEvent","onNetworkTypeChanged");
                json.put("type",type);
                Log.i(TAG, "onNetworkTypeChanged: -->");
                callBack.invokeAndKeepAlive(json);
            });
        }

        // Sends per-uid uplink and downlink quality integers under "txQuality" and "rxQuality".
        @Override
        public void onNetworkQuality(final String uid, final int txQuality, final int rxQuality) {
            RtcModule.applicationHandler.post(()->{
                JSONObject json = new JSONObject();
                json.put("engineEvent","onNetworkQuality");
                json.put("uid",uid);
                json.put("txQuality",txQuality);
                json.put("rxQuality",rxQuality);
                Log.i(TAG, "onNetworkQuality: -->");
                callBack.invokeAndKeepAlive(json);
            });
        }
    };

    /**
     * A custom video source whose lifecycle calls are reported to JS under a "videoSource" key,
     * not "engineEvent", so both kinds of message can share one callback. These methods call the
     * callback directly on the thread that invokes them, without posting to a handler.
     */
    public IVideoSource videoSource = new IVideoSource() {
        // Receives the consumer the engine will use for frames and forwards it to JS.
        @Override
        public boolean onInitialize(IVideoFrameConsumer iVideoFrameConsumer) {
            JSONObject json = new JSONObject();
            json.put("videoSource","onInitialize");
            // Puts the consumer object itself into the JSON, so JS gets whatever fastjson produces
            // from it.
            json.put("iVideoFrameConsumer",iVideoFrameConsumer);
            callBack.invokeAndKeepAlive(json);
            // Returns true on every call, whatever JS does with the message.
            return true;
        }

        // Notifies JS that the source is starting.
        @Override
        public boolean onStart() {
            JSONObject json = new JSONObject();
            json.put("videoSource","onStart");
            callBack.invokeAndKeepAlive(json);
            // Tells the engine the source has started, after telling JS about the start.
            return true;
        }

        // Sends a notification only; this method holds and releases nothing.
        @Override
        public void onStop() {
            JSONObject json = new JSONObject();
            json.put("videoSource","onStop");
            callBack.invokeAndKeepAlive(json);
        }

        // Last lifecycle notification for the source; like onStop, it only sends a message.
        @Override
        public void onDispose() {
            JSONObject json = new JSONObject();
            json.put("videoSource","onDispose");
            callBack.invokeAndKeepAlive(json);
        }

        // Notifies JS and then returns the buffer type to the engine.
        @Override
        public int getBufferType() {
            JSONObject json = new JSONObject();
            json.put("videoSource","getBufferType");
            callBack.invokeAndKeepAlive(json);
            // A fixed 0 is returned on every call; any reply from JS has no effect on it.
            return 0;
        }
    };
}
