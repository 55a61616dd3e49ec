/*
 * Defines the public engine API as an abstract class with a single process-wide RtcEngineImpl
 * instance, which the static create methods build and destroy tears down. Callers get the engine
 * from create, then use the many abstract calls for channels, audio, video, camera, streaming and
 * mixing, most of which return an int code, and finally call destroy to drop the instance.
 * CreateRendererView ties renderer views to the instance's EGL context, so views made before
 * create are left without that initialization. The protected fields hold render and ear-monitoring
 * state for subclasses to share.
 */
package org.ar.rtc;

import android.content.Context;
import android.view.TextureView;

import java.util.concurrent.ConcurrentHashMap;

import org.ar.rtc.internal.EncryptionConfig;
import org.ar.rtc.internal.LastmileProbeConfig;
import org.ar.rtc.live.LiveInjectStreamConfig;
import org.ar.rtc.live.LiveTranscoding;
import org.ar.rtc.mediaio.IVideoSink;
import org.ar.rtc.mediaio.IVideoSource;
import org.ar.rtc.models.DataStreamConfig;
import org.ar.rtc.video.ARVideoFrame;
import org.ar.rtc.video.CameraCapturerConfiguration;
import org.ar.rtc.video.ChannelMediaRelayConfiguration;
import org.ar.rtc.video.VideoCanvas;
import org.webrtc.ARAudioManager;
import org.webrtc.TextureViewRenderer;

public abstract class RtcEngine {
    /**
     * Remote canvases keyed by a string; the concurrent map allows access from more than one
     * thread without outside locking.
     */
    protected ConcurrentHashMap<String, VideoCanvas> m_remote_render_list = new ConcurrentHashMap<>();
    /**
     * Local canvas plus the default local render and mirror modes, both of which start at 1.
     */
    protected VideoCanvas m_local_video_canvas;
    protected int m_localRenderMode = 1;
    protected int m_localRenderMirrorMode = 1;
    /**
     * The single implementation instance shared by the static methods; create sets it and destroy
     * clears it.
     */
    private static RtcEngineImpl mInstance;

    /**
     * The ear-monitoring flags start false and the current audio device starts null; only
     * subclasses or this package can read or write them.
     */
    protected boolean isOpenEarMonitoring = false;
    protected boolean isOpeningEarMonitoring = false;
    protected ARAudioManager.AudioDevice curAudioDevice;


    //引擎API
    public static synchronized RtcEngine create(Context ctx, String appId, IRtcEngineEventHandler handler) {
        // Returns null without touching the instance when the context is null or the native
        // libraries report failure; this check runs on every call.
        if (ctx == null || !RtcEngineImpl.initializeNativeLibs()) {
            return null;
        }

        if (mInstance == null) {
            mInstance = new RtcEngineImpl(ctx, appId, handler);
        } else {
            mInstance.reinitialize(ctx, appId, handler);
        }

        return mInstance;
    }

    public static synchronized RtcEngine create(Context ctx, String appId, int areaCode, IRtcEngineEventHandler handler) {
        if (ctx == null || !RtcEngineImpl.initializeNativeLibs()) {
            return null;
        }

        // Unlike the three-argument form, this returns an existing instance unchanged, so areaCode
        // and handler only take effect when no engine exists yet.
        if (mInstance == null) {
            mInstance = new RtcEngineImpl(ctx, appId, areaCode, handler);
        }

        return mInstance;
    }

    public static TextureView CreateRendererView(Context context) {
        TextureViewRenderer textureViewRenderer = new TextureViewRenderer(context);
        // Without an engine the renderer is returned uninitialized; with one, it shares the
        // engine's EGL context and gets null as the second init argument.
        if (mInstance != null) {
            textureViewRenderer.init(mInstance.getEglBase().getEglBaseContext(), null);
        }
        return textureViewRenderer;
    }

    /**
     * Static, so it can be read before create; the string is a constant.
     */
    public static String getSdkVersion() {
        return "4.3.1.8";
    }

    /**
     * Returns 0 after tearing down and clearing the instance, or -1 when there was none, so a
     * second destroy in a row returns -1, and a later create builds a fresh engine.
     */
    public static int destroy() {
        if (mInstance != null) {
            mInstance.doDestroy();
            mInstance = null;

            // Requests a garbage collection so that the dropped engine's objects can be reclaimed.
            System.gc();
            return 0;
        }
        return -1;
    }

    /**
     * Protected, so only subclasses and this package can call it; destroy calls doDestroy on the
     * implementation directly.
     */
    protected abstract int release();

