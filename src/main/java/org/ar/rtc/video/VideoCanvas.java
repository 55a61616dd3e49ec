package org.ar.rtc.video;

import android.view.TextureView;

import org.webrtc.TextureViewRenderer;

/** A view that shows a user's video: whose (uid, channel), how (render and mirror modes). */
public class VideoCanvas {

    public TextureView view;
    public String uid;
    public String channelId;
    /** 1: fill the view (cropping), else fit inside it. */
    public int renderMode;
    public int mirrorMode;

    public VideoCanvas(TextureView view) {
        this.view = view;
    }

    /**
     * This casts the stored view, so it throws ClassCastException unless the canvas was built with
     * a TextureViewRenderer.
     */
    public TextureViewRenderer getView() {
        return (TextureViewRenderer) view;
    }
}
