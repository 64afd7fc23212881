package com.ixravio.cura.scanning.capture.camera;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.ixravio.ion.log.Logger;
import com.google.android.gms.common.images.Size;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;

/**
 * Manages the camera in conjunction with an underlying {@link IFrameProcessRunner}.  This receives preview frames from the
 * camera, sending those frames to the frame processor as fast as it is able to process.
 * <p/>
 */
public class CameraSource {
    private static final String TAG = "OpenCameraSource";

    /**
     * If the absolute difference between a preview size aspect ratio and a picture size aspect ratio is less than this tolerance,
     * they are considered to be the same aspect ratio.
     */
    private static final float ASPECT_RATIO_TOLERANCE = 0.01f;

    /**
     * This wrapper composes a Size for the preview and another Size for the picture. It is desirable for these two sizes to have
     * the same aspect ratio, because then the preview images correspond with what is displayed at the time of taking a picture.
     */
    public static class SizePair {
        private final Size mPreview;
        private final Size mPicture;

        /**
         * Creates a new SizePair
         *
         * @param previewSize the preview size to use
         * @param pictureSize the picture size to use
         */
        public SizePair(Camera.Size previewSize, Camera.Size pictureSize) {
            // previewSize must be non-null. A null pictureSize means no picture size matched the
            // preview's aspect ratio.
            mPreview = new Size(previewSize.width, previewSize.height);
            if (pictureSize != null) {
                mPicture = new Size(pictureSize.width, pictureSize.height);
            } else {
                mPicture = null;
            }
        }

        /**
         * @return the associated picture size or null
         */
        public Size pictureSize() {
            return mPicture;
        }

        /**
         * @return the preview size
         */
        public Size previewSize() {
            return mPreview;
        }
    }

    /**
     * Runnable that runs the {@link IFrameProcessRunner}, and manages the
     * {@link CameraSource} at the point where the processor is called
     */
    public class FrameProcessingRunnable implements Runnable {
        /**
         * The {@link IFrameProcessRunner} that is processing the frames
         */
        private final IFrameProcessRunner mFrameProcessRunner;

        /**
         * Used to sync the chaos brought by threads
         */
        private final Object mLock = new Object();

        /**
         * Whether or not this runnable is currently active
         */
        private boolean mActive = true;

        /**
         * We use these as a pending frame to be processed (a queue length of 1).  This field is
         * set to be the latest frame received from the camera, and the processing thread waits on
         * the {@link #mLock} and clears the pending data to process it
         */
        private ByteBuffer mPendingFrameData;

        /**
         * Constructs the callback to process camera frames
         *
         * @param frameProcessRunner the frame processing runner
         */
        public FrameProcessingRunnable(IFrameProcessRunner frameProcessRunner) {
            mFrameProcessRunner = frameProcessRunner;
        }

        /**
         * Release the underlying receiver. This is only safe to do after the associated thread has completed, which is managed
         * in camera source's release method.
         */
        @SuppressLint("Assert")
        public void release() {
            mFrameProcessRunner.release();
        }

        /**
         * This thread will spin and wait on the lock until it has a pending frame to process.
         * once the frame is being processed, it will pull the next frame and process it
         */
        @Override
        public void run() {
            ByteBuffer data;

            while (true) {
                synchronized (mLock) {
                    // The wait sits in a loop so that spurious wakeups, or wakeups without a
                    // frame, go back to waiting.
                    while (mActive && (mPendingFrameData == null)) {
                        try {
                            // Wait for the next frame to be received from the camera, since we
                            // don't have it yet.
                            mLock.wait();
                        } catch (InterruptedException e) {
                            Logger.log(Log.DEBUG, TAG, "Frame processing loop terminated.", e);
                            return;
                        }
                    }

                    // Checked after waking so that setActive(false) ends the thread even when a
                    // frame is pending.
                    if (!mActive) {
                        // Exit the loop once this runnable is marked inactive.
                        return;
                    }

                    // The slot is taken and cleared under the lock, so setNextFrame cannot hand
                    // this buffer back to the camera while it is being processed.
                    data = mPendingFrameData;
                    mPendingFrameData = null;
                }

                // The code below needs to run outside of synchronization, because this will allow
                // the camera to add pending frame(s) while we are running post processing on the current
                // frame.

                try {
                    // Guarded by mProcessorLock, the same lock release holds, so the runner is
                    // never released during a call.
                    synchronized (mProcessorLock) {
                        mFrameProcessRunner.run(data, mPreviewSize, mRotationDegrees);
                    }
                } catch (Throwable t) {
                    Logger.log(Log.ERROR, TAG, "Exception thrown from receiver.", t);
                } finally {
                    // The buffer goes back to the camera even if processing threw. With
                    // setPreviewCallbackWithBuffer, the camera only fills buffers added this way,
                    // so a lost buffer means fewer frames.
                    mCamera.addCallbackBuffer(data.array());
                }
            }
        }

