/*
 * Stand-in for the RTC engine's native media core (libarrtc), which can't be had here: every
 * native method of RtcEngineImpl, RtcChannelImpl and ARMediaPlayer, with its JNI signature. No
 * media is captured, sent or played, and no server is reached. It keeps the state its getters
 * report back (connection state, volumes, mute flags, audio mixing, data streams, the channel ids
 * behind RtcChannelImpl handles, each player's state and position) and answers through the event
 * handler given to nativeCreate, or the player's listener, on the calling thread, as an engine does.
 * Calls answer 0, or a negative code on a wrong state or argument.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

#define ERR_INVALID_ARGUMENT (-2)
#define ERR_REFUSED (-5)
#define ERR_NOT_IN_CHANNEL (-7)
#define ERR_INVALID_STATE (-9)
#define ERR_JOINED (-17)
#define MAX_CHANNELS 16
#define MAX_PLAYERS 8
#define MIXING_STOPPED 0
#define MIXING_PLAYING 1
#define MIXING_PAUSED 2

static struct {
    jobject handler;
    int created, joined, role, profile, connectionState, streams, relaying;
    char channel[256], uid[64], callId[384];
    long long joinedAt;
    int recordingVolume, playbackVolume, localAudioMuted, localVideoMuted, remoteAudioMuted, remoteVideoMuted;
    int mixing, mixingPlayoutVolume, mixingPublishVolume;
    long long mixingPosition, mixingSince;
    double effectsVolume;
} engine;

static char channels[MAX_CHANNELS][256];

struct player {
    jobject listener;
    int state, opened, muted, volume;
    long long position, since;
};

static struct player players[MAX_PLAYERS];

static long long now(void) {
    struct timespec ts;
    clock_gettime(CLOCK_MONOTONIC, &ts);
    return ts.tv_sec * 1000LL + ts.tv_nsec / 1000000;
}

/** Calls a void method of the event handler. */
static void event(JNIEnv *env, const char *name, const char *signature, ...) {
    if (engine.handler == NULL) return;
    jclass type = (*env)->GetObjectClass(env, engine.handler);
    jmethodID method = (*env)->GetMethodID(env, type, name, signature);
    if (method != NULL) {
        va_list args;
        va_start(args, signature);
        (*env)->CallVoidMethodV(env, engine.handler, method, args);
        va_end(args);
    }
    (*env)->DeleteLocalRef(env, type);
}

static void copy(JNIEnv *env, jstring text, char *to, size_t size) {
    to[0] = 0;
    if (text != NULL) {
        const char *chars = (*env)->GetStringUTFChars(env, text, NULL);
        snprintf(to, size, "%s", chars);
        (*env)->ReleaseStringUTFChars(env, text, chars);
    }
}

static jlong create(JNIEnv *env, jobject handler) {
    if (engine.handler != NULL) (*env)->DeleteGlobalRef(env, engine.handler);
    memset(&engine, 0, sizeof engine);
    engine.handler = (*env)->NewGlobalRef(env, handler);
    engine.created = 1;
    engine.role = 1;
    engine.connectionState = 1;
    engine.recordingVolume = engine.playbackVolume = 100;
    engine.mixingPlayoutVolume = engine.mixingPublishVolume = 100;
    engine.effectsVolume = 100;
    srand((unsigned) time(NULL));
    return 1;
}

static void release(JNIEnv *env) {
    if (engine.handler != NULL) (*env)->DeleteGlobalRef(env, engine.handler);
    memset(&engine, 0, sizeof engine);
}

/** Joins: connecting, then the join with the uid (one is given when none is asked for), then connected. */
static jint join(JNIEnv *env, jstring name, jstring uid) {
    if (!engine.created) return ERR_INVALID_STATE;
    if (engine.joined) return ERR_JOINED;
    copy(env, name, engine.channel, sizeof engine.channel);
    if (engine.channel[0] == 0) return ERR_INVALID_ARGUMENT;
    copy(env, uid, engine.uid, sizeof engine.uid);
    if (engine.uid[0] == 0) snprintf(engine.uid, sizeof engine.uid, "%d", 100000 + rand() % 900000);
    engine.joined = 1;
    engine.joinedAt = now();
    snprintf(engine.callId, sizeof engine.callId, "%s-%s-%lld", engine.channel, engine.uid, (long long) time(NULL));
    event(env, "onConnectionStateChanged", "(II)V", engine.connectionState = 2, 0);
    event(env, "onJoinChannelSuccess", "(Ljava/lang/String;Ljava/lang/String;I)V",
          (*env)->NewStringUTF(env, engine.channel), (*env)->NewStringUTF(env, engine.uid), (jint) (now() - engine.joinedAt));
    event(env, "onConnectionStateChanged", "(II)V", engine.connectionState = 3, 1);
    return 0;
}

/** Leaves: disconnected, then the call's stats. */
static jint leave(JNIEnv *env) {
    if (!engine.joined) return ERR_NOT_IN_CHANNEL;
    engine.joined = 0;
    engine.relaying = 0;
    jclass type = (*env)->FindClass(env, "org/ar/rtc/IRtcEngineEventHandler$RtcStats");
    jobject stats = (*env)->NewObject(env, type, (*env)->GetMethodID(env, type, "<init>", "()V"));
    (*env)->SetIntField(env, stats, (*env)->GetFieldID(env, type, "totalDuration", "I"), (jint) ((now() - engine.joinedAt) / 1000));
    (*env)->SetIntField(env, stats, (*env)->GetFieldID(env, type, "users", "I"), 1);
    event(env, "onConnectionStateChanged", "(II)V", engine.connectionState = 1, 5);
    event(env, "onLeaveChannel", "(Lorg/ar/rtc/IRtcEngineEventHandler$RtcStats;)V", stats);
    return 0;
}

