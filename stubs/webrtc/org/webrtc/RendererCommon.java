package org.webrtc;

/** Stand-in for WebRTC's RendererCommon (no registry serves it): how a renderer scales. */
public class RendererCommon {

    public enum ScalingType {
        /**
         * WebRTC also has SCALE_ASPECT_BALANCED.
         */
        SCALE_ASPECT_FIT, SCALE_ASPECT_FILL
    }

    /** What a renderer tells its owner. */
    public interface RendererEvents {
    }
}