        /**
         * Sets the active status of this object
         *
         * @param active active status to assign to this object
         */
        public void setActive(boolean active) {
            synchronized (mLock) {
                // Wakes run so it can see the new state; on false, run returns and stop's join can
                // finish.
                mActive = active;
                mLock.notifyAll();
            }
        }

        /**
         * Sets the frame data received from the camera. This adds the previous unprocessed frame buffer (if present) back to
         * the camera, and keeps a pending reference to the frame data for processing.
         *
         * @param data   the byte data to set a the next frame
         * @param camera the camera to use when restoring the buffer
         */
        public void setNextFrame(byte[] data, Camera camera) {
            synchronized (mLock) {
                // Queue length is one. An older frame still waiting is dropped and its buffer
                // returned to the camera, so processing always takes the newest frame.
                if (mPendingFrameData != null) {
                    camera.addCallbackBuffer(mPendingFrameData.array());
                    mPendingFrameData = null;
                }

                // Only arrays made by createPreviewBuffer are known. After stop clears the map,
                // any stray array is skipped and not handed back to the camera.
                if (!mBytesToByteBuffer.containsKey(data)) {
                    Logger.debug(TAG, "Skipping frame. Could not find ByteBuffer associated with the image data from the camera.");
                    return;
                }

                mPendingFrameData = mBytesToByteBuffer.get(data);

                // Notify the processor thread if it is waiting on the next frame (see run).
                mLock.notifyAll();
            }
        }
    }

    /**
     * The camera instance associated with this source
     */
    private Camera mCamera;

    /**
     * The context to operate upon
     */
    private Context mContext;

    /**
     * The camera facing to use by default
     */
    private int mFacing = CameraInfo.CAMERA_FACING_BACK;

    /**
     * The angle the image requires to be rotated so it is displayed upright
     */
    private int mRotationDegrees;

    /**
     * The requested preview frame rate
     */
    private float mRequestedFps = 30.0f;

    /**
     * The actual size of the selected preview size
     */
    private Size mPreviewSize;

    /**
     * Default width to request for the preview frames
     */
    private int mRequestedPreviewWidth = 1024;

    /**
     * Default height to request for the preview frames
     */
    private int mRequestedPreviewHeight = 768;

    /**
     * Whether continuous picture auto focus is requested
     */
    private boolean mRequestAutoFocus = true;

    /**
     * Whether the torch light is requested
     */
    private boolean mRequestLight = false;

    /**
     * The runnable that processes the frames on the processing thread.
     */
    private FrameProcessingRunnable mProcessingRunnable;

    /**
     * The thread to do all of the post processing on
     */
    private Thread mProcessingThread;

    /**
     * We guard our frame processing runner since it is not safe to call the
     * {@link IFrameProcessRunner} across threads
     */
    private final Object mProcessorLock = new Object();

    /**
     * A helping map to map the image data with
     * its corresponding buffer
     */
    private final IdentityHashMap<byte[], ByteBuffer> mBytesToByteBuffer = new IdentityHashMap<>();

    private CameraSource() {
    }

    /**
     * Provides the implementation of the camera callback
     */
    public class CameraPreviewCallback implements Camera.PreviewCallback {
        private CameraPreviewCallback() {
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            // The frame is handed to the processing thread instead of being processed on the
            // camera callback.
            mProcessingRunnable.setNextFrame(data, camera);
        }
    }

