package org.ar.rtc.mediaplayer;

/** What a media player tells its observers. */
public interface MediaPlayerObserver {

    void onPlayerStateChanged(PlayerConstans.MediaPlayerState state, PlayerConstans.MediaPlayerError error);

    void onPositionChanged(long position);

    void onPlayerEvent(PlayerConstans.MediaPlayerEvent event);

    /**
     * type says how to read data. SEI is the only known kind besides unknown.
     */
    void onMetaData(PlayerConstans.MediaPlayerMetadataType type, byte[] data);
}
