/*
 * Exposes an RTC engine to uni-app JavaScript. Each @UniJSMethod reads named fields from a
 * fastjson JSONObject argument, forwards them to the static RtcEngine held in mRtcEngine, and
 * answers through a JSCallback with an object whose "code" key carries the engine's result.
 * setCallBack has to run first so that mRtcInstance exists, because create passes that object's
 * rtcEngineEventHandler to RtcEngine.create. Every other engine-backed method then depends on
 * create having stored a non-null mRtcEngine. destroyRtc tears the engine down, releases the video
 * views kept by LocalViewManager and nulls the engine, so create is needed again before further
 * engine calls.
 */
package org.ar.arsdk;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.bridge.JSCallback;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.common.UniModule;

import org.ar.arsdk.rtc.LocalViewManager;
import org.ar.arsdk.rtc.RTCUtil;
import org.ar.arsdk.rtc.RtcInstance;
import org.ar.rtc.RtcEngine;
import org.ar.rtc.VideoEncoderConfiguration;
import org.ar.rtc.internal.EncryptionConfig;
import org.ar.rtc.video.CameraCapturerConfiguration;
import org.ar.rtc.video.VideoCanvas;

/**
 * rtc api
 */
public class RtcModule extends UniModule {

    /**
     * Log tag shared by every Log call in this module.
     */
    String TAG = "RtcModule";
    /**
     * Filled only by getInstance, which creates it on first use.
     */
    public static RtcModule instance;
    /**
     * Main-thread Handler built in create from the context's main looper; volatile so a value
     * written during create is visible to other threads that read the static field.
     */
    public volatile static Handler applicationHandler;
    /**
     * Static, so one engine is shared by every RtcModule object; it is null until create succeeds
     * and null again after destroyRtc, and almost every method here dereferences it directly.
     */
    public static RtcEngine mRtcEngine;
    /**
     * Holds the engine event handler passed to create and the video source and frame objects used
     * by setVideoSource and pushExternalVideoFrame; assigned by setCallBack, which must run before
     * any of those methods.
     */
    public RtcInstance mRtcInstance;

    /**
     * Last engine return code; each forwarding method overwrites it, so it reflects only the most
     * recent call. Several methods leave it unchanged, for example setParameters, the publish-URL
     * methods and those that declare a local variable named ret.
     */
    public int ret;

    /**
     * Double-checked locking: the first null test skips the lock once the module exists, and the
     * second test inside the synchronized block stops two threads that both saw null from each
     * building a module.
     */
    @UniJSMethod
    public static RtcModule getInstance() {
        if (instance == null) {
            synchronized (RtcModule.class) {
                if (instance == null) {
                    instance = new RtcModule();
                }
            }
        }
        return instance;

    }

    /**
     * Binds the JS callback through RtcInstance.getInstance and stores the result in mRtcInstance,
     * then answers with a text value under code instead of a number; invokeAndKeepAlive, unlike a
     * plain invoke, keeps the callback usable for further calls.
     */
    @UniJSMethod
    public void setCallBack(JSCallback callback) {
        JSONObject res = new JSONObject();
        // This assignment must happen before create, since create reads rtcEngineEventHandler from
        // this object.
        mRtcInstance = RtcInstance.getInstance(callback);
        res.put("code", "成功");
        callback.invokeAndKeepAlive(res);

    }

    /**
     * 初始化
     *
     * @param appIdPars:appId
     */
    @UniJSMethod(uiThread = true)
    public void create(JSONObject appIdPars, JSCallback callback) {
        // Reads appId, builds the main-thread handler, then creates the engine with the event
        // handler from mRtcInstance. Any exception, including a NullPointerException when
        // setCallBack has not run, is caught and reported as code 1 with the message appended to
        // an empty string, so a null message becomes the text "null". Success reports code 0, and
        // the finally block makes sure the callback is answered in both cases.
        Log.e(TAG, "create 成功调用!");
        String appId = appIdPars.getString("appId");
        JSONObject res = new JSONObject();
        try {
            // Uses the uni-app context's main looper, so work posted to this handler runs on the
            // UI thread whichever thread posts it.
            applicationHandler = new Handler(mUniSDKInstance.getContext().getMainLooper());
            mRtcEngine = RtcEngine.create(mUniSDKInstance.getContext(), appId, mRtcInstance.rtcEngineEventHandler);
            res.put("code", 0);
        } catch (Exception e) {
            res.put("code", 1);
            res.put("msg", e.getMessage() + "");
        } finally {
            callback.invokeAndKeepAlive(res);
        }

    }

    /**
     * 销毁引擎，释放所有资源
     */
    @UniJSMethod
    public void destroyRtc(JSCallback callback) {
        // Destroys the engine first, then walks LocalViewManager's videoViewArray and releases
        // each canvas view, skipping null canvases and canvases whose view is null.
        ret = RtcEngine.destroy();
        for (int i = 0; i < LocalViewManager.getInstance().videoViewArray.size(); i++) {
            VideoCanvas videoCanvas = LocalViewManager.getInstance().videoViewArray.get(i);
            if (videoCanvas != null) {
                if (videoCanvas.getView() != null) {
                    videoCanvas.getView().release();
                }
            }
        }
        // Clearing happens only after the loop, so indices stay stable while views are released,
        // and the list is empty for the next session.
        LocalViewManager.getInstance().videoViewArray.clear();
        // Dropping the shared RtcInstance reference and the engine means create must run again
        // before any engine-backed method is called.
        RtcInstance.mRtcInstance = null;
        mRtcEngine = null;
        Log.i(TAG, "destroyRtc: --->");
        JSONObject res = new JSONObject();
        // Reports the code returned by RtcEngine.destroy, captured before the view cleanup ran.
        res.put("code", ret);
        callback.invokeAndKeepAlive(res);

    }

    //配置视频引擎的频道模式。
    @UniJSMethod
    public void setChannelProfile(JSONObject arg, JSCallback callback) {
        // A missing profile key reads as 0 because getIntValue defaults to 0; the value is passed
        // through without any range check.
        int profile = arg.getIntValue("profile");
        ret = mRtcEngine.setChannelProfile(profile);
        JSONObject res = new JSONObject();
        res.put("code", ret);
        callback.invokeAndKeepAlive(res);
    }


