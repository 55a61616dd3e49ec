package org.webrtc;

import android.graphics.Rect;
import android.hardware.Camera;
import android.view.TextureView;

import org.ar.rtc.IRtcEngineEventHandler;
import org.ar.rtc.video.CameraCapturerConfiguration;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the engine maker's camera capturer (a fork of WebRTC's old VideoCapturerAndroid that
 * no registry serves), over the device's cameras as android.hardware.Camera reports them: it opens
 * the named camera, answers the camera queries and settings from its parameters, and switches to
 * the next camera on another thread. The frames themselves would go to the native core.
 */
@SuppressWarnings("deprecation")
public class VideoCapturerAndroid {

    private final CameraVideoCapturer.CameraEventsHandler events;
    private int cameraId;
    private Camera camera;
    private CameraCapturerConfiguration configuration;
    private IRtcEngineEventHandler handler;
    private boolean faceDetection;
    private TextureView localSurface;
    private int captureRotation;

    private VideoCapturerAndroid(int cameraId, CameraVideoCapturer.CameraEventsHandler events) {
        this.cameraId = cameraId;
        this.events = events;
    }

    /** A capturer of the named camera (CameraEnumerationAndroid's names); null when there is none. */
    public static VideoCapturerAndroid create(String cameraName, CameraVideoCapturer.CameraEventsHandler events) {
        for (int i = 0; i < CameraEnumerationAndroid.getDeviceCount(); i++) {
            if (CameraEnumerationAndroid.getDeviceName(i).equals(cameraName)) {
                VideoCapturerAndroid capturer = new VideoCapturerAndroid(i, events);
                return capturer.open() ? capturer : null;
            }
        }
        return null;
    }

    private boolean open() {
        String name = CameraEnumerationAndroid.getDeviceName(cameraId);
        events.onCameraOpening(name);
        try {
            camera = Camera.open(cameraId);
            events.onFirstFrameAvailable();
            return true;
        } catch (RuntimeException e) {
            events.onCameraError("cannot open " + name + ": " + e.getMessage());
            return false;
        }
    }

    private void close() {
        if (camera != null) {
            camera.release();
            camera = null;
            events.onCameraClosed();
        }
    }

    public void setCameraCapturerConfiguration(CameraCapturerConfiguration configuration) {
        this.configuration = configuration;
    }

    public void setRtcEngineEventHandler(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    public void enableFaceDetection(boolean enable) {
        faceDetection = enable;
    }

    public void setLocalSurface(TextureView surface) {
        localSurface = surface;
    }

    /** Moves to the next camera on another thread, then tells the handler whether it faces front. */
    public void switchCamera(CameraVideoCapturer.CameraSwitchHandler switchHandler) {
        new Thread(() -> {
            synchronized (this) {
                close();
                cameraId = (cameraId + 1) % CameraEnumerationAndroid.getDeviceCount();
                if (open()) {
                    Camera.CameraInfo info = new Camera.CameraInfo();
                    Camera.getCameraInfo(cameraId, info);
                    switchHandler.onCameraSwitchDone(info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT);
                } else {
                    switchHandler.onCameraSwitchError("cannot open camera " + cameraId);
                }
            }
        }, "CameraSwitch").start();
    }

    private synchronized Camera.Parameters parameters() {
        return camera == null ? null : camera.getParameters();
    }

    private synchronized int apply(Camera.Parameters parameters) {
        if (camera == null || parameters == null) {
            return -1;
        }
        camera.setParameters(parameters);
        return 0;
    }

    public boolean isZoomSupported() {
        Camera.Parameters parameters = parameters();
        return parameters != null && parameters.isZoomSupported();
    }

    public boolean isTorchSupported() {
        Camera.Parameters parameters = parameters();
        return parameters != null && parameters.getSupportedFlashModes() != null
                && parameters.getSupportedFlashModes().contains(Camera.Parameters.FLASH_MODE_TORCH);
    }

    public boolean isFocusSupported() {
        Camera.Parameters parameters = parameters();
        return parameters != null && parameters.getMaxNumFocusAreas() > 0;
    }

    public boolean isExposureSupported() {
        Camera.Parameters parameters = parameters();
        return parameters != null && parameters.getMaxNumMeteringAreas() > 0;
    }

    public boolean isAutoFaceFocusSupported() {
        Camera.Parameters parameters = parameters();
        return parameters != null && parameters.getMaxNumDetectedFaces() > 0;
    }

    /** Zooms to factor (1 = none), as near as the camera's zoom steps allow. */
    public int setZoom(float factor) {
        Camera.Parameters parameters = parameters();
        if (parameters == null || !parameters.isZoomSupported()) {
            return -1;
        }
        List<Integer> ratios = parameters.getZoomRatios();
        int zoom = 0;
        while (zoom < parameters.getMaxZoom() && ratios.get(zoom + 1) <= factor * 100) {
            zoom++;
        }
        parameters.setZoom(zoom);
        return apply(parameters);
    }

    public float getMaxZoom() {
        Camera.Parameters parameters = parameters();
        return parameters == null || !parameters.isZoomSupported() ? 1 : parameters.getZoomRatios().get(parameters.getMaxZoom()) / 100f;
    }

    /** Focuses on a point of the view (x, y from 0 to 1). */
    public int setFocus(float x, float y) {
        Camera.Parameters parameters = parameters();
        if (parameters == null || parameters.getMaxNumFocusAreas() == 0) {
            return -1;
        }
        parameters.setFocusAreas(area(x, y));
        if (handler != null) {
            handler.onCameraFocusAreaChanged(area(x, y).get(0).rect);
        }
        return apply(parameters);
    }

    /** Meters the exposure at a point of the view (x, y from 0 to 1). */
    public int setExposure(float x, float y) {
        Camera.Parameters parameters = parameters();
        if (parameters == null || parameters.getMaxNumMeteringAreas() == 0) {
            return -1;
        }
        parameters.setMeteringAreas(area(x, y));
        if (handler != null) {
            handler.onCameraExposureAreaChanged(area(x, y).get(0).rect);
        }
        return apply(parameters);
    }

    private static List<Camera.Area> area(float x, float y) {
        int cx = (int) (x * 2000) - 1000;
        int cy = (int) (y * 2000) - 1000;
        return Collections.singletonList(new Camera.Area(new Rect(Math.max(cx - 50, -1000), Math.max(cy - 50, -1000),
                Math.min(cx + 50, 1000), Math.min(cy + 50, 1000)), 1000));
    }

    public void setTorchMode(boolean on) {
        Camera.Parameters parameters = parameters();
        if (!isTorchSupported()) {
            throw new IllegalStateException("the camera has no torch");
        }
        parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
        apply(parameters);
    }

    public void setCameraAutoFocusFaceModeEnabled(boolean enabled) {
        faceDetection = enabled;
    }

    public void setCptureRotation(int rotation) {
        captureRotation = rotation;
    }

    /** The rotation of the frames: the camera's mounting plus the capture rotation set. */
    public int getFrameOrientation() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        return (info.orientation + captureRotation) % 360;
    }
}