    /**
     * Creates one buffer for the camera preview callback.
     *
     * @param size the camera preview size
     * @return the buffer associated with the created byte array
     */
    private byte[] createPreviewBuffer(Size size) {
        final int bitsPerPixel = ImageFormat.getBitsPerPixel(ImageFormat.NV21);
        // Computed in long to avoid int overflow. NV21 uses 12 bits per pixel, so 1024x768 gives
        // 9,437,184 bits, which is 1,179,648 bytes, plus one extra byte for 1,179,649.
        final long sizeInBits = (long) size.getHeight() * size.getWidth() * bitsPerPixel;
        final int bufferSize = (int) Math.ceil(sizeInBits / 8.0) + 1;

        // Creating the byte array this way and wrapping it, as opposed to using .allocate(),
        // should guarantee that there will be an array to work with.
        final byte[] byteArray = new byte[bufferSize];

        final ByteBuffer buffer = ByteBuffer.wrap(byteArray);

        // The exact array must come back from array(), because it is both the map key and what is
        // returned to the camera.
        if (!buffer.hasArray() || buffer.array() != byteArray) {
            // This should not happen.  But if it does, then we wouldn't be
            // passing the preview content to the frame processor correctly.
            throw new IllegalStateException("Failed to create valid buffer for camera source.");
        }

        // Registering the pair lets setNextFrame find the ByteBuffer for the array the camera
        // delivers.
        mBytesToByteBuffer.put(byteArray, buffer);
        return byteArray;
    }

    /**
     * Opens the camera and applies the user settings.
     *
     * @return the opened and configured camera
     */
    private Camera createCamera() {
        final int requestedCameraId = getIdForRequestedCamera(mFacing);
        // -1 means no camera has the requested facing.
        if (requestedCameraId == -1) {
            throw new RuntimeException("Could not find requested camera.");
        }
        final Camera camera = Camera.open(requestedCameraId);

        final SizePair sizePair = selectSizePair(camera, mRequestedPreviewWidth, mRequestedPreviewHeight);
        if (sizePair == null) {
            throw new RuntimeException("Could not find suitable preview size.");
        }
        // Used to size the buffers and passed with every frame to the runner.
        mPreviewSize = sizePair.previewSize();

        final int[] previewFpsRange = selectPreviewFpsRange(camera, mRequestedFps);
        if (previewFpsRange == null) {
            throw new RuntimeException("Could not find suitable preview frames per second range.");
        }

        final Camera.Parameters parameters = camera.getParameters();

        final Size pictureSize = sizePair.pictureSize();
        if (pictureSize != null) {
            parameters.setPictureSize(pictureSize.getWidth(), pictureSize.getHeight());
        }

        parameters.setPreviewSize(mPreviewSize.getWidth(), mPreviewSize.getHeight());
        parameters.setPreviewFpsRange(
                previewFpsRange[Camera.Parameters.PREVIEW_FPS_MIN_INDEX],
                previewFpsRange[Camera.Parameters.PREVIEW_FPS_MAX_INDEX]);
        // NV21 must match the format used in createPreviewBuffer; changing one without the other
        // gives wrongly sized buffers.
        parameters.setPreviewFormat(ImageFormat.NV21);

        // Also sets mRotationDegrees, which the processing thread passes to the runner.
        setRotation(camera, parameters, requestedCameraId);

        if (mRequestAutoFocus) {
            if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            } else {
                // The flag is cleared when unsupported, so after createCamera it reflects what was
                // actually applied.
                mRequestAutoFocus = false;
                Logger.info(TAG, "Camera focus mode continuous picture is not supported on this device.");
            }
        }

        // getSupportedFlashModes returns null on devices without flash, hence the null check.
        if (mRequestLight && parameters.getSupportedFlashModes() != null) {
            if (parameters.getSupportedFlashModes().contains(Camera.Parameters.FLASH_MODE_TORCH)) {
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            } else {
                mRequestLight = false;
                Logger.info(TAG, "Camera flash mode torch is not supported on this device.");
            }
        }

        // None of the parameter changes above take effect until this call.
        camera.setParameters(parameters);