    /*
      @profile Rtc的角色.
      使用场景：
      - 将频道模式设置为 CHANNEL_PROFILE_LIVE_BROADCASTING，可以将用户角色设置为
      CLIENT_ROLE_BROADCASTER(主播)或CLIENT_ROLE_AUDIENCE(观众)。
      - 将频道模式设置为 CHANNEL_PROFILE_COMMUNICATION，可以将用户角色设置为 CLIENT_ROLE_BROADCASTER，
      在这种场景下，CLIENT_ROLE_AUDIENCE 不起作用。
      */
    //设置用户角色
    @UniJSMethod
    public void setClientRole(JSONObject arg, JSCallback callback) {
        // The role must suit the profile set earlier by setChannelProfile; a missing role key
        // sends 0, and the engine's code is forwarded as is.
        int role = arg.getIntValue("role");
        ret = mRtcEngine.setClientRole(role);
        JSONObject res = new JSONObject();
        res.put("code", ret);
        callback.invokeAndKeepAlive(res);
    }

    /***
     * 该方法让用户加入通话频道。
     * 用户加入由相同 appid 和 相同 channelName 标记的频道，即可互通。如果 appid、channelName 和 uid 均相同，则意味着同一个用户。
     * 此方法有两种方式使用：
     * 1、通过调用此方法使用默认的接口用户 id，而 uid 通过 onJoinChannelSuccess 回调返回。
     * 2、通过调用此方法指定 uid 用于加入频道。接口中的 uid 参数是根据用户自身生成，本地必须保证 uid 的唯一性。
     */
    //使用令牌密钥加入通话频道
    @UniJSMethod
    public void joinChannel(JSONObject arg, JSCallback callback) {
        // getString yields null for absent keys, so a missing token or uid reaches the engine as
        // null. The literal "optionalInfo" is always sent as the optional info argument, and the
        // code only reports whether the join request was accepted.
        String token = arg.getString("token");
        String channelId = arg.getString("channelId");
        String uid = arg.getString("uid");
        JSONObject res = new JSONObject();
        ret = mRtcEngine.joinChannel(token, channelId, "optionalInfo", uid);
        res.put("code", ret);
        Log.i(TAG, "joinChannel: ret =" + ret);
        callback.invokeAndKeepAlive(res);
    }

    /***
     * 跳转指定频道
     */
    @UniJSMethod
    public void switchChannel(JSONObject arg, JSCallback callback) {
        String token = arg.getString("token");
        String channelId = arg.getString("channelId");
        // Only token and channelId are read; no uid is passed here, unlike joinChannel.
        ret = mRtcEngine.switchChannel(token, channelId);
        JSONObject res = new JSONObject();
        res.put("code", ret);
        callback.invokeAndKeepAlive(res);
    }


    @UniJSMethod
    public void leaveChannel(JSCallback callback) {
        ret = mRtcEngine.leaveChannel();
        JSONObject res = new JSONObject();
        res.put("code", ret);
        callback.invokeAndKeepAlive(res);
    }

    @UniJSMethod
    public void setParameters(JSONObject arg, JSCallback callback) {
        // The whole argument object is serialized with toString and sent as one JSON string, so
        // {"key":1} reaches the engine as the text {"key":1}. The result lives in a local variable
        // and ret is not updated.
        int result = mRtcEngine.setParameters(arg.toString());
        Log.d(TAG, "setParameters: ret =" + result);
        JSONObject res = new JSONObject();
        res.put("code", result);
        callback.invokeAndKeepAlive(res);
    }

    /***
     * 更新令牌密钥
     */
    @UniJSMethod
    public void renewToken(JSONObject arg, JSCallback callback) {
        // Reads the key newToken rather than token; a missing key sends null.
        String newToken = arg.getString("newToken");
        ret = mRtcEngine.renewToken(newToken);
        JSONObject res = new JSONObject();
        res.put("code", ret);
        callback.invokeAndKeepAlive(res);
    }

    /***
     * 获取连接状态
     */
    @UniJSMethod
    public void getConnectionState(JSCallback callback) {
        // The connection state value itself, not an error code, goes back under code.
        ret = mRtcEngine.getConnectionState();
        JSONObject res = new JSONObject();
        res.put("code", ret);
        callback.invokeAndKeepAlive(res);
    }


    /*
     ***********以下为RTC音频功能的方法************
     */
    /***
     * 启用音频功能
     */
    @UniJSMethod
    public void enableAudio(JSCallback callback) {
        ret = mRtcEngine.enableAudio();
        JSONObject res = new JSONObject();
        res.put("code", ret);
        callback.invokeAndKeepAlive(res);
    }

    /***
     * 禁用音频功能
     */
    @UniJSMethod
    public void disableAudio(JSCallback callback) {
        ret = mRtcEngine.disableAudio();
        JSONObject res = new JSONObject();
        res.put("code", ret);
        callback.invokeAndKeepAlive(res);
    }

    /***
     *  设置音频编码属性(profile)和应用场景(scenario)
     *  默认AUDIO_PROFILE_DEFAULT = 0  码率:18kbps  语音
     *  AUDIO_PROFILE_SPEECH_STANDARD = 1  码率：24kbps  多人在线聊天中的音频模式
     *  AUDIO_PROFILE_MUSIC_STANDARD = 2  码率:48kbps,支持单声道 音乐为主
     *  AUDIO_PROFILE_MUSIC_STANDARD_STEREO = 3  码率：48kbps，支持双声道  音乐为主
     *  AUDIO_PROFILE_MUSIC_HIGH_QUALITY = 4  码率：128kbps，支持单声道 高质量音乐场景
     *  AUDIO_PROFILE_MUSIC_HIGH_QUALITY_STEREO = 5  码率:128kbps，支持双声道 高质量音乐场景
     *  AUDIO_PROFILE_IOT = 6  单声道通话 适用于物联网场景
     *  <p>
     *  * 默认SCENARIO_DEFAULT = 0
     *  * SCENARIO_CHATROOM_ENTERTAINMENT = 1 娱乐场景，对语音的活跃度要求很高
     *  * SCENARIO_EDUCATION = 2 教育场景
     *  * SCENARIO_GAME_STREAMING = 3 应用于直播聊天、语音直播等
     *  * SCENARIO_SHOWROOM = 4  秀场直播
     *  * SCENARIO_CHATROOM = 5 放置会议，加密会议场景使用
     */

