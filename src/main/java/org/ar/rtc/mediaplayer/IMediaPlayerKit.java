package org.ar.rtc.mediaplayer;

import android.view.TextureView;

/** A media player: open a URL, show it in a view, control playback and volume. */
public interface IMediaPlayerKit {

    int open(String url, long openSupplyTime);

    int setView(TextureView view);

    int play();

    int setRenderMode(int renderMode);

    int pause();

    int stop();

    int seek(long position);

    int mute(boolean muted);

    boolean isMuted();

    int adjustPlayoutVolume(int volume);

    int getPlayoutVolume();

    long getPlayPosition();

    long getDuration();

    /**
     * Returns the native int. MediaPlayerState.getState turns it into the enum.
     */
    int getState();

    int getStreamCount();

    int getStreamByIndex();

    int destroy();

    /**
     * Observers registered here receive MediaPlayerObserver callbacks until they are unregistered.
     */
    int registerPlayerObserver(MediaPlayerObserver observer);

    int unRegisterPlayerObserver(MediaPlayerObserver observer);
}
