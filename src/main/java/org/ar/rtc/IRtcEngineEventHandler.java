package org.ar.rtc;

import android.graphics.Rect;

/**
 * The engine's events. Every callback does nothing here; a host's handler overrides the ones it
 * wants. The nested classes are the statistics the engine reports.
 */
public abstract class IRtcEngineEventHandler {

    /**
     * Statistics for the whole call, given to onRtcStats and to onLeaveChannel.
     */
    public static class RtcStats {
        public int totalDuration;
        public int txBytes;
        public int rxBytes;
        public int txAudioBytes;
        public int txVideoBytes;
        public int rxAudioBytes;
        public int rxVideoBytes;
        public int txKBitRate;
        public int rxKBitRate;
        public int txAudioKBitRate;
        public int rxAudioKBitRate;
        public int txVideoKBitRate;
        public int rxVideoKBitRate;
        public int users;
        public int lastmileDelay;
        public int txPacketLossRate;
        public int rxPacketLossRate;
        public double cpuTotalUsage;
        public double cpuAppUsage;
        public int gatewayRtt;
        public double memoryAppUsageRatio;
        public double memoryTotalUsageRatio;
        public int memoryAppUsageInKbytes;
    }
    /**
     * Given to onLocalAudioStats.
     */
    public static class LocalAudioStats {
        public int numChannels;
        public int sentSampleRate;
        public int sentBitrate;
    }
    /**
     * Given to onLocalVideoStats.
     */
    public static class LocalVideoStats {
        public int sentBitrate;
        public int sentFrameRate;
        public int encoderOutputFrameRate;
        public int rendererOutputFrameRate;
        public int targetBitrate;
        public int targetFrameRate;
        public int qualityAdaptIndication;
        public int encodedBitrate;
        public int encodedFrameWidth;
        public int encodedFrameHeight;
        public int encodedFrameCount;
        public int codecType;
    }
    /**
     * Given to onRemoteAudioStats. uid is a String, as it is in every callback here.
     */
    public static class RemoteAudioStats {
        public String uid;
        public int quality;
        public int networkTransportDelay;
        public int jitterBufferDelay;
        public int audioLossRate;
        public int numChannels;
        public int receivedSampleRate;
        public int receivedBitrate;
        public int totalFrozenTime;
        public int frozenRate;
    }
    /**
     * Given to onRemoteVideoStats, one per remote uid.
     */
    public static class RemoteVideoStats {
        public String uid;
        public int delay;
        public int width;
        public int height;
        public int receivedBitrate;
        public int decoderOutputFrameRate;
        public int rendererOutputFrameRate;
        public int packetLossRate;
        public int rxStreamType;
        public int totalFrozenTime;
        public int frozenRate;
    }
    /**
     * One entry per speaker in onAudioVolumeIndication's array, which also carries the total
     * volume.
     */
    public static class AudioVolumeInfo {
        public String uid;
        public int volume;
        public int vad;
    }
    /**
     * Carries no fields. onClientRoleChanged reports roles as ints instead.
     */
    public static class ClientRole {
    }
    /**
     * Carries no fields. It is what onLastmileProbeResult receives.
     */
    public static class LastmileProbeResult {
    }
    /**
     * Carries no fields. onFacePositionChanged receives an array of these, with the image size.
     */
    public static class ARFacePositionInfo {
    }

    /**
     * Every callback below is empty. An override need not call super, and an event with no
     * override is ignored.
     */
    public void onActiveSpeaker(String uid) {
    }

    public void onApiCallExecuted(int callError, String callApi, String callResult) {
    }

    public void onAudioEffectFinished(int soundId) {
    }

    public void onAudioMixingFinished() {
    }

    public void onAudioMixingStateChanged(int state, int reason) {
    }

    /**
     * The publish and subscribe state callbacks give the old state, the new state and the time
     * since the last change.
     */
    public void onAudioPublishStateChanged(String channel, int oldState, int newState, int elapseSinceLastState) {
    }

    public void onAudioRouteChanged(int routing) {
    }

    public void onAudioSubscribeStateChanged(String channel, String uid, int oldState, int newState, int elapseSinceLastState) {
    }