    @UniJSMethod
    public void setAudioProfile(JSONObject arg, JSCallback callback) {
        // Missing keys default to 0, which is the default profile and default scenario listed
        // above; for example {"profile":3} sends profile 3 with scenario 0.
        int profile = arg.getIntValue("profile");
        int scenario = arg.getIntValue("scenario");
        ret = mRtcEngine.setAudioProfile(profile, scenario);
        JSONObject res = new JSONObject();
        res.put("code", ret);
        callback.invokeAndKeepAlive(res);
    }

    /***
     * 调整本地录制信号音量
     */
    @UniJSMethod
    public void adjustRecordingSignalVolume(JSONObject arg, JSCallback callback) {
        // The integer volume is forwarded unchanged with no clamping here, so valid ranges are
        // decided by the engine.
        int volume = arg.getIntValue("volume");
        ret = mRtcEngine.adjustRecordingSignalVolume(volume);
        JSONObject res = new JSONObject();
        res.put("code", ret);
        callback.invokeAndKeepAlive(res);
    }

    /***
     * 调整播放信号音量
     */
    @UniJSMethod
    public void adjustPlaybackSignalVolume(JSONObject arg, JSCallback callback) {
        int volume = arg.getIntValue("volume");
        ret = mRtcEngine.adjustPlaybackSignalVolume(volume);
        JSONObject res = new JSONObject();
        res.put("code", ret);
        callback.invokeAndKeepAlive(res);
    }

    /***
     * 调整播放指定远端音频音量
     */
    @UniJSMethod
    public void adjustUserPlaybackSignalVolume(JSONObject arg, JSCallback callback) {
        // uid is read as a string, as in every method of this module that takes a user id; a
        // missing volume key sends 0.
        String uid = arg.getString("uid");
        int volume = arg.getIntValue("volume");
        ret = mRtcEngine.adjustUserPlaybackSignalVolume(uid, volume);
        JSONObject res = new JSONObject();
        res.put("code", ret);
        callback.invokeAndKeepAlive(res);
    }

    /***
     * 该方法设置是否报告说话者音量和是否启用音量提示。
     *  一旦启用此功能，无论本地用户是否在说话，SDK都会按照 enableAudioVolumeIndication 方法中规定的时间间隔返回音量提示回调。
     *  这包括以下返回的音量提示回调：
     *  - 本地用户说话时，localAudioVolumeIndication 中的音量和 vad；
     *  - 远端用户的音量和 vad (localAudioVolumeIndication) 在 audioVolumeIndication 的 volumeInfo 中；
     *  - activeSpeaker 中的活跃用户。
     * @param interval    指定音量指示的提示间隔：
     *                    大于 0 的整数，表示 SDK 触发 audioVolumeIndication 的时间间隔为(单位毫秒)
     *                    不大于 0 的整数，表示 SDK 禁用音量提示功能
     *                    建议值
     *                    为了防止对通话的性能产生不利影响，请确保该参数不小于200ms。
     * @param smooth      音量指示的平滑系数，指明 SDK 报告的音量小计算频率。 取值范围为[0,10]，建议设为3。值越大，音量提示波动越平滑，值越小，波动越大。
     * @param report_vad
     *                   true：启用语音活动检测功能，SDK 可以从采集到的声音中判断是否有效人声，在 audioVolumeIndication 中的 vad 中返回结果
     *                   false：(推荐)不启用语音活动检测功能，audioVolumeIndication 中的 vad 始终返回 -1。
     */
    @UniJSMethod
    public void enableAudioVolumeIndication(JSONObject arg, JSCallback callback) {
        // The voice-detection key is spelled report_vad with an underscore. An absent interval
        // gives 0, which by the rules above disables indication. Example:
        // {"interval":200,"smooth":3} asks for reports every 200 ms with smoothing 3 and voice
        // detection off, since report_vad defaults to false.
        int interval = arg.getIntValue("interval");
        int smooth = arg.getIntValue("smooth");
        boolean reportVad = arg.getBooleanValue("report_vad");
        ret = mRtcEngine.enableAudioVolumeIndication(interval, smooth, reportVad);
        JSONObject res = new JSONObject();
        res.put("code", ret);
        callback.invokeAndKeepAlive(res);
    }

    /***
     * 启用或禁用本地音频采集和传输功能。
     */
    @UniJSMethod
    public void enableLocalAudio(JSONObject arg, JSCallback callback) {
        // A missing enabled key reads false, so an empty argument object turns local audio capture
        // off.
        boolean enabled = arg.getBooleanValue("enabled");
        ret = mRtcEngine.enableLocalAudio(enabled);
        JSONObject res = new JSONObject();
        res.put("code", ret);
        callback.invokeAndKeepAlive(res);
    }

    /***
     * 将本地音频流作为参数传递已发布或取消发布本地音频流。
     * true：取消发布本地音频流。
     * false:(默认)正常发布
     */
    @UniJSMethod
    public void muteLocalAudioStream(JSONObject arg, JSCallback callback) {
        // The key is muted while the local variable is named mute; an absent key gives false,
        // which keeps the stream published.
        boolean mute = arg.getBooleanValue("muted");
        ret = mRtcEngine.muteLocalAudioStream(mute);
        Log.i(TAG, "muteLocalAudioStream: muted =" + mute + ",ret =" + ret);
        JSONObject res = new JSONObject();
        res.put("code", ret);
        callback.invokeAndKeepAlive(res);
    }