static long long mixingPosition(void) {
    return engine.mixingPosition + (engine.mixing == MIXING_PLAYING ? now() - engine.mixingSince : 0);
}

static jlong createChannel(JNIEnv *env, jstring id) {
    for (int i = 0; i < MAX_CHANNELS; i++) {
        if (channels[i][0] == 0) {
            copy(env, id, channels[i], sizeof channels[i]);
            return channels[i][0] == 0 ? 0 : i + 1;
        }
    }
    return 0;
}

static const char *describe(int code) {
    switch (code) {
        case 0: return "no error";
        case ERR_INVALID_ARGUMENT: return "invalid argument";
        case ERR_REFUSED: return "refused in this state";
        case ERR_NOT_IN_CHANNEL: return "not in a channel";
        case ERR_INVALID_STATE: return "invalid state";
        case ERR_JOINED: return "already in the channel";
        default: return "unknown error";
    }
}

static struct player *player(jlong id) {
    return id >= 1 && id <= MAX_PLAYERS && players[id - 1].listener != NULL ? &players[id - 1] : NULL;
}

static void playerCall(JNIEnv *env, struct player *p, const char *name, const char *signature, ...) {
    jclass type = (*env)->GetObjectClass(env, p->listener);
    jmethodID method = (*env)->GetMethodID(env, type, name, signature);
    if (method != NULL) {
        va_list args;
        va_start(args, signature);
        (*env)->CallVoidMethodV(env, p->listener, method, args);
        va_end(args);
    }
    (*env)->DeleteLocalRef(env, type);
}

static void changed(JNIEnv *env, struct player *p, int state, int error) {
    p->state = state;
    playerCall(env, p, "onPlayerStateChanged", "(II)V", state, error);
}

static long long position(struct player *p) {
    return p->position + (p->state == 3 ? now() - p->since : 0);
}

JNIEXPORT jlong JNICALL Java_org_ar_rtc_RtcEngineImpl_nativeCreate(JNIEnv *env, jobject self, jobject context, jobject egl, jstring appId, jstring appPrivateStorageDir, jobject eventHandler, jobject videoSource) {
    return create(env, eventHandler);
}

JNIEXPORT jlong JNICALL Java_org_ar_rtc_RtcEngineImpl_nativeCreateWithArea(JNIEnv *env, jobject self, jobject context, jobject egl, jstring appId, jint areaCode, jstring appPrivateStorageDir, jobject eventHandler, jobject videoSource) {
    return create(env, eventHandler);
}

JNIEXPORT void JNICALL Java_org_ar_rtc_RtcEngineImpl_nativeRelease(JNIEnv *env, jobject self) {
    release(env);
}

JNIEXPORT jstring JNICALL Java_org_ar_rtc_RtcEngineImpl_nativeGetCallId(JNIEnv *env, jobject self) {
    return (*env)->NewStringUTF(env, engine.joined ? engine.callId : "");
}

JNIEXPORT jint JNICALL Java_org_ar_rtc_RtcEngineImpl_nativeEnableVideo(JNIEnv *env, jobject self) {
    return 0;
}

JNIEXPORT jint JNICALL Java_org_ar_rtc_RtcEngineImpl_nativeEnableLocalVideo(JNIEnv *env, jobject self, jboolean inited) {
    return 0;
}

JNIEXPORT jint JNICALL Java_org_ar_rtc_RtcEngineImpl_nativeDisableVideo(JNIEnv *env, jobject self) {
    return 0;
}

JNIEXPORT jint JNICALL Java_org_ar_rtc_RtcEngineImpl_nativeSetVideoEncoderConfiguration(JNIEnv *env, jobject self, jint width, jint height, jint frameRate, jint minFrameRate, jint bitrate, jint minBitrate, jint orientationMode, jint degradationPreference, jint mirrorMode) {
    return 0;
}

JNIEXPORT jint JNICALL Java_org_ar_rtc_RtcEngineImpl_nativeStartPreview(JNIEnv *env, jobject self) {
    return 0;
}

JNIEXPORT jint JNICALL Java_org_ar_rtc_RtcEngineImpl_nativeStopPreview(JNIEnv *env, jobject self) {
    return 0;
}

JNIEXPORT jint JNICALL Java_org_ar_rtc_RtcEngineImpl_nativeJoinChannel(JNIEnv *env, jobject self, jstring key, jstring name, jstring info, jstring optionalUid) {
    return join(env, name, optionalUid);
}

JNIEXPORT jint JNICALL Java_org_ar_rtc_RtcEngineImpl_nativeSwitchChannel(JNIEnv *env, jobject self, jstring key, jstring name) {
    if (!engine.joined) return ERR_NOT_IN_CHANNEL;
    leave(env);
    jstring uid = (*env)->NewStringUTF(env, engine.uid);
    return join(env, name, uid);
}

JNIEXPORT jint JNICALL Java_org_ar_rtc_RtcEngineImpl_nativeEnableAudio(JNIEnv *env, jobject self) {
    return 0;
}