    public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
    }

    public void onCameraExposureAreaChanged(Rect rect) {
    }

    public void onCameraFocusAreaChanged(Rect rect) {
    }

    public void onChannelMediaRelayEvent(int code) {
    }

    public void onChannelMediaRelayStateChanged(int state, int code) {
    }

    public void onClientRoleChanged(int oldRole, int newRole) {
    }

    public void onConnectionLost() {
    }

    public void onConnectionStateChanged(int newState, int reason) {
    }

    public void onError(int err) {
    }

    public void onFacePositionChanged(int imageWidth, int imageHeight, ARFacePositionInfo[] vecRectangles) {
    }

    public void onFirstLocalAudioFrame(int elapsed) {
    }

    public void onFirstLocalAudioFramePublished(int elapsed) {
    }

    public void onFirstLocalVideoFrame(int width, int height, int elapsed) {
    }

    public void onFirstLocalVideoFramePublished(int elapsed) {
    }

    public void onFirstRemoteAudioDecoded(String uid, int elapsed) {
    }

    public void onFirstRemoteAudioFrame(String uid, int elapsed) {
    }

    public void onFirstRemoteVideoDecoded(String uid, int width, int height, int elapsed) {
    }

    public void onFirstRemoteVideoFrame(String uid, int width, int height, int elapsed) {
    }

    public void onJoinChannelSuccess(String channel, String uid, int elapsed) {
    }

    public void onLastmileProbeResult(LastmileProbeResult result) {
    }

    public void onLastmileQuality(int quality) {
    }

    /**
     * The parameter is the call's RtcStats, though it is named state.
     */
    public void onLeaveChannel(RtcStats state) {
    }

    public void onLocalAudioStateChanged(int state, int error) {
    }

    public void onLocalAudioStats(LocalAudioStats stats) {
    }

    public void onLocalPublishFallbackToAudioOnly(boolean isFallbackOrRecover) {
    }

    public void onLocalVideoStateChanged(int state, int errorCode) {
    }

    public void onLocalVideoStats(LocalVideoStats stats) {
    }

    public void onNetworkQuality(String uid, int txScore, int rxScore) {
    }

    public void onNetworkTypeChanged(int type) {
    }

    public void onRejoinChannelSuccess(String channel, String uid, int elapsed) {
    }

    public void onRemoteAudioStateChanged(String uid, int audioStat, int audioUnfreezeTime, int audioQualityReason) {
    }

    public void onRemoteAudioStats(RemoteAudioStats stats) {
    }

    public void onRemoteSubscribeFallbackToAudioOnly(String uid, boolean isFallbackOrRecover) {
    }

    public void onRemoteVideoStateChanged(String uid, int remoteVideoStat, int videoUnfreezeTime, int videoQualityReason) {
    }

    public void onRemoteVideoStats(RemoteVideoStats stats) {
    }

    public void onRequestToken() {
    }

    public void onRtcStats(RtcStats stats) {
    }

    public void onRtmpStreamingStateChanged(java.lang.String url, int state, int errCode) {
    }

    public void onSnapshotTaken(String channel, String uid, String filePath, int width, int height, int errCode) {
    }

    public void onStreamInjectedStatus(String url, String uid, int status) {
    }

    /**
     * data holds the message's raw bytes for the given uid and streamId.
     */
    public void onStreamMessage(String uid, int streamId, byte[] data) {
    }

    /**
     * Called instead of onStreamMessage when a message on that stream has an error.
     */
    public void onStreamMessageError(String uid, int streamId, int error, int missed, int cached) {
    }

    public void onStreamPublished(String url, int error) {
    }

    public void onStreamUnpublished(String url) {
    }

    public void onTokenPrivilegeWillExpire(String token) {
    }

    public void onTranscodingUpdated() {
    }

    public void onUserJoined(String uid, int elapsed) {
    }

    public void onUserOffline(String uid, int reason) {
    }

    public void onVideoPublishStateChanged(String channel, int oldState, int newState, int elapseSinceLastState) {
    }

    public void onVideoSizeChanged(String uid, int width, int height, int rotation) {
    }

    public void onVideoSubscribeStateChanged(String channel, String uid, int oldState, int newState, int elapseSinceLastState) {
    }

    public void onWarning(int warn) {
    }
}
