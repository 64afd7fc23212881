package com.ixravio.cura.scanning.capture.mlkit;

import android.util.Log;

import com.ixravio.cura.scanning.capture.camera.GraphicOverlay;
import com.ixravio.cura.scanning.capture.mlkit.camera.FrameMetadata;
import com.ixravio.ion.log.Logger;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.interfaces.Detector;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

import versioning.VersionCheckListener;

/**
 * Runs a detector over camera frames, one at a time: frames that come while a detection runs are
 * dropped. Each result is handed to {@link #onSuccess(Object, GraphicOverlay)} on a clean overlay.
 *
 * @param <T> the detector's result type
 * @param <G> the type of graphic shown on the overlay
 */
public abstract class VisionProcessorBase<T, G extends GraphicOverlay.Graphic> implements VisionImageProcessor {
    private static final String TAG = "VisionProcessorBase";
    private final GraphicOverlay<G> mGraphicOverlay;
    private final Detector<T> mDetector;
    private final AtomicBoolean mProcessing = new AtomicBoolean(false);

    protected VisionProcessorBase(final GraphicOverlay<G> graphicOverlay, final Detector<T> detector) {
        mGraphicOverlay = graphicOverlay;
        mDetector = detector;
    }

    /**
     * Shows a detection result: clears the overlay, hands the result on and redraws.
     */
    @SuppressWarnings("unchecked")
    public static void handleDetectionSuccess(final VisionProcessorBase processor, final GraphicOverlay graphicOverlay,
                                              final Object result) {
        processor.mProcessing.set(false);
        graphicOverlay.clear();
        processor.onSuccess(result, graphicOverlay);
        graphicOverlay.postInvalidate();
    }

    @Override
    public void processByteBuffer(final ByteBuffer data, final FrameMetadata frameMetadata) {
        if (!mProcessing.compareAndSet(false, true)) {
            return;
        }
        mDetector.process(data, frameMetadata.getWidth(), frameMetadata.getHeight(), frameMetadata.getRotation(),
                InputImage.IMAGE_FORMAT_NV21)
            .addOnSuccessListener(new VersionCheckListener(this, mGraphicOverlay))
            .addOnFailureListener(e -> {
                mProcessing.set(false);
                Logger.log(Log.ERROR, TAG, "Barcode detection failed", e);
            });
    }

    @Override
    public void stop() {
        try {
            mDetector.close();
        } catch (IOException e) {
            Logger.log(Log.ERROR, TAG, "Failed to close the detector", e);
        }
    }

    /**
     * Shows a result on the overlay.
     */
    public abstract void onSuccess(T result, GraphicOverlay<G> graphicOverlay);
}