    /**
     * A concrete method that does nothing and always reports 0, so subclasses need not implement
     * it.
     */
    public int enableWebSdkInteroperability() {
        return 0;
    }

    public abstract void setAudioMode(boolean isRealTime);

    public abstract int setExternalAudioSource(boolean enabled, int sampleRate, int channels);

    public abstract int setExternalAudioSink(boolean enabled, int sampleRate, int channels);

    public abstract void setExternalVideoSource(boolean enable, boolean useTexture, boolean pushMode);

    /**
     * Reports success as a boolean, unlike the int codes of the neighbouring push and pull calls.
     */
    public abstract boolean pushExternalVideoFrame(ARVideoFrame frame);

    public abstract int pushExternalAudioFrame(byte[] data, long timestamp);

    public abstract int pullPlaybackAudioFrame(byte[] data, int lengthInByte);

    public abstract int enableEncryption(boolean enabled, EncryptionConfig config);

    /**
     * Two overloads: one takes a config object, and the other takes the reliable and ordered flags
     * directly.
     */
    public abstract int createDataStream(DataStreamConfig config);

    public abstract int createDataStream(boolean reliable, boolean ordered);

    public abstract int sendStreamMessage(int streamId, byte[] data);

    public abstract int setParameters(String parameters);

    public abstract String getCallId();

    public abstract int renewToken(String token);

    public abstract int setChannelProfile(int profile);

    public abstract int setClientRole(int role);

    public abstract int setLocalPublishFallbackOption(int option);

    public abstract int setRemoteSubscribeFallbackOption(int option);

    /**
     * User ids are strings throughout this API, for joinChannel as well as for the mute and volume
     * calls that take a uid.
     */
    public abstract int joinChannel(String token, String channelId, String optionalInfo, String optionalUid);

    public abstract int switchChannel(String token, String channelId);

    public abstract int leaveChannel();

    public abstract int enableDualStreamMode(boolean enabled);

    public abstract int enableLocalVideo(boolean enabled);

    public abstract int muteLocalVideoStream(boolean muted);

    public abstract int muteRemoteVideoStream(String uid, boolean muted);

    public abstract int muteAllRemoteVideoStreams(boolean muted);

    public abstract int setDefaultMuteAllRemoteVideoStreams(boolean muted);

    public abstract int enableVideo();

    public abstract int disableVideo();

    public abstract int setVideoEncoderConfiguration(VideoEncoderConfiguration configuration);

    /**
     * RtcTextureView calls these two when a view's render or mirror mode changes, choosing the
     * local form for uid "0".
     */
    public abstract int setLocalRenderMode(int renderMode, int mirrorMode);

    public abstract int setRemoteRenderMode(String uid, int renderMode, int mirrorMode);

    /**
     * RtcTextureView passes its canvas here after attaching a renderer view, using the local form
     * for uid "0" and the remote form otherwise; the int result goes back through setData to the
     * JavaScript caller.
     */
    public abstract int setupLocalVideo(VideoCanvas local);

    public abstract int setupRemoteVideo(VideoCanvas remote);

    public abstract int setVideoSource(IVideoSource source);

    public abstract int startPreview();

    public abstract int setLocalVideoRenderer(IVideoSink render);

    public abstract int setRemoteVideoRenderer(String uid, IVideoSink remoteRender);

    public abstract int stopPreview();

    public abstract int enableAudioVolumeIndication(int interval, int smooth, boolean report_vad);

    public abstract int enableLocalAudio(boolean enabled);

    public abstract int muteLocalAudioStream(boolean muted);

    public abstract int muteAllRemoteAudioStreams(boolean muted);

    public abstract int muteRemoteAudioStream(String uid, boolean muted);

    public abstract int setDefaultMuteAllRemoteAudioStreams(boolean muted);

    public abstract int setAudioProfile(int profile, int scenario);

    public abstract int setLocalVoiceEqualization(int bandFrequency, int bandGain);


    public abstract int setLocalVoiceReverbPreset(int voiceReverbPreset);

    public abstract int setLocalVoiceChanger(int voiceChanger);

    public abstract int enableAudio();

    public abstract int disableAudio();

    public abstract int switchCamera();

    /**
     * The camera queries return their answer directly as a float or boolean rather than as an int
     * code.
     */
    public abstract float getCameraMaxZoomFactor();

    public abstract boolean isCameraFocusSupported();

    public abstract boolean isCameraExposurePositionSupported();

