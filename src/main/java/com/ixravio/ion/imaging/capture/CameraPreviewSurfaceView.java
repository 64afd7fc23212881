/*
 * Shows a live preview of an already opened android.hardware.Camera and applies capture settings
 * to it. The constructor configures the camera in a fixed order: continuous autofocus if
 * supported, a picture size chosen from the CameraConfiguration dimensions, a preview size with
 * the same aspect ratio, then an orientation listener and a pinch-zoom detector. Surface callbacks
 * attach the camera to the holder, reapply display and picture rotation, size the view to the
 * picture ratio and restart the preview. The camera comes from the caller, and cleanup stops the
 * preview and detaches callbacks and the orientation listener without releasing the camera.
 */
package com.ixravio.ion.imaging.capture;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.SensorManager;
import android.util.AndroidRuntimeException;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.ixravio.ion.log.Logger;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

public final class CameraPreviewSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * Bounds scaleFactor to the range 0.9 to 1.1, so one zoom step changes the zoom index by at
     * most about ten percent.
     */
    private static final float scaleVariance = 0.1f;
    /**
     * Lowest zoom index handleZoom will set; zooming out never goes below it.
     */
    private static final int minimumZoomLevel = 2;
    private static final float initialScaleFactor = 1.0f;

    /**
     * Running product of the detector's scale steps within one pinch gesture, reset to 1.0 when
     * the gesture ends.
     */
    private float scaleFactor = initialScaleFactor;

    private final Context context;
    private final SurfaceHolder surfaceHolder;
    private final int cameraId;
    private final Camera camera;
    private CameraConfiguration cameraConfiguration;
    /**
     * Created only after camera parameters could be read, so it can be null; cleanup checks for
     * that.
     */
    public OrientationEventListener orientationEventListener;
    private ScaleGestureDetector scaleDetector;

    public CameraPreviewSurfaceView(CameraConfiguration cameraConfiguration, Context context) {
        this(cameraConfiguration, context, 0, null);
    }

    public CameraPreviewSurfaceView(CameraConfiguration cameraConfiguration, Context context, int cameraId, Camera camera) {
        super(context);

        this.context = context;
        this.cameraId = cameraId;
        this.camera = camera;
        this.cameraConfiguration = cameraConfiguration;

        surfaceHolder = getHolder();
        surfaceHolder.addCallback(this);

        // If parameters cannot be read, the constructor returns here. No picture or preview size
        // is chosen and no orientation listener or scale detector is created. onTouchEvent and
        // cleanup both allow for the missing objects.
        Camera.Parameters parameters;
        try {
            parameters = camera.getParameters();
        } catch (RuntimeException exception) {
            Logger.d("CameraPreviewSurfaceView", "Unable to get camera parameters to set focus mode: " + exception.getMessage());
            return;
        }

        // set camera behavior to continuous autofocus
        if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        } else {
            Logger.d("CameraPreviewSurfaceView", "Device does not support continuous autofocus!");
        }

        try {
            camera.setParameters(parameters);
        } catch (RuntimeException exception) {
            Logger.error("CameraPreviewSurfaceView", "Continuous autofocus could not be set: " + exception.getMessage());
        }

        // Picture size must be set before preview size, because setOptimalPreviewSize matches
        // preview sizes against the picture size it reads back from the camera. A camera that
        // reports no picture sizes makes this throw, so construction fails.
        setOptimalPictureSize();
        setOptimalPreviewSize();

        orientationEventListener = new OrientationEventListener(this.context, SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int orientation) {
                // Fires on every sensor change, not only on quarter turns, and each call reads the
                // camera parameters and writes them back.
                setCameraDisplayOrientation();
            }
        };

        if (orientationEventListener.canDetectOrientation()) {
            orientationEventListener.enable();
        }

        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {

                // Steps multiply together during a gesture: 1.05 then 1.06 gives 1.113, which the
                // next line clamps to 1.1.
                scaleFactor *= detector.getScaleFactor();

                scaleFactor = Math.max(1.0f - scaleVariance, Math.min(scaleFactor, 1.0f + scaleVariance));
                // Each onScale applies the current factor to the camera's current zoom again.
                // Holding the factor at 1.1 therefore keeps raising the zoom by about ten percent
                // per event until the maximum is reached.
                handleZoom();
                invalidate();
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                scaleFactor = initialScaleFactor;
            }
        });
    }

    /**
     * Loops through the supported picture sizes and chooses the first smallest dimension that meets the image dimension requirements.
     *
     * @param cameraParameters the camera parameters to select supported picture size from.
     * @return the optimal camera image size.
     */
    private Camera.Size getPictureSize(Camera.Parameters cameraParameters) {
        // Collections.sort below reorders this list in place, smallest area first, so the loop
        // returns the smallest 4:3 size that is wide enough.
        List<Camera.Size> supportedSizes = cameraParameters.getSupportedPictureSizes();
        // Camera module failed.
        if (supportedSizes == null) {
            return null;
        }

        // Sort potentially valid sizes.
        Collections.sort(supportedSizes, new PictureSizeComparator());

        // Keep track of sizes that have a minimum dimension that meets minimum requirements.
        int minimumWidth = Math.max(cameraConfiguration.getImageWidth(), cameraConfiguration.getImageHeight());

        // Select the smallest image size that satisfies minimum size requirements.
        for (Camera.Size size : supportedSizes) {
            // Dividing the long side by the short side makes orientation irrelevant. 1600x1200
            // gives 1.3333334f and passes the next check, while 1920x1080 gives 1.7777778f and is
            // skipped. Width must then reach the larger configured dimension, which is 1600 with
            // the defaults, so 1600x1200 qualifies and 1280x960 does not.
            float imageAspectRatio = (float) Math.max(size.width, size.height) / Math.min(size.width, size.height);

            // If the aspect ratio is not 4:3 then skip this resolution.
            if (imageAspectRatio != 1.3333334f) {
                continue;
            }

            // If a size that meets minimum requirements exists and it is smaller, use it.
            if (size.width >= minimumWidth) {
                // If no size qualifies, the fallback after the loop is the last entry, which has
                // the largest area whatever its aspect ratio.
                return size;
            }
        }

        // If no suitable option was found, assume the largest size was desired.
        return supportedSizes.get(supportedSizes.size() - 1);
    }

    private void setCameraDisplayOrientation() {
        if (camera == null) {
            return;
        }

        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();

        try {
            Camera.getCameraInfo(cameraId, cameraInfo);
        } catch (RuntimeException exception) {
            Logger.error("CameraPreviewSurfaceView", "Failed to retrieve info for camera " + cameraId + ": " + exception.getMessage());
            return;
        }

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // getRotation returns 0 to 3 quarter turns, so this gives the display rotation in degrees.
        int rotation = windowManager.getDefaultDisplay().getRotation() * 90;

        int angleToRotate;

        // For the front camera the sum is inverted to undo the mirrored preview: sensor
        // orientation 270 with rotation 0 gives (360 - 270) % 360 = 90. For the back camera,
        // orientation 90 with rotation 90 gives (90 - 90 + 360) % 360 = 0.
        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            angleToRotate = (360 - (cameraInfo.orientation + rotation) % 360) % 360;
        } else {
            angleToRotate = (cameraInfo.orientation - rotation + 360) % 360;
        }

        try {
            camera.setDisplayOrientation(angleToRotate);
            Camera.Parameters cameraParameters = camera.getParameters();
            // The picture parameters get the matching rotation, unmirrored for the front camera,
            // so captured JPEGs carry the correct orientation as well as the preview.
            cameraParameters.setRotation(cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? (cameraInfo.orientation + rotation) % 360 : angleToRotate);
            camera.setParameters(cameraParameters);
        } catch (RuntimeException exception) {
            Logger.error("CameraPreviewSurfaceView", "Display orientation could not be set: " + exception.getMessage());
        }
    }

    /**
     * Resizes the view to the picture's width-to-height ratio and keeps the shorter surface side.
     * A 1600x1200 picture on a 1920x1080 surface gives 1440x1080, and on a 1080x1920 surface gives
     * 1080x1440. It relies on getLayoutParams being non-null, which holds once the view has a
     * parent.
     */
    private void setFitToFillAspectRatio() {
        float previewHeightWidthRatio;
        Camera.Parameters cameraParameters;

        try {
            cameraParameters = camera.getParameters();
        } catch (RuntimeException exception) {
            Logger.d("CameraPreviewSurfaceView", "Unable to get camera parameters to calculate preview ratio" + exception.getMessage());
            return;
        }

        int pictureWidth = cameraParameters.getPictureSize().width;

        int pictureHeight = cameraParameters.getPictureSize().height;

        int surfaceWidth = getWidth();
        int surfaceHeight = getHeight();
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        previewHeightWidthRatio = (float) pictureWidth / pictureHeight;
        if (surfaceWidth > surfaceHeight) {
            layoutParams.height = surfaceHeight;
            layoutParams.width = (int) (surfaceHeight * previewHeightWidthRatio);
        } else {
            layoutParams.width = surfaceWidth;
            layoutParams.height = (int) (surfaceWidth * previewHeightWidthRatio);
        }

        setLayoutParams(layoutParams);
    }

    private void setOptimalPictureSize() {
        Camera.Parameters cameraParameters;
        try {
            cameraParameters = camera.getParameters();
        } catch (RuntimeException exception) {
            Logger.d("CameraPreviewSurfaceView", "Unable to get camera parameters to set optimal picture size: " + exception.getMessage());
            return;
        }

        Camera.Size optimalSize = getPictureSize(cameraParameters);

        // Camera module failed.
        if (optimalSize == null) {
            Logger.d("CameraPreviewSurfaceView", "Unable to set optimal picture size since camera failed");
            // Thrown rather than logged, so a camera that reports no picture sizes aborts the
            // constructor instead of leaving a preview with no chosen size.
            throw new AndroidRuntimeException("Camera module failed");
        }
        cameraParameters.setPictureSize(optimalSize.width, optimalSize.height);

        try {
            camera.setParameters(cameraParameters);
        } catch (RuntimeException exception) {
            Logger.error("CameraPreviewSurfaceView", "Optimal picture size could not be set: " + exception.getMessage());
        }
    }

    private void setOptimalPreviewSize() {
        Camera.Parameters cameraParameters;
        try {
            cameraParameters = camera.getParameters();
        } catch (RuntimeException exception) {
            Logger.d("CameraPreviewSurfaceView", "Unable to get camera parameters to set optimal preview size: " + exception.getMessage());
            return;
        }

        int width = cameraParameters.getPictureSize().width;
        int height = cameraParameters.getPictureSize().height;

        float cameraImageAspectRatio = (float) Math.max(width, height) / Math.min(width, height);

        List<Camera.Size> previewSizes = cameraParameters.getSupportedPreviewSizes();

        // Sizes are checked in the order the camera reports them, and the first with the same
        // long-to-short ratio wins. Exact float equality is used, so 1440x1080 matches a 1600x1200
        // picture because both compute to 1.3333334f. If none matches, the camera's preview size
        // is left unchanged.
        for (Camera.Size size : previewSizes) {
            float previewSizeAspectRatio = (float) Math.max(size.width, size.height) / Math.min(size.width, size.height);

            // If the aspect ratios are equivalent, then we can use this preview size.
            if (previewSizeAspectRatio == cameraImageAspectRatio) {
                cameraParameters.setPreviewSize(size.width, size.height);

                try {
                    camera.setParameters(cameraParameters);
                } catch (RuntimeException exception) {
                    Logger.error("CameraPreviewSurfaceView", "Optimal preview size could not be set: " + exception.getMessage());
                }

                break;
            }
        }
    }

    /**
     * Must run while the camera is still open, since it calls stopPreview on it.
     */
    public void cleanup() {
        camera.stopPreview();
        getHolder().removeCallback(this);

        if (orientationEventListener != null) {
            orientationEventListener.disable();
        }
    }

    /**
     * Called from the scale detector for each scale step. It does nothing when parameters cannot
     * be read or zoom is unsupported.
     */
    public void handleZoom() {

        Camera.Parameters cameraParameters;

        try {
            cameraParameters = camera.getParameters();
        } catch (RuntimeException exception) {
            Logger.d("CameraPreviewSurfaceView", "Unable to get camera parameters to handle zoom: " + exception.getMessage());
            return;
        }

        if (!cameraParameters.isZoomSupported()) {
            return;
        }

        float currentZoomLevel = cameraParameters.getZoom();

        currentZoomLevel *= scaleFactor;
        // For example, zoom 10 with factor 1.1 becomes 11. Zoom-in rounds up and zoom-out rounds
        // down, so a small zoom-out such as 10 × 0.95 = 9.5 becomes 9. The result is clamped to
        // the range from 2 to getMaxZoom().
        int newZoomLevel = Math.max(minimumZoomLevel, Math.min((int) (scaleFactor < 1.0f ? Math.floor(currentZoomLevel) : Math.ceil(currentZoomLevel)), cameraParameters.getMaxZoom()));

        cameraParameters.setZoom(newZoomLevel);

        try {
            camera.setParameters(cameraParameters);
        } catch (RuntimeException exception) {
            Logger.d("CameraPreviewSurfaceView", "Unable to set zoom parameters: " + exception.getMessage());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true consumes every touch even when no detector exists, so touches are not
        // passed up to parent views.
        if (scaleDetector != null) {
            scaleDetector.onTouchEvent(event);
        }
        return true;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Ignores changes until a surface exists and a camera was supplied.
        if (surfaceHolder.getSurface() == null || camera == null) {
            return;
        }

        // The preview is stopped so that orientation, preview holder and view size are applied
        // afresh before startPreview restarts it. Each step logs its own failure and the steps
        // after it still run.
        camera.stopPreview();

        setCameraDisplayOrientation();
        try {
            camera.setPreviewDisplay(holder);
            setFitToFillAspectRatio();
        } catch (IOException e) {
            Logger.error("CameraPreviewSurfaceView", "Error setting camera preview: " + e.getMessage());
        }

        try {
            camera.startPreview();
        } catch (RuntimeException exception) {
            Logger.error("CameraPreviewSurfaceView", "Error starting camera preview: " + exception.getMessage());
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Any exception is logged and leaves no preview running. surfaceChanged, which the holder
        // calls after creation, restarts the preview when a camera is present.
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (Exception e) {
            Logger.error("CameraPreviewSurfaceView", "Error setting camera preview: " + e.getMessage());
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        //DO NOTHING
    }

    /**
     * Orders picture sizes from the smallest to the largest area.
     */
    static final class PictureSizeComparator implements java.util.Comparator<Camera.Size> {
        @Override
        public int compare(Camera.Size first, Camera.Size second) {
            // Areas are multiplied as long so large sizes cannot overflow int. Equal areas compare
            // as equal and keep their previous order, because Collections.sort is stable.
            return Long.compare((long) first.width * first.height, (long) second.width * second.height);
        }
    }
}
