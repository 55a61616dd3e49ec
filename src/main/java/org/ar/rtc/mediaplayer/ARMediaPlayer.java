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
 * Wraps a native player addressed by the handle in mNativetestrId. Every control call passes that
 * handle through, and native events are fanned out to the registered observers.
 */
public class ARMediaPlayer implements IMediaPlayerKit {

    private final static String TAG = "ARMediaPlayer[player]";

    private View renderView = null;
    public long mNativetestrId = 0;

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
     * Bridges native callbacks to the public observers. It turns raw native ints into
     * PlayerConstans enums before delivering them. It loops over the live list, so registering or
     * unregistering an observer from inside a callback throws ConcurrentModificationException.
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
        // The listener is handed to native code here. The observer list is only assigned after
        // nativeInitialize returns.
        mNativetestrId = nativeInitialize(new PlayerStateListener());
        mPlayerObservers = new ArrayList<>();
    }


    private native long nativeInitialize(Object playerObserver);
    private native int nativeOpen(long nativetestrId, String path, long openSupplyTime);
    private native int nativeSetview(long nativetestrId, long renderer);
    private native int nativePlay(long nativetestrId);
    private native int nativePause(long nativetestrId);
    private native int nativeStop(long nativetestrId);
    private native int nativeSeek(long nativetestrId, long pos);
    private native int nativeDestory(long nativetestrId);
    private native int nativeMute(long nativetestrId, boolean mute);
    private native boolean nativeIsmuted(long nativetestrId);
    private native int nativeGetPlayPosition(long nativetestrId);
    private native int nativeGetDuration(long nativetestrId);
    private native int nativeAdjustPlayoutVolume(long nativetestrId, int volume);
    private native int nativeGetPlayoutVolume(long nativetestrId);
    private native int nativeGetState(long nativetestrId);
    private native int nativeGetStreamCount(long nativetestrId);


    @Override
    public int open(String url, long openSupplyTime) {
        // A null or empty url, or a negative openSupplyTime, returns -1 without reaching native
        // code.
        if (TextUtils.isEmpty(url) || openSupplyTime < 0) return -1;
        return nativeOpen(mNativetestrId, url, openSupplyTime);
    }

    @Override
    public int setView(TextureView renderView) {
        // The view is kept so setRenderMode can change its scaling later.
        this.renderView = renderView;
        // The view must be a TextureViewRenderer. A plain TextureView fails this cast with
        // ClassCastException.
        VideoRenderer mlocalRenderer = new VideoRenderer((TextureViewRenderer) renderView);
        return nativeSetview(mNativetestrId, mlocalRenderer.GetRenderPointer());
    }

    @Override
    public int play() {
        return nativePlay(mNativetestrId);
    }

    @Override
    public int setRenderMode(int mode) {
        // This only works after setView. Before that, or after destroy, it returns -1.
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
        return nativePause(mNativetestrId);
    }

    @Override
    public int stop() {
        return nativeStop(mNativetestrId);
    }

    @Override
    public int seek(long newPos) {
        return nativeSeek(mNativetestrId, newPos);
    }

    @Override
    public int mute(boolean mute) {
        return nativeMute(mNativetestrId, mute);
    }

    @Override
    public boolean isMuted() {
        return nativeIsmuted(mNativetestrId);
    }

    @Override
    public int adjustPlayoutVolume(int volume) {
        return nativeAdjustPlayoutVolume(mNativetestrId, volume);
    }

    @Override
    public int getPlayoutVolume() {
        return nativeGetPlayoutVolume(mNativetestrId);
    }

    @Override
    public long getPlayPosition() {
        // The native side reports an int, which is widened to long here.
        return nativeGetPlayPosition(mNativetestrId);
    }

    @Override
    public long getDuration() {
        return nativeGetDuration(mNativetestrId);
    }

    @Override
    public int getState() {
        return nativeGetState(mNativetestrId);
    }

    @Override
    public int getStreamCount() {
        return nativeGetStreamCount(mNativetestrId);
    }

    @Override
    public int getStreamByIndex() {
        // This always returns 0 and never consults native code.
        return 0;
    }

    @Override
    public int destroy() {
        // The Java side is released before the native player. Native events arriving afterwards
        // reach no observers.
        this.renderView = null;
        mPlayerObservers.clear();
        // The native result is ignored, and the handle is not reset. Calls made after destroy
        // still pass the same handle.
        nativeDestory(mNativetestrId);
        return 0;
    }

    @Override
    public int registerPlayerObserver(MediaPlayerObserver observer) {
        // A duplicate registration is ignored, so each observer is notified once per event.
        if (!mPlayerObservers.contains(observer)) {
            mPlayerObservers.add(observer);
        }
        return 0;
    }

    @Override
    public int unRegisterPlayerObserver(MediaPlayerObserver observer) {
        // Removing an observer that was never registered is a no-op that still returns 0.
        if (mPlayerObservers.contains(observer)) {
            mPlayerObservers.remove(observer);
        }
        return 0;
    }



}