JNIEXPORT jint JNICALL Java_org_ar_rtc_RtcEngineImpl_nativeDisableAudio(JNIEnv *env, jobject self) {
    return 0;
}

JNIEXPORT jint JNICALL Java_org_ar_rtc_RtcEngineImpl_nativeAdjustRecordingSignalVolume(JNIEnv *env, jobject self, jint mode) {
    if (mode < 0 || mode > 400) return ERR_INVALID_ARGUMENT;
    engine.recordingVolume = mode;
    return 0;
}

JNIEXPORT jint JNICALL Java_org_ar_rtc_RtcEngineImpl_nativeAdjustUserPlaybackSignalVolume(JNIEnv *env, jobject self, jstring uid, jint volume) {
    return 0;
}

JNIEXPORT jint JNICALL Java_org_ar_rtc_RtcEngineImpl_nativeAdjustPlaybackSignalVolume(JNIEnv *env, jobject self, jint level) {
    if (level < 0 || level > 400) return ERR_INVALID_ARGUMENT;
    engine.playbackVolume = level;
    return 0;
}

JNIEXPORT jint JNICALL Java_org_ar_rtc_RtcEngineImpl_nativeLeaveChannle(JNIEnv *env, jobject self) {
    return leave(env);
}

JNIEXPORT jint JNICALL Java_org_ar_rtc_RtcEngineImpl_nativeSetClientRole(JNIEnv *env, jobject self, jint role) {
    if (role != 1 && role != 2) return ERR_INVALID_ARGUMENT;
    int old = engine.role;
    engine.role = role;
    if (engine.joined && old != role) event(env, "onClientRoleChanged", "(II)V", old, role);
    return 0;
}

JNIEXPORT jint JNICALL Java_org_ar_rtc_RtcEngineImpl_nativeSetChannelProfile(JNIEnv *env, jobject self, jint profile) {
    if (engine.joined) return ERR_REFUSED;
    engine.profile = profile;
    return 0;
}

JNIEXPORT jlong JNICALL Java_org_ar_rtc_RtcEngineImpl_nativeGetNativehanlde(JNIEnv *env, jobject self) {
    return engine.created ? 1 : 0;
}

JNIEXPORT jint JNICALL Java_org_ar_rtc_RtcEngineImpl_nativeSetRemoteVideoStreamType(JNIEnv *env, jobject self, jstring uid, jint streamType) {
    return 0;
}

JNIEXPORT jint JNICALL Java_org_ar_rtc_RtcEngineImpl_nativeSetRemoteDefaultVideoStreamType(JNIEnv *env, jobject self, jint streamType) {
    return 0;
}

JNIEXPORT jint JNICALL Java_org_ar_rtc_RtcEngineImpl_nativeCreateDataStream(JNIEnv *env, jobject self, jboolean reliable, jboolean ordered) {
    return engine.joined ? ++engine.streams : ERR_NOT_IN_CHANNEL;
}

JNIEXPORT jint JNICALL Java_org_ar_rtc_RtcEngineImpl_nativeCreateDataStreamWithConfig(JNIEnv *env, jobject self, jboolean reliable, jboolean ordered) {
    return 0;
}

JNIEXPORT jint JNICALL Java_org_ar_rtc_RtcEngineImpl_nativeSendStreamMessage(JNIEnv *env, jobject self, jbyteArray data, jint streamId) {
    return engine.joined && streamId > 0 && streamId <= engine.streams ? 0 : ERR_REFUSED;
}

JNIEXPORT jint JNICALL Java_org_ar_rtc_RtcEngineImpl_nativeSetAudioMixingDualMonoMode(JNIEnv *env, jobject self, jint mode) {
    return 0;
}

JNIEXPORT jint JNICALL Java_org_ar_rtc_RtcEngineImpl_nativeEnableInEarMonitoring(JNIEnv *env, jobject self, jboolean enabled) {
    return 0;
}

JNIEXPORT jint JNICALL Java_org_ar_rtc_RtcEngineImpl_nativeSetInEarMonitoringVolume(JNIEnv *env, jobject self, jint volume) {
    return 0;
}

JNIEXPORT void JNICALL Java_org_ar_rtc_RtcEngineImpl_nativeSetHead(JNIEnv *env, jobject self, jboolean isHead) {
}

JNIEXPORT jint JNICALL Java_org_ar_rtc_RtcEngineImpl_nativeStartAudioRecording(JNIEnv *env, jobject self, jstring filePath, jint sampleRate, jint quality) {
    return 0;
}

JNIEXPORT jint JNICALL Java_org_ar_rtc_RtcEngineImpl_nativeStopAudioRecording(JNIEnv *env, jobject self) {
    return 0;
}

JNIEXPORT jint JNICALL Java_org_ar_rtc_RtcEngineImpl_nativeEnableLocalAudio(JNIEnv *env, jobject self, jboolean locked) {
    return 0;
}

JNIEXPORT jint JNICALL Java_org_ar_rtc_RtcEngineImpl_nativeMuteLocalAudioStream(JNIEnv *env, jobject self, jboolean locked) {
    engine.localAudioMuted = locked;
    return 0;
}

JNIEXPORT jint JNICALL Java_org_ar_rtc_RtcEngineImpl_nativeMuteRemoteAudioStream(JNIEnv *env, jobject self, jstring uid, jboolean locked) {
    return 0;
}