    /***
     * 取消/发布指定用户的音频流。
     *  当使用 muteAllRemoteAudioStream(true) 取消发布所有远端用户的音频流后，调用此方法可以取消/发布指定用户的音频流。
     */
    @UniJSMethod
    public void muteRemoteAudioStream(JSONObject arg, JSCallback callback) {
        String uid = arg.getString("uid");
        boolean mute = arg.getBooleanValue("muted");
        ret = mRtcEngine.muteRemoteAudioStream(uid, mute);
        JSONObject res = new JSONObject();
        res.put("code", ret);
        callback.invokeAndKeepAlive(res);
    }

    /***
     *启用或禁用从频道接收和播放所有远程用户的音频流。
     */
    @UniJSMethod
    public void muteAllRemoteAudioStreams(JSONObject arg, JSCallback callback) {
        // Applies to all remote users at once; per-user changes afterwards go through
        // muteRemoteAudioStream with a uid.
        boolean mute = arg.getBooleanValue("muted");
        ret = mRtcEngine.muteAllRemoteAudioStreams(mute);
        JSONObject res = new JSONObject();
        res.put("code", ret);
        callback.invokeAndKeepAlive(res);
    }

    /***
     * 设置是否接收和播放所有远端用户的音频流。
     */
    @UniJSMethod
    public void setDefaultMuteAllRemoteAudioStreams(JSONObject arg, JSCallback callback) {
        // Uses the same muted key as the other mute methods; an absent key gives false.
        boolean mute = arg.getBooleanValue("muted");
        ret = mRtcEngine.setDefaultMuteAllRemoteAudioStreams(mute);
        JSONObject res = new JSONObject();
        res.put("code", ret);
        callback.invokeAndKeepAlive(res);
    }

    /*
     ***********以下为RTC视频功能的方法************
     */
    /***
     * 启用视频功能
     */
    @UniJSMethod
    public void enableVideo(JSCallback callback) {
        ret = mRtcEngine.enableVideo();
        Log.i(TAG, "enableVideo: ret=" + ret);
        JSONObject res = new JSONObject();
        res.put("code", ret);
        callback.invokeAndKeepAlive(res);
    }


    /***
     * 禁用视频功能
     */
    @UniJSMethod
    public void disableVideo(JSCallback callback) {
        ret = mRtcEngine.disableVideo();
        JSONObject res = new JSONObject();
        res.put("code", ret);
        callback.invokeAndKeepAlive(res);
    }

    /*
      设置视频编码的属性
     */
    @UniJSMethod
    public void setVideoEncoderConfiguration(JSONObject arg, JSCallback callback) {
        // The whole argument object is handed to RTCUtil to build the encoder configuration, so
        // which keys are accepted is decided there rather than in this method.
        VideoEncoderConfiguration encoderConfiguration = RTCUtil.getInstance().getVideoEncoderConfigurationInstance(arg);
        ret = mRtcEngine.setVideoEncoderConfiguration(encoderConfiguration);
        Log.i(TAG, "setVideoEncoderConfiguration: ret =" + ret);
        JSONObject res = new JSONObject();
        res.put("code", ret);
        callback.invokeAndKeepAlive(res);
    }


    @UniJSMethod
    public void setCameraCapturerConfiguration(JSONObject arg, JSCallback callback) {
        // Defaults apply only when a key is absent; containsKey is checked so an explicit 0 from
        // JS still overrides them. Example: {"width":480} gives 480 by 1280 with the front camera,
        // and {"cameraDirection":0} gives 720 by 1280 with the rear camera.
        int width = 720;
        int height = 1280;
        int cameraDirect = 1;
        if (arg.containsKey("width")) {
            width = arg.getIntValue("width");
        }
        if (arg.containsKey("height")) {
            height = arg.getIntValue("height");
        }
        if (arg.containsKey("cameraDirection")) {
            cameraDirect = arg.getIntValue("cameraDirection");
        }
        // 0 为后置摄像头，其余为前置摄像头
        CameraCapturerConfiguration config = new CameraCapturerConfiguration(width, height,
                (cameraDirect == 0) ? CameraCapturerConfiguration.CAMERA_DIRECTION.CAMERA_REAR :
                        CameraCapturerConfiguration.CAMERA_DIRECTION.CAMERA_FRONT);

        ret = mRtcEngine.setCameraCapturerConfiguration(config);
        Log.i(TAG, "setCameraCapturerConfiguration: ret =" + ret);
        JSONObject res = new JSONObject();
        res.put("code", ret);
        callback.invokeAndKeepAlive(res);
    }

    /**
     * Reads the capitalised keys LocalRenderMode and LocalMirrorMode; a missing key yields 0 for
     * that mode.
     */
    @UniJSMethod
    public void setLocalRenderMode(JSONObject arg, JSCallback callback) {
        /***
         * @param LocalRenderMode
         *      	* RENDER_MODE_HIDDEN = 1;  填充模式 裁切，优先保证画面被填满。画面显示可能不完整。
         * 		 	*RENDER_MODE_FIT = 2;   适应模式  fit裁剪  保证画面完整性，但可能会有黑边
         */
        int renderMode = arg.getIntValue("LocalRenderMode");
        int mirrorMode = arg.getIntValue("LocalMirrorMode");
        ret = mRtcEngine.setLocalRenderMode(renderMode, mirrorMode);
        JSONObject res = new JSONObject();
        res.put("code", ret);
        callback.invokeAndKeepAlive(res);
    }

    @UniJSMethod
    public void setRemoteRenderMode(JSONObject arg, JSCallback callback) {

        // Uses its own key names remoteRenderUid, remoteRenderMode and remoteMirrorMode, not the
        // plain uid key used by the mute methods.
        String uid = arg.getString("remoteRenderUid");
        int renderMode = arg.getIntValue("remoteRenderMode");
        int mirrorRemoteMode = arg.getIntValue("remoteMirrorMode");
        ret = mRtcEngine.setRemoteRenderMode(uid, renderMode, mirrorRemoteMode);
        JSONObject res = new JSONObject();
        res.put("code", ret);
        callback.invokeAndKeepAlive(res);
    }

