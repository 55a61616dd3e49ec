package org.webrtc;

import android.content.Context;

/** Stand-in for WebRTC's ContextUtils (a renderer and device layer no registry serves): the app's context. */
public class ContextUtils {

    private static Context applicationContext;

    /**
     * WebRTC keeps the given context and throws IllegalArgumentException on null.
     */
    public static void initialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }
}