JNIEXPORT jint JNICALL Java_org_ar_rtc_RtcEngineImpl_nativeMuteAllRemoteAudioStreams(JNIEnv *env, jobject self, jboolean locked) {
    engine.remoteAudioMuted = locked;
    return 0;
}

JNIEXPORT jint JNICALL Java_org_ar_rtc_RtcEngineImpl_nativeSetDefaultMuteAllRemoteAudioStreams(JNIEnv *env, jobject self, jboolean locked) {
    return 0;
}

JNIEXPORT jint JNICALL Java_org_ar_rtc_RtcEngineImpl_nativeMuteLocalVideoStream(JNIEnv *env, jobject self, jboolean locked) {
    engine.localVideoMuted = locked;
    return 0;
}

JNIEXPORT jint JNICALL Java_org_ar_rtc_RtcEngineImpl_nativeMuteRemoteVideoStream(JNIEnv *env, jobject self, jstring uid, jboolean locked) {
    return 0;
}

JNIEXPORT jint JNICALL Java_org_ar_rtc_RtcEngineImpl_nativeMuteAllRemoteVideoStreams(JNIEnv *env, jobject self, jboolean locked) {
    engine.remoteVideoMuted = locked;
    return 0;
}

JNIEXPORT jint JNICALL Java_org_ar_rtc_RtcEngineImpl_nativeSetDefaultMuteAllRemoteVideoStreams(JNIEnv *env, jobject self, jboolean locked) {
    return 0;
}

JNIEXPORT jint JNICALL Java_org_ar_rtc_RtcEngineImpl_nativeTakeSnapshot(JNIEnv *env, jobject self, jstring channel, jstring uid, jstring filePath) {
    return 0;
}

JNIEXPORT jint JNICALL Java_org_ar_rtc_RtcEngineImpl_nativeAddVideoWatermark(JNIEnv *env, jobject self, jobject wm) {
    return 0;
}

JNIEXPORT jint JNICALL Java_org_ar_rtc_RtcEngineImpl_nativeClearVideoWatermarks(JNIEnv *env, jobject self) {
    return 0;
}

JNIEXPORT jint JNICALL Java_org_ar_rtc_RtcEngineImpl_nativeReNewToken(JNIEnv *env, jobject self, jstring token) {
    return engine.joined ? 0 : ERR_NOT_IN_CHANNEL;
}

JNIEXPORT jint JNICALL Java_org_ar_rtc_RtcEngineImpl_nativeEnableAudioVolumeIndication(JNIEnv *env, jobject self, jint interval, jint smooth, jboolean vad) {
    return 0;
}

JNIEXPORT jint JNICALL Java_org_ar_rtc_RtcEngineImpl_nativeSetLogFile(JNIEnv *env, jobject self, jstring path) {
    return 0;
}

JNIEXPORT jint JNICALL Java_org_ar_rtc_RtcEngineImpl_nativeGetConnectionState(JNIEnv *env, jobject self) {
    return engine.connectionState;
}

JNIEXPORT jint JNICALL Java_org_ar_rtc_RtcEngineImpl_nativesetLogFilter(JNIEnv *env, jobject self, jint filter) {
    return 0;
}

JNIEXPORT jint JNICALL Java_org_ar_rtc_RtcEngineImpl_nativesetLogFileSize(JNIEnv *env, jobject self, jint fileSize) {
    return 0;
}

JNIEXPORT jint JNICALL Java_org_ar_rtc_RtcEngineImpl_nativeSetParameters(JNIEnv *env, jobject self, jstring Json) {
    return 0;
}

JNIEXPORT jstring JNICALL Java_org_ar_rtc_RtcEngineImpl_nativeGetErrorDescription(JNIEnv *env, jobject self, jint code) {
    return (*env)->NewStringUTF(env, describe(code));
}

JNIEXPORT jint JNICALL Java_org_ar_rtc_RtcEngineImpl_nativeEnableDualStreamMode(JNIEnv *env, jobject self, jboolean enabled) {
    return 0;
}

JNIEXPORT jint JNICALL Java_org_ar_rtc_RtcEngineImpl_nativeSetLocalVoiceReverbPreset(JNIEnv *env, jobject self, jint reverbPreset) {
    return 0;
}

JNIEXPORT jint JNICALL Java_org_ar_rtc_RtcEngineImpl_nativeSetLocalVoiceChanger(JNIEnv *env, jobject self, jint local_voice_changer) {
    return 0;
}

JNIEXPORT jint JNICALL Java_org_ar_rtc_RtcEngineImpl_nativeSetVoiceBeautifierPreset(JNIEnv *env, jobject self, jint params) {
    return 0;
}

JNIEXPORT jint JNICALL Java_org_ar_rtc_RtcEngineImpl_nativePlayEffect(JNIEnv *env, jobject self, jint soundId, jstring filePath, jint loopCount, jdouble pitch, jdouble pan, jdouble gain, jboolean publish) {
    return filePath == NULL ? ERR_INVALID_ARGUMENT : 0;
}

JNIEXPORT jint JNICALL Java_org_ar_rtc_RtcEngineImpl_nativeStopEffect(JNIEnv *env, jobject self, jint soundId) {
    return 0;
}

JNIEXPORT jint JNICALL Java_org_ar_rtc_RtcEngineImpl_nativeStopAllEffects(JNIEnv *env, jobject self) {
    return 0;
}

JNIEXPORT jint JNICALL Java_org_ar_rtc_RtcEngineImpl_nativePreloadEffect(JNIEnv *env, jobject self, jint soundId, jstring filePath) {
    return 0;
}

