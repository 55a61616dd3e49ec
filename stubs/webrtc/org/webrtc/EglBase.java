package org.webrtc;

/**
 * Stand-in for WebRTC's EglBase (no registry serves it): the GL context the renderer and the
 * encoder would share. Here there is no GL work; it keeps the shared context and its release.
 */
public class EglBase {

    public static final int[] CONFIG_PLAIN = {};

    /** A GL context to share. */
    public static class Context {
    }

    private final Context context = new Context();
    private boolean released;

    public static EglBase create() {
        return new EglBase();
    }

    /**
     * Ignores both arguments, unlike WebRTC, which shares sharedContext.
     */
    public static EglBase create(Context sharedContext, int[] configAttributes) {
        return new EglBase();
    }

    public Context getEglBaseContext() {
        return released ? null : context;
    }

    public void release() {
        released = true;
    }
}
