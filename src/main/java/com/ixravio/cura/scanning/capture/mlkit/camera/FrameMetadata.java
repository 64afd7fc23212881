/*
 * Holds a frame's width, height and rotation as fixed values. Callers set them on a Builder in any
 * order and call build, which copies the builder's current values, so one builder can produce
 * several instances.
 */
package com.ixravio.cura.scanning.capture.mlkit.camera;

/**
 * Width, height and rotation (degrees) of a camera frame.
 */
public class FrameMetadata {
    private final int mWidth;
    private final int mHeight;
    private final int mRotation;

    private FrameMetadata(final int width, final int height, final int rotation) {
        mWidth = width;
        mHeight = height;
        mRotation = rotation;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public int getRotation() {
        return mRotation;
    }

    /**
     * Builder of {@link FrameMetadata}.
     */
    public static class Builder {
        private int mWidth;
        private int mHeight;
        private int mRotation;

        public Builder setWidth(final int width) {
            mWidth = width;
            return this;
        }

        public Builder setHeight(final int height) {
            mHeight = height;
            return this;
        }

        public Builder setRotation(final int rotation) {
            mRotation = rotation;
            return this;
        }

        /**
         * A value that was never set stays 0, so a width, height or rotation left out reaches the
         * detector as 0.
         */
        public FrameMetadata build() {
            return new FrameMetadata(mWidth, mHeight, mRotation);
        }
    }
}