    public abstract boolean isCameraAutoFocusFaceModeSupported();

    public abstract boolean isCameraTorchSupported();

    public abstract boolean isCameraZoomSupported();

    public abstract int setCameraZoomFactor(float factor);

    public abstract int setCameraAutoFocusFaceModeEnabled(boolean enable);

    public abstract int setCameraCapturerConfiguration(CameraCapturerConfiguration config);

    public abstract int setCameraTorchOn(boolean enable);

    public abstract int setCameraExposurePosition(float xi, float yi);

    public abstract int setCameraFocusPositionInPreview(float xi, float yi);

    public abstract boolean isSpeakerphoneEnabled();

    public abstract boolean isTextureEncodeSupported();

    public abstract int enableInEarMonitoring(boolean enabled);

    public abstract int setInEarMonitoringVolume(int volume);

    public abstract int setDefaultAudioRoutetoSpeakerphone(boolean defaultToSpeaker);

    public abstract int setEnableSpeakerphone(boolean enabled);

    public abstract int startEchoTest(int intervalInSeconds);

    public abstract int stopEchoTest();

    public abstract int enableLastmileTest();

    public abstract int disableLastmileTest();

    public abstract int startLastmileProbeTest(LastmileProbeConfig config);

    public abstract int stopLastmileProbeTest();

    public abstract int getConnectionState();

    public abstract int setLogFile(String filePath);

    public abstract int setLogFilter(int filter);

    public abstract int setLogFileSize(int fileSizeInKBytes);

    public abstract int setLiveTranscoding(LiveTranscoding transcoding);

    public abstract int addPublishStreamUrl(String url, boolean transcodingEnabled);

    public abstract int removePublishStreamUrl(String url);

    public abstract int setAudioEffectPreset(int preset);

    public abstract int addInjectStreamUrl(String url, LiveInjectStreamConfig config);

    public abstract int removeInjectStreamUrl(String url);

    public abstract int startChannelMediaRelay(ChannelMediaRelayConfiguration channelMediaRelayConfiguration);

    public abstract int updateChannelMediaRelay(ChannelMediaRelayConfiguration channelMediaRelayConfiguration);

    public abstract int stopChannelMediaRelay();

    public abstract int startAudioRecording(String filePath, int sampleRate, int quality);

    public abstract int stopAudioRecording();

    public abstract IAudioEffectManager getAudioEffectManager();

    public abstract int startAudioMixing(String filePath, boolean loopback, boolean replace, int cycle);

    public abstract int stopAudioMixing();

    public abstract int pauseAudioMixing();

    public abstract int resumeAudioMixing();

    public abstract int adjustAudioMixingVolume(int volume);

    public abstract int getAudioMixingDuration();

    public abstract int getAudioMixingCurrentPosition();

    public abstract int setAudioMixingPosition(int pos);

    public abstract int adjustAudioMixingPlayoutVolume(int volume);

    public abstract int adjustAudioMixingPublishVolume(int volume);

    public abstract int getAudioMixingPlayoutVolume();

    public abstract int getAudioMixingPublishVolume();

    public abstract int getAudioTrackCount();

    public abstract int selectAudioTrack(int index);

    public abstract int setAudioMixingDualMonoMode(int mode);

    public abstract int setAudioMixingPitch(int pitch);

    public abstract int setRemoteUserPriority(String uid, int userPriority);

    public abstract int setRemoteVideoStreamType(String uid, int streamType);

    public abstract int setRemoteDefaultVideoStreamType(int streamType);

    /**
     * Returns a channel object for the given id instead of a status code.
     */
    public abstract RtcChannel createRtcChannel(String channelId);

    public abstract int takeSnapshot(String channel, String uid, String filePath);

    public abstract int enableFaceDetection(boolean enable);

    public abstract int adjustRecordingSignalVolume(int volume);

    public abstract int adjustPlaybackSignalVolume(int volume);

    public abstract int adjustUserPlaybackSignalVolume(String uid, int volume);

    public abstract int addVideoWatermark(LiveTranscoding.RtcImage watermark);

    public abstract int clearVideoWatermarks();

    public abstract int setVoiceBeautifierPreset(int preset);

    public abstract int setAudioAiNoise(boolean isOpen);

    /**
     * Returns the handle as a long, the only call here with a long result.
     */
    public abstract long getNativeHandle();

    public abstract int registerAudioFrameObserver(IAudioFrameObserver observer);

    /**
     * Maps an int code, such as those returned above, to a string.
     */
    public abstract String getErrorDescription(int err);
}
