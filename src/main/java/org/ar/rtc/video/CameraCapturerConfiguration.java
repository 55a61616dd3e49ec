package org.ar.rtc.video;

/** The camera to capture with (front or rear) and the capture size. */
public class CameraCapturerConfiguration {

    /**
     * This is one shared instance with public, mutable fields. Changing its width or height
     * changes it for every configuration built with it.
     */
    public static final CaptureDimensions CD_640x480 = new CaptureDimensions(640, 480);

    public CaptureDimensions dimensions;
    public CAMERA_DIRECTION cameraDirection;

    public CameraCapturerConfiguration(CaptureDimensions dimensions, CAMERA_DIRECTION cameraDirection) {
        this.dimensions = dimensions;
        this.cameraDirection = cameraDirection;
    }

    /**
     * This makes its own CaptureDimensions, so the size is not shared with any other
     * configuration.
     */
    public CameraCapturerConfiguration(int width, int height, CAMERA_DIRECTION cameraDirection) {
        this(new CaptureDimensions(width, height), cameraDirection);
    }

    public static class CaptureDimensions {
        public int width;
        public int height;

        public CaptureDimensions(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    public enum CAMERA_DIRECTION {
        /**
         * getValue gives 0 for the rear camera and 1 for the front.
         */
        CAMERA_REAR(0), CAMERA_FRONT(1);

        private final int value;

        CAMERA_DIRECTION(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
