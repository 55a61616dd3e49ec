package org.webrtc;

import android.hardware.Camera;

/** Stand-in for WebRTC's CameraEnumerationAndroid (no registry serves it): the device's cameras. */
@SuppressWarnings("deprecation")
public class CameraEnumerationAndroid {

    public static int getDeviceCount() {
        return Camera.getNumberOfCameras();
    }

    /** "Camera N, Facing front|back, Orientation D", or null for no such camera. */
    public static String getDeviceName(int index) {
        if (index < 0 || index >= getDeviceCount()) {
            return null;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(index, info);
        return "Camera " + index + ", Facing " + (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? "front" : "back")
                + ", Orientation " + info.orientation;
    }

    public static String getNameOfFrontFacingDevice() {
        return nameOf(Camera.CameraInfo.CAMERA_FACING_FRONT);
    }

    public static String getNameOfBackFacingDevice() {
        return nameOf(Camera.CameraInfo.CAMERA_FACING_BACK);
    }

    private static String nameOf(int facing) {
        for (int i = 0; i < getDeviceCount(); i++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return getDeviceName(i);
            }
        }
        return null;
    }
}
