package org.webrtc;

/** Stand-in for WebRTC's CameraVideoCapturer (no registry serves it): the camera's events. */
public interface CameraVideoCapturer {

    /**
     * Unlike WebRTC's, this extends no VideoCapturer and declares no switchCamera.
     */
    interface CameraEventsHandler {
        void onCameraError(String errorDescription);

        void onCameraDisconnected();

        void onCameraFreezed(String errorDescription);

        void onCameraOpening(String cameraName);

        void onFirstFrameAvailable();

        void onCameraClosed();
    }

    interface CameraSwitchHandler {
        void onCameraSwitchDone(boolean isFrontCamera);

        void onCameraSwitchError(String errorDescription);
    }
}
