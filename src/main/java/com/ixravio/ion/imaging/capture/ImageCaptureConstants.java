package com.ixravio.ion.imaging.capture;

/**
 * Values that the web pages send with a photo capture request.
 */
public final class ImageCaptureConstants {

    private ImageCaptureConstants() {
    }

    /**
     * What the photo is taken for, as sent in the request's "captureType".
     */
    public enum CAPTURE_TYPE {
        UnknownCaptureType(0),
        PatientPhotoCaptureType(1);

        private final int value;

        CAPTURE_TYPE(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * @return the capture type of the value, or UnknownCaptureType for a value it doesn't know
         */
        public static CAPTURE_TYPE fromInt(int value) {
            for (CAPTURE_TYPE type : values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return UnknownCaptureType;
        }
    }
}
