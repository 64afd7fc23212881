package com.ixravio.cura.scanning.capture.mlkit;

import com.ixravio.cura.scanning.capture.mlkit.camera.FrameMetadata;
import com.google.mlkit.common.MlKitException;

import java.nio.ByteBuffer;

/**
 * Runs an ML Kit detector over camera frames.
 */
public interface VisionImageProcessor {

    /**
     * Processes one NV21 frame.
     */
    void processByteBuffer(ByteBuffer data, FrameMetadata frameMetadata) throws MlKitException;

    /**
     * Stops the processor and releases its detector.
     */
    void stop();
}
