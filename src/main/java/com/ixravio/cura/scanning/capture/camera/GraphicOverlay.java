package com.ixravio.cura.scanning.capture.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

/**
 * A view drawn over the camera preview that shows graphics for the items found in the frames.
 * Graphics give their positions in frame coordinates; {@link Graphic#translateX(float)} and
 * {@link Graphic#translateY(float)} map them to this view.
 *
 * @param <T> the type of graphic shown
 */
public class GraphicOverlay<T extends GraphicOverlay.Graphic> extends View {
    private final Object mLock = new Object();
    private final Set<T> mGraphics = new HashSet<>();
    private int mPreviewWidth;
    private int mPreviewHeight;
    private float mWidthScaleFactor = 1.0f;
    private float mHeightScaleFactor = 1.0f;

    /**
     * A graphic drawn on the overlay.
     *
     * @param <T> the type of graphic of the overlay
     */
    public abstract static class Graphic<T extends Graphic> {
        private final GraphicOverlay<T> mOverlay;

        public Graphic(final GraphicOverlay<T> overlay) {
            mOverlay = overlay;
        }

        /**
         * Draws the graphic on the overlay's canvas.
         */
        public abstract void draw(Canvas canvas);

        /**
         * Maps a horizontal frame coordinate to the overlay.
         */
        public float translateX(final float x) {
            return x * mOverlay.mWidthScaleFactor;
        }

        /**
         * Maps a vertical frame coordinate to the overlay.
         */
        public float translateY(final float y) {
            return y * mOverlay.mHeightScaleFactor;
        }

        public void postInvalidate() {
            mOverlay.postInvalidate();
        }
    }

    public GraphicOverlay(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Removes all graphics.
     */
    public void clear() {
        synchronized (mLock) {
            mGraphics.clear();
        }
        postInvalidate();
    }

    /**
     * Adds a graphic.
     */
    public void add(final T graphic) {
        synchronized (mLock) {
            mGraphics.add(graphic);
        }
        postInvalidate();
    }

    /**
     * Sets the size of the camera frames, which the graphics' coordinates refer to.
     */
    public void setCameraInfo(final int previewWidth, final int previewHeight) {
        synchronized (mLock) {
            mPreviewWidth = previewWidth;
            mPreviewHeight = previewHeight;
        }
        postInvalidate();
    }

    /**
     * @return how many overlay pixels one frame pixel spans horizontally
     */
    public float getScaleFactor() {
        return mWidthScaleFactor;
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        synchronized (mLock) {
            if ((mPreviewWidth != 0) && (mPreviewHeight != 0)) {
                mWidthScaleFactor = (float) getWidth() / (float) mPreviewWidth;
                mHeightScaleFactor = (float) getHeight() / (float) mPreviewHeight;
            }

            for (final T graphic : mGraphics) {
                graphic.draw(canvas);
            }
        }
    }
}
