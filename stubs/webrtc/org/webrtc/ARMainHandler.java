package org.webrtc;

import android.os.Handler;
import android.os.Looper;

/** Stand-in for the engine's WebRTC fork's main-thread handler (no registry serves it). */
public class ARMainHandler extends Handler {

    private static final ARMainHandler instance = new ARMainHandler();

    private ARMainHandler() {
        super(Looper.getMainLooper());
    }

    public static ARMainHandler getInstance() {
        return instance;
    }
}
