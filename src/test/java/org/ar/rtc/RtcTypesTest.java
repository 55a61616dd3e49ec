package org.ar.rtc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alibaba.fastjson.JSON;

import org.ar.arsdk.rtc.RTCUtil;
import org.ar.rtc.live.LiveTranscoding;
import org.ar.rtc.mediaplayer.PlayerConstans;
import org.ar.rtc.net.ARNetUtil;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.webrtc.ContextUtils;

/** The RTC SDK's rules that answer without the native engine. */
@RunWith(RobolectricTestRunner.class)
public class RtcTypesTest {

    @Test
    public void playerCodesMapToTheirConstantsAndUnknownOnesToTheFirst() {
        assertEquals(PlayerConstans.MediaPlayerState.PLAYER_STATE_PLAYING, PlayerConstans.MediaPlayerState.getState(3));
        // Code 100 is a known code, not an unknown one.
        assertEquals(PlayerConstans.MediaPlayerState.PLAYER_STATE_FAILED, PlayerConstans.MediaPlayerState.getState(100));
        // Code 7 has no state of its own and falls back to the first constant, PLAYER_STATE_IDLE.
        assertEquals(PlayerConstans.MediaPlayerState.PLAYER_STATE_IDLE, PlayerConstans.MediaPlayerState.getState(7));
        assertEquals(PlayerConstans.MediaPlayerError.PLAY_ERROR_SRC_BUFFER_UNDERFLOW, PlayerConstans.MediaPlayerError.getState(-12));
        assertEquals(PlayerConstans.MediaPlayerEvent.PLAYER_EVENT_AUDIO_TRACK_CHANGED, PlayerConstans.MediaPlayerEvent.getState(5));
        assertEquals(PlayerConstans.MediaPlayerMetadataType.PLAYER_METADATA_TYPE_SEI, PlayerConstans.MediaPlayerMetadataType.getState(1));
    }

    @Test
    public void thePagesJsonFillsEveryConfigurationFieldAndDefaultsTheRest() {
        VideoEncoderConfiguration config = RTCUtil.getInstance().getVideoEncoderConfigurationInstance(JSON.parseObject(
                "{\"width\":1280,\"height\":720,\"frameRate\":30,\"bitrate\":1200,\"orientationMode\":2,\"degradationPreference\":1,\"mirrorMode\":1}"));
        assertEquals(1280, config.dimensions.width);
        assertEquals(720, config.dimensions.height);
        assertEquals(30, config.frameRate);
        assertEquals(1200, config.bitrate);
        assertEquals(2, config.orientationMode.getValue());
        assertEquals(1, config.degradationPrefer.getValue());
        // A field missing from the JSON keeps its default, here -1.
        assertEquals(-1, config.minFrameRate);
        // objToMap turns the nested objects and arrays into maps and lists before mapping.
        LiveTranscoding transcoding = RTCUtil.mapToLiveTranscoding(RTCUtil.objToMap(JSON.parseObject(
                "{\"width\":720,\"watermark\":{\"url\":\"https://x.example/w.png\",\"x\":8},\"transcodingUsers\":[{\"uid\":\"u1\",\"width\":360,\"alpha\":0.5}]}")));
        assertEquals(720, transcoding.width);
        // The missing height defaults to 640, and the missing background image gets an empty URL
        // rather than null.
        assertEquals(640, transcoding.height);
        assertEquals("https://x.example/w.png", transcoding.watermark.url);
        assertEquals("", transcoding.backgroundImage.url);
        assertEquals("u1", transcoding.getUserArray()[0].uid);
        assertEquals(0.5f, transcoding.getUserArray()[0].alpha, 0);
    }

    @Test
    public void theNetworkTypeFollowsTheActiveNetwork() {
        Application app = RuntimeEnvironment.getApplication();
        // This comes first, since getNetworkType takes no context argument.
        ContextUtils.initialize(app);
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(ARNetUtil.NetworkType.NETWORK_WIFI, ARNetUtil.getNetworkType());
        shadowOf(cm).setActiveNetworkInfo(null);
        // No active network at all answers NETWORK_NO.
        assertEquals(ARNetUtil.NetworkType.NETWORK_NO, ARNetUtil.getNetworkType());
    }
}