JNIEXPORT jint JNICALL Java_org_ar_rtc_RtcEngineImpl_nativeUnloadEffect(JNIEnv *env, jobject self, jint soundId) {
    return 0;
}

JNIEXPORT jint JNICALL Java_org_ar_rtc_RtcEngineImpl_nativePauseEffect(JNIEnv *env, jobject self, jint soundId) {
    return 0;
}

JNIEXPORT jint JNICALL Java_org_ar_rtc_RtcEngineImpl_nativePauseAllEffects(JNIEnv *env, jobject self) {
    return 0;
}

JNIEXPORT jint JNICALL Java_org_ar_rtc_RtcEngineImpl_nativeResumeEffect(JNIEnv *env, jobject self, jint soundId) {
    return 0;
}

JNIEXPORT jint JNICALL Java_org_ar_rtc_RtcEngineImpl_nativeResumeAllEffects(JNIEnv *env, jobject self) {
    return 0;
}

JNIEXPORT jdouble JNICALL Java_org_ar_rtc_RtcEngineImpl_nativeGetEffectsVolume(JNIEnv *env, jobject self) {
    return engine.effectsVolume;
}

JNIEXPORT jint JNICALL Java_org_ar_rtc_RtcEngineImpl_nativeSetEffectsVolume(JNIEnv *env, jobject self, jdouble volume) {
    if (volume < 0 || volume > 100) return ERR_INVALID_ARGUMENT;
    engine.effectsVolume = volume;
    return 0;
}

JNIEXPORT jint JNICALL Java_org_ar_rtc_RtcEngineImpl_nativeSetVolumeOfEffect(JNIEnv *env, jobject self, jint soundId, jdouble volume) {
    return 0;
}

JNIEXPORT jlong JNICALL Java_org_ar_rtc_RtcEngineImpl_nativeGetDefaultRtcChannel(JNIEnv *env, jobject self) {
    return 0;
}

JNIEXPORT jint JNICALL Java_org_ar_rtc_RtcEngineImpl_nativeStartAudioMixing(JNIEnv *env, jobject self, jstring path, jboolean loopback, jboolean replace, jint cycle) {
    if (path == NULL) return ERR_INVALID_ARGUMENT;
    engine.mixing = MIXING_PLAYING;
    engine.mixingPosition = 0;
    engine.mixingSince = now();
    event(env, "onAudioMixingStateChanged", "(II)V", 710, 0);
    return 0;
}

JNIEXPORT jint JNICALL Java_org_ar_rtc_RtcEngineImpl_nativeStopAudioMixing(JNIEnv *env, jobject self) {
    if (engine.mixing == MIXING_STOPPED) return ERR_REFUSED;
    engine.mixing = MIXING_STOPPED;
    event(env, "onAudioMixingStateChanged", "(II)V", 713, 0);
    return 0;
}

JNIEXPORT jint JNICALL Java_org_ar_rtc_RtcEngineImpl_nativePauseAudioMixing(JNIEnv *env, jobject self) {
    if (engine.mixing != MIXING_PLAYING) return ERR_REFUSED;
    engine.mixingPosition = mixingPosition();
    engine.mixing = MIXING_PAUSED;
    event(env, "onAudioMixingStateChanged", "(II)V", 711, 0);
    return 0;
}

JNIEXPORT jint JNICALL Java_org_ar_rtc_RtcEngineImpl_nativeResumeAudioMixing(JNIEnv *env, jobject self) {
    if (engine.mixing != MIXING_PAUSED) return ERR_REFUSED;
    engine.mixing = MIXING_PLAYING;
    engine.mixingSince = now();
    event(env, "onAudioMixingStateChanged", "(II)V", 710, 0);
    return 0;
}

JNIEXPORT jint JNICALL Java_org_ar_rtc_RtcEngineImpl_nativeAdjustAudioMixingVolume(JNIEnv *env, jobject self, jint volume) {
    if (volume < 0 || volume > 100) return ERR_INVALID_ARGUMENT;
    engine.mixingPlayoutVolume = engine.mixingPublishVolume = volume;
    return 0;
}

JNIEXPORT jint JNICALL Java_org_ar_rtc_RtcEngineImpl_nativeAdjustAudioMixingPlayoutVolume(JNIEnv *env, jobject self, jint volume) {
    if (volume < 0 || volume > 100) return ERR_INVALID_ARGUMENT;
    engine.mixingPlayoutVolume = volume;
    return 0;
}

JNIEXPORT jint JNICALL Java_org_ar_rtc_RtcEngineImpl_nativeAdjustAudioMixingPublishVolume(JNIEnv *env, jobject self, jint volume) {
    if (volume < 0 || volume > 100) return ERR_INVALID_ARGUMENT;
    engine.mixingPublishVolume = volume;
    return 0;
}

JNIEXPORT jint JNICALL Java_org_ar_rtc_RtcEngineImpl_nativeGetAudioMixingPlayoutVolume(JNIEnv *env, jobject self) {
    return engine.mixingPlayoutVolume;
}

JNIEXPORT jint JNICALL Java_org_ar_rtc_RtcEngineImpl_nativeGetAudioMixingPublishVolume(JNIEnv *env, jobject self) {
    return engine.mixingPublishVolume;
}

JNIEXPORT jint JNICALL Java_org_ar_rtc_RtcEngineImpl_nativeGetAudioMixingDuration(JNIEnv *env, jobject self) {
    return 0;
}