    /**
     * Takes a ready VideoCanvas and returns the engine code directly instead of through a
     * callback, so the caller must already hold a built canvas object.
     */
    @UniJSMethod
    public int setupLocalVideo(VideoCanvas local) {
        ret = mRtcEngine.setupLocalVideo(local);
        return ret;
    }

    @UniJSMethod
    public int setupRemoteVideo(VideoCanvas remote) {
        ret = mRtcEngine.setupRemoteVideo(remote);
        return ret;
    }

    /**
     * Reports the code both through the callback and as the return value.
     */
    @UniJSMethod
    public int startPreview(JSCallback callback) {
        ret = mRtcEngine.startPreview();
        Log.i(TAG, "startPreview: ");
        JSONObject res = new JSONObject();
        res.put("code", ret);
        callback.invokeAndKeepAlive(res);
        return ret;
    }

    @UniJSMethod
    public int stopPreview(JSCallback callback) {
        ret = mRtcEngine.stopPreview();
        JSONObject res = new JSONObject();
        res.put("code", ret);
        callback.invokeAndKeepAlive(res);
        return ret;
    }

    @UniJSMethod
    public void enableLocalVideo(JSONObject arg, JSCallback callback) {
        // A missing enabled key reads false and disables local video capture.
        boolean enable = arg.getBooleanValue("enabled");
        ret = mRtcEngine.enableLocalVideo(enable);
        JSONObject res = new JSONObject();
        res.put("code", ret);
        callback.invokeAndKeepAlive(res);
    }

    @UniJSMethod
    public void muteLocalVideoStream(JSONObject arg, JSCallback callback) {
        // Logs the muted flag with the result so each mute request can be matched to its code in
        // the log.
        boolean muted = arg.getBooleanValue("muted");
        ret = mRtcEngine.muteLocalVideoStream(muted);
        Log.i(TAG, "muteLocalVideoStream: muted =" + muted + ",ret =" + ret);
        JSONObject res = new JSONObject();
        res.put("code", ret);
        callback.invokeAndKeepAlive(res);
    }

    @UniJSMethod
    public void muteRemoteVideoStream(JSONObject arg, JSCallback callback) {
        // Targets one remote user by string uid; absent muted means false.
        String uid = arg.getString("uid");
        boolean muted = arg.getBooleanValue("muted");
        ret = mRtcEngine.muteRemoteVideoStream(uid, muted);
        JSONObject res = new JSONObject();
        res.put("code", ret);
        callback.invokeAndKeepAlive(res);
    }

    @UniJSMethod
    public void muteAllRemoteVideoStreams(JSONObject arg, JSCallback callback) {
        boolean muted = arg.getBooleanValue("muted");
        ret = mRtcEngine.muteAllRemoteVideoStreams(muted);
        JSONObject res = new JSONObject();
        res.put("code", ret);
        callback.invokeAndKeepAlive(res);
    }

    @UniJSMethod
    public void setDefaultMuteAllRemoteVideoStreams(JSONObject arg, JSCallback callback) {
        boolean muted = arg.getBooleanValue("muted");
        ret = mRtcEngine.setDefaultMuteAllRemoteVideoStreams(muted);
        JSONObject res = new JSONObject();
        res.put("code", ret);
        callback.invokeAndKeepAlive(res);
    }

    @UniJSMethod
    public void setDefaultAudioRoutetoSpeakerphone(JSONObject arg, JSCallback callback) {
        boolean defaultToSpeaker = arg.getBooleanValue("defaultToSpeaker");
        ret = mRtcEngine.setDefaultAudioRoutetoSpeakerphone(defaultToSpeaker);
        JSONObject res = new JSONObject();
        res.put("code", ret);
        callback.invokeAndKeepAlive(res);
    }

    @UniJSMethod
    public void setEnableSpeakerphone(JSONObject arg, JSCallback callback) {
        // A missing enabled key reads false and requests the speakerphone off.
        boolean enabled = arg.getBooleanValue("enabled");
        ret = mRtcEngine.setEnableSpeakerphone(enabled);
        Log.i(TAG, "setEnableSpeakerphone: ret=" + ret);
        JSONObject res = new JSONObject();
        res.put("code", ret);
        callback.invokeAndKeepAlive(res);
    }

    /**
     * Here code carries the engine's boolean answer rather than a numeric result, and ret is left
     * unchanged.
     */
    @UniJSMethod
    public void isSpeakerphoneEnabled(JSCallback callback) {
        JSONObject res = new JSONObject();
        res.put("code", mRtcEngine.isSpeakerphoneEnabled());
        callback.invokeAndKeepAlive(res);
    }

    @UniJSMethod
    public void enableInEarMonitoring(JSONObject arg, JSCallback callback) {
        // The flag is read from the key enabled; absent means false.
        boolean single = arg.getBooleanValue("enabled");
        ret = mRtcEngine.enableInEarMonitoring(single);
        JSONObject res = new JSONObject();
        res.put("code", ret);
        callback.invokeAndKeepAlive(res);
    }

    @UniJSMethod
    public void setInEarMonitoringVolume(JSONObject arg, JSCallback callback) {
        int volume = arg.getIntValue("volume");
        ret = mRtcEngine.setInEarMonitoringVolume(volume);
        JSONObject res = new JSONObject();
        res.put("code", ret);
        callback.invokeAndKeepAlive(res);
    }

    /**
     * Routes through the engine's audio effect manager; soundId identifies the effect, so
     * stopEffect can stop it later with the same id. Missing soundId and loopCount read as 0 and a
     * missing publish reads false.
     */
    @UniJSMethod
    public void playEffect(JSONObject arg, JSCallback callback) {
        int soundId = arg.getIntValue("soundId");
        String filePath = arg.getString("filePath");
        int loopCount = arg.getIntValue("loopCount");
        double pitch = arg.getDouble("pitch");
        double pan = arg.getDouble("pan");
        double gain = arg.getDouble("gain");
        boolean publish = arg.getBooleanValue("publish");
        ret = mRtcEngine.getAudioEffectManager().playEffect(soundId, filePath, loopCount, pitch, pan, gain, publish);
        JSONObject res = new JSONObject();
        res.put("code", ret);
        callback.invokeAndKeepAlive(res);
    }

