/*
 * Wraps a native real-time audio and video engine behind the RtcEngine API on Android. Most public
 * methods check their arguments, update Java-side state such as role, video source type, render
 * canvases or external audio format, then forward to a matching native method and return its
 * result. The constructors build a shared EGL base and a camera capturer, pass both into native
 * creation, and start an audio manager that reports audio routes. Native events return through
 * engineEventHandler, which fans each one out to every registered handler. joinChannel registers a
 * connectivity receiver that leaveChannel and release unregister.
 */
package org.ar.rtc;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

import org.ar.rtc.internal.ARDeviceUtil;
import org.ar.rtc.internal.EncryptionConfig;
import org.ar.rtc.internal.LastmileProbeConfig;
import org.ar.rtc.internal.RtcChannelImpl;
import org.ar.rtc.live.LiveInjectStreamConfig;
import org.ar.rtc.live.LiveTranscoding;
import org.ar.rtc.mediaio.IVideoSink;
import org.ar.rtc.mediaio.IVideoSource;
import org.ar.rtc.models.DataStreamConfig;
import org.ar.rtc.net.ARNetUtil;
import org.ar.rtc.video.ARVideoFrame;
import org.ar.rtc.video.CameraCapturerConfiguration;
import org.ar.rtc.video.ChannelMediaInfo;
import org.ar.rtc.video.ChannelMediaRelayConfiguration;
import org.ar.rtc.video.VideoCanvas;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.ARAudioManager;
import org.webrtc.ARMainHandler;
import org.webrtc.CameraEnumerationAndroid;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.ContextUtils;
import org.webrtc.EglBase;
import org.webrtc.RendererCommon;
import org.webrtc.TextureViewRenderer;
import org.webrtc.VideoCapturerAndroid;
import org.webrtc.VideoRenderer;
import org.webrtc.voiceengine.WebRtcAudioEffects;

/**
 * Besides the engine API, the class serves as its own audio effect manager and receives lifecycle
 * events from ARDeviceUtil, which onBackGround accepts without acting on them.
 */
public class RtcEngineImpl extends RtcEngine implements IAudioEffectManager, ARDeviceUtil.LifecycleEvent {

    /**
     * Used as a concurrent set: every value stored is 0 and only the keys matter. The concurrent
     * map lets handlers() copy the keys while another thread calls addHandler or removeHandler,
     * without a ConcurrentModificationException.
     */
    private final ConcurrentHashMap<IRtcEngineEventHandler, Integer> mRtcHandlers = new ConcurrentHashMap<>();
    /**
     * Held weakly so the engine does not keep the caller's Context alive. Once the Context is
     * collected, get() returns null; takeSnapshot answers -1 in that case.
     */
    private WeakReference<Context> mContext;
    private String appId = "";
    /**
     * Stored copies of the values last passed to setChannelProfile and setClientRole; the native
     * side receives the same values at the same time.
     */
    private int channelProfile = 0;
    private int role = 2;
    private List<MediaAddress> addressList = new ArrayList<>();
    private VideoCapturerAndroid mVideoCapturer = null;
    /**
     * Acts as a front/back flag rather than a camera index: isFrontCamera treats 1 as front.
     * initCameraManager sets 1 for front, 0 for back and -1 when neither is found,
     * setCameraCapturerConfiguration moves it with the chosen direction, and switchCamera cycles
     * it modulo the device count.
     */
    private int mCameraId = 1;
    /**
     * Primary event handler from the constructor. It must be set before initCameraManager runs,
     * because the capturer receives it there, and release() clears it, which silences every
     * handler in handlers().
     */
    private IRtcEngineEventHandler handler;
    /**
     * joinChannel creates the default channel object and leaveChannel drops it; mRtcChannels holds
     * the channels made by createRtcChannel. Both are read and changed only inside synchronized
     * blocks on this engine.
     */
    private RtcChannelImpl mDefaultRtcChannel = null;
    private final LinkedList<RtcChannelImpl> mRtcChannels = new LinkedList<RtcChannelImpl>();

    /**
     * Last network type reported to handlers and to native code; getNetWorkStatus compares new
     * readings against it, and leaveChannel resets it to NETWORK_NO.
     */
    private ARNetUtil.NetworkType mCurNetWorkType = ARNetUtil.NetworkType.NETWORK_NO;
    /**
     * Set when the active network disappears so that the loss is reported once; a later connected
     * reading clears it.
     */
    private boolean isNoNet = false;

    /**
     * Static so the native libraries are loaded at most once per process by initializeNativeLibs.
     */
    private static boolean sLibLoaded;
    /**
     * Static, so it is shared by every instance: each constructor replaces it with a new EglBase
     * and release() releases whatever instance it holds at that moment.
     */
    private static EglBase mEglBase;
    /**
     * Static music-mode flag: setAudioProfile sets it for scenarios 2 to 5 and clears it
     * otherwise, leaveChannel clears it, and isMusicMode reads it.
     */
    private static boolean b_audio_is_music_ = false;
    /**
     * Follows the capturer's callbacks: opening and the first frame set it, closing clears it.
     * switchCamera does nothing while it is false.
     */
    private boolean isCameraOpen = false;

    /**
     * setupLocalVideo and startPreview refuse type 3, switchCamera works only with type 1,
     * setVideoSource sets 0 or 2, and setExternalVideoSource toggles between 3 and 1.
     */
    private int mVideoSourceType = 1; // 0:none 1:camera 2:capture 3:external

    /**
     * Format given to setExternalAudioSource; pushExternalAudioFrame hands both values to native
     * code with each frame, without checking them.
     */
    private int mExAudioSampleRate = 0;
    private int mExAudioChannels = 0;
    /**
     * Sink format starts at -1 so pullPlaybackAudioFrame returns -1 until setExternalAudioSink has
     * accepted a channel count of 1 or 2.
     */
    private int mExAudioSinkChannels = -1;
    private int mExAudioSinkSampleRate = -1;
    /**
     * Remembered so the capturer can be given the flag both at creation and on each
     * enableFaceDetection call.
     */
    private boolean enableFaceDetection;

    private static RtcEngineImpl mInstance;

    /**
     * Handle returned by native creation; doDestroy sets it to 0 after nativeRelease.
     */
    private long nativeEngineHandle;

    /**
     * Default capture configuration: 640x480 from the front camera. initCameraManager gives it to
     * the capturer, and setCameraCapturerConfiguration replaces it.
     */
    private CameraCapturerConfiguration cameraCapturerConfiguration = new CameraCapturerConfiguration(CameraCapturerConfiguration.CD_640x480, CameraCapturerConfiguration.CAMERA_DIRECTION.CAMERA_FRONT);

    /**
     * One receiver reused across joins; its isRegistered flag keeps repeated joinChannel calls
     * from registering it twice and leaveChannel or release from unregistering it twice.
     */
    private ConnectionChangeBroadcastReceiver netChangeBroadcastReceiver = new ConnectionChangeBroadcastReceiver();
    private ARAudioManager arAudioManager;

    /**
     * Supplies the memory and CPU-name readings returned by the private getters near the end of
     * the class.
     */
    ARDeviceUtil arDeviceUtil;

    public EglBase getEglBase() {
        return mEglBase;
    }
    /**
     * Creates a plain-config EglBase on first use when none exists and returns its context; it
     * returns null only if EglBase.create yields null.
     */
    private EglBase.Context getSharedEGLContext() {
        if (mEglBase == null) {
            mEglBase = EglBase.create(null, EglBase.CONFIG_PLAIN);
        }
        if (mEglBase != null) {
            return mEglBase.getEglBaseContext();
        } else {
            return null;
        }
    }

    /**
     * Static reference set only by the three-argument constructor; getIMPL returns null before
     * such an engine exists and the most recent one afterwards.
     */
    static RtcEngineImpl impl;
    public static RtcEngineImpl getIMPL()  {
        return  impl;
    }

    /**
     * May return null once the weakly held Context has been collected.
     */
    public Context getContext() {
        return mContext.get();
    }

    /**
     * Builds the engine like the three-argument constructor but passes the area code to
     * nativeCreateWithArea and uses the default EglBase configuration. Unlike that constructor it
     * neither sets impl nor initializes ContextUtils. EGL and the capturer are created first
     * because native creation receives both.
     */
    public RtcEngineImpl(Context context, String appId, int areaCode, IRtcEngineEventHandler handler) {
        mContext = new WeakReference<>(context);
        this.appId = appId;
        this.handler = handler;
        mEglBase = EglBase.create();
        initCameraManager();
        arDeviceUtil = new ARDeviceUtil(mContext.get(), this);
        nativeEngineHandle = nativeCreateWithArea(mContext.get(),mEglBase.getEglBaseContext(), appId , areaCode, getAppPrivateStorageDir(context), engineEventHandler, mVideoCapturer);

        arAudioManager = ARAudioManager.create(context.getApplicationContext());
        arAudioManager.start(new ARAudioManager.AudioManagerEvents() {
            // This method will be called each time the number of available audio devices has changed.
            @Override
            public void onAudioDeviceChanged(
                    ARAudioManager.AudioDevice curAudioDevice, Set<ARAudioManager.AudioDevice> availableAudioDevices) {
                // Stored so setInEarMonitoring can check for a wired headset later. Each case
                // reports a route code through engineEventHandler, so the change reaches all
                // registered handlers, and tells native code whether a headset is in use; devices
                // not listed produce no event.
                RtcEngineImpl.this.curAudioDevice = curAudioDevice;
                switch (curAudioDevice) {
                    case EARPIECE:
                        engineEventHandler.onAudioRouteChanged(1);
                        nativeSetHead(false);
                        break;
                    case WIRED_HEADSET:
                        engineEventHandler.onAudioRouteChanged(0);
                        // Re-applies the requested ear-monitoring state now that a wired headset
                        // is present, so a request made on another device takes effect on plug-in.
                        setInEarMonitoring(isOpenEarMonitoring);
                        nativeSetHead(true);
                        break;
                    case BLUETOOTH:
                        engineEventHandler.onAudioRouteChanged(5);
                        nativeSetHead(false);
                        break;
                    case SPEAKER_PHONE:
                        engineEventHandler.onAudioRouteChanged(3);
                        nativeSetHead(false);
                        break;
                }
            }
        });
    }

    public RtcEngineImpl(Context context, String appId, IRtcEngineEventHandler handler) {
        // Published before anything else so getIMPL can return this engine even while the rest of
        // construction runs.
        impl = this;
        mContext = new WeakReference<>(context);
        // Initialized with the application context before any WebRTC helpers in this constructor
        // run.
        ContextUtils.initialize(context.getApplicationContext());
        this.appId = appId;
        this.handler = handler;
        mEglBase = EglBase.create(null, EglBase.CONFIG_PLAIN);
        initCameraManager();
        arDeviceUtil = new ARDeviceUtil(mContext.get(), this);
        // Native creation comes after the capturer and EGL base because both are passed in. The
        // returned handle is kept in nativeEngineHandle until doDestroy clears it.
        nativeEngineHandle = nativeCreate(mContext.get(), mEglBase.getEglBaseContext(), appId, getAppPrivateStorageDir(context), engineEventHandler, mVideoCapturer);

        // The audio manager is started after native creation, so its first device callback can
        // already call the native route and ear-monitoring methods.
        arAudioManager = ARAudioManager.create(context.getApplicationContext());
        arAudioManager.start(new ARAudioManager.AudioManagerEvents() {
            // This method will be called each time the number of available audio devices has changed.
            @Override
            public void onAudioDeviceChanged(
                    ARAudioManager.AudioDevice curAudioDevice, Set<ARAudioManager.AudioDevice> availableAudioDevices) {
                RtcEngineImpl.this.curAudioDevice = curAudioDevice;
                switch (curAudioDevice) {
                    case EARPIECE:
                        engineEventHandler.onAudioRouteChanged(1);
                        nativeSetHead(false);
                        break;
                    case WIRED_HEADSET:
                        engineEventHandler.onAudioRouteChanged(0);
                        setInEarMonitoring(isOpenEarMonitoring);
                        nativeSetHead(true);
                        break;
                    case BLUETOOTH:
                        engineEventHandler.onAudioRouteChanged(5);
                        nativeSetHead(false);
                        break;
                    case SPEAKER_PHONE:
                        engineEventHandler.onAudioRouteChanged(3);
                        nativeSetHead(false);
                        break;
                }
            }
        });
    }