JNIEXPORT jint JNICALL Java_org_ar_rtc_RtcEngineImpl_nativeGetAudioMixingCurrentPosition(JNIEnv *env, jobject self) {
    return engine.mixing == MIXING_STOPPED ? 0 : (jint) mixingPosition();
}

JNIEXPORT jint JNICALL Java_org_ar_rtc_RtcEngineImpl_nativeSetAudioMixingPosition(JNIEnv *env, jobject self, jint pos) {
    if (engine.mixing == MIXING_STOPPED || pos < 0) return ERR_REFUSED;
    engine.mixingPosition = pos;
    engine.mixingSince = now();
    return 0;
}

JNIEXPORT jint JNICALL Java_org_ar_rtc_RtcEngineImpl_nativeSetAudioMixingPitch(JNIEnv *env, jobject self, jint pitch) {
    return 0;
}

JNIEXPORT jint JNICALL Java_org_ar_rtc_RtcEngineImpl_nativeSetExternalVideoSource(JNIEnv *env, jobject self, jboolean enabled, jboolean useTexture, jboolean push) {
    return 0;
}

JNIEXPORT jint JNICALL Java_org_ar_rtc_RtcEngineImpl_nativePushExternalVideoFrame(JNIEnv *env, jobject self, jobject frame) {
    return 0;
}

JNIEXPORT jint JNICALL Java_org_ar_rtc_RtcEngineImpl_nativeSetExternalAudioSource(JNIEnv *env, jobject self, jboolean enabled, jint sampleRate, jint channels) {
    return 0;
}

JNIEXPORT jint JNICALL Java_org_ar_rtc_RtcEngineImpl_nativePushExternalAudioFrame(JNIEnv *env, jobject self, jbyteArray buffer, jlong timestamp, jint size, jint channels) {
    return 0;
}

JNIEXPORT jint JNICALL Java_org_ar_rtc_RtcEngineImpl_nativePullAudioFrame(JNIEnv *env, jobject self, jbyteArray buffer, jint sampleRate, jint size, jint channels) {
    return 0;
}

JNIEXPORT jint JNICALL Java_org_ar_rtc_RtcEngineImpl_nativeSetExternalAudioSink(JNIEnv *env, jobject self, jboolean enabled, jint sampleRate, jint channels) {
    return 0;
}

JNIEXPORT jint JNICALL Java_org_ar_rtc_RtcEngineImpl_nativeAddVideoCapturer(JNIEnv *env, jobject self, jobject capture) {
    return 0;
}

JNIEXPORT jlong JNICALL Java_org_ar_rtc_RtcEngineImpl_nativeCreateRtcChannel(JNIEnv *env, jobject self, jstring channelId) {
    return createChannel(env, channelId);
}

JNIEXPORT jint JNICALL Java_org_ar_rtc_RtcEngineImpl_nativeRtcChannelRelease(JNIEnv *env, jobject self, jlong handle) {
    if (handle < 1 || handle > MAX_CHANNELS || channels[handle - 1][0] == 0) return ERR_INVALID_ARGUMENT;
    channels[handle - 1][0] = 0;
    return 0;
}

JNIEXPORT jint JNICALL Java_org_ar_rtc_RtcEngineImpl_nativeStartEchoTest(JNIEnv *env, jobject self, jint intervalInSeconds) {
    return 0;
}

JNIEXPORT jint JNICALL Java_org_ar_rtc_RtcEngineImpl_nativeStopEchoTest(JNIEnv *env, jobject self) {
    return 0;
}

JNIEXPORT jint JNICALL Java_org_ar_rtc_RtcEngineImpl_nativeEnableLastmileTest(JNIEnv *env, jobject self) {
    return 0;
}

JNIEXPORT jint JNICALL Java_org_ar_rtc_RtcEngineImpl_nativeDisableLastmileTest(JNIEnv *env, jobject self) {
    return 0;
}

JNIEXPORT jint JNICALL Java_org_ar_rtc_RtcEngineImpl_nativeStartLastmileProbeTest(JNIEnv *env, jobject self, jboolean mProbeUplink, jboolean mProbeDownlink, jint mExpectedUplinkBitrate, jint mExpectedDownlinkBitrate) {
    return 0;
}

JNIEXPORT jint JNICALL Java_org_ar_rtc_RtcEngineImpl_nativeStopLastmileProbeTest(JNIEnv *env, jobject self) {
    return 0;
}

JNIEXPORT jint JNICALL Java_org_ar_rtc_RtcEngineImpl_nativeAddInjectStreamUrl(JNIEnv *env, jobject self, jstring url, jobject streamConfig) {
    return 0;
}

JNIEXPORT jint JNICALL Java_org_ar_rtc_RtcEngineImpl_nativeRemoveInjectStreamUrl(JNIEnv *env, jobject self, jstring url) {
    return 0;
}

JNIEXPORT jint JNICALL Java_org_ar_rtc_RtcEngineImpl_nativeAddPublishStreamUrl(JNIEnv *env, jobject self, jstring url, jboolean transcodingEnabled) {
    if (!engine.joined) return ERR_NOT_IN_CHANNEL;
    event(env, "onRtmpStreamingStateChanged", "(Ljava/lang/String;II)V", url, 2, 0);
    return 0;
}

