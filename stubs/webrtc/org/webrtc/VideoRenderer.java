package org.webrtc;

/**
 * Stand-in for WebRTC's VideoRenderer with the engine maker's GetRenderPointer (no registry serves
 * it): wraps a view that draws frames, and gives the native core a handle to it.
 */
public class VideoRenderer {

    /** A view that draws the frames the native core renders into it. */
    public interface Callbacks {
    }

    private static long next;
    private final long pointer;
    public final Callbacks callbacks;

    public VideoRenderer(Callbacks callbacks) {
        this.callbacks = callbacks;
        synchronized (VideoRenderer.class) {
            // A counter here, unlike WebRTC's native renderer handle.
            pointer = ++next;
        }
    }

    /** The handle the native core renders to. */
    public long GetRenderPointer() {
        return pointer;
    }
}
