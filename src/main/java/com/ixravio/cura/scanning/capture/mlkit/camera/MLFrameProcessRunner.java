/*
 * Adapts raw camera frames to the ML Kit processor. run wraps the given size and rotation into
 * FrameMetadata and passes the buffer to processByteBuffer, while release stops the processor.
 */
package com.ixravio.cura.scanning.capture.mlkit.camera;

import com.ixravio.cura.scanning.capture.camera.IFrameProcessRunner;
import com.ixravio.cura.scanning.capture.mlkit.VisionImageProcessor;
import com.google.android.gms.common.images.Size;
import com.google.mlkit.common.MlKitException;

import java.nio.ByteBuffer;

public class MLFrameProcessRunner implements IFrameProcessRunner {
    private final VisionImageProcessor mFrameProcessor;

    public MLFrameProcessRunner(final VisionImageProcessor frameProcessor) {
        mFrameProcessor = frameProcessor;
    }

    @Override
    public void release() {
        mFrameProcessor.stop();
    }

    @Override
    public void run(final ByteBuffer byteBuffer, final Size screenSize, final int rotation) {
        final FrameMetadata frameMetadata = new FrameMetadata.Builder()
                .setWidth(screenSize.getWidth())
                .setHeight(screenSize.getHeight())
                .setRotation(rotation)
                .build();

        try {
            mFrameProcessor.processByteBuffer(byteBuffer, frameMetadata);
        } catch (MlKitException e) {
            // The checked MlKitException is rethrown unchecked, so a processing failure propagates
            // out of run instead of being swallowed.
            throw new RuntimeException(e);
        }
    }
}