JNIEXPORT jint JNICALL Java_org_ar_rtc_RtcEngineImpl_nativeRemovePublishStreamUrl(JNIEnv *env, jobject self, jstring url) {
    if (!engine.joined) return ERR_NOT_IN_CHANNEL;
    event(env, "onRtmpStreamingStateChanged", "(Ljava/lang/String;II)V", url, 0, 0);
    return 0;
}

JNIEXPORT jint JNICALL Java_org_ar_rtc_RtcEngineImpl_nativeSetLiveTranscoding(JNIEnv *env, jobject self, jobject config, jobjectArray users, jobject watermark, jobject bgImage) {
    if (!engine.joined) return ERR_NOT_IN_CHANNEL;
    event(env, "onTranscodingUpdated", "()V");
    return 0;
}

JNIEXPORT jint JNICALL Java_org_ar_rtc_RtcEngineImpl_nativeStartChannelMediaRelay(JNIEnv *env, jobject self, jobject source, jobjectArray dests) {
    if (!engine.joined) return ERR_NOT_IN_CHANNEL;
    engine.relaying = 1;
    event(env, "onChannelMediaRelayStateChanged", "(II)V", 2, 0);
    return 0;
}

JNIEXPORT jint JNICALL Java_org_ar_rtc_RtcEngineImpl_nativeStopChannelMediaRelay(JNIEnv *env, jobject self) {
    if (!engine.relaying) return ERR_REFUSED;
    engine.relaying = 0;
    event(env, "onChannelMediaRelayStateChanged", "(II)V", 0, 0);
    return 0;
}

JNIEXPORT jint JNICALL Java_org_ar_rtc_RtcEngineImpl_nativeUpdateChannelMediaRelay(JNIEnv *env, jobject self, jobject source, jobjectArray dests) {
    return engine.relaying ? 0 : ERR_REFUSED;
}

JNIEXPORT jint JNICALL Java_org_ar_rtc_RtcEngineImpl_nativeSetRemoteUserPriority(JNIEnv *env, jobject self, jstring uid, jint userPriority) {
    return 0;
}

JNIEXPORT jint JNICALL Java_org_ar_rtc_RtcEngineImpl_nativeSetLocalPublishFallbackOption(JNIEnv *env, jobject self, jint mode) {
    return 0;
}

JNIEXPORT jint JNICALL Java_org_ar_rtc_RtcEngineImpl_nativeSetRemoteSubscribeFallbackOption(JNIEnv *env, jobject self, jint mode) {
    return 0;
}

JNIEXPORT jint JNICALL Java_org_ar_rtc_RtcEngineImpl_nativeSetLocalVideoRenderer(JNIEnv *env, jobject self, jobject videoSink) {
    return 0;
}

JNIEXPORT jint JNICALL Java_org_ar_rtc_RtcEngineImpl_nativeSetRemoteVideoRenderer(JNIEnv *env, jobject self, jstring uid, jobject videoSink) {
    return 0;
}

JNIEXPORT jint JNICALL Java_org_ar_rtc_RtcEngineImpl_nativeRegisterAudioFrameObserver(JNIEnv *env, jobject self, jobject observer) {
    return 0;
}

JNIEXPORT jint JNICALL Java_org_ar_rtc_RtcEngineImpl_nativeSetLocalVoiceEqualization(JNIEnv *env, jobject self, jint bandFrequency, jint bandGain) {
    return 0;
}

JNIEXPORT jint JNICALL Java_org_ar_rtc_RtcEngineImpl_nativeEnableEncryption(JNIEnv *env, jobject self, jboolean enabled, jint encryptionMode, jstring encryptionKey) {
    return 0;
}

JNIEXPORT jint JNICALL Java_org_ar_rtc_RtcEngineImpl_nativeSetAudioAiNoise(JNIEnv *env, jobject self, jboolean enable) {
    return 0;
}

JNIEXPORT jint JNICALL Java_org_ar_rtc_RtcEngineImpl_nativeSetAudioProfile(JNIEnv *env, jobject self, jint scenario, jint profile) {
    return 0;
}

JNIEXPORT jint JNICALL Java_org_ar_rtc_RtcEngineImpl_nativeSetupJavaVideoLocal(JNIEnv *env, jobject self, jlong androidRender, jint renderMode, jint mirrorMode, jstring uid) {
    return 0;
}

JNIEXPORT jint JNICALL Java_org_ar_rtc_RtcEngineImpl_nativeSetupVideoRemote(JNIEnv *env, jobject self, jlong androidRender, jint mirrorMode, jstring uid) {
    return 0;
}

JNIEXPORT jstring JNICALL Java_org_ar_rtc_internal_RtcChannelImpl_nativeChannelId(JNIEnv *env, jobject self, jlong nativeHandle) {
    return (*env)->NewStringUTF(env, nativeHandle >= 1 && nativeHandle <= MAX_CHANNELS ? channels[nativeHandle - 1] : "");
}

JNIEXPORT jlong JNICALL Java_org_ar_rtc_mediaplayer_ARMediaPlayer_nativeInitialize(JNIEnv *env, jobject self, jobject playerObserver) {
    for (int i = 0; i < MAX_PLAYERS; i++) {
        if (players[i].listener == NULL) {
            memset(&players[i], 0, sizeof players[i]);
            players[i].listener = (*env)->NewGlobalRef(env, playerObserver);
            players[i].volume = 100;
            return i + 1;
        }
    }
    return 0;
}