    @UniJSMethod
    public void stopAllEffects(JSCallback callback) {
        ret = mRtcEngine.getAudioEffectManager().stopAllEffects();
        JSONObject res = new JSONObject();
        res.put("code", ret);
        callback.invokeAndKeepAlive(res);
    }

    @UniJSMethod
    public void stopEffect(JSONObject arg, JSCallback callback) {
        int soundId = arg.getIntValue("soundId");
        ret = mRtcEngine.getAudioEffectManager().stopEffect(soundId);
        JSONObject res = new JSONObject();
        res.put("code", ret);
        callback.invokeAndKeepAlive(res);
    }


    /**
     *
     * @param arg
     * filePath: 音乐文件路径 Android 支持 asserts 目录下的音乐文件路径 /assets/music.mp3，适用于测试； 该路径不支持绝对路径 /android_asset/。
     * loopback: true =只有本地才能听到音乐。 false：本地和对方都能听到音乐
     * replace: true：将原本的语音内容替换成文件内容，对端只能听到该文件的声音。 false：将文件内容和本地语音混音，对端可以听到文件和本地的声音
     * cycle：音乐文件的循环播放 整数：启用循环播放 -1：循环播放
     * @param callback
     */
    @UniJSMethod
    public void startAudioMixing(JSONObject arg, JSCallback callback) {
        // Missing loopback and replace read false and missing cycle reads 0. Example:
        // {"filePath":"/assets/music.mp3","cycle":-1} mixes the file with the microphone, is heard
        // on both ends and loops as described above.
        String filePath = arg.getString("filePath");
        boolean loopback = arg.getBooleanValue("loopback");
        boolean replace = arg.getBooleanValue("replace");
        int cycle = arg.getIntValue("cycle");
        ret = mRtcEngine.startAudioMixing(filePath, loopback, replace, cycle);
        JSONObject res = new JSONObject();
        res.put("code", ret);
        callback.invokeAndKeepAlive(res);
    }

    @UniJSMethod
    public void stopAudioMixing(JSCallback callback) {
        ret = mRtcEngine.stopAudioMixing();
        JSONObject res = new JSONObject();
        res.put("code", ret);
        callback.invokeAndKeepAlive(res);
    }

    @UniJSMethod
    public void pauseAudioMixing(JSCallback callback) {
        ret = mRtcEngine.pauseAudioMixing();
        JSONObject res = new JSONObject();
        res.put("code", ret);
        callback.invokeAndKeepAlive(res);
    }

    @UniJSMethod
    public void resumeAudioMixing(JSCallback callback) {
        ret = mRtcEngine.resumeAudioMixing();
        JSONObject res = new JSONObject();
        res.put("code", ret);
        callback.invokeAndKeepAlive(res);
    }

    @UniJSMethod
    public void adjustAudioMixingVolume(JSONObject arg, JSCallback callback) {
        int volume = arg.getIntValue("volume");
        ret = mRtcEngine.adjustAudioMixingVolume(volume);
        JSONObject res = new JSONObject();
        res.put("code", ret);
        callback.invokeAndKeepAlive(res);
    }

    @UniJSMethod
    public void adjustAudioMixingPlayoutVolume(JSONObject arg, JSCallback callback) {
        // The key is spelled audioMixingPlayOutVolume with a capital O, unlike the method name.
        int audioMixingPlayoutVolume = arg.getIntValue("audioMixingPlayOutVolume");
        ret = mRtcEngine.adjustAudioMixingPlayoutVolume(audioMixingPlayoutVolume);
        JSONObject res = new JSONObject();
        res.put("code", ret);
        callback.invokeAndKeepAlive(res);
    }

    @UniJSMethod
    public void adjustAudioMixingPublishVolume(JSONObject arg, JSCallback callback) {
        int audioMixingPublishVolume = arg.getIntValue("audioMixingPublishVolume");
        ret = mRtcEngine.adjustAudioMixingPublishVolume(audioMixingPublishVolume);
        JSONObject res = new JSONObject();
        res.put("code", ret);
        callback.invokeAndKeepAlive(res);
    }

    @UniJSMethod
    public void getAudioMixingPlayoutVolume(JSCallback callback) {
        // The volume itself goes back under code.
        ret = mRtcEngine.getAudioMixingPlayoutVolume();
        JSONObject res = new JSONObject();
        res.put("code", ret);
        callback.invokeAndKeepAlive(res);
    }

    @UniJSMethod
    public void getAudioMixingPublishVolume(JSCallback callback) {
        ret = mRtcEngine.getAudioMixingPublishVolume();
        JSONObject res = new JSONObject();
        res.put("code", ret);
        callback.invokeAndKeepAlive(res);
    }

    @UniJSMethod
    public void setVideoSource(JSCallback callback) {
        // Uses the videoSource held by mRtcInstance, so setCallBack must have run; nothing is read
        // from JS.
        ret = mRtcEngine.setVideoSource(mRtcInstance.videoSource);
        JSONObject res = new JSONObject();
        res.put("code", ret);
        callback.invokeAndKeepAlive(res);
    }

    @UniJSMethod
    public void setExternalVideoSource(JSONObject arg, JSCallback callback) {
        // Any return value of the engine call is ignored and code is always reported as 0.
        boolean externalEnable = arg.getBooleanValue("externalEnable");
        boolean externalUseTexture = arg.getBooleanValue("externalUseTexture");
        boolean externalPushMode = arg.getBooleanValue("externalPushMode");
        mRtcEngine.setExternalVideoSource(externalEnable, externalUseTexture, externalPushMode);
        JSONObject res = new JSONObject();
        res.put("code", 0);
        callback.invokeAndKeepAlive(res);
    }

    @UniJSMethod
    public void pushExternalVideoFrame(JSCallback callback) {
        JSONObject res = new JSONObject();
        // The frame comes from mRtcInstance rather than from JS, and code carries the boolean push
        // result.
        boolean result = mRtcEngine.pushExternalVideoFrame(mRtcInstance.getARVideoFrameInstance());
        res.put("code", result);
        callback.invokeAndKeepAlive(res);
    }