    public static String getAppPrivateStorageDir(Context context) {
        String path = null;
        /**
         * Save files to the application-oriented directory. Files saved in this directory will be
         * deleted with the deletion of the application.
         * Falls back to the internal files directory when external storage is not available.
         */
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File privateExternalStorageDir = context.getExternalFilesDir(null);
            if (privateExternalStorageDir != null) {
                path = privateExternalStorageDir.getAbsolutePath();
            } else {
                path = context.getFilesDir().getAbsolutePath();
            }
        } else {
            path = context.getFilesDir().getAbsolutePath();
        }

        return path;
    }

    /**
     * Context and appId are ignored here; the only effect is that the handler is added to the
     * extra handler set.
     */
    public void reinitialize(Context context, String appId, IRtcEngineEventHandler handler) {
        addHandler(handler);
    }

    public void addHandler(IRtcEngineEventHandler handler) {
        mRtcHandlers.put(handler, 0);
    }

    /**
     * Builds a fresh LinkedHashSet on each call, so callers iterate a snapshot with the primary
     * handler first and duplicates collapsed: a handler passed to both the constructor and
     * addHandler is called once. When the primary handler is null the set is empty, so added
     * handlers receive nothing either.
     */
    private Set<IRtcEngineEventHandler> handlers() {
        Set<IRtcEngineEventHandler> handlers = new LinkedHashSet<>();
        if (handler != null) {
            handlers.add(handler);
            handlers.addAll(mRtcHandlers.keySet());
        }
        return handlers;
    }

    /**
     * Loads arrtc before videv. Either call throws UnsatisfiedLinkError if its library cannot be
     * found.
     */
    public static void loadNativeLibrary() {
        System.loadLibrary("arrtc");
        System.loadLibrary("videv");
    }

    /**
     * Synchronized so concurrent first calls load the libraries once. If loading throws,
     * sLibLoaded stays false and the next call tries again.
     */
    public static synchronized boolean initializeNativeLibs() {
        if (!sLibLoaded) {
            loadNativeLibrary();
            sLibLoaded = true;
        }
        return sLibLoaded;
    }

    /**
     * Only affects handlers added through addHandler; the primary handler from the constructor
     * stays until release() clears it.
     */
    public void removeHandler(IRtcEngineEventHandler handler) {
        if (mRtcHandlers.containsKey(handler)) {
            mRtcHandlers.remove(handler);
        }
    }

    /**
     * The engine itself implements the effect methods below, each of which forwards its arguments
     * to native code unchanged and returns the native result.
     */
    @Override
    public IAudioEffectManager getAudioEffectManager() {
        return this;
    }

    @Override
    public double getEffectsVolume() {
        return nativeGetEffectsVolume();
    }

    @Override
    public int setEffectsVolume(double volume) {
        return nativeSetEffectsVolume(volume);
    }

    @Override
    public int setVolumeOfEffect(int soundId, double volume) {
        return nativeSetVolumeOfEffect(soundId, volume);
    }

    /**
     * No Java-side range checks on loop count, pitch, pan or gain; any limits are enforced
     * natively.
     */
    @Override
    public int playEffect(int soundId, String filePath, int loopCount, double pitch, double pan, double gain, boolean publish) {
        return nativePlayEffect(soundId, filePath, loopCount, pitch, pan, gain, publish);
    }

    @Override
    public int stopEffect(int soundId) {
        return nativeStopEffect(soundId);
    }

    @Override
    public int stopAllEffects() {
        return nativeStopAllEffects();
    }

    @Override
    public int preloadEffect(int soundId, String filePath) {
        return nativePreloadEffect(soundId, filePath);
    }

    @Override
    public int unloadEffect(int soundId) {
        return nativeUnloadEffect(soundId);
    }

    @Override
    public int pauseEffect(int soundId) {
        return nativePauseEffect(soundId);
    }

    @Override
    public int pauseAllEffects() {
        return nativePauseAllEffects();
    }

    @Override
    public int resumeEffect(int soundId) {
        return nativeResumeEffect(soundId);
    }

    @Override
    public int resumeAllEffects() {
        return nativeResumeAllEffects();
    }

    /**
     * Runs on each connectivity broadcast. A connected network reports only a change of type: the
     * handlers and native code hear of it when the type differs from mCurNetWorkType, so a Wi-Fi
     * to mobile switch notifies once and a repeat Wi-Fi broadcast does nothing. States other than
     * CONNECTED with non-null info are ignored, and a null active network reports NETWORK_NO once
     * until a connected reading clears isNoNet.
     */
    private void getNetWorkStatus() {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo != null) {
            if (activeNetworkInfo.getState() == NetworkInfo.State.CONNECTED) {
                isNoNet = false;
                ARNetUtil.NetworkType networkType = ARNetUtil.getNetworkType();
                // Enum names are compared, which for enum constants matches identity, so only an
                // actual change of type reaches the handlers.
                if (mCurNetWorkType == null) {
                    mCurNetWorkType = networkType;
                    for (IRtcEngineEventHandler handler : handlers()) {
                        handler.onNetworkTypeChanged(mCurNetWorkType.type);
                    }
                    notifyNetChanged();
                } else if (!networkType.name().equals(mCurNetWorkType.name())) {
                    mCurNetWorkType = networkType;
                    for (IRtcEngineEventHandler handler : handlers()) {
                        handler.onNetworkTypeChanged(mCurNetWorkType.type);
                    }
                    notifyNetChanged();
                }
            }
        } else {
            // The type is reset on every null reading, but the handlers and native code are told
            // only on the first one.
            mCurNetWorkType = ARNetUtil.NetworkType.NETWORK_NO;
            if (!isNoNet) {
                isNoNet = true;
                for (IRtcEngineEventHandler handler : handlers()) {
                    handler.onNetworkTypeChanged(mCurNetWorkType.type);
                }
                notifyNetChanged();
            }
        }
    }

    /**
     * Sends {"Cmd":"LocalNetChanged","netType":<type code>} straight to nativeSetParameters,
     * bypassing the CaptureRotation handling in setParameters. A JSONException is only printed, so
     * the update is skipped.
     */
    private void notifyNetChanged() {
        JSONObject jsonObj =  new JSONObject();
        try {
            jsonObj.put("Cmd", "LocalNetChanged");
            jsonObj.put("netType", mCurNetWorkType.type);
            nativeSetParameters(jsonObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Tears down the Java side only: audio manager, local view, EGL base, primary handler, remote
     * views and connectivity receiver, in that order. The native engine is left to doDestroy. It
     * always returns 0.
     */
    @Override
    public int release() {
        if (arAudioManager != null) {
            arAudioManager.stop();
            arAudioManager = null;
        }
        // The local view is released and the canvas dropped together, so setLocalRenderMode later
        // returns 0 without touching a released renderer.
        if (m_local_video_canvas != null && m_local_video_canvas.getView() != null) {
            m_local_video_canvas.getView().release();
            m_local_video_canvas.view = null;
            m_local_video_canvas = null;
        }
        if (mEglBase != null) {
            mEglBase.release();
        }
        // With the handler cleared, native events arriving afterwards are dropped by handlers().
        handler = null;
        // Each remote view is released before the map is cleared, so no renderer outlives its
        // entry; setupRemoteVideo must be called again for any user.
        for (Map.Entry<String, VideoCanvas> value : m_remote_render_list.entrySet()) {

            if (value.getValue().getView() != null) {
                value.getValue().getView().release();
            }
        }

        m_remote_render_list.clear();
        // unregister returns false without touching the Context when the receiver was never
        // registered, so calling release without a prior join is harmless here.
        netChangeBroadcastReceiver.unregister(mContext.get());
        return 0;
    }

    /**
     * A null watermark or one with an empty url is refused with -1 before any native call.
     */
    @Override
    public int addVideoWatermark(LiveTranscoding.RtcImage watermark) {
        if (watermark == null) {
            return -1;
        }
        if (TextUtils.isEmpty(watermark.url)) {
            return -1;
        }
        return nativeAddVideoWatermark(watermark);
    }

    @Override
    public int clearVideoWatermarks() {
        return nativeClearVideoWatermarks();
    }

    @Override
    public void onBackGround(boolean background) {
    }

    /**
     * release() is posted to the main handler so view and audio teardown happen on the main
     * thread, while nativeRelease runs at once on the calling thread; the native engine can
     * therefore be released before the Java cleanup has run.
     */
    public void doDestroy() {

        ARMainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                release();
            };
        });
        nativeRelease();
        nativeEngineHandle = 0;
        mVideoCapturer = null;
    }

    /**
     * Checks come in a fixed order and stop at the first failure: 101 for an empty appId or one
     * over 32 characters, 102 for an empty channel name or one over 64, 103 for a uid over 64. A
     * 65-character channel name returns 102 before the receiver is registered or native code is
     * called.
     */
    @Override
    public int joinChannel(String token, String channelName, String optionalInfo, String optionalUid) {
        if (TextUtils.isEmpty(appId)) {
            return 101;
        }
        if (appId.length() > 32) {
            return 101;
        }
        if (TextUtils.isEmpty(channelName)) {
            return 102;
        }
        if (channelName.length() > 64) {
            return 102;
        }
        // A null optionalUid is taken as empty, like token and optionalInfo: the engine then
        // gives the uid, which comes back in onJoinChannelSuccess.
        if (optionalUid == null) {
            optionalUid = "";
        }
        if (optionalUid.length() > 64) {
            return 103;
        }

        // Null token and optional info become empty strings so native code always receives
        // non-null strings.
        if (token == null) {
            token = "";
        }
        if (optionalInfo == null) {
            optionalInfo = "";
        }

        // The receiver is registered before the native join so connectivity changes during the
        // join reach getNetWorkStatus; a receiver that is already registered is left as it is.
        IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        netChangeBroadcastReceiver.register(mContext.get(), filter);

        int result = nativeJoinChannel(token, channelName, optionalInfo, optionalUid);
        // The default channel object is created after the native call whatever its result, under
        // the same lock that createRtcChannel and destroyRtcChannel use.
        synchronized (RtcEngineImpl.this)
        {
            if(mDefaultRtcChannel == null) {
                mDefaultRtcChannel = new RtcChannelImpl();
            }
        }
        return result;
    }

    /**
     * Remote views are released and the map cleared, the receiver unregistered, the network type
     * reset so the next join reports from NETWORK_NO, music mode cleared and the default channel
     * dropped, all before the native leave. The local canvas is kept for the next join.
     */
    @Override
    public int leaveChannel() {
        for (Map.Entry<String, VideoCanvas> value : m_remote_render_list.entrySet()) {

            if (value.getValue().getView() != null) {
                value.getValue().getView().release();
            }
        }

        m_remote_render_list.clear();
        netChangeBroadcastReceiver.unregister(mContext.get());
        mCurNetWorkType = ARNetUtil.NetworkType.NETWORK_NO;
        b_audio_is_music_ = false;
        synchronized (RtcEngineImpl.this) {
            if (mDefaultRtcChannel != null) {
                mDefaultRtcChannel = null;
            }
        }
        return nativeLeaveChannle();
    }

    @Override
    public int setChannelProfile(int profile) {
        channelProfile = profile;
        return nativeSetChannelProfile(profile);
    }

    @Override
    public int setClientRole(int role) {
        this.role = role;
        return nativeSetClientRole(role);
    }

    /**
     * Uses the same channel-name rule as joinChannel, returning 102 for an empty name or one over
     * 64 characters; the token is passed as given, null included.
     */
    @Override
    public int switchChannel(String token, String channelName) {
        if (TextUtils.isEmpty(channelName)) {
            return 102;
        }
        if (channelName.length() > 64) {
            return 102;
        }

        return nativeSwitchChannel(token,channelName);
    }

    @Override
    public int enableDualStreamMode(boolean enabled) {
        return nativeEnableDualStreamMode(enabled);
    }

    @Override
    public int setRemoteVideoStreamType(String uid, int streamType) {
        return nativeSetRemoteVideoStreamType(uid, streamType);
    }

    @Override
    public int setRemoteDefaultVideoStreamType(int streamType) {
        return nativeSetRemoteDefaultVideoStreamType(streamType);
    }

    @Override
    public int createDataStream(boolean reliable, boolean ordered) {
        return nativeCreateDataStream(reliable,ordered);
    }

    @Override
    public int createDataStream(DataStreamConfig config) {
        return 0;
    }

    /**
     * The native method takes the data first and the stream id second, the reverse of this
     * method's order.
     */
    @Override
    public int sendStreamMessage(int streamId, byte[] data) {
        return nativeSendStreamMessage(data, streamId);
    }

    /**
     * Modes 0 to 3 inclusive are forwarded; anything else returns -2.
     */
    @Override
    public int setAudioMixingDualMonoMode(int mode) {
        if (mode < 0 || mode > 3){
            return -2;
        }
        return nativeSetAudioMixingDualMonoMode(mode);
    }

    /**
     * Returns -1 when the Context has been collected or when this process, checked by its own pid
     * and uid, lacks WRITE_EXTERNAL_STORAGE.
     */
    @Override
    public int takeSnapshot(String channel, String uid, String filePath) {
        if (mContext.get() == null) {
            return -1;
        }
        int perm = mContext.get().checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, android.os.Process.myPid(), android.os.Process.myUid());
        if (perm != PackageManager.PERMISSION_GRANTED) {
            return -1;
        }
        return nativeTakeSnapshot(channel, uid, filePath);
    }

    @Override
    public int enableAudio() {
        return nativeEnableAudio();
    }

    @Override
    public int disableAudio() {
        return nativeDisableAudio();
    }

    /**
     * Scenarios 2, 3, 4 and 5 turn music mode on, every other scenario turns it off; for example
     * scenario 3 gives true and scenario 1 false. The profile is passed through unchecked.
     */
    @Override
    public int setAudioProfile(int scenario, int profile) {
        if (scenario == 2 ||
                scenario == 3 ||
                scenario == 4 ||
                scenario == 5) {
            b_audio_is_music_ = true;
        } else {
            b_audio_is_music_ = false;
        }
        return nativeSetAudioProfile(scenario, profile);
    }

    @Override
    public int adjustRecordingSignalVolume(int volume) {
        // Accepts 0 to 4000 inclusive; the playback volume methods below accept 0 to 400.
        // Out-of-range values return -1 with no native call.
        if (volume < 0 || volume > 4000) {
            return -1;
        }
        return nativeAdjustRecordingSignalVolume(volume);
    }

    @Override
    public int adjustUserPlaybackSignalVolume(String uid,int volume) {
        if (volume < 0 || volume > 400) {
            return -1;
        }
        return nativeAdjustUserPlaybackSignalVolume(uid, volume);
    }

    @Override
    public int adjustPlaybackSignalVolume(int volume) {
        if (volume < 0 || volume > 400) {
            return -1;
        }
        return nativeAdjustPlaybackSignalVolume(volume);
    }

    @Override
    public int enableLocalAudio(boolean enabled) {
        return nativeEnableLocalAudio(enabled);
    }

    @Override
    public int muteLocalAudioStream(boolean mute) {
        return nativeMuteLocalAudioStream(mute);
    }

    @Override
    public int muteRemoteAudioStream(String uid,boolean mute) {
        return		nativeMuteRemoteAudioStream		(uid, mute);
    }

    @Override
    public int muteAllRemoteAudioStreams(boolean mute) {
        return nativeMuteAllRemoteAudioStreams(mute);
    }

    @Override
    public int setDefaultMuteAllRemoteAudioStreams(boolean mute) {
        return nativeSetDefaultMuteAllRemoteAudioStreams(mute);
    }

    /**
     * The requested state is kept in isOpenEarMonitoring even when it cannot be applied yet, so
     * the audio device callback can re-apply it once a wired headset appears.
     */
    @Override
    public int enableInEarMonitoring(boolean enable) {

        isOpenEarMonitoring = enable;

        return setInEarMonitoring(enable);
    }

    /**
     * isOpeningEarMonitoring records whether native monitoring is on, so native code is called
     * only on a real transition. Enabling while on the speaker returns 0 without a native call; a
     * later headset event calls this again with true and enables it. Disabling when it is already
     * off also returns 0. Routes other than a wired headset do not call this method, so a device
     * change away from the headset leaves the current state as it is.
     */
    private int setInEarMonitoring(boolean enable) {

        if (enable) {
            if (curAudioDevice == ARAudioManager.AudioDevice.WIRED_HEADSET) {
                if (!isOpeningEarMonitoring) {
                    isOpeningEarMonitoring = true;
                    return nativeEnableInEarMonitoring(enable);
                }
            }
        } else {
            if (isOpeningEarMonitoring) {
                isOpeningEarMonitoring = false;
                return nativeEnableInEarMonitoring(enable);
            }
        }
        return 0;
    }

    @Override
    public int setInEarMonitoringVolume(int volume) {
        // Volumes 1 to 100 are forwarded; 0, negatives and anything over 100 return 0 with no
        // native call.
        if (volume > 0 && volume <= 100) {
            return nativeSetInEarMonitoringVolume(volume);
        } else {
            return 0;
        }
    }

    @Override
    public int startAudioRecording(String filePath, int sampleRate, int quality) {
        // An empty or null path returns -2; sample rate and quality pass through unchecked.
        if (TextUtils.isEmpty(filePath )){
            return -2;
        }
        return nativeStartAudioRecording(filePath, sampleRate, quality);
    }

    @Override
    public int stopAudioRecording() {
        return nativeStopAudioRecording();
    }

    /**
     * Picks the camera for the capturer: the front camera when one is named, otherwise the back
     * camera, otherwise none (-1) and no capturer. With no cameras at all it logs and returns with
     * mVideoCapturer null and mCameraId left at its initial 1. The name from index 0 is always
     * overwritten when a camera is chosen.
     */
    private void initCameraManager() {

        int cameraCount = Camera.getNumberOfCameras();

        if (cameraCount == 0) {
            Log.e("AR_Log", "no camera!");
            return;
        }

        mCameraId = 0;

        String cameraName = CameraEnumerationAndroid.getDeviceName(mCameraId);
        String frontCamera = CameraEnumerationAndroid.getNameOfFrontFacingDevice();
        String backCamera = CameraEnumerationAndroid.getNameOfBackFacingDevice();

        int deviceCount = CameraEnumerationAndroid.getDeviceCount();

        if (deviceCount >= 1 && frontCamera != null) {
            mCameraId = 1;
            cameraName = frontCamera;
        }
        else if (deviceCount >= 1 && mCameraId == 0 && backCamera != null) {
            mCameraId = 0;
            cameraName = backCamera;
        }
        else {
            mCameraId = -1;
        }

        if (mCameraId == -1) {
            return;
        }

        // Camera errors, disconnects and freezes are only logged; opening, the first frame and
        // closing drive isCameraOpen, which switchCamera depends on.
        mVideoCapturer = VideoCapturerAndroid.create(cameraName, new CameraVideoCapturer.CameraEventsHandler() {
            @Override
            public void onCameraError(String errorDescription) {
                Log.e("AR_Log", "onCameraError error:" + errorDescription);
            }

            @Override
            public void onCameraDisconnected() {
                Log.d("AR_Log", "onCameraDisconnected");
            }

            @Override
            public void onCameraFreezed(String errorDescription) {
                Log.d("AR_Log", "onCameraFreezed error:" + errorDescription);
            }

            @Override
            public void onCameraOpening(String cameraName) {
                isCameraOpen = true;
                Log.d("AR_Log", "onCameraOpening name:" + cameraName);
            }

            @Override
            public void onFirstFrameAvailable() {
                isCameraOpen = true;
                Log.d("AR_Log", "onFirstFrameAvailable");
            }

            @Override
            public void onCameraClosed() {
                isCameraOpen = false;
                Log.d("AR_Log", "onCameraClosed");
            }
        });

        // The capturer gets the current capture configuration, the primary handler and the
        // face-detection flag; the handler must already be assigned, which both constructors do
        // before calling this method.
        if (mVideoCapturer != null) {

            mVideoCapturer.setCameraCapturerConfiguration(cameraCapturerConfiguration);

            mVideoCapturer.setRtcEngineEventHandler(handler);

            mVideoCapturer.enableFaceDetection(enableFaceDetection);
        }
    }

    @Override
    public int enableVideo() {
        return nativeEnableVideo();
    }

    /**
     * Every remote view is released and the map cleared before native video is disabled, so after
     * re-enabling video each remote canvas must be set up again.
     */
    @Override
    public int disableVideo() {
        for (String key : m_remote_render_list.keySet()) {
            if (m_remote_render_list.get(key) != null) {
                m_remote_render_list.get(key).getView().release();
            }
        }
        m_remote_render_list.clear();
        return nativeDisableVideo();
    }

    /**
     * Flattens the configuration into primitives; orientation and degradation preference are sent
     * as their getValue() codes.
     */
    @Override
    public int setVideoEncoderConfiguration(VideoEncoderConfiguration configuration) {
        return nativeSetVideoEncoderConfiguration(configuration.dimensions.width,
                configuration.dimensions.height, configuration.frameRate,
                configuration.minFrameRate, configuration.bitrate,
                configuration.minBitrate, configuration.orientationMode.getValue(),
                configuration.degradationPrefer.getValue(), configuration.mirrorMode);
    }

    /**
     * A null configuration returns -1. Otherwise it is stored, and with a capturer present the
     * front/back flag follows the requested direction: value 0 selects the back flag when a back
     * camera exists, any other value the front flag when a front camera exists. Without a capturer
     * only the stored configuration changes. It returns 0 either way.
     */
    @Override
    public int setCameraCapturerConfiguration(CameraCapturerConfiguration cameraCapturerConfig) {

        if (cameraCapturerConfig != null) {
            cameraCapturerConfiguration = cameraCapturerConfig;

            if (mVideoCapturer != null) {

                String frontCamera = CameraEnumerationAndroid.getNameOfFrontFacingDevice();
                String backCamera = CameraEnumerationAndroid.getNameOfBackFacingDevice();
                int deviceCount = CameraEnumerationAndroid.getDeviceCount();
                if (cameraCapturerConfiguration.cameraDirection.getValue() == 0) {
                    if (deviceCount >= 1 && backCamera != null) {
                        mCameraId = 0;
                    }
                } else {
                    if (deviceCount >= 1 && frontCamera != null) {
                        mCameraId = 1;
                    }
                }
                mVideoCapturer.setCameraCapturerConfiguration(cameraCapturerConfiguration);
            }

            return 0;
        }

        return -1;
    }

    /**
     * Does nothing after release(), which sets the audio manager to null.
     */
    @Override
    public void setAudioMode(boolean mode) {
        if ( arAudioManager != null) {
            arAudioManager.setMode(mode);
        }
    }

    /**
     * A non-null canvas with an empty uid returns -1, and a null canvas or null view returns 0
     * with no change. A canvas for a uid already in the map replaces it: the old view is released
     * and the entry removed first. Render mode 1 scales to fill and any other value fits; mirror
     * mode 1 mirrors and any other value does not.
     */
    @Override
    public int setupRemoteVideo(VideoCanvas remote) {
        if (remote != null && TextUtils.isEmpty(remote.uid)) {
            return -1;
        }

        if (remote == null || remote.view == null) {
            return 0;
        }
        if (m_remote_render_list.containsKey(remote.uid)) {

            if (m_remote_render_list.get(remote.uid).getView() != null) {

                m_remote_render_list.get(remote.uid).getView().release();
            }

            m_remote_render_list.remove(remote.uid);
        }

        TextureViewRenderer renderer = remote.getView();
        renderer.setScalingType(remote.renderMode == 1 ?
                RendererCommon.ScalingType.SCALE_ASPECT_FILL :  RendererCommon.ScalingType.SCALE_ASPECT_FIT);
        renderer.setMirror(remote.mirrorMode == 1);

        // After the removal above this branch is taken for every canvas that reached it, so the
        // new canvas is stored and its renderer pointer handed to native code together with the
        // uid.
        if (!m_remote_render_list.containsKey(remote.uid) && !TextUtils.isEmpty(remote.uid)) {
            m_remote_render_list.put(remote.uid, remote);

            VideoRenderer videoRenderer = new VideoRenderer((VideoRenderer.Callbacks) remote.view);
            return nativeSetupVideoRemote(videoRenderer.GetRenderPointer(), remote.mirrorMode, remote.uid);
        }
        return 0;
    }

    /**
     * An empty uid returns -1 and an unknown uid returns 0 with no change. Scaling is reapplied on
     * every call, while mirroring changes only when the mode differs from the canvas's stored one;
     * both values are written back to the canvas for later comparisons.
     */
    @Override
    public int setRemoteRenderMode(String uid, int renderMode, int mirrorMode) {
        if (TextUtils.isEmpty(uid)) {
            return -1;
        }
        if (m_remote_render_list.containsKey(uid)) {
            VideoCanvas canvas = m_remote_render_list.get(uid);

            TextureViewRenderer remote = canvas.getView();
            remote.setScalingType(
                    renderMode == 1 ? RendererCommon.ScalingType.SCALE_ASPECT_FILL : RendererCommon.ScalingType.SCALE_ASPECT_FIT
            );
            canvas.renderMode = renderMode;

            if (canvas.mirrorMode != mirrorMode) {
                canvas.getView().setMirror(mirrorMode == 1);
                canvas.mirrorMode = mirrorMode;
            }
        }
        return 0;
    }

    /**
     * Refused with -1 when video comes from an external source, or when the canvas or its view is
     * null. Mirror mode 0 follows the front/back flag, 1 always mirrors, 2 never does, and any
     * other value leaves mirroring off. The mode is remembered so switchCamera and
     * setLocalRenderMode can re-derive the mirror.
     */
    @Override
    public int setupLocalVideo(VideoCanvas local) {

        if (mVideoSourceType == 3) {
            return -1;
        }

        if ( local == null || local.view == null) {
            return -1;
        }

        boolean needMirror = false;
        if (local.mirrorMode == 0) {
            needMirror = isFrontCamera();
        } else if (local.mirrorMode == 1) {
            needMirror = true;
        } else if (local.mirrorMode == 2) {
            needMirror = false;
        }

        local.getView().setMirror(needMirror);
        m_localRenderMirrorMode = local.mirrorMode;

        TextureViewRenderer render = local.getView();
        render.setScalingType(
                local.renderMode == 1 ? RendererCommon.ScalingType.SCALE_ASPECT_FILL : RendererCommon.ScalingType.SCALE_ASPECT_FIT
        );

        // The renderer pointer goes to native code, and the capturer, when present, also receives
        // the view as its local surface; the canvas is kept for release and setLocalRenderMode.
        VideoRenderer videoRenderer = new VideoRenderer(local.getView());
        m_local_video_canvas = local;
        if(mVideoCapturer != null) {
            mVideoCapturer.setLocalSurface(local.view);
        }
        return nativeSetupJavaVideoLocal(videoRenderer.GetRenderPointer(), local.renderMode, local.mirrorMode, local.uid);

    }

    /**
     * Returns 0 with no effect until setupLocalVideo has stored a canvas with a view, or after
     * release() has dropped it. Scaling follows render mode 1 for fill and otherwise fit.
     */
    @Override
    public int setLocalRenderMode(int renderMode,int mirrorMode) {

        if (m_local_video_canvas == null || m_local_video_canvas.getView() == null) {
            return 0;
        }

        m_localRenderMode = renderMode;

        TextureViewRenderer local = m_local_video_canvas.getView();
        local.setScalingType(
                renderMode == 1 ? RendererCommon.ScalingType.SCALE_ASPECT_FILL : RendererCommon.ScalingType.SCALE_ASPECT_FIT
        );

        // Mirroring is re-derived only when the mode changes, so repeating the current mode does
        // not override a mirror that switchCamera has set.
        if (m_localRenderMirrorMode != mirrorMode) {
            m_localRenderMirrorMode = mirrorMode;
            // Mode 1 mirrors on every camera, as in setupLocalVideo.
            if (mirrorMode == 0) {
                local.setMirror(isFrontCamera());
            } else if (mirrorMode == 1) {
                local.setMirror(true);
            } else {
                local.setMirror(false);
            }
        }
        return 0;
    }

    @Override
    public int startPreview() {

        // An external video source returns -4 with no native call.
        if (mVideoSourceType == 3) {
            return -4;
        }

        return nativeStartPreview();
    }

    @Override
    public int stopPreview() {
        return nativeStopPreview();
    }

    @Override
    public int enableLocalVideo(boolean enabled) {
        return nativeEnableLocalVideo(enabled);
    }

    @Override
    public int muteLocalVideoStream(boolean mute) {
        return nativeMuteLocalVideoStream(mute);
    }

    @Override
    public int muteRemoteVideoStream(String uid,boolean mute) {
        return		nativeMuteRemoteVideoStream		(uid,mute);
    }

    @Override
    public int muteAllRemoteVideoStreams(boolean mute) {
        return nativeMuteAllRemoteVideoStreams(mute);
    }

    @Override
    public int setDefaultMuteAllRemoteVideoStreams(boolean mute) {
        return nativeSetDefaultMuteAllRemoteVideoStreams(mute);
    }

    /**
     * Works only with the camera source (otherwise -1) and only when the camera is open, a
     * capturer exists and more than one camera is present; otherwise it returns 0 doing nothing.
     * It always returns 0 once past the source check, whether or not the switch succeeded.
     */
    @Override
    public int switchCamera() {

        if (mVideoSourceType != 1) {
            return -1;
        }

        if (isCameraOpen && mVideoCapturer != null && CameraEnumerationAndroid.getDeviceCount() > 1) {

            // The latch makes the call block until the capturer reports success or failure; both
            // callbacks count it down, so the calling thread waits for exactly one of them.
            final CountDownLatch switchFinished = new CountDownLatch(1);
            // The flag is advanced before the switch is requested. With two cameras, front (1)
            // becomes (1 + 1) % 2 = 0, back, and back becomes 1 again.
            mCameraId = (mCameraId + 1) % CameraEnumerationAndroid.getDeviceCount();
            mVideoCapturer.switchCamera(new CameraVideoCapturer.CameraSwitchHandler() {
                @Override
                public void onCameraSwitchDone(boolean frontCamera) {

                    if (m_local_video_canvas != null && m_local_video_canvas.getView() != null) {
                        TextureViewRenderer local = m_local_video_canvas.getView();
                        // Here frontCamera is the value reported by the capturer. Mode 0 follows
                        // it directly, mode 1 always mirrors, and every other mode turns mirroring
                        // off.
                        boolean mirror;
                        if (m_localRenderMirrorMode == 0) {
                            mirror = frontCamera;
                        } else if (m_localRenderMirrorMode == 1) {
                            mirror = true;
                        } else {
                            mirror = false;
                        }
                        local.setMirror(mirror);
                    }

                    switchFinished.countDown();
                }

                @Override
                public void onCameraSwitchError(String errorDescription) {
                    switchFinished.countDown();
                }
            });

            // An interrupt ends the wait early; the exception is printed and the method still
            // returns 0.
            try {
                switchFinished.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }

        return 0;
    }

    /**
     * The capability queries below all report false when there is no capturer and otherwise return
     * the capturer's own answer.
     */
    @Override
    public boolean isCameraZoomSupported() {
        if (mVideoCapturer != null) {
            return mVideoCapturer.isZoomSupported();
        }
        return false;
    }

    @Override
    public boolean isCameraTorchSupported() {
        if (mVideoCapturer != null) {
            return mVideoCapturer.isTorchSupported();
        }
        return false;
    }

    @Override
    public boolean isCameraFocusSupported() {
        if (mVideoCapturer != null) {
            return mVideoCapturer.isFocusSupported();
        }
        return false;
    }

    @Override
    public boolean isCameraExposurePositionSupported() {
        if (mVideoCapturer != null) {
            return mVideoCapturer.isExposureSupported();
        }
        return false;
    }

    @Override
    public boolean isCameraAutoFocusFaceModeSupported() {
        if (mVideoCapturer != null) {
            return mVideoCapturer.isAutoFaceFocusSupported();
        }
        return false;
    }

    /**
     * The camera setters below return 0 with no effect when there is no capturer; with one, they
     * return the capturer's result.
     */
    @Override
    public int setCameraZoomFactor(float factor) {
        if (mVideoCapturer != null) {
            return mVideoCapturer.setZoom(factor);
        }
        return 0;
    }

    @Override
    public float getCameraMaxZoomFactor() {
        if (mVideoCapturer != null) {
            return mVideoCapturer.getMaxZoom();
        }
        return 0.0f;
    }

    @Override
    public int setCameraFocusPositionInPreview(float positionX, float positionY) {
        if (mVideoCapturer != null) {
            return mVideoCapturer.setFocus(positionX, positionY);
        }
        return 0;
    }

    @Override
    public int setCameraExposurePosition(float positionXinView, float positionYinView) {
        if (mVideoCapturer != null) {
            return mVideoCapturer.setExposure(positionXinView, positionYinView);
        }
        return 0;
    }

    /**
     * Exceptions from the capturer are caught and logged, so the call returns 0 whether or not the
     * torch changed.
     */
    @Override
    public int setCameraTorchOn(boolean isOn) {
        try {
            if (mVideoCapturer != null) {
                mVideoCapturer.setTorchMode(isOn);
            }
        } catch (Exception e) {
            Log.e("AR_Log", "not support Torch");
        }
        return 0;
    }

    /**
     * The capturer's result is not read; the method always returns 0.
     */
    @Override
    public int setCameraAutoFocusFaceModeEnabled(boolean enable) {
        if (mVideoCapturer != null) {
            mVideoCapturer.setCameraAutoFocusFaceModeEnabled(enable);
        }
        return 0;
    }

    /**
     * Reads the front/back flag kept in mCameraId rather than querying the camera itself.
     */
    private boolean isFrontCamera() {
        return mCameraId == 1;
    }

    @Override
    public int renewToken(String token) {
        return nativeReNewToken(token);
    }

    /**
     * Selects the speaker or the earpiece as the audio manager's default device;
     * setEnableSpeakerphone does the same. Both return 0 even after release() has dropped the
     * manager.
     */
    @Override
    public int setDefaultAudioRoutetoSpeakerphone(boolean defaultToSpeaker) {
        if (arAudioManager != null) {
            if (defaultToSpeaker) { // 有线 蓝牙 耳机优先
                arAudioManager.setDefaultAudioDevice(ARAudioManager.AudioDevice.SPEAKER_PHONE);
            } else {
                arAudioManager.setDefaultAudioDevice(ARAudioManager.AudioDevice.EARPIECE);
            }
        }
        return 0;
    }

    @Override
    public int setEnableSpeakerphone(boolean enableSpeaker) {
        if (arAudioManager != null) {
            if (enableSpeaker) {
                arAudioManager.setDefaultAudioDevice(ARAudioManager.AudioDevice.SPEAKER_PHONE);
            } else {
                arAudioManager.setDefaultAudioDevice(ARAudioManager.AudioDevice.EARPIECE);
            }
        }
        return 0;
    }

    /**
     * Compares the manager's currently selected device with the speaker; after release() it logs
     * and reports false.
     */
    @Override
    public boolean isSpeakerphoneEnabled() {
        if (arAudioManager != null) {
            return arAudioManager.getSelectedAudioDevice() == ARAudioManager.AudioDevice.SPEAKER_PHONE;

        } else {
            Log.d("AR_Log", "Audiomanager is null");
            return false;
        }
    }

    @Override
    public int enableAudioVolumeIndication(int interval, int smooth, boolean vad) {
        return nativeEnableAudioVolumeIndication(interval, smooth, vad);
    }

    /**
     * Requires both external storage read and write permission, then a non-empty path; either
     * failure returns -1 before native code is called.
     */
    @Override
    public int setLogFile(String filePath) {

        if (!haveFilePerm()) {
            return -1;
        }

        if (TextUtils.isEmpty(filePath )){
            return -1;
        }
        return nativeSetLogFile(filePath);
    }

    @Override
    public int setLogFilter(int filter) {
        return nativesetLogFilter(filter);
    }

    @Override
    public int setLogFileSize(int fileSize) {
        return nativesetLogFileSize(fileSize);
    }

    @Override
    public int getConnectionState() {
        return nativeGetConnectionState();
    }

    /**
     * Only a non-empty JSON object with a non-null "Cmd" reaches native code; empty input,
     * unparsable text or a missing Cmd returns -1. For {"Cmd":"CaptureRotation","rotation":90} the
     * capturer's rotation is set to 90 and the same JSON is then forwarded. If "rotation" is
     * missing, getInt throws, the exception is printed and -1 is returned without a native call.
     */
    @Override
    public int setParameters(String json) {

        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                if (!jsonObject.isNull("Cmd")) {
                    String cmdName = jsonObject.getString("Cmd");
                    if (cmdName.equals("CaptureRotation")) {
                        int rotation = jsonObject.getInt("rotation");
                        if (mVideoCapturer != null) {
                            mVideoCapturer.setCptureRotation(rotation);
                        }
                    }
                    return nativeSetParameters(json);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return -1;
    }

    @Override
    public String getErrorDescription(int code) {
        return nativeGetErrorDescription(code);
    }

    @Override
    public String getCallId() {
        return nativeGetCallId();
    }

    /**
     * The flag is stored even without a capturer; with one, the capturer is updated at once.
     */
    @Override
    public int enableFaceDetection(boolean enable) {
        enableFaceDetection = enable;
        if (mVideoCapturer != null) {
            mVideoCapturer.enableFaceDetection(enableFaceDetection);
        }
        return 0;
    }

    @Override
    public int setLocalVoiceReverbPreset(int preset) {
        return nativeSetLocalVoiceReverbPreset(preset);
    }

    @Override
    public int setLocalVoiceChanger(int voiceChanger) {
        return nativeSetLocalVoiceChanger(voiceChanger);
    }

    /**
     * The native result is ignored and 0 is always returned.
     */
    @Override
    public int setVoiceBeautifierPreset(int preset) {
        nativeSetVoiceBeautifierPreset(preset);
        return 0;
    }

    @Override
    public int setAudioEffectPreset(int preset) {
        return 0;
    }

    @Override
    public int startAudioMixing(String filePath, boolean loopback, boolean replace, int cycle) {
        return  nativeStartAudioMixing( filePath,  loopback, replace, cycle);
    }

    @Override
    public int stopAudioMixing() {
        return nativeStopAudioMixing();
    }

    @Override
    public int pauseAudioMixing() {
        return nativePauseAudioMixing();
    }

    @Override
    public int resumeAudioMixing() {
        return nativeResumeAudioMixing();
    }

    @Override
    public int adjustAudioMixingVolume(int volume) {
        return nativeAdjustAudioMixingVolume(volume);
    }

    @Override
    public int adjustAudioMixingPlayoutVolume(int volume) {
        return nativeAdjustAudioMixingPlayoutVolume(volume);
    }

    @Override
    public int adjustAudioMixingPublishVolume(int volume) {
        return nativeAdjustAudioMixingPublishVolume(volume);
    }

    @Override
    public int getAudioMixingPlayoutVolume() {
        return nativeGetAudioMixingPlayoutVolume();
    }

    @Override
    public int getAudioMixingPublishVolume() {
        return nativeGetAudioMixingPublishVolume();
    }

    @Override
    public int getAudioMixingDuration() {
        return nativeGetAudioMixingDuration();
    }

    @Override
    public int getAudioMixingCurrentPosition() {
        return nativeGetAudioMixingCurrentPosition();
    }

    @Override
    public int setAudioMixingPosition(int pos) {
        return nativeSetAudioMixingPosition(pos);
    }

    @Override
    public int setAudioMixingPitch(int pitch) {
        return nativeSetAudioMixingPitch(pitch);
    }

    /**
     * Enabling selects source type 3; disabling always returns to the camera type 1, even when
     * setVideoSource had chosen type 2. Texture and push flags are passed through.
     */
    @Override
    public void setExternalVideoSource(boolean enable, boolean useTexture, boolean pushMode) {

        if (enable) {
            mVideoSourceType = 3;
        } else {
            mVideoSourceType = 1;
        }

        nativeSetExternalVideoSource(enable, useTexture, pushMode);
    }

    @Override
    public boolean isTextureEncodeSupported() {
        return false;
    }

    /**
     * Returns false for a null frame or when the external source is not enabled; otherwise the
     * frame is pushed and true is returned whatever native code does with it.
     */
    @Override
    public boolean pushExternalVideoFrame(ARVideoFrame frame) {

        if (frame == null) {
            return  false;
        }

        if (mVideoSourceType != 3) {
            return false;
        }

        nativePushExternalVideoFrame(frame);

        return true;
    }

    /**
     * Channels must be 1 or 2 (else -1) and the sample rate one of 8000, 16000, 32000, 44100 or
     * 48000 (else -2). The accepted pair, for example 44100 and 2, is stored for
     * pullPlaybackAudioFrame before the native call, even when enable is false.
     */
    @Override
    public int setExternalAudioSink(boolean enable, int sampleRate, int channels) {

        if (channels != 1 && channels != 2) {
            return -1;
        }

        if (sampleRate != 8000 && sampleRate != 16000 && sampleRate != 32000 && sampleRate != 44100 && sampleRate != 48000) {
            return -2;
        }

        mExAudioSinkChannels = channels;
        mExAudioSinkSampleRate = sampleRate;

        return nativeSetExternalAudioSink(enable, sampleRate, channels);
    }

    /**
     * Returns -1 until setExternalAudioSink has stored a valid channel count; afterwards native
     * code gets the buffer, the caller's sample rate, and the stored sink rate and channels, in
     * that order.
     */
    @Override
    public int pullPlaybackAudioFrame(byte[] data, int sampleRate) {

        if (mExAudioSinkChannels != 1 && mExAudioSinkChannels != 2) {
            return -1;
        }

        return nativePullAudioFrame(data, sampleRate, mExAudioSinkSampleRate, mExAudioSinkChannels);
    }

    /**
     * A null source sets type 0 and returns -1; otherwise type 2 is set and the source is handed
     * to native code, always returning 0.
     */
    @Override
    public int setVideoSource(IVideoSource source) {

        if (source == null) {
            mVideoSourceType = 0;
            return -1;
        }

        mVideoSourceType = 2;
        nativeAddVideoCapturer(source);
        return 0;
    }

    @Override
    public int getAudioTrackCount() {
        return 0;
    }

    @Override
    public int selectAudioTrack(int index) {
        return 0;
    }

    /**
     * Values are stored and forwarded without checks; pushExternalAudioFrame later sends the
     * stored pair with every frame.
     */
    @Override
    public int setExternalAudioSource(boolean enabled, int sampleRate, int channels) {

        mExAudioSampleRate = sampleRate;
        mExAudioChannels = channels;

        return nativeSetExternalAudioSource(enabled, sampleRate, channels);
    }

    @Override
    public int pushExternalAudioFrame(byte[] dataPtr, long timestamp) {
        return nativePushExternalAudioFrame(dataPtr, timestamp, mExAudioSampleRate, mExAudioChannels);
    }

    @Override
    public int registerAudioFrameObserver(IAudioFrameObserver observer) {
        return  nativeRegisterAudioFrameObserver(observer);
    }

    /**
     * An empty id returns null. Under the engine lock it returns, in order of preference, the
     * default channel when its id matches, an initialized channel already created with that id, or
     * a new channel from native code. A native handle of 0 yields null, and nothing is added to
     * the list.
     */
    @Override
    public RtcChannel createRtcChannel(String channelId) {

        if (!TextUtils.isEmpty(channelId)) {
            synchronized (RtcEngineImpl.this) {
                if(mDefaultRtcChannel != null && mDefaultRtcChannel.channelId().equals(channelId))
                {
                    return mDefaultRtcChannel;
                }

                for (final RtcChannelImpl rtcChannelImpl : mRtcChannels) {
                    if (rtcChannelImpl.channelId() != null
                            && rtcChannelImpl.channelId().equals(channelId)
                            && rtcChannelImpl.isInitialized()) {
                        return rtcChannelImpl;
                    }
                }
                long nativeHandle = nativeCreateRtcChannel(channelId);
                if (nativeHandle != 0) {
                    // The new channel is initialized with this engine and its native handle before
                    // it is listed, so later lookups by id see it as initialized.
                    RtcChannelImpl rtcChannel = new RtcChannelImpl();
                    rtcChannel.initialize(this, nativeHandle);
                    mRtcChannels.add(rtcChannel);
                    return rtcChannel;
                }
            }
        }
        return null;
    }

    @Override
    public int startEchoTest(int intervalInSeconds) {
        return nativeStartEchoTest(intervalInSeconds);
    }

    @Override
    public int stopEchoTest() {
        return nativeStopEchoTest();
    }

    @Override
    public int enableLastmileTest() {
        return nativeEnableLastmileTest();
    }

    @Override
    public int disableLastmileTest() {
        return nativeDisableLastmileTest();
    }

    /**
     * The probe configuration is flattened into its uplink and downlink flags and expected
     * bitrates.
     */
    @Override
    public int startLastmileProbeTest(LastmileProbeConfig lastmileProbeConfig) {
        return nativeStartLastmileProbeTest(lastmileProbeConfig.probeUplink, lastmileProbeConfig.probeDownlink , lastmileProbeConfig.expectedUplinkBitrate , lastmileProbeConfig.expectedDownlinkBitrate);
    }

    @Override
    public int stopLastmileProbeTest() {
        return nativeStopLastmileProbeTest();
    }

    /**
     * A null url or configuration returns -2 before native code is called; removeInjectStreamUrl
     * below does the same for a null url.
     */
    @Override
    public int addInjectStreamUrl(String url, LiveInjectStreamConfig streamConfig) {
        if (url == null || streamConfig == null){
            return -2;
        }
        return nativeAddInjectStreamUrl(url, streamConfig);
    }

    @Override
    public int removeInjectStreamUrl(String url) {
        if (url == null) {
            return -2;
        }
        return nativeRemoveInjectStreamUrl(url);
    }

    @Override
    public int addPublishStreamUrl(String url, boolean transcodingEnabled) {
        return nativeAddPublishStreamUrl(url, transcodingEnabled);
    }

    @Override
    public int removePublishStreamUrl(String url) {
        return nativeRemovePublishStreamUrl(url);
    }

    /**
     * The user array, watermark and background image are passed as separate arguments next to the
     * configuration itself.
     */
    @Override
    public int setLiveTranscoding(LiveTranscoding transcoding) {
        return nativeSetLiveTranscoding(transcoding, transcoding.getUserArray(), transcoding.watermark, transcoding.backgroundImage);
    }

    /**
     * Returns -2 for a null configuration, no destination, four or more destinations, a missing
     * source, or any destination without a channel name or uid. For example, four destinations
     * return -2 before any are checked.
     */
    @Override
    public int startChannelMediaRelay(ChannelMediaRelayConfiguration configuration) {
        if (configuration == null || configuration.getDestChannelMediaInfos().size() == 0 || configuration.getSrcChannelMediaInfo() == null || configuration.getDestChannelMediaInfos().size() >= 4) {
            return -2;
        }
        // Destinations are gathered into a HashSet, so entries equal under ChannelMediaInfo's
        // equality are sent once and the array order is not the map's order.
        Set<ChannelMediaInfo> destChannels = new HashSet<>();
        for (Map.Entry<String, ChannelMediaInfo> info: configuration.getDestChannelMediaInfos().entrySet()) {
            if (TextUtils.isEmpty(info.getValue().channelName) || TextUtils.isEmpty(info.getValue().uid)) {
                return -2;
            }
            destChannels.add(info.getValue());
        }
        return nativeStartChannelMediaRelay(configuration.getSrcChannelMediaInfo(), destChannels.toArray());
    }

    @Override
    public int stopChannelMediaRelay() {
        return nativeStopChannelMediaRelay();
    }

    /**
     * Checks and builds destinations exactly as startChannelMediaRelay does, then asks native code
     * to update the running relay.
     */
    @Override
    public int updateChannelMediaRelay(ChannelMediaRelayConfiguration configuration) {
        if (configuration == null || configuration.getDestChannelMediaInfos().size() == 0 || configuration.getSrcChannelMediaInfo() == null || configuration.getDestChannelMediaInfos().size() >= 4) {
            return -2;
        }
        Set<ChannelMediaInfo> destChannels = new HashSet<>();
        for (Map.Entry<String, ChannelMediaInfo> info: configuration.getDestChannelMediaInfos().entrySet()) {
            if (TextUtils.isEmpty(info.getValue().channelName) || TextUtils.isEmpty(info.getValue().uid)) {
                return -2;
            }
            destChannels.add(info.getValue());
        }
        return nativeUpdateChannelMediaRelay(configuration.getSrcChannelMediaInfo(), destChannels.toArray());
    }

    @Override
    public int setRemoteUserPriority(String uid, int userPriority) {
        return nativeSetRemoteUserPriority(uid, userPriority);
    }

    @Override
    public int setLocalPublishFallbackOption(int option) {
        return nativeSetLocalPublishFallbackOption(option);
    }

    @Override
    public int setRemoteSubscribeFallbackOption(int option) {
        return nativeSetRemoteSubscribeFallbackOption(option);
    }

    /**
     * The native result is ignored here and in the next two methods, which always return 0.
     */
    @Override
    public int setLocalVideoRenderer(IVideoSink render) {
        nativeSetLocalVideoRenderer(render);
        return 0;
    }

    @Override
    public int setRemoteVideoRenderer(String uid, IVideoSink render) {
        nativeSetRemoteVideoRenderer(uid, render);
        return 0;
    }

    @Override
    public int setLocalVoiceEqualization(int bandFrequency, int bandGain) {
        nativeSetLocalVoiceEqualization(bandFrequency, bandGain);
        return 0;
    }

    /**
     * The encryption mode is sent as its getValue() code along with the key string.
     */
    @Override
    public int enableEncryption(boolean enabled, EncryptionConfig encryptionConfig) {
        return nativeEnableEncryption(enabled, encryptionConfig.encryptionMode.getValue(), encryptionConfig.encryptionKey);
    }

    @Override
    public int setAudioAiNoise(boolean enable) {
        return nativeSetAudioAiNoise(enable);
    }

    /**
     * A null or empty id returns -102, and the default channel returns -5 because it is owned by
     * joinChannel and leaveChannel. Otherwise the first listed channel with that id is released
     * natively, removed and its native result returned; an unknown id returns 0. Returning right
     * after the removal ends the loop before the list iterator is advanced again.
     */
    public int destroyRtcChannel(String channelId) {
        if (channelId == null || channelId.length() <= 0) {
            return -102;
        }
        synchronized (RtcEngineImpl.this) {

            if(mDefaultRtcChannel != null && mDefaultRtcChannel.channelId().equals(channelId))
            {
                return -5;
            }

            for (final RtcChannelImpl rtcChannelImpl : mRtcChannels) {
                if (rtcChannelImpl.channelId() != null && rtcChannelImpl.channelId().equals(channelId)) {
                    int ret = nativeRtcChannelRelease(rtcChannelImpl.getNativeHandle());
                    mRtcChannels.remove(rtcChannelImpl);
                    return ret;
                }
            }
        }
        return 0;
    }

    /**
     * Asks native code for the handle instead of returning the stored nativeEngineHandle.
     */
    @Override
    public long getNativeHandle() {
        return  nativeGetNativehanlde();
    }

    /**
     * Requires a capturer; when no camera was found at construction mVideoCapturer is null and
     * this call throws.
     */
    public int frameRotation() {
        return mVideoCapturer.getFrameOrientation();
    }

    /**
     * The permission helpers check the calling process or this app through the Context, so they
     * need the Context still to be alive.
     */
    private boolean haveRECPerm() {
        return mContext.get().checkCallingOrSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }

    private boolean haveCameraPerm() {
        return mContext.get().checkCallingOrSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    private boolean haveFilePerm() {
        return (mContext.get().checkCallingOrSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) && (mContext.get().checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Compares the current thread with the main looper's thread and logs the given place with the
     * result.
     */
    public static boolean checkIfInUIThread(String place) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            Log.i("AR_Log", place + " in UI Thread");
            return true;
        } else {
            Log.i("AR_Log", place + " not in UI Thread");
            return false;
        }
    }

    /**
     * Reads the static flag that setAudioProfile and leaveChannel maintain.
     */
    public static boolean isMusicMode() {
        return b_audio_is_music_;
    }

    private int getMemApp(){

        return arDeviceUtil.getProcessMemUsage();
    }

    private double getMemSysPercent()
    {
        return  arDeviceUtil.getSysUsedPercentValue();
    }

    private double getMemAppPercent()
    {
        return  arDeviceUtil.getProcessPercentValue();
    }

    private String getCpuName() {
        return arDeviceUtil.getCpuName();
    }

    /**
     * Always reports "unknown"; no device identifier is read.
     */
    private String getImei() {
        return "unknown";
    }
    /**
     * A stored type whose code is -1 is replaced by NETWORK_NO before its code is returned.
     */
    private int getNetType() {
        if (mCurNetWorkType.type == -1) {
            mCurNetWorkType = ARNetUtil.NetworkType.NETWORK_NO;
        }
        return mCurNetWorkType.type;
    }

    /**
     * Both CPU percentage getters return 0 without measuring anything.
     */
    private double getCpuAppPercent() {
        return 0;
    }

    private double getCpuSysPrecent() {
        return 0;
    }


    private String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    private boolean isLowLatencyOutputSupported() { return getContext().getPackageManager().hasSystemFeature("android.hardware.audio.low_latency");}
    /**
     * Input support is reported from the low-latency audio output feature flag, the only check
     * made.
     */
    public boolean isLowLatencyInputSupported() {
        if (isLowLatencyOutputSupported()) {
            return true;
        } else {
            return false;
        }
    }
    /**
     * Delegates to WebRTC's check for a usable hardware acoustic echo canceler.
     */
    private boolean isHWAecSupport() {
        return	WebRtcAudioEffects.canUseAcousticEchoCanceler();
    }

    /**
     * Returns the SIM operator name from TelephonyManager; the Context must still be alive.
     */
    public String getNetOperator() {
        TelephonyManager manager = (TelephonyManager) mContext.get().getSystemService(Context.TELEPHONY_SERVICE);
        return manager.getSimOperatorName();
    }

    /**
     * Forwards every native callback to the handler field and to the handlers added through
     * addHandler. Events after release or with a null handler are dropped.
     */
    private IRtcEngineEventHandler engineEventHandler = new IRtcEngineEventHandler() {

        // Each callback below first runs the base implementation and then calls every handler in a
        // fresh handlers() snapshot, so handlers added or removed during delivery affect only
        // later events.
        @Override
        public void onJoinChannelSuccess(String channel, String uid, int elapsed) {
            super.onJoinChannelSuccess(channel, uid, elapsed);

            for (IRtcEngineEventHandler handler : handlers()) {
                handler.onJoinChannelSuccess(channel, uid, elapsed);
            }
        }

        @Override
        public void onLocalVideoStateChanged(int state, int errorCode) {
            super.onLocalVideoStateChanged(state, errorCode);

            for (IRtcEngineEventHandler handler : handlers()) {
                handler.onLocalVideoStateChanged(state, errorCode);
            }
        }

        @Override
        public void onRejoinChannelSuccess(String channel, String uid, int elapsed) {
            super.onRejoinChannelSuccess(channel, uid, elapsed);

            for (IRtcEngineEventHandler handler : handlers()) {
                handler.onRejoinChannelSuccess(channel, uid, elapsed);
            }
        }

        @Override
        public void onConnectionLost() {
            super.onConnectionLost();

            for (IRtcEngineEventHandler handler : handlers()) {
                handler.onConnectionLost();
            }
        }

        @Override
        public void onError(int err) {
            super.onError(err);

            for (IRtcEngineEventHandler handler : handlers()) {
                handler.onError(err);
            }
        }

        @Override
        public void onFirstLocalVideoFrame(int width, int height, int elapsed) {
            super.onFirstLocalVideoFrame(width, height, elapsed);

            for (IRtcEngineEventHandler handler : handlers()) {
                handler.onFirstLocalVideoFrame(width, height, elapsed);
            }
        }

        @Override
        public void onFirstLocalAudioFrame(int elapsed) {
            super.onFirstLocalAudioFrame(elapsed);

            for (IRtcEngineEventHandler handler : handlers()) {
                handler.onFirstLocalAudioFrame(elapsed);
            }
        }

        @Override
        public void onFirstLocalAudioFramePublished(int elapsed) {
            super.onFirstLocalAudioFramePublished(elapsed);

            for (IRtcEngineEventHandler handler : handlers()) {
                handler.onFirstLocalAudioFramePublished(elapsed);
            }
        }

        @Override
        public void onFirstLocalVideoFramePublished(int elapsed) {
            super.onFirstLocalVideoFramePublished(elapsed);

            for (IRtcEngineEventHandler handler : handlers()) {
                handler.onFirstLocalVideoFramePublished(elapsed);
            }
        }

        @Override
        public void onTokenPrivilegeWillExpire(String token) {
            super.onTokenPrivilegeWillExpire(token);

            for (IRtcEngineEventHandler handler : handlers()) {
                handler.onTokenPrivilegeWillExpire(token);
            }
        }

        @Override
        public void onActiveSpeaker(String uid) {
            super.onActiveSpeaker(uid);

            for (IRtcEngineEventHandler handler : handlers()) {
                handler.onActiveSpeaker(uid);
            }
        }

        @Override
        public void onRequestToken() {
            super.onRequestToken();

            for (IRtcEngineEventHandler handler : handlers()) {
                handler.onRequestToken();
            }
        }

        @Override
        public void onWarning(int warn) {
            super.onWarning(warn);

            for (IRtcEngineEventHandler handler : handlers()) {
                handler.onWarning(warn);
            }
        }

        @Override
        public void onLeaveChannel(RtcStats state) {
            super.onLeaveChannel(state);

            for (IRtcEngineEventHandler handler : handlers()) {
                handler.onLeaveChannel(state);
            }
        }

        @Override
        public void onRtcStats(RtcStats stats) {
            super.onRtcStats(stats);

            for (IRtcEngineEventHandler handler : handlers()) {
                handler.onRtcStats(stats);
            }
        }

        @Override
        public void onLocalAudioStats(LocalAudioStats stats) {
            super.onLocalAudioStats(stats);

            for (IRtcEngineEventHandler handler : handlers()) {
                handler.onLocalAudioStats(stats);
            }
        }

        @Override
        public void onLocalVideoStats(LocalVideoStats stats) {
            super.onLocalVideoStats(stats);

            for (IRtcEngineEventHandler handler : handlers()) {
                handler.onLocalVideoStats(stats);
            }
        }

        @Override
        public void onUserJoined(String uid, int elapsed) {
            super.onUserJoined(uid, elapsed);

            for (IRtcEngineEventHandler handler : handlers()) {
                handler.onUserJoined(uid, elapsed);
            }
        }

        // Does not call the base implementation. Handlers are notified before that user's view is
        // released and removed, so they can still see the canvas; a later setupRemoteVideo for the
        // same uid starts a fresh entry.
        @Override
        public void onUserOffline(String uid, int reason) {
            for (IRtcEngineEventHandler handler : handlers()) {
                handler.onUserOffline(uid, reason);
            }
            if (m_remote_render_list.containsKey(uid)) {
                if (m_remote_render_list.get(uid).getView() != null) {
                    m_remote_render_list.get(uid).getView().release();
                }
                m_remote_render_list.remove(uid);
            }
        }

        @Override
        public void onFirstRemoteVideoDecoded(String uid, int width, int height, int elapsed) {
            super.onFirstRemoteVideoDecoded(uid, width, height, elapsed);

            for (IRtcEngineEventHandler handler : handlers()) {
                handler.onFirstRemoteVideoDecoded(uid, width, height, elapsed);
            }

        }

        @Override
        public void onFirstRemoteVideoFrame(String uid, int width, int height, int elapsed) {
            super.onFirstRemoteVideoFrame(uid, width, height, elapsed);

            for (IRtcEngineEventHandler handler : handlers()) {
                handler.onFirstRemoteVideoFrame(uid, width, height, elapsed);
            }
        }

        @Override
        public void onNetworkQuality(String uid, int txScore, int rxScore) {
            super.onNetworkQuality(uid, txScore, rxScore);

            for (IRtcEngineEventHandler handler : handlers()) {
                handler.onNetworkQuality(uid, txScore, rxScore);
            }
        }

        @Override
        public void onConnectionStateChanged(int newState, int reason) {
            super.onConnectionStateChanged(newState, reason);

            for (IRtcEngineEventHandler handler : handlers()) {
                handler.onConnectionStateChanged(newState, reason);
            }
        }

        @Override
        public void onRemoteVideoStateChanged(String uid, int remoteVideoStat, int videoUnfreezeTime, int videoQualityReason) {
            super.onRemoteVideoStateChanged(uid, remoteVideoStat, videoUnfreezeTime, videoQualityReason);

            for (IRtcEngineEventHandler handler : handlers()) {
                handler.onRemoteVideoStateChanged(uid, remoteVideoStat, videoUnfreezeTime, videoQualityReason);
            }

        }

        @Override
        public void onAudioPublishStateChanged(String channel, int oldState, int newState, int elapseSinceLastState) {
            super.onAudioPublishStateChanged(channel, oldState, newState, elapseSinceLastState);

            for (IRtcEngineEventHandler handler : handlers()) {
                handler.onAudioPublishStateChanged(channel, oldState, newState, elapseSinceLastState);
            }
        }

        @Override
        public void onVideoPublishStateChanged(String channel, int oldState, int newState, int elapseSinceLastState) {
            super.onVideoPublishStateChanged(channel, oldState, newState, elapseSinceLastState);

            for (IRtcEngineEventHandler handler : handlers()) {
                handler.onVideoPublishStateChanged(channel, oldState, newState, elapseSinceLastState);
            }
        }

        @Override
        public void onAudioSubscribeStateChanged(String channel, String uid, int oldState, int newState, int elapseSinceLastState) {
            super.onAudioSubscribeStateChanged(channel, uid, oldState, newState, elapseSinceLastState);

            for (IRtcEngineEventHandler handler : handlers()) {
                handler.onAudioSubscribeStateChanged(channel, uid, oldState, newState, elapseSinceLastState);
            }
        }

        @Override
        public void onVideoSubscribeStateChanged(String channel, String uid, int oldState, int newState, int elapseSinceLastState) {
            super.onVideoSubscribeStateChanged(channel, uid, oldState, newState, elapseSinceLastState);

            for (IRtcEngineEventHandler handler : handlers()) {
                handler.onVideoSubscribeStateChanged(channel, uid, oldState, newState, elapseSinceLastState);
            }
        }

        @Override
        public void onRemoteAudioStats(RemoteAudioStats stats) {
            super.onRemoteAudioStats(stats);

            for (IRtcEngineEventHandler handler : handlers()) {
                handler.onRemoteAudioStats(stats);
            }
        }

        @Override
        public void onFirstRemoteAudioDecoded(String uid, int elapsed) {
            super.onFirstRemoteAudioDecoded(uid, elapsed);

            for (IRtcEngineEventHandler handler : handlers()) {
                handler.onFirstRemoteAudioDecoded(uid, elapsed);
            }
        }

        @Override
        public void onRemoteVideoStats(RemoteVideoStats stats) {
            super.onRemoteVideoStats(stats);

            for (IRtcEngineEventHandler handler : handlers()) {
                handler.onRemoteVideoStats(stats);
            }
        }

        @Override
        public void onVideoSizeChanged(String uid, int width, int height, int rotation) {
            super.onVideoSizeChanged(uid, width, height, rotation);

            for (IRtcEngineEventHandler handler : handlers()) {
                handler.onVideoSizeChanged(uid, width, height, rotation);
            }

        }

        @Override
        public void onFirstRemoteAudioFrame(String uid, int elapsed) {
            super.onFirstRemoteAudioFrame(uid, elapsed);

            for (IRtcEngineEventHandler handler : handlers()) {
                handler.onFirstRemoteAudioFrame(uid, elapsed);
            }

        }

        @Override
        public void onRemoteAudioStateChanged(String uid, int audioStat, int audioUnfreezeTime, int audioQualityReason) {
            super.onRemoteAudioStateChanged(uid, audioStat, audioUnfreezeTime, audioQualityReason);

            for (IRtcEngineEventHandler handler : handlers()) {
                handler.onRemoteAudioStateChanged(uid, audioStat, audioUnfreezeTime, audioQualityReason);
            }

        }

        @Override
        public void onClientRoleChanged(int oldRole, int newRole) {
            super.onClientRoleChanged(oldRole, newRole);

            for (IRtcEngineEventHandler handler : handlers()) {
                handler.onClientRoleChanged(oldRole, newRole);
            }
        }

        @Override
        public void onLocalAudioStateChanged(int state, int error) {
            super.onLocalAudioStateChanged(state, error);

            for (IRtcEngineEventHandler handler : handlers()) {
                handler.onLocalAudioStateChanged(state, error);
            }

        }

        // Also called from the audio manager's device callback, so route changes caused by
        // plugging devices reach handlers on the same path as native ones.
        @Override
        public void onAudioRouteChanged(int routing) {
            super.onAudioRouteChanged(routing);

            for (IRtcEngineEventHandler handler : handlers()) {
               handler.onAudioRouteChanged(routing);
            }

        }

        @Override
        public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
            super.onAudioVolumeIndication(speakers, totalVolume);

            for (IRtcEngineEventHandler handler : handlers()) {
                handler.onAudioVolumeIndication(speakers, totalVolume);
            }

        }

        @Override
        public void onAudioEffectFinished(int soundId) {
            super.onAudioEffectFinished(soundId);

            for (IRtcEngineEventHandler handler : handlers()) {
                handler.onAudioEffectFinished(soundId);
            }

        }

        @Override
        public void onAudioMixingFinished() {
            super.onAudioMixingFinished();

            for (IRtcEngineEventHandler handler : handlers()) {
                handler.onAudioMixingFinished();
            }

        }

        @Override
        public void onLastmileQuality(int quality) {
            super.onLastmileQuality(quality);

            for (IRtcEngineEventHandler handler : handlers()) {
                handler.onLastmileQuality(quality);
            }

        }

        @Override
        public void onLastmileProbeResult(LastmileProbeResult result) {
            super.onLastmileProbeResult(result);

            for (IRtcEngineEventHandler handler : handlers()) {
                handler.onLastmileProbeResult(result);
            }

        }

        @Override
        public void onAudioMixingStateChanged(int state, int reason) {
            super.onAudioMixingStateChanged(state, reason);

            for (IRtcEngineEventHandler handler : handlers()) {
                handler.onAudioMixingStateChanged(state, reason);
            }

        }

        @Override
        public void onFacePositionChanged(int imageWidth, int imageHeight, ARFacePositionInfo[] vecRectangles) {
            super.onFacePositionChanged(imageWidth, imageHeight, vecRectangles);

            for (IRtcEngineEventHandler handler : handlers()) {
                handler.onFacePositionChanged(imageWidth, imageHeight, vecRectangles);
            }

        }

        @Override
        public void onStreamInjectedStatus(String url, String uid, int status) {
            super.onStreamInjectedStatus(url, uid, status);

            for (IRtcEngineEventHandler handler : handlers()) {
                handler.onStreamInjectedStatus(url, uid, status);
            }

        }

        @Override
        public void onChannelMediaRelayEvent(int code) {
            super.onChannelMediaRelayEvent(code);

            for (IRtcEngineEventHandler handler : handlers()) {
                handler.onChannelMediaRelayEvent(code);
            }

        }

        @Override
        public void onChannelMediaRelayStateChanged(int state, int code) {
            super.onChannelMediaRelayStateChanged(state, code);

            for (IRtcEngineEventHandler handler : handlers()) {
                handler.onChannelMediaRelayStateChanged(state, code);
            }

        }


        @Override
        public void onLocalPublishFallbackToAudioOnly(boolean isFallbackOrRecover) {
            super.onLocalPublishFallbackToAudioOnly(isFallbackOrRecover);

            for (IRtcEngineEventHandler handler : handlers()) {
                handler.onLocalPublishFallbackToAudioOnly(isFallbackOrRecover);
            }

        }

        @Override
        public void onRemoteSubscribeFallbackToAudioOnly(String uid, boolean isFallbackOrRecover) {
            super.onRemoteSubscribeFallbackToAudioOnly(uid, isFallbackOrRecover);

            for (IRtcEngineEventHandler handler : handlers()) {
                handler.onRemoteSubscribeFallbackToAudioOnly(uid, isFallbackOrRecover);
            }

        }

        @Override
        public void onRtmpStreamingStateChanged(String url, int state, int errCode) {
            super.onRtmpStreamingStateChanged(url, state, errCode);

            for (IRtcEngineEventHandler handler : handlers()) {
                handler.onRtmpStreamingStateChanged(url, state, errCode);
            }
        }

        @Override
        public void onStreamPublished(String url, int error) {
            super.onStreamPublished(url, error);

            for (IRtcEngineEventHandler handler : handlers()) {
                handler.onStreamPublished(url, error);
            }
        }

        @Override
        public void onStreamUnpublished(String url) {
            super.onStreamUnpublished(url);

            for (IRtcEngineEventHandler handler : handlers()) {
                handler.onStreamUnpublished(url);
            }
        }

        @Override
        public void onTranscodingUpdated() {
            super.onTranscodingUpdated();

            for (IRtcEngineEventHandler handler : handlers()) {
                handler.onTranscodingUpdated();
            }
        }

        @Override
        public void onStreamMessage(String uid, int streamId, byte[] data) {
            super.onStreamMessage(uid, streamId, data);

            for (IRtcEngineEventHandler handler : handlers()) {
                handler.onStreamMessage(uid, streamId, data);
            }
        }

        @Override
        public void onSnapshotTaken(String channel, String uid, String filePath, int width, int height, int errCode) {
            super.onSnapshotTaken(channel, uid, filePath, width, height, errCode);

            for (IRtcEngineEventHandler handler : handlers()) {
                handler.onSnapshotTaken(channel, uid, filePath, width, height, errCode);
            }
        }

        @Override
        public void onStreamMessageError(String uid, int streamId, int error, int missed, int cached) {
            super.onStreamMessageError(uid, streamId, error, missed, cached);

            for (IRtcEngineEventHandler handler : handlers()) {
                handler.onStreamMessageError(uid, streamId, error, missed, cached);
            }
        }

    };

    /**
     * Inner class, so onReceive reaches the enclosing engine's getNetWorkStatus. register returns
     * the result of registerReceiver or null when already registered, and sets isRegistered in a
     * finally block; unregister returns false unless the flag is set.
     */
    public class ConnectionChangeBroadcastReceiver extends BroadcastReceiver {
        public boolean isRegistered;

        public Intent register(Context context, IntentFilter filter) {
            try {
                if (isRegistered) {
                    return null;
                }
                return context.registerReceiver(this, filter);
            } finally {
                isRegistered = true;
            }
        }

        public boolean unregister(Context context) {
            if (!isRegistered) {
                return false;
            }
            return unregisterInternal(context);
        }

        private boolean unregisterInternal(Context context) {
            context.unregisterReceiver(this);
            isRegistered = false;
            return true;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the connectivity action triggers a status check; other intents are ignored.
            if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
                getNetWorkStatus();
            }
        }
    }

    /**
     * Returns the native engine handle; the event handler object given here receives all native
     * callbacks.
     */
    private native long nativeCreate(Object context, Object egl, String appId, String appPrivateStorageDir, Object eventHandler, Object videoSource);

    private native long nativeCreateWithArea(Object context, Object egl,String appId,int areaCode, String appPrivateStorageDir , Object eventHandler, Object videoSource);

    private native void nativeRelease();

    private native String nativeGetCallId();

    private native int nativeEnableVideo();

    private native int nativeEnableLocalVideo(boolean enabled);

    private native int nativeDisableVideo();

    private native int nativeSetVideoEncoderConfiguration(int width,
                                                          int height, int frameRate, int minFrameRate,
                                                          int bitrate, int minBitrate, int orientationMode, int degradationPreference,int mirrorMode);

    private native int nativeStartPreview();

    private native int nativeStopPreview();

    private native int nativeJoinChannel(String key, String name, String info, String optionalUid);

    private native int nativeSwitchChannel(String key, String name);

    private native int nativeEnableAudio();

    private native int nativeDisableAudio();

    private native int nativeAdjustRecordingSignalVolume(int volume);

    private native int nativeAdjustUserPlaybackSignalVolume(String uid, int volume);

    private native int nativeAdjustPlaybackSignalVolume(int volume);

    private native int nativeLeaveChannle();

    private native int nativeSetClientRole(int role);

    private native int nativeSetChannelProfile(int profile);

    private native long nativeGetNativehanlde();

    private native int nativeSetRemoteVideoStreamType(String uid, int streamType);

    private native int nativeSetRemoteDefaultVideoStreamType(int streamType);

    private native int nativeCreateDataStream(boolean reliable, boolean ordered);

    private native int nativeCreateDataStreamWithConfig(boolean reliable, boolean ordered);

    private native int nativeSendStreamMessage(byte[] data, int streamId);

    private native int nativeSetAudioMixingDualMonoMode(int mode);

    private native int nativeEnableInEarMonitoring(boolean enabled);

    private native int nativeSetInEarMonitoringVolume(int volume);

    private native void nativeSetHead(boolean isHead);

    private native int nativeStartAudioRecording(String filePath, int sampleRate, int quality);

    private native int nativeStopAudioRecording();

    private native int nativeEnableLocalAudio(boolean enabled);

    private native int nativeMuteLocalAudioStream(boolean mute);

    private native int nativeMuteRemoteAudioStream(String uid, boolean mute);

    private native int nativeMuteAllRemoteAudioStreams(boolean mute);

    private native int nativeSetDefaultMuteAllRemoteAudioStreams(boolean mute);

    private native int nativeMuteLocalVideoStream(boolean mute);

    private native int nativeMuteRemoteVideoStream(String uid, boolean mute);

    private native int nativeMuteAllRemoteVideoStreams(boolean mute);

    private native int nativeSetDefaultMuteAllRemoteVideoStreams(boolean mute);

    private native int nativeTakeSnapshot(String channel, String uid, String filePath);

    private native int nativeAddVideoWatermark(LiveTranscoding.RtcImage watermark);
    private native int nativeClearVideoWatermarks();
    private native int nativeReNewToken(String token);


    private native int nativeEnableAudioVolumeIndication(int interval, int smooth,boolean vad);

    private native int nativeSetLogFile(String path);

    private native int nativeGetConnectionState();

    private native int nativesetLogFilter(int filter);

    private native int nativesetLogFileSize(int fileSize);

    private native int nativeSetParameters(String json);

    private native String nativeGetErrorDescription(int code);

    private native int nativeEnableDualStreamMode(boolean enabled);

    private native int nativeSetLocalVoiceReverbPreset(int reverbPreset);

    private native int nativeSetLocalVoiceChanger(int voiceChanger);

    private native int nativeSetVoiceBeautifierPreset(int preset);

    private native int nativePlayEffect(int soundId, String filePath, int loopCount, double pitch, double pan, double gain, boolean publish);

    private native int nativeStopEffect(int soundId);

    private native int nativeStopAllEffects();

    private native int nativePreloadEffect(int soundId, String filePath);

    private native int nativeUnloadEffect(int soundId);

    private native int nativePauseEffect(int soundId);

    private native int nativePauseAllEffects();

    private native int nativeResumeEffect(int soundId);

    private native int nativeResumeAllEffects();

    private native double nativeGetEffectsVolume();

    private native int nativeSetEffectsVolume(double volume);

    private native int nativeSetVolumeOfEffect(int soundId, double volume);

    private native long nativeGetDefaultRtcChannel();

    private native int nativeStartAudioMixing(String path, boolean loopback, boolean replace,int cycle);

    private native int nativeStopAudioMixing();

    private native int nativePauseAudioMixing();

    private native int nativeResumeAudioMixing();

    private native int nativeAdjustAudioMixingVolume(int volume);

    private native int nativeAdjustAudioMixingPlayoutVolume(int volume);

    private native int nativeAdjustAudioMixingPublishVolume(int volume);

    private native int nativeGetAudioMixingPlayoutVolume();

    private native int nativeGetAudioMixingPublishVolume();

    private native int nativeGetAudioMixingDuration();

    private native int nativeGetAudioMixingCurrentPosition();

    private native int nativeSetAudioMixingPosition(int pos);

    private native int nativeSetAudioMixingPitch(int pitch);

    private native int nativeSetExternalVideoSource(boolean enabled, boolean useTexture, boolean push );

    private native int nativePushExternalVideoFrame(ARVideoFrame frame);

    private native int nativeSetExternalAudioSource(boolean enabled, int sampleRate, int channels);

    /**
     * The third and fourth arguments receive the stored sample rate and channel count from
     * pushExternalAudioFrame; nativePullAudioFrame below takes the stored sink values in the same
     * positions.
     */
    private native int nativePushExternalAudioFrame(byte[] buffer, long timestamp, int size, int channels);

    private native int nativePullAudioFrame(byte[] buffer, int sampleRate, int size, int channels);

    private native int nativeSetExternalAudioSink(boolean enabled, int sampleRate, int channels);

    private native int nativeAddVideoCapturer(IVideoSource capture);

    /**
     * Returns 0 when no channel could be created, which createRtcChannel turns into a null result.
     */
    private native long nativeCreateRtcChannel(String channelId);

    private native int nativeRtcChannelRelease(long handle);

    private native int nativeStartEchoTest(int intervalInSeconds);

    private native int nativeStopEchoTest();

    private native int nativeEnableLastmileTest();

    private native int nativeDisableLastmileTest();

    private native int nativeStartLastmileProbeTest(boolean probeUplink, boolean probeDownlink, int expectedUplinkBitrate, int expectedDownlinkBitrate);

    private native int nativeStopLastmileProbeTest();

    private native int nativeAddInjectStreamUrl(String url, LiveInjectStreamConfig streamConfig);

    private native int nativeRemoveInjectStreamUrl(String url);

    public native int nativeAddPublishStreamUrl(String url, boolean transcodingEnabled);

    public native int nativeRemovePublishStreamUrl(String url);

    public native int nativeSetLiveTranscoding(LiveTranscoding config, LiveTranscoding.TranscodingUser[] users, LiveTranscoding.RtcImage watermark, LiveTranscoding.RtcImage bgImage);

    private native int nativeStartChannelMediaRelay(ChannelMediaInfo source, Object[] dests);

    private native int nativeStopChannelMediaRelay();

    private native int nativeUpdateChannelMediaRelay(ChannelMediaInfo source, Object[] dests);

    private native int nativeSetRemoteUserPriority(String uid,int userPriority);

    private native int nativeSetLocalPublishFallbackOption(int mode);

    private native int nativeSetRemoteSubscribeFallbackOption(int mode);

    private native int nativeSetLocalVideoRenderer(IVideoSink videoSink);

    private native int nativeSetRemoteVideoRenderer(String uid, IVideoSink videoSink);

    private native int nativeRegisterAudioFrameObserver(IAudioFrameObserver observer);

    private native int nativeSetLocalVoiceEqualization(int bandFrequency, int bandGain);

    private native int nativeEnableEncryption(boolean enabled, int encryptionMode, String encryptionKey);

    private native int nativeSetAudioAiNoise(boolean enable);

    private native int nativeSetAudioProfile(int scenario, int profile);

    /**
     * Both setup methods take the pointer from VideoRenderer.GetRenderPointer for the view being
     * bound.
     */
    private native int nativeSetupJavaVideoLocal(long androidRender, int renderMode, int mirrorMode, String uid);

    private native int nativeSetupVideoRemote(long androidRender, int mirrorMode, String uid);


}
