package com.ixravio.cura.scanning.capture.camera;

import com.google.android.gms.common.images.Size;

import java.nio.ByteBuffer;

/**
 * Processes the preview frames that {@link CameraSource} takes from the camera, one at a time on
 * its processing thread.
 */
public interface IFrameProcessRunner {

    /**
     * Releases the processor; no frame is run after this.
     */
    void release();

    /**
     * Processes one NV21 preview frame.
     *
     * @param byteBuffer the frame data
     * @param screenSize the preview size of the frame
     * @param rotation   the rotation of the frame in degrees
     */
    void run(ByteBuffer byteBuffer, Size screenSize, int rotation);
}