    @UniJSMethod
    public void enableDualStreamMode(JSONObject arg, JSCallback callback) {
        // A missing dualStreamEnable key reads false.
        boolean dualStreamEnable = arg.getBooleanValue("dualStreamEnable");
        ret = mRtcEngine.enableDualStreamMode(dualStreamEnable);
        Log.i(TAG, "enableDualStreamMode: ret=" + ret);
        JSONObject res = new JSONObject();
        res.put("code", ret);
        callback.invokeAndKeepAlive(res);
    }

    @UniJSMethod
    public void setRemoteVideoStreamType(JSONObject arg, JSCallback callback) {
        // Logs the uid and stream type before the call and the code after it, so requests and
        // results can be paired in the log.
        String remoteVideoStreamUid = arg.getString("remoteVideoStreamUid");
        int remoteVideoStreamType = arg.getIntValue("remoteVideoStreamType");
        Log.i(TAG, "setRemoteVideoStreamType: uid =" + remoteVideoStreamUid + ",streamType=" + remoteVideoStreamType);
        ret = mRtcEngine.setRemoteVideoStreamType(remoteVideoStreamUid, remoteVideoStreamType);
        Log.i(TAG, "setRemoteVideoStreamType: --->ret =" + ret);
        JSONObject res = new JSONObject();
        res.put("code", ret);
        callback.invokeAndKeepAlive(res);
    }

    @UniJSMethod
    public void setRemoteDefaultVideoStreamType(JSONObject arg, JSCallback callback) {
        int defaultVideoStreamType = arg.getIntValue("defaultVideoStreamType");
        ret = mRtcEngine.setRemoteDefaultVideoStreamType(defaultVideoStreamType);
        JSONObject res = new JSONObject();
        res.put("code", ret);
        callback.invokeAndKeepAlive(res);
    }

    @UniJSMethod
    public void switchCamera(JSCallback callback) {
        // Takes no argument; which camera becomes active is decided by the engine.
        ret = mRtcEngine.switchCamera();
        JSONObject res = new JSONObject();
        res.put("code", ret);
        callback.invokeAndKeepAlive(res);
    }

    /**
     * Like the other camera support queries, code holds the engine's boolean answer and ret is
     * untouched.
     */
    @UniJSMethod
    public void isCameraZoomSupported(JSCallback callback) {
        JSONObject res = new JSONObject();
        res.put("code", mRtcEngine.isCameraZoomSupported());
        callback.invokeAndKeepAlive(res);
    }

    @UniJSMethod
    public void isCameraTorchSupported(JSCallback callback) {
        JSONObject res = new JSONObject();
        res.put("code", mRtcEngine.isCameraTorchSupported());
        callback.invokeAndKeepAlive(res);
    }

    @UniJSMethod
    public void isCameraFocusSupported(JSCallback callback) {
        JSONObject res = new JSONObject();
        res.put("code", mRtcEngine.isCameraFocusSupported());
        callback.invokeAndKeepAlive(res);
    }

    @UniJSMethod
    public void isCameraExposurePositionSupported(JSCallback callback) {
        JSONObject res = new JSONObject();
        res.put("code", mRtcEngine.isCameraExposurePositionSupported());
        callback.invokeAndKeepAlive(res);
    }

    @UniJSMethod
    public void isCameraAutoFocusFaceModeSupported(JSCallback callback) {
        JSONObject res = new JSONObject();
        res.put("code", mRtcEngine.isCameraAutoFocusFaceModeSupported());
        callback.invokeAndKeepAlive(res);
    }

    @UniJSMethod
    public void setCameraZoomFactor(JSONObject arg, JSCallback callback) {
        // getFloatValue gives 0 for an absent key, so the engine receives a zoom factor of 0.
        float zoomFactor = arg.getFloatValue("zoomFactor");
        ret = mRtcEngine.setCameraZoomFactor(zoomFactor);
        JSONObject res = new JSONObject();
        res.put("code", ret);
        callback.invokeAndKeepAlive(res);
    }

    @UniJSMethod
    public void getCameraMaxZoomFactor(JSCallback callback) {
        JSONObject res = new JSONObject();
        // code holds the maximum zoom factor value reported by the engine.
        res.put("code", mRtcEngine.getCameraMaxZoomFactor());
        callback.invokeAndKeepAlive(res);
    }

    @UniJSMethod
    public void setCameraFocusPositionInPreview(JSONObject arg, JSCallback callback) {
        // Coordinates are read as floats and passed unchanged; the matching exposure keys carry an
        // inView suffix.
        float cameraPositionX = arg.getFloatValue("cameraPositionX");
        float cameraPositionY = arg.getFloatValue("cameraPositionY");
        ret = mRtcEngine.setCameraFocusPositionInPreview(cameraPositionX, cameraPositionY);
        JSONObject res = new JSONObject();
        res.put("code", ret);
        callback.invokeAndKeepAlive(res);
    }

    @UniJSMethod
    public void setCameraExposurePosition(JSONObject arg, JSCallback callback) {
        float cameraPositionXinView = arg.getFloatValue("cameraPositionXinView");
        float cameraPositionYinView = arg.getFloatValue("cameraPositionYinView");
        ret = mRtcEngine.setCameraExposurePosition(cameraPositionXinView, cameraPositionYinView);
        JSONObject res = new JSONObject();
        res.put("code", ret);
        callback.invokeAndKeepAlive(res);
    }

    @UniJSMethod
    public void setCameraTorchOn(JSONObject arg, JSCallback callback) {
        boolean isOn = arg.getBooleanValue("isOn");
        ret = mRtcEngine.setCameraTorchOn(isOn);
        JSONObject res = new JSONObject();
        res.put("code", ret);
        callback.invokeAndKeepAlive(res);
    }

    @UniJSMethod
    public void setCameraAutoFocusFaceModeEnabled(JSONObject arg, JSCallback callback) {
        boolean faceModeEnabled = arg.getBooleanValue("faceModeEnabled");
        ret = mRtcEngine.setCameraAutoFocusFaceModeEnabled(faceModeEnabled);
        JSONObject res = new JSONObject();
        res.put("code", ret);
        callback.invokeAndKeepAlive(res);
    }

