package org.ar.rtc.live;

import java.util.ArrayList;

/** How a live stream mixes its users: canvas, rates, codec settings, the users' places, images. */
public class LiveTranscoding {

    /**
     * These are the defaults RTCUtil keeps for keys the page leaves out.
     */
    public int width = 360;
    public int height = 640;
    public int videoBitrate = 400;
    public int videoFramerate = 15;
    public int videoGop = 30;
    public int backgroundColor = 0x000000;
    public int audioSampleRate = 48000;
    public int audioBitrate = 48;
    public int audioChannels = 1;
    /**
     * Null until set. RTCUtil always sets both, to an empty image when absent.
     */
    public RtcImage watermark;
    public RtcImage backgroundImage;
    /**
     * Final: add and remove through this list, since it cannot be replaced.
     */
    public final ArrayList<TranscodingUser> users = new ArrayList<>();

    public TranscodingUser[] getUserArray() {
        // Returns a new array on each call, holding the same user objects as the list.
        return users.toArray(new TranscodingUser[0]);
    }

    /** An image on the stream, at x, y with its width and height. */
    public static class RtcImage {
        public String url;
        public int x;
        public int y;
        public int width;
        public int height;
    }

    /** A user's video on the canvas. */
    public static class TranscodingUser {
        public String uid;
        public int x;
        public int y;
        public int width;
        public int height;
        public int zOrder;
        public float alpha = 1;
        public int audioChannel;
    }
}