        // Four frame buffers are handed to the camera for the preview callback.
        camera.setPreviewCallbackWithBuffer(new CameraPreviewCallback());
        // Four buffers allow one pending, one in processing, and two left for the camera to fill.
        camera.addCallbackBuffer(createPreviewBuffer(mPreviewSize));
        camera.addCallbackBuffer(createPreviewBuffer(mPreviewSize));
        camera.addCallbackBuffer(createPreviewBuffer(mPreviewSize));
        camera.addCallbackBuffer(createPreviewBuffer(mPreviewSize));

        return camera;
    }

    /**
     * Pairs each supported preview size with a picture size of the same aspect ratio
     *
     * @param camera the camera to read the supported sizes from
     * @return the list of valid size pairs
     */
    private static List<SizePair> generateValidPreviewSizeList(Camera camera) {
        final Camera.Parameters parameters = camera.getParameters();
        final List<Camera.Size> supportedPreviewSizes = parameters.getSupportedPreviewSizes();
        final List<Camera.Size> supportedPictureSizes = parameters.getSupportedPictureSizes();
        final List<SizePair> validPreviewSizes = new ArrayList<SizePair>();

        // We assume that the preview size and picture size have the same aspect ratio. However, there may not be a picture
        // size with the same aspect ratio as each preview size. This tests for that case.
        for (Camera.Size previewSize : supportedPreviewSizes) {
            final float previewAspectRatio = (float) previewSize.width / (float) previewSize.height;
            for (Camera.Size pictureSize : supportedPictureSizes) {
                final float pictureAspectRatio = (float) pictureSize.width / (float) pictureSize.height;
                // Example: 1280x720 and 1920x1080 are both about 1.7778 and match; 640x480
                // (1.3333) does not. Only the first matching picture size is kept, because of the
                // break.
                if (Math.abs(previewAspectRatio - pictureAspectRatio) < ASPECT_RATIO_TOLERANCE) {
                    validPreviewSizes.add(new SizePair(previewSize, pictureSize));
                    break;
                }
            }
        }

        // If no preview size has a matching picture size, fall back to every preview size without a picture size.
        if (validPreviewSizes.isEmpty()) {
            Logger.warning(TAG, "No preview sizes have a corresponding same-aspect-ratio picture size");
            // Every preview size is then offered with a null picture size, and createCamera leaves
            // the picture size unset.
            for (Camera.Size previewSize : supportedPreviewSizes) {
                validPreviewSizes.add(new SizePair(previewSize, null));
            }
        }

        return validPreviewSizes;
    }

    /**
     * Finds the id of the camera with the requested facing
     *
     * @param facing requested facing to find
     * @return the camera id, or -1 if none matches
     */
    private static int getIdForRequestedCamera(int facing) {
        final CameraInfo cameraInfo = new CameraInfo();
        // The first camera with the requested facing wins.
        for (int i = 0; i < Camera.getNumberOfCameras(); ++i) {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == facing) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Selects the most suitable preview frames per second range, given the desired frames per second.
     *
     * @param camera          the camera to select a frames per second range from
     * @param desiredPreviewFps the desired frames per second for the camera preview frames
     * @return the selected preview frames per second range, or null if there is none
     */
    private static int[] selectPreviewFpsRange(Camera camera, float desiredPreviewFps) {
        int[] selectedRange = null;
        // A range is taken when its upper bound is closer to the desired value, or equally close
        // with a lower bound not greater than that of the range selected so far.
        final int desiredPreviewFpsScaled = (int) (desiredPreviewFps * 1000.0f);

        // The smallest difference to the upper bound found so far
        int minDiff = Integer.MAX_VALUE;

        // The smallest lower bound found so far
        int minMinFps = Integer.MAX_VALUE;
        List<int[]> supportedRanges = camera.getParameters().getSupportedPreviewFpsRange();
        for (int[] range : supportedRanges) {
            int upperDiff = Math.abs(desiredPreviewFpsScaled - range[Camera.Parameters.PREVIEW_FPS_MAX_INDEX]);
            int lowerDiff = range[Camera.Parameters.PREVIEW_FPS_MIN_INDEX];

            // The upper bound decides first; the minimum only breaks ties. With desired 30000,
            // [15000,30000] followed by [30000,30000] keeps the first, because its minimum is
            // lower; exact ties go to the later range. An empty list returns null.
            if (upperDiff < minDiff || (upperDiff == minDiff && lowerDiff <= minMinFps)) {
                selectedRange = range;
                minDiff = upperDiff;
                minMinFps = lowerDiff;
            }
        }

        return selectedRange;
    }

    /**
     * Selects the most suitable preview and picture size, given the desired width and height.
     * <p/>
     * Even though we may only need the preview size, it's necessary to find both the preview
     * size and the picture size of the camera together, because these need to have the same
     * aspect ratio.  On some hardware, if you would only set the preview size, you will get a
     * distorted image.
     *
     * @param camera        the camera to select a preview size from
     * @param desiredWidth  the desired width of the camera preview frames
     * @param desiredHeight the desired height of the camera preview frames
     * @return the selected preview and picture size pair
     */
    private static SizePair selectSizePair(Camera camera, int desiredWidth, int desiredHeight) {
        final List<SizePair> validPreviewSizes = generateValidPreviewSizeList(camera);

        // The method for selecting the best size is to minimize the sum of the differences between
        // the desired values and the actual values for width and height.  This is certainly not the
        // only way to select the best size, but it provides a decent tradeoff between using the
        // closest aspect ratio vs. using the closest pixel area.
        SizePair selectedPair = null;
        int minDiff = Integer.MAX_VALUE;
        for (SizePair sizePair : validPreviewSizes) {
            Size size = sizePair.previewSize();
            // Sum of width and height differences; strict < keeps the first of equal candidates.
            // For 1024x768, 1280x720 scores 304 and 960x720 scores 112, so 960x720 is chosen. An
            // empty list returns null.
            int diff = Math.abs(size.getWidth() - desiredWidth) + Math.abs(size.getHeight() - desiredHeight);
            if (diff < minDiff) {
                selectedPair = sizePair;
                minDiff = diff;
            }
        }

        return selectedPair;
    }

    /**
     * Sets the rotation of the device to match the camera orientation
     *
     * @param camera     the camera instance to set the orientation
     * @param parameters the parameters to send to the camera
     * @param cameraId   the id of the camera  we are working with
     */
    private void setRotation(Camera camera, Camera.Parameters parameters, int cameraId) {
        final WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        int degrees = 0;
        // Without a window manager, or with an unknown rotation, the device rotation counts as 0.
        if (windowManager != null) {
            final int rotationInt = windowManager.getDefaultDisplay().getRotation();
            switch(rotationInt) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                Logger.error(TAG, "Bad rotation value: " + rotationInt);
            }
        }

        // Update the preview and picture rotation setting.
        final CameraInfo cameraInfo = new CameraInfo();
        Camera.getCameraInfo(cameraId, cameraInfo);

        final int displayAngle;
        if (cameraInfo.facing == CameraInfo.CAMERA_FACING_FRONT) {
            // The front camera is mirrored, so the display angle is the inverse. Example:
            // orientation 270 with device rotation 90 gives (270+90)%360 = 0, and a display angle
            // of 0.
            mRotationDegrees = (cameraInfo.orientation + degrees) % 360;
            displayAngle = (360 - mRotationDegrees) % 360;  // compensate the mirror
        } else { // back-facing
            // +360 keeps the value non-negative, since Java % keeps the sign. Example: orientation
            // 90 with rotation 270 gives (90-270+360)%360 = 180.
            displayAngle = (cameraInfo.orientation - degrees + 360) % 360;
            mRotationDegrees = displayAngle;
        }
        camera.setDisplayOrientation(displayAngle);
        // setDisplayOrientation applies at once, while setRotation only takes effect when
        // createCamera later calls setParameters.
        parameters.setRotation(mRotationDegrees);
    }

    /**
     * Zooms the camera relative to its current zoom level, clamped to the range
     * from 0 to {@link Camera.Parameters#getMaxZoom()}.
     *
     * @param zoomRatio the relative zoom power
     * @return the zoom level that was set
     */
    public synchronized int doZoom(float zoomRatio) {
        // Returns 0 before start or after stop, and also when zoom is unsupported.
        if (mCamera == null) {
            return 0;
        }

        final int zoomValue;

        final Camera.Parameters parameters = mCamera.getParameters();
        if (!parameters.isZoomSupported()) {
            Logger.warning(TAG, "Zoom is not supported on this device");
            return 0;
        }

        final int maxZoom = parameters.getMaxZoom();
        // Zoom is shifted to start at 1 so a ratio can scale level 0. The 1 is taken off again
        // below.
        final int currentZoom = parameters.getZoom() + 1;
        final int zoom;
        if (zoomRatio > 1) {
            // Zooming in steps by maxZoom/10 (integer division) times the ratio. Example: maxZoom
            // 60 and zoom 10 with ratio 1.5 gives round(1.5*6+11)-1 = 19. With maxZoom below 10
            // the step is 0, and zoom stays unchanged.
            zoomValue = Math.round(zoomRatio * (maxZoom / 10) + currentZoom) - 1;
        } else {
            // A ratio of 1 or less scales the level itself. Example: zoom 10 with ratio 0.5 gives
            // round(0.5*11)-1 = 5; ratio 1 leaves it at 10.
            zoomValue = Math.round(zoomRatio * currentZoom) - 1;
        }

        if (zoomValue < 0) {
            zoom = 0;
        } else if (zoomValue > maxZoom) {
            zoom = maxZoom;
        } else {
            zoom = zoomValue;
        }
        parameters.setZoom(zoom);
        mCamera.setParameters(parameters);

        return zoom;
    }

    /**
     * Returns the selected camera
     *
     * @return selected camera facing
     */
    public int getCameraFacing() {
        return mFacing;
    }

    /**
     * Returns the preview size that is currently in use by the underlying camera.
     *
     * @return the preview size in-use
     */
    @SuppressWarnings("unused")
    public Size getPreviewSize() {
        return mPreviewSize;
    }

    /**
     * Stops the camera and releases the resources of the camera and frame processor.
     */
    public void release() {
        // stop joins the processing thread and releases the camera before the runner is
        // released.
        stop();
        synchronized(mProcessorLock) {
            mProcessingRunnable.release();
        }
    }

    /**
     * Opens the camera and starts sending preview frames to the underlying receiver.
     *
     * @param surfaceHolder the surface holder to use to display preview frames
     * @return Initialized camera source
     * @throws IOException if the camera's preview texture or display could not be initialized
     */
    public synchronized CameraSource start(SurfaceHolder surfaceHolder) throws IOException, SecurityException {
        // Calling start again while the camera is open has no effect.
        if (mCamera != null) {
            return this;
        }

        mCamera = createCamera();
        mCamera.setPreviewDisplay(surfaceHolder);
        mCamera.startPreview();

        // A new Thread is made on every start, because a finished thread cannot be restarted.
        // setActive(true) comes before start so run does not see the false left by the previous
        // stop.
        mProcessingThread = new Thread(mProcessingRunnable);
        mProcessingRunnable.setActive(true);
        mProcessingThread.start();

        return this;
    }

    /**
     * Stops the camera and receiver.
     */
    public synchronized void stop() {
        // Must come first: it wakes the waiting loop so that it exits and the join below can
        // return.
        mProcessingRunnable.setActive(false);
        if (mProcessingThread != null) {
            try {
                // Wait for the thread to complete to ensure that we can't have multiple threads
                // executing at the same time (i.e., which would happen if we called start too
                // quickly after stop).
                mProcessingThread.join();
            } catch (InterruptedException e) {
                Logger.debug(TAG, "Frame processing thread interrupted on release.");
            }
            mProcessingThread = null;
        }

        if (mCamera != null) {
            mCamera.stopPreview();
            // The callback is removed before release so no frame arrives for a released camera.
            mCamera.setPreviewCallbackWithBuffer(null);
            try {
                // Clear both possible preview targets.
                mCamera.setPreviewTexture(null);
                mCamera.setPreviewDisplay(null);
            } catch (Exception e) {
                Logger.error(TAG, "Failed to clear camera preview: " + e);
            }
            mCamera.release();
            mCamera = null;
        }

        // The next createCamera registers fresh buffers. Arrays from the old camera are no longer
        // found and are skipped.
        mBytesToByteBuffer.clear();
    }

    /**
     * Builder for configuring and creating an associated camera source.
     */
    @SuppressWarnings({"unused", "WeakerAccess"})
    public static class Builder {
        /**
         * The underlying camera source
         */
        private final CameraSource mCameraSource = new CameraSource();

        /**
         * The class to perform processing on any picture that is coming from the camera
         */
        private final IFrameProcessRunner mFrameProcessRunner;

        /**
         * Creates a camera source builder with the supplied context and frame processor.  Camera preview images will be
         * streamed to the associated frame processor upon starting the camera source.
         *
         * @param context        the context to use
         * @param frameProcessor the processor with which to process frames
         */
        public Builder(Context context, IFrameProcessRunner frameProcessor) {
            if (context == null) {
                throw new IllegalArgumentException("No context supplied.");
            }

            if (frameProcessor == null) {
                throw new IllegalArgumentException("No frame processor supplied.");
            }

            mFrameProcessRunner = frameProcessor;
            // The context is used by setRotation to read the display rotation.
            mCameraSource.mContext = context;
        }

        /**
         * Creates an instance of the camera source.
         */
        public CameraSource build() {
            // The constructor is private, so a CameraSource is only reachable through build, and
            // mProcessingRunnable is set before start, stop or release. Each call to build
            // replaces the runnable on the same source.
            mCameraSource.mProcessingRunnable = mCameraSource.new FrameProcessingRunnable(mFrameProcessRunner);

            return mCameraSource;
        }

        /**
         * Sets whether continuous picture focus is requested for the camera.  If this is not set, continuous
         * picture focus is requested and used if supported by the hardware.
         *
         * @param autoFocus if the auto focus should be enabled
         * @return the builder to continue to use
         */
        public Builder requestAutoFocus(boolean autoFocus) {
            mCameraSource.mRequestAutoFocus = autoFocus;
            return this;
        }

        /**
         * Sets the desired flash mode for the camera.
         *
         * @param enableLight true enables the light to turn on
         * @return the builder to continue to use
         */
        public Builder requestLight(boolean enableLight) {
            mCameraSource.mRequestLight = enableLight;
            return this;
        }

        /**
         * Sets the desired camera to use (either {@link CameraInfo#CAMERA_FACING_BACK} or
         * {@link CameraInfo#CAMERA_FACING_FRONT}).  If not specified, the back-facing camera is used.
         *
         * @param cameraFacing the camera to use
         * @return the builder to continue to use
         */
        public Builder setFacing(int cameraFacing) {
            // Only the back or front facing constants are accepted.
            if ((cameraFacing != CameraInfo.CAMERA_FACING_BACK) && (cameraFacing != CameraInfo.CAMERA_FACING_FRONT)) {
                throw new IllegalArgumentException("Invalid camera: " + cameraFacing);
            }
            mCameraSource.mFacing = cameraFacing;
            return this;
        }

        /**
         * Sets the desired frame rate in frames per second.  The closest supported frame rate range will be selected.
         *
         * @param desiredFps the requested frames per second
         * @return the builder to continue to use
         */
        public Builder setRequestedFps(float desiredFps) {
            if (desiredFps <= 0) {
                throw new IllegalArgumentException("Invalid fps: " + desiredFps);
            }
            mCameraSource.mRequestedFps = desiredFps;
            return this;
        }

        /**
         * Sets the desired width and height of the camera frames in pixels.  If the desired width and height are not
         * available, the closest supported size will be selected.
         *
         * @param desiredWidth  the desired width in pixels
         * @param desiredHeight the desired height in pixels
         * @return the builder to continue to use
         */
        public Builder setRequestedPreviewSize(int desiredWidth, int desiredHeight) {
            // Restrict the requested range to something within the realm of possibility.
            final int MAX = 1000000;
            // Each side must be between 1 and 1,000,000.
            if ((desiredWidth <= 0) || (desiredWidth > MAX) || (desiredHeight <= 0) || (desiredHeight > MAX)) {
                throw new IllegalArgumentException("Invalid preview size: " + desiredWidth + "x" + desiredHeight);
            }
            mCameraSource.mRequestedPreviewWidth = desiredWidth;
            mCameraSource.mRequestedPreviewHeight = desiredHeight;
            return this;
        }
    }
}
