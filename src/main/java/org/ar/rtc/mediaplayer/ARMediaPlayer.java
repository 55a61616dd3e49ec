/*
 * Bridges a Java media-player API onto native methods: the constructor obtains a native player
 * handle and hands over a PlayerStateListener, and each control or query call forwards that handle
 * and returns the native result unchanged. Native callbacks reach the listener, which converts raw
 * integer codes through PlayerConstans lookups and passes them to every registered observer.
 * setView must run before setRenderMode can succeed. destroy drops the view and observers before
 * releasing the native player.
 */
package org.ar.rtc.mediaplayer;

import android.text.TextUtils;
import android.view.TextureView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.webrtc.RendererCommon;
import org.webrtc.TextureViewRenderer;
import org.webrtc.VideoRenderer;

/**
 * Wraps a native player addressed by the handle in mNativePlayerId. Every control call passes that
 * handle through, and native events are fanned out to the registered observers.
 */
public class ARMediaPlayer implements IMediaPlayerKit {

    private final static String TAG = "ARMediaPlayer[player]";

    private View renderView = null;
    /**
     * Assigned once from nativeInitialize and never reassigned; it is the first argument of every
     * native call.
     */
    public long mNativePlayerId = 0;

    /**
     * Fan-out targets for native events, kept free of duplicates by registerPlayerObserver and
     * emptied by destroy.
     */
    private List<MediaPlayerObserver> mPlayerObservers;

    private interface IMediaPlayerObserver {
        /**
         * 播放状态变化回调
         */
        void onPlayerStateChanged(int state, int error);
        /**
         * 播放位置发生变化
         */
        void onPositionChanged(long position);
        /**
         * 音视频流事件回调
         */
        void onPlayerEvent(int event);

        /** 元数据回调
         *  @param type 元数据数据类型
         *  @param data 数据内容
         */
        void onMetaData(int type, byte[] data);
    }

    /**
     * Each callback walks mPlayerObservers in registration order, so an observer that registers or
     * unregisters from inside a callback on the same thread makes the for-each loop throw
     * ConcurrentModificationException.
     */
    private class PlayerStateListener implements IMediaPlayerObserver{

        @Override
        public void onPlayerStateChanged(int state, int error) {
            for (MediaPlayerObserver observer : mPlayerObservers) {
                observer.onPlayerStateChanged(PlayerConstans.MediaPlayerState.getState(state), PlayerConstans.MediaPlayerError.getState(error));
            }
        }

        @Override
        public void onPositionChanged(long position) {
            for (MediaPlayerObserver observer : mPlayerObservers) {
                observer.onPositionChanged(position);
            }
        }

        @Override
        public void onPlayerEvent(int event) {
            for (MediaPlayerObserver observer : mPlayerObservers) {
                observer.onPlayerEvent( PlayerConstans.MediaPlayerEvent.getState(event));
            }
        }

        @Override
        public void onMetaData(int type, byte[] data) {
            for (MediaPlayerObserver observer : mPlayerObservers) {
                observer.onMetaData(PlayerConstans.MediaPlayerMetadataType.getState(type), data);
            }
        }
    }



    public ARMediaPlayer() {
        mNativePlayerId = nativeInitialize(new PlayerStateListener());
        mPlayerObservers = new ArrayList<>();
    }


    private native long nativeInitialize(Object playerObserver);
    private native int nativeOpen(long playerId, String path, long openSupplyTime);
    private native int nativeSetview(long playerId, long renderer);
    private native int nativePlay(long playerId);
    private native int nativePause(long playerId);
    private native int nativeStop(long playerId);
    private native int nativeSeek(long playerId, long pos);
    private native int nativeDestory(long playerId);
    private native int nativeMute(long playerId, boolean mute);
    private native boolean nativeIsmuted(long playerId);
    private native int nativeGetPlayPosition(long playerId);
    private native int nativeGetDuration(long playerId);
    private native int nativeAdjustPlayoutVolume(long playerId, int volume);
    private native int nativeGetPlayoutVolume(long playerId);
    private native int nativeGetState(long playerId);
    private native int nativeGetStreamCount(long playerId);


    @Override
    public int open(String url, long openSupplyTime) {
        // A null or empty url or a negative openSupplyTime returns -1 without reaching native
        // code; for example open(url, -5) gives -1, while open(url, 0) is forwarded.
        if (TextUtils.isEmpty(url) || openSupplyTime < 0) return -1;
        return nativeOpen(mNativePlayerId, url, openSupplyTime);
    }

    @Override
    public int setView(TextureView renderView) {
        this.renderView = renderView;
        // The cast requires a TextureViewRenderer, and any other TextureView throws
        // ClassCastException after renderView is already stored. Only the renderer's pointer is
        // passed to the native player.
        VideoRenderer renderer = new VideoRenderer((TextureViewRenderer) renderView);
        return nativeSetview(mNativePlayerId, renderer.GetRenderPointer());
    }

    @Override
    public int play() {
        return nativePlay(mNativePlayerId);
    }

    @Override
    public int setRenderMode(int mode) {
        // Returns -1 before setView or after destroy. Mode 1 selects aspect fill, and every other
        // value, including 0, selects aspect fit.
        if(renderView != null){
            ((TextureViewRenderer) renderView)
                    .setScalingType(mode == 1? RendererCommon.ScalingType.SCALE_ASPECT_FILL :
                            RendererCommon.ScalingType.SCALE_ASPECT_FIT);
            return 0;
        }
        return -1;
    }

    @Override
    public int pause() {
        return nativePause(mNativePlayerId);
    }

    @Override
    public int stop() {
        return nativeStop(mNativePlayerId);
    }

    @Override
    public int seek(long newPos) {
        return nativeSeek(mNativePlayerId, newPos);
    }

    @Override
    public int mute(boolean mute) {
        return nativeMute(mNativePlayerId, mute);
    }

    @Override
    public boolean isMuted() {
        return nativeIsmuted(mNativePlayerId);
    }

    @Override
    public int adjustPlayoutVolume(int volume) {
        return nativeAdjustPlayoutVolume(mNativePlayerId, volume);
    }

    @Override
    public int getPlayoutVolume() {
        return nativeGetPlayoutVolume(mNativePlayerId);
    }

    @Override
    public long getPlayPosition() {
        return nativeGetPlayPosition(mNativePlayerId);
    }

    @Override
    public long getDuration() {
        return nativeGetDuration(mNativePlayerId);
    }

    @Override
    public int getState() {
        return nativeGetState(mNativePlayerId);
    }

    @Override
    public int getStreamCount() {
        return nativeGetStreamCount(mNativePlayerId);
    }

    @Override
    public int getStreamByIndex() {
        return 0;
    }

    @Override
    public int destroy() {
        // Because the list is cleared first, any later callback loops over no observers. The
        // native result is ignored, and 0 is always returned.
        this.renderView = null;
        mPlayerObservers.clear();
        nativeDestory(mNativePlayerId);
        return 0;
    }

    @Override
    public int registerPlayerObserver(MediaPlayerObserver observer) {
        // contains compares with equals, so registering the same observer twice still delivers
        // each event once. The method always returns 0.
        if (!mPlayerObservers.contains(observer)) {
            mPlayerObservers.add(observer);
        }
        return 0;
    }

    @Override
    public int unRegisterPlayerObserver(MediaPlayerObserver observer) {
        // Removing an observer that was never registered changes nothing. The method always
        // returns 0.
        if (mPlayerObservers.contains(observer)) {
            mPlayerObservers.remove(observer);
        }
        return 0;
    }



}