    @UniJSMethod
    public void getCallId(JSCallback callback) {
        // The call id string is returned under code.
        String callId = mRtcEngine.getCallId();
        JSONObject res = new JSONObject();
        res.put("code", callId);
        callback.invokeAndKeepAlive(res);
    }

    @UniJSMethod
    public void getSdkVersion(JSCallback callback) {
        // Calls the static RtcEngine method and never touches mRtcEngine, so it does not depend on
        // create having run.
        String version = RtcEngine.getSdkVersion();
        JSONObject res = new JSONObject();
        res.put("code", version);
        callback.invokeAndKeepAlive(res);
    }

    @UniJSMethod
    public void setLogFile(JSONObject arg, JSCallback callback) {
        // The path is read from the key logFilePath; a missing key sends null.
        String filePath = arg.getString("logFilePath");
        ret = mRtcEngine.setLogFile(filePath);
        JSONObject res = new JSONObject();
        res.put("code", ret);
        callback.invokeAndKeepAlive(res);
    }

    @UniJSMethod
    public void setLogFilter(JSONObject arg, JSCallback callback) {
        // The filter integer is read from logFilter; absent means 0.
        int filter = arg.getIntValue("logFilter");
        ret = mRtcEngine.setLogFilter(filter);
        JSONObject res = new JSONObject();
        res.put("code", ret);
        callback.invokeAndKeepAlive(res);
    }

    @UniJSMethod
    public void setLogFileSize(JSONObject arg, JSCallback callback) {
        // The size is read from fileSizeInKBytes and forwarded as is.
        int fileSizeInKBytes = arg.getIntValue("fileSizeInKBytes");
        ret = mRtcEngine.setLogFileSize(fileSizeInKBytes);
        JSONObject res = new JSONObject();
        res.put("code", ret);
        callback.invokeAndKeepAlive(res);
    }

    @UniJSMethod
    public void getErrorDescription(JSONObject arg, JSCallback callback) {
        // The error number is read from the key errorDescription, and the engine's text for it
        // goes back under code; the local variable named version holds that text.
        int errorDescription = arg.getIntValue("errorDescription");
        String version = mRtcEngine.getErrorDescription(errorDescription);
        JSONObject res = new JSONObject();
        res.put("code", version);
        callback.invokeAndKeepAlive(res);
    }


    @UniJSMethod
    public void addPublishStreamUrl(JSONObject arg, JSCallback callback) {
        // A null or empty url short-circuits with code -1 and the engine is not called; the early
        // return stops the callback from being answered twice. Otherwise the engine result goes
        // back under code and ret stays untouched.
        String pushUrl = arg.getString("url");
        boolean transcodingEnabled = arg.getBooleanValue("transcodingEnabled");
        JSONObject res = new JSONObject();
        if (TextUtils.isEmpty(pushUrl)) {
            res.put("code", -1);
            callback.invokeAndKeepAlive(res);
            return;
        }
        res.put("code", mRtcEngine.addPublishStreamUrl(pushUrl, transcodingEnabled));
        callback.invokeAndKeepAlive(res);
    }

    @UniJSMethod
    public void removePublishStreamUrl(JSONObject arg, JSCallback callback) {
        String pushUrl = arg.getString("url");
        JSONObject res = new JSONObject();
        // Same guard as addPublishStreamUrl: a null or empty url gives code -1 with no engine
        // call.
        if (TextUtils.isEmpty(pushUrl)) {
            res.put("code", -1);
            callback.invokeAndKeepAlive(res);
            return;
        }
        res.put("code", mRtcEngine.removePublishStreamUrl(pushUrl));
        callback.invokeAndKeepAlive(res);
    }

    @UniJSMethod
    public void setLiveTranscoding(JSONObject arg, JSCallback callback) {
        // Converts the nested transcoding object to a map with RTCUtil.objToMap, then to the
        // engine's transcoding settings with mapToLiveTranscoding; the key transcoding must hold
        // an object, since getJSONObject reads it as one.
        JSONObject transcoding = arg.getJSONObject("transcoding");
        JSONObject res = new JSONObject();
        res.put("code", mRtcEngine.setLiveTranscoding(RTCUtil.mapToLiveTranscoding(RTCUtil.objToMap(transcoding))));
        callback.invokeAndKeepAlive(res);
    }

    @UniJSMethod
    public void startAudioRecording(JSONObject arg, JSCallback callback) {
        String filePath = arg.getString("filePath");
        int sampleRate = arg.getIntValue("sampleRate");
        int quality = arg.getIntValue("quality");
        // Declares a local ret, so the shared ret field keeps its previous value; missing
        // sampleRate or quality reach the engine as 0.
        int ret = mRtcEngine.startAudioRecording(filePath, sampleRate, quality);
        JSONObject res = new JSONObject();
        res.put("code", ret);
        callback.invokeAndKeepAlive(res);
    }

    @UniJSMethod
    public void stopAudioRecording(JSCallback callback) {
        // Also uses a local ret and leaves the shared field unchanged.
        int ret = mRtcEngine.stopAudioRecording();
        JSONObject res = new JSONObject();
        res.put("code", ret);
        callback.invokeAndKeepAlive(res);
    }

    @UniJSMethod
    public void enableEncryption(JSONObject arg, JSCallback callback) {
        // Only enable and key come from JS; the mode is fixed to AES_128_ECB whatever the caller
        // sends, and the key string is stored on the config as given. A missing enable key reads
        // false.
        boolean enable = arg.getBooleanValue("enable");
        String key = arg.getString("key");
        EncryptionConfig.EncryptionMode mode = EncryptionConfig.EncryptionMode.AES_128_ECB;
        EncryptionConfig config = new EncryptionConfig();
        config.encryptionMode = mode;
        config.encryptionKey = key;
        int ret = mRtcEngine.enableEncryption(enable, config);
        JSONObject res = new JSONObject();
        res.put("code", ret);
        callback.invokeAndKeepAlive(res);
    }

}