JNIEXPORT jint JNICALL Java_org_ar_rtc_mediaplayer_ARMediaPlayer_nativeOpen(JNIEnv *env, jobject self, jlong playerId, jstring path, jlong openSupplyTime) {
    struct player *p = player(playerId);
    if (p == NULL) return ERR_INVALID_STATE;
    if (path == NULL || (*env)->GetStringUTFLength(env, path) == 0) {
        changed(env, p, 100, -1);
        return ERR_INVALID_ARGUMENT;
    }
    changed(env, p, 1, 0);
    p->opened = 1;
    p->position = 0;
    changed(env, p, 2, 0);
    return 0;
}

JNIEXPORT jint JNICALL Java_org_ar_rtc_mediaplayer_ARMediaPlayer_nativeSetview(JNIEnv *env, jobject self, jlong playerId, jlong renderer) {
    return player(playerId) == NULL ? ERR_INVALID_STATE : 0;
}

JNIEXPORT jint JNICALL Java_org_ar_rtc_mediaplayer_ARMediaPlayer_nativePlay(JNIEnv *env, jobject self, jlong playerId) {
    struct player *p = player(playerId);
    if (p == NULL || !p->opened || p->state == 3) return ERR_INVALID_STATE;
    p->since = now();
    changed(env, p, 3, 0);
    return 0;
}

JNIEXPORT jint JNICALL Java_org_ar_rtc_mediaplayer_ARMediaPlayer_nativePause(JNIEnv *env, jobject self, jlong playerId) {
    struct player *p = player(playerId);
    if (p == NULL || p->state != 3) return ERR_INVALID_STATE;
    p->position = position(p);
    changed(env, p, 4, 0);
    return 0;
}

JNIEXPORT jint JNICALL Java_org_ar_rtc_mediaplayer_ARMediaPlayer_nativeStop(JNIEnv *env, jobject self, jlong playerId) {
    struct player *p = player(playerId);
    if (p == NULL || !p->opened) return ERR_INVALID_STATE;
    p->opened = 0;
    p->position = 0;
    changed(env, p, 6, 0);
    return 0;
}

JNIEXPORT jint JNICALL Java_org_ar_rtc_mediaplayer_ARMediaPlayer_nativeSeek(JNIEnv *env, jobject self, jlong playerId, jlong pos) {
    struct player *p = player(playerId);
    if (p == NULL || !p->opened || pos < 0) return ERR_INVALID_STATE;
    playerCall(env, p, "onPlayerEvent", "(I)V", 0);
    p->position = pos;
    p->since = now();
    playerCall(env, p, "onPlayerEvent", "(I)V", 1);
    playerCall(env, p, "onPositionChanged", "(J)V", (jlong) pos);
    return 0;
}

JNIEXPORT jint JNICALL Java_org_ar_rtc_mediaplayer_ARMediaPlayer_nativeDestory(JNIEnv *env, jobject self, jlong playerId) {
    struct player *p = player(playerId);
    if (p == NULL) return ERR_INVALID_STATE;
    (*env)->DeleteGlobalRef(env, p->listener);
    p->listener = NULL;
    return 0;
}

JNIEXPORT jint JNICALL Java_org_ar_rtc_mediaplayer_ARMediaPlayer_nativeMute(JNIEnv *env, jobject self, jlong playerId, jboolean mute) {
    struct player *p = player(playerId);
    if (p == NULL) return ERR_INVALID_STATE;
    p->muted = mute;
    return 0;
}

JNIEXPORT jboolean JNICALL Java_org_ar_rtc_mediaplayer_ARMediaPlayer_nativeIsmuted(JNIEnv *env, jobject self, jlong playerId) {
    struct player *p = player(playerId);
    return p != NULL && p->muted;
}

JNIEXPORT jint JNICALL Java_org_ar_rtc_mediaplayer_ARMediaPlayer_nativeGetPlayPosition(JNIEnv *env, jobject self, jlong playerId) {
    struct player *p = player(playerId);
    return p == NULL ? 0 : (jint) position(p);
}

JNIEXPORT jint JNICALL Java_org_ar_rtc_mediaplayer_ARMediaPlayer_nativeGetDuration(JNIEnv *env, jobject self, jlong playerId) {
    return 0;
}

JNIEXPORT jint JNICALL Java_org_ar_rtc_mediaplayer_ARMediaPlayer_nativeAdjustPlayoutVolume(JNIEnv *env, jobject self, jlong playerId, jint volume) {
    struct player *p = player(playerId);
    if (p == NULL || volume < 0 || volume > 400) return ERR_INVALID_ARGUMENT;
    p->volume = volume;
    return 0;
}

JNIEXPORT jint JNICALL Java_org_ar_rtc_mediaplayer_ARMediaPlayer_nativeGetPlayoutVolume(JNIEnv *env, jobject self, jlong playerId) {
    struct player *p = player(playerId);
    return p == NULL ? 0 : p->volume;
}

JNIEXPORT jint JNICALL Java_org_ar_rtc_mediaplayer_ARMediaPlayer_nativeGetState(JNIEnv *env, jobject self, jlong playerId) {
    struct player *p = player(playerId);
    return p == NULL ? 0 : p->state;
}

JNIEXPORT jint JNICALL Java_org_ar_rtc_mediaplayer_ARMediaPlayer_nativeGetStreamCount(JNIEnv *env, jobject self, jlong playerId) {
    struct player *p = player(playerId);
    return p != NULL && p->opened ? 1 : 0;
}
