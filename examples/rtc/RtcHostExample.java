package rtc;

import android.app.Activity;

import org.ar.rtc.IRtcEngineEventHandler;
import org.ar.rtc.RtcChannel;
import org.ar.rtc.RtcEngine;
import org.ar.rtc.RtcEngineImpl;
import org.ar.rtc.mediaplayer.ARMediaPlayer;
import org.ar.rtc.mediaplayer.MediaPlayerObserver;
import org.ar.rtc.mediaplayer.PlayerConstans;
import org.ar.rtc.video.ARVideoFrame;
import org.ar.rtc.video.ChannelMediaInfo;
import org.ar.rtc.video.ChannelMediaRelayConfiguration;

/**
 * A host app's use of the RTC engine's Java API beyond the uni-app module (run by
 * `./run examples/rtc.calls`): a second channel, a data stream, a media relay, external audio and
 * video, and the media player. Events print as "* example: ...".
 */
public class RtcHostExample {

    private static void print(String what) {
        System.out.println("* example: " + what);
    }

    /**
     * Steps run in order against one engine: channels, data stream, relay, external media, player,
     * then teardown. Each result is printed as it comes back.
     */
    public static void run(Activity activity) {
        RtcEngine engine = RtcEngine.create(activity, "demo-app", new IRtcEngineEventHandler() {
            @Override
            public void onJoinChannelSuccess(String channel, String uid, int elapsed) {
                print("joined " + channel + " as " + uid);
            }

            @Override
            public void onChannelMediaRelayStateChanged(int state, int code) {
                print("media relay state " + state + ", code " + code);
            }

            @Override
            public void onLeaveChannel(RtcStats stats) {
                print("left after " + stats.totalDuration + " s");
            }
        });
        // Joins room-3 first, because the relay below uses room-3 as its source channel.
        engine.joinChannel("", "room-3", "", null);

        RtcChannel second = engine.createRtcChannel("room-4");
        // destroyRtcChannel is called on RtcEngineImpl, so this cast throws ClassCastException if
        // create returns another RtcEngine type.
        print("second channel " + second.channelId() + ", destroyed: " + ((RtcEngineImpl) engine).destroyRtcChannel("room-4"));

        int stream = engine.createDataStream(true, true);
        print("data stream " + stream + ", message sent: " + engine.sendStreamMessage(stream, "你好".getBytes()));

        ChannelMediaRelayConfiguration relay = new ChannelMediaRelayConfiguration();
        relay.setSrcChannelInfo(new ChannelMediaInfo("room-3", "0"));
        // The first try has a source channel but no destination.
        print("relay to no channel: " + engine.startChannelMediaRelay(relay));
        // Adds four destinations, dest-1 to dest-4, each keyed by its own channel name.
        for (int i = 1; i <= 4; i++) {
            relay.setDestChannelInfo("dest-" + i, new ChannelMediaInfo("dest-" + i, "0"));
        }
        print("relay to four channels: " + engine.startChannelMediaRelay(relay));
        // The third try removes dest-4 through the map that getDestChannelMediaInfos returns.
        relay.getDestChannelMediaInfos().remove("dest-4");
        print("relay to three channels: " + engine.startChannelMediaRelay(relay));
        print("relay stopped: " + engine.stopChannelMediaRelay());

        // 16000 Hz, one channel. With 16-bit samples, 640 bytes is 320 samples, which is 20 ms.
        print("external audio source: " + engine.setExternalAudioSource(true, 16000, 1)
                + ", frame pushed: " + engine.pushExternalAudioFrame(new byte[640], System.currentTimeMillis()));
        engine.setExternalVideoSource(true, false, true);
        print("external video frame pushed: " + engine.pushExternalVideoFrame(new ARVideoFrame()));

        ARMediaPlayer player = new ARMediaPlayer();
        player.registerPlayerObserver(new MediaPlayerObserver() {
            @Override
            public void onPlayerStateChanged(PlayerConstans.MediaPlayerState state, PlayerConstans.MediaPlayerError error) {
                print("player " + state + " " + error);
            }

            @Override
            public void onPositionChanged(long position) {
                print("player at " + position + " ms");
            }

            @Override
            public void onPlayerEvent(PlayerConstans.MediaPlayerEvent event) {
                print("player event " + event);
            }

            @Override
            public void onMetaData(PlayerConstans.MediaPlayerMetadataType type, byte[] data) {
                print("player metadata " + type);
            }
        });
        // Calls play before open, so the first printed result is for a player with no media.
        print("play before open: " + player.play());
        player.open("https://media.example/news.mp4", 0);
        player.play();
        player.pause();
        // 30000 is 30 s if, like the printed positions, it is in ms.
        player.seek(30000);
        player.mute(true);
        player.adjustPlayoutVolume(80);
        print("muted " + player.isMuted() + ", volume " + player.getPlayoutVolume() + ", at " + player.getPlayPosition() + " ms");
        // The player is stopped and destroyed before the engine leaves the channel.
        player.stop();
        player.destroy();

        engine.leaveChannel();
        // Static destroy: it takes no instance, unlike the other calls here.
        RtcEngine.destroy();
    }
}
