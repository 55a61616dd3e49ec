package org.ar.rtc.mediaio;

/** A video source of the host's instead of the camera. */
public interface IVideoSource {

    /**
     * The consumer passed here is where the source hands its frames.
     */
    boolean onInitialize(IVideoFrameConsumer consumer);

    boolean onStart();

    void onStop();

    void onDispose();

    int getBufferType();
}
