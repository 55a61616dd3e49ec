package org.ar.arsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.ar.arsdk.rtc.LocalViewManager;
import org.ar.arsdk.rtc.RtcInstance;
import org.ar.rtc.IRtcEngineEventHandler;
import org.ar.rtc.RtcEngine;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import host.Run;

/** The RTC module and its view component as page JS calls them, over the native engine stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RtcModuleTest {
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private final Run run = new Run();

    /** A new process: no engine, no callback yet. */
    @Before
    public void newProcess() throws Exception {
        run.out = new PrintStream(printed, true);
        // The engine holder is a static singleton; clearing it makes each test start with no
        // engine, whatever an earlier test created.
        Field instance = RtcInstance.class.getDeclaredField("mRtcInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @After
    public void destroy() {
        // The engine is static as well and must be released, or the next test would find it still
        // created.
        RtcEngine.destroy();
    }

    private String printed() {
        return printed.toString(StandardCharsets.UTF_8);
    }

    private List<JSONObject> answers(String from) {
        // Only lines whose JSON follows the method name directly count; the object starts at the
        // first '{'.
        return printed().lines().filter(line -> line.startsWith("< " + from + " {"))
                .map(line -> JSON.parseObject(line.substring(line.indexOf('{')))).collect(Collectors.toList());
    }

    private JSONObject event(String name) {
        // Every engine event arrives as an answer to setCallBack and is told apart by engineEvent;
        // only the first match is used.
        return answers("RtcModule.setCallBack").stream().filter(event -> name.equals(event.getString("engineEvent")))
                .findFirst().orElseThrow(() -> new AssertionError(printed()));
    }

    private void created() {
        // The callback has to be set before create: a create without it answers code 1.
        run.line("uni RtcModule setCallBack");
        run.line("uni RtcModule create {\"appId\": \"demo-app\"}");
    }

    @Test
    public void createNeedsTheCallbackFirstAndDestroyReleasesTheEngine() {
        run.line("uni RtcModule create {\"appId\": \"demo-app\"}");
        created();
        run.line("uni RtcModule destroyRtc");
        run.line("uni RtcModule destroyRtc");
        assertEquals(1, answers("RtcModule.create").get(0).getIntValue("code"));
        assertEquals(0, answers("RtcModule.create").get(1).getIntValue("code"));
        assertEquals(0, answers("RtcModule.destroyRtc").get(0).getIntValue("code"));
        // Destroying twice answers -1 the second time, as there is no engine left.
        assertEquals(-1, answers("RtcModule.destroyRtc").get(1).getIntValue("code"));
    }

    @Test
    public void aJoinReportsItsChannelAndUidAfterTheArgumentRules() {
        created();
        // An empty channel answers 102.
        run.line("uni RtcModule joinChannel {\"channelId\": \"\"}");
        // A 65-character uid answers 103.
        run.line("uni RtcModule joinChannel {\"channelId\": \"room-1\", \"uid\": \"" + "u".repeat(65) + "\"}");
        run.line("uni RtcModule joinChannel {\"channelId\": \"room-1\"}");
        run.line("uni RtcModule setClientRole {\"role\": 2}");
        run.line("uni RtcModule leaveChannel");
        run.line("uni RtcModule leaveChannel");
        List<JSONObject> joins = answers("RtcModule.joinChannel");
        assertEquals(102, joins.get(0).getIntValue("code"));
        assertEquals(103, joins.get(1).getIntValue("code"));
        assertEquals(0, joins.get(2).getIntValue("code"));
        assertEquals("room-1", event("onJoinChannelSuccess").getString("channel"));
        assertTrue(event("onJoinChannelSuccess").getString("uid").matches("\\d+"));
        assertEquals(2, event("onClientRoleChanged").getIntValue("newRole"));
        assertEquals(1, event("onLeaveChannel").getIntValue("userCount"));
        // A second leave answers -7, the code getErrorDescription describes as "not in a channel".
        assertEquals(-7, answers("RtcModule.leaveChannel").get(1).getIntValue("code"));
    }

    @Test
    public void theLocalViewGoesOnThePageAndTheCameraSwitches() {
        created();
        run.line("uni RtcModule enableVideo");
        run.line("uni RtcModule setVideoEncoderConfiguration {\"width\": 1280, \"height\": 720}");
        run.line("component RtcView setupLocalVideo {\"renderMode\": 1, \"mirrorMode\": 0, \"channelId\": \"room-1\"}");
        run.line("component RtcView startPreview");
        run.line("uni RtcModule switchCamera");
        run.line("uni RtcModule getCameraMaxZoomFactor");
        assertEquals(0, answers("RtcModule.setVideoEncoderConfiguration").get(0).getIntValue("code"));
        assertEquals(0, answers("RtcView.setupLocalVideo").get(0).getIntValue("code"));
        assertEquals(0, answers("RtcModule.switchCamera").get(0).getIntValue("code"));
        // The zoom factor comes back under "code", as a double.
        assertEquals(1.0, answers("RtcModule.getCameraMaxZoomFactor").get(0).getDoubleValue("code"), 0);
    }

    @Test
    public void aViewBoundToAnotherUserKeepsOnlyItsNewCanvas() {
        created();
        run.line("component RtcView setupRemoteVideo {\"renderMode\": 1, \"mirrorMode\": 0, \"channelId\": \"room-1\", \"uid\": \"u-1\"}");
        run.line("component RtcView setupRemoteVideo {\"renderMode\": 1, \"mirrorMode\": 0, \"channelId\": \"room-1\", \"uid\": \"u-2\"}");
        // Only the uids set here start with "u-", so the filter leaves out any other canvas in the
        // shared array; rebinding the view must drop u-1's canvas.
        assertEquals(List.of("u-2"), LocalViewManager.getInstance().videoViewArray.stream().map(canvas -> canvas.uid)
                .filter(uid -> uid.startsWith("u-")).collect(Collectors.toList()));
    }

    @Test
    public void aHandlerAddedByASecondCreateHearsTheEngineToo() {
        created();
        List<String> joined = new CopyOnWriteArrayList<>();
        // A second create, made with another handler, must add it beside the page's callback
        // rather than replace it.
        RtcEngine.create(RuntimeEnvironment.getApplication(), "demo-app", new IRtcEngineEventHandler() {
            @Override
            public void onJoinChannelSuccess(String channel, String uid, int elapsed) {
                joined.add(channel);
            }
        });
        run.line("uni RtcModule create {\"appId\": \"demo-app\"}");
        run.line("uni RtcModule joinChannel {\"channelId\": \"room-1\"}");
        assertEquals(List.of("room-1"), joined);
        // The page still hears the join once, not once per handler.
        assertEquals(1, answers("RtcModule.setCallBack").stream()
                .filter(event -> "onJoinChannelSuccess".equals(event.getString("engineEvent"))).count());
    }

    @Test
    public void anAudioVolumeOutOfRangeIsRefusedAndTheSpeakerphoneRouteHolds() {
        created();
        // These answers show the ranges differ: 200 is accepted for recording, while 500 is
        // refused for playback with -1.
        run.line("uni RtcModule adjustPlaybackSignalVolume {\"volume\": 500}");
        run.line("uni RtcModule adjustRecordingSignalVolume {\"volume\": 200}");
        run.line("uni RtcModule setEnableSpeakerphone {\"enabled\": true}");
        run.line("uni RtcModule isSpeakerphoneEnabled");
        assertEquals(-1, answers("RtcModule.adjustPlaybackSignalVolume").get(0).getIntValue("code"));
        assertEquals(0, answers("RtcModule.adjustRecordingSignalVolume").get(0).getIntValue("code"));
        assertEquals(true, answers("RtcModule.isSpeakerphoneEnabled").get(0).getBoolean("code"));
    }

    @Test
    public void audioMixingStatesReachThePageAndItsVolumesComeBack() {
        created();
        run.line("uni RtcModule startAudioMixing {\"filePath\": \"/sdcard/music.mp3\", \"loopback\": false, \"replace\": false, \"cycle\": 1}");
        run.line("uni RtcModule adjustAudioMixingPlayoutVolume {\"audioMixingPlayOutVolume\": 60}");
        run.line("uni RtcModule getAudioMixingPlayoutVolume");
        run.line("uni RtcModule stopAudioMixing");
        run.line("uni RtcModule playEffect {\"soundId\": 1, \"filePath\": \"/sdcard/ding.mp3\", \"pitch\": 1.0, \"pan\": 0.0, \"gain\": 100.0}");
        assertEquals(710, event("onAudioMixingStateChanged").getIntValue("state"));
        assertEquals(60, answers("RtcModule.getAudioMixingPlayoutVolume").get(0).getIntValue("code"));
        assertEquals(0, answers("RtcModule.playEffect").get(0).getIntValue("code"));
    }

    @Test
    public void aPublishedStreamReportsItsStateAndErrorsHaveDescriptions() {
        created();
        run.line("uni RtcModule joinChannel {\"channelId\": \"room-1\", \"uid\": \"u-1\"}");
        run.line("uni RtcModule addPublishStreamUrl {\"url\": \"rtmp://live.example/app/1\", \"transcodingEnabled\": false}");
        run.line("uni RtcModule getErrorDescription {\"errorDescription\": -7}");
        assertEquals(2, event("onRtmpStreamingStateChanged").getIntValue("state"));
        assertEquals("not in a channel", answers("RtcModule.getErrorDescription").get(0).getString("code"));
    }

    @Test
    public void aHostAppsSecondChannelRelayAndPlayerWork() {
        PrintStream console = System.out;
        // The example prints on System.out; redirecting it puts its lines in printed, and finally
        // restores the console even if the example throws.
        System.setOut(run.out); // the example prints on the console
        try {
            run.line("example rtc.RtcHostExample");
        } finally {
            System.setOut(console);
        }
        assertTrue(printed(), printed().contains("* example: second channel room-4, destroyed: 0"));
        // The trailing newline makes the codes match exactly, so -2 cannot be read as the start of
        // a longer number; four relay channels are refused and three are accepted.
        assertTrue(printed().contains("* example: relay to four channels: -2\n"));
        assertTrue(printed().contains("* example: relay to three channels: 0\n"));
        assertTrue(printed().contains("* example: player at 30000 ms"));
        assertTrue(printed().contains("* example: player PLAYER_STATE_STOPPED PLAYER_ERROR_NONE"));
    }
}
