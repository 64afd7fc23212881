/*
 * Shows a live camera preview, takes a JPEG when the shutter button or a volume key is pressed,
 * and then shows the picture with accept and reject buttons. The camera is opened from
 * onCreateView, onStart and onResume and released in onPause and onStop; openCamera and
 * releaseCamera each do nothing when the camera is already in that state, so the repeated calls
 * have no effect. pictureCallback scales the capture toward the configured size, turns it upright
 * from its EXIF orientation, re-encodes it, rewrites its EXIF dimensions and hands the bytes to
 * every listener. bindViews must run before setTorch, setPreviewMode or takePicture, which use the
 * views it looks up.
 */
package com.ixravio.ion.imaging.capture;

import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.AndroidRuntimeException;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import androidx.appcompat.app.AlertDialog;

import buffers.StringBufferFactory;
import common.text.builder.util.MessageFormatUtils;

import com.ixravio.ion.log.Logger;
import com.ixravio.nursing.nursing.R;
import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.sanselan.ImageReadException;
import org.apache.sanselan.ImageWriteException;
import org.apache.sanselan.Sanselan;
import org.apache.sanselan.formats.jpeg.JpegImageMetadata;
import org.apache.sanselan.formats.jpeg.exifRewrite.ExifRewriter;
import org.apache.sanselan.formats.tiff.TiffImageMetadata;
import org.apache.sanselan.formats.tiff.constants.ExifTagConstants;
import org.apache.sanselan.formats.tiff.constants.TagInfo;
import org.apache.sanselan.formats.tiff.write.TiffOutputDirectory;
import org.apache.sanselan.formats.tiff.write.TiffOutputField;
import org.apache.sanselan.formats.tiff.write.TiffOutputSet;

/**
 * Fragment to display the image capture UI
 */
@Instrumented
public class CameraFragment extends Fragment {

    /**
     * Holds the target picture size, JPEG quality and torch visibility. It comes from the
     * arguments or a default in onCreateView, and openCamera may overwrite its size when
     * maximumResolution is set.
     */
    public CameraConfiguration configuration;
    public CameraPreviewSurfaceView previewSurface;
    /**
     * Null whenever no camera is open; openCamera and releaseCamera use this to decide whether to
     * act.
     */
    public Camera camera;
    public View rootView;
    public ToggleButton torchToggle;
    public ImageButton shutterButton;
    public ImageView previewImageView;

    /**
     * Matches the shutter button's enabled state as last set by setPreviewMode, so true means the
     * camera preview is showing. onConfigurationChanged and onResume read it to restore the mode
     * and the torch.
     */
    @SuppressWarnings("CheckStyle")
    public boolean shutterEnabled = true;

    /**
     * Kept so showCameraError does not open a second dialog while one is on screen.
     */
    private AlertDialog cameraErrorDialog;

    /**
     * Every listener added is called for picture ready, accept and retake, in the order added.
     */
    public final List<CameraFragmentListener> listeners = new ArrayList<>();

    //Retrieve the image data
    public final Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            // The torch is switched off and the screen moves to the image preview, with the
            // shutter disabled, before the image is processed.
            setTorch(false);
            setPreviewMode(false);
            Bitmap capturedBitmap;

            //populate preview
            if (previewImageView == null) {
                // previewImageView is only assigned here and in onConfigurationChanged, so the
                // first picture looks it up from the layout.
                previewImageView = (ImageView) rootView.findViewById(R.id.preview_image_view);
            }

            // One configured side is kept and the other follows the capture's aspect ratio. For a
            // 640 by 480 configuration, a 4000 by 3000 capture keeps height 480 and gets width 480
            // * 4000 / 3000 = 640. A 3000 by 4000 capture keeps width 640 and gets height 640 *
            // 4000 / 3000 = 853 after truncation. A square capture takes the else branch and
            // becomes width by width.
            int finalWidth = configuration.getImageWidth();
            int finalHeight = configuration.getImageHeight();
            capturedBitmap = BitmapFactoryInstrumentation.decodeByteArray(data, 0, data.length);

            if (capturedBitmap.getWidth() > capturedBitmap.getHeight()) {
                finalWidth = (int) ((float) finalHeight * capturedBitmap.getWidth()
                        / capturedBitmap.getHeight());
            } else {
                finalHeight = (int) ((float) finalWidth * capturedBitmap.getHeight()
                        / capturedBitmap.getWidth());
            }

            // resize the bitmap if needed
            Matrix m = new Matrix();
            int width = capturedBitmap.getWidth();
            int height = capturedBitmap.getHeight();

            // Scaling is only added when the size differs. The two factors can differ slightly
            // because the derived side was truncated.
            if (width != finalWidth || height != finalHeight) {
                float scaleWidth = ((float) finalWidth) / width;
                float scaleHeight = ((float) finalHeight) / height;
                m.setScale(scaleWidth, scaleHeight);
            }

            //Adjust capture (if needed): read the orientation tag from the JPEG's EXIF segment
            int rotationFromEXIF = 0;
            // Labelled block: each break findOrientation leaves the whole search at once, skipping
            // the not-found log, with rotationFromEXIF still 0 unless an orientation value was
            // read.
            findOrientation:
            {
                int offset = 0;
                int length = 0;
                // Walks the JPEG segments. Each pass consumes one byte that must be 0xFF and then
                // reads the marker after it. A further 0xFF is retried as padding, 0xD8 and 0x01
                // carry no length and are skipped, and 0xD9 or 0xDA end the walk. In each of these
                // exits length is 0, because it is reset after every skipped segment.
                while (offset + 3 < data.length && (data[offset++] & 0xFF) == 0xFF) {
                    int marker = data[offset] & 0xFF;
                    if (marker == 0xFF) {
                        continue;
                    }
                    offset++;
                    if (marker == 0xD8 || marker == 0x01) {
                        continue;
                    }
                    if (marker == 0xD9 || marker == 0xDA) {
                        break;
                    }
                    // The two-byte length counts itself but not the marker, and offset still
                    // points at it, so offset + length is where the next marker starts.
                    length = ExifHelper.readInt(data, offset, 2, false);
                    if (length < 2 || offset + length > data.length) {
                        Log.e("CameraExif", "Invalid length");
                        break findOrientation;
                    }
                    // An 0xE1 segment with the expected 4-byte identifier and two zero bytes after
                    // it is the one taken. Skipping the length field and those 6 bytes leaves
                    // offset at the TIFF header and length as the bytes left in the segment.
                    if (marker == 0xE1 && length >= 8
                            && ExifHelper.readInt(data, offset + 2, 4, false) == 0x45786966
                            && ExifHelper.readInt(data, offset + 6, 2, false) == 0) {
                        offset += 8;
                        length -= 8;
                        break;
                    }
                    offset += length;
                    length = 0;
                }

                // Only a segment with more than the 8-byte header is parsed. The header's first 4
                // bytes give the byte order, which is used for every later read.
                if (length > 8) {
                    int byteOrder = ExifHelper.readInt(data, offset, 4, false);
                    if (byteOrder != 0x49492A00 && byteOrder != 0x4D4D002A) {
                        Log.e("CameraExif", "Invalid byte order");
                        break findOrientation;
                    }
                    boolean littleEndian = byteOrder == 0x49492A00;
                    // The header's second word is the offset of the first directory from the
                    // header start, and adding 2 also skips that directory's entry count. With the
                    // usual offset 8, count is 10 and offset lands on the first entry; the entry
                    // count is then read back from the two bytes before it. Offsets below 8 or
                    // past the segment are rejected.
                    int count = ExifHelper.readInt(data, offset + 4, 4, littleEndian) + 2;
                    if (count < 10 || count > length) {
                        Log.e("CameraExif", "Invalid offset");
                        break findOrientation;
                    }
                    offset += count;
                    length -= count;
                    count = ExifHelper.readInt(data, offset - 2, 2, littleEndian);
                    // Each directory entry is 12 bytes, with its tag in the first 2 bytes and the
                    // orientation value 8 bytes in. The scan stops after the entry count or when
                    // fewer than 12 bytes remain.
                    while (count-- > 0 && length >= 12) {
                        if (ExifHelper.readInt(data, offset, 2, littleEndian) == 0x0112) {
                            int orientation = ExifHelper.readInt(data, offset + 8, 2, littleEndian);
                            // Values 1, 3, 6 and 8 map to 0, 180, 90 and 270 degrees; any other
                            // value only logs and leaves the rotation at 0.
                            switch (orientation) {
                                case 1:
                                    break;
                                case 3:
                                    rotationFromEXIF = 180;
                                    break;
                                case 6:
                                    rotationFromEXIF = 90;
                                    break;
                                case 8:
                                    rotationFromEXIF = 270;
                                    break;
                                default:
                                    Log.i("CameraExif", "Unsupported orientation");
                                    break;
                            }
                            break findOrientation;
                        }
                        offset += 12;
                        length -= 12;
                    }
                }
                Log.i("CameraExif", "Orientation not found");
            }
            // Added to the same matrix as the scale, so one createBitmap call both resizes and
            // turns the image; with rotation 0 only the scale is left.
            m.preRotate(rotationFromEXIF);

            //Apply to final bitmap
            capturedBitmap = Bitmap.createBitmap(
                    capturedBitmap, 0, 0, width, height, m, true);
            // createBitmap reads the full decoded size, the matrix gives the new size and turn,
            // and filtering smooths the scaled pixels. This upright bitmap is what the preview
            // shows.
            final Bitmap preview = capturedBitmap;

            // fix the exif
            Map<TagInfo, Object> exifValues = new HashMap<>();
            // Only the EXIF width and height are replaced, using the final upright bitmap's size;
            // every other tag comes from the original capture.
            exifValues.put(ExifTagConstants.EXIF_TAG_EXIF_IMAGE_LENGTH, capturedBitmap.getHeight());
            exifValues.put(ExifTagConstants.EXIF_TAG_EXIF_IMAGE_WIDTH, capturedBitmap.getWidth());

            ByteArrayOutputStream bytes = null;
            TiffOutputSet outputSet;
            try {
                // EXIF is read from the camera's original bytes, not from the re-encoded bitmap. A
                // capture without EXIF starts from an empty output set, and a read failure leaves
                // the set null.
                JpegImageMetadata metadata = (JpegImageMetadata) Sanselan.getMetadata(data);
                TiffImageMetadata exif;
                if (metadata != null && (exif = metadata.getExif()) != null) {
                    outputSet = exif.getOutputSet();
                } else {
                    outputSet = null;
                }
                if (outputSet == null) {
                    outputSet = new TiffOutputSet();
                }
            } catch (IOException | ImageWriteException | ImageReadException ex) {
                Logger.error(ExifHelper.class.getSimpleName(),
                        StringBufferFactory.create("could not read or write the EXIF information via Sanselan library: ")
                                          .append(ex.getMessage())
                                .toString());
                outputSet = null;
            }

            // The bitmap is compressed at the configured quality. Its EXIF is then replaced
            // losslessly, without decoding the compressed pixels again.
            int quality = configuration.getJpegImageQuality();
            ByteArrayOutputStream compressed = new ByteArrayOutputStream();
            capturedBitmap.compress(Bitmap.CompressFormat.JPEG, quality, compressed);
            ByteArrayOutputStream rewritten = new ByteArrayOutputStream();
            try {
                // A null output set is raised as a write failure so the catch below handles it,
                // and bytes stays null.
                if (outputSet == null) {
                    throw new ImageWriteException("No EXIF output set available");
                }
                TiffOutputDirectory exifDirectory = outputSet.getOrCreateExifDirectory();
                for (Map.Entry<TagInfo, Object> entry : exifValues.entrySet()) {
                    TagInfo key = entry.getKey();
                    // Any existing field with the same tag is dropped first, so the directory
                    // holds one value per tag.
                    TiffOutputField field = exifDirectory.findField(key.tag);
                    if (field != null) {
                        exifDirectory.removeField(key);
                    }
                    // Both values put in the map are Integers, so each field is built by the
                    // Number branch.
                    if (entry.getValue() instanceof Number) {
                        field = TiffOutputField.create(key, 0, (Number) entry.getValue());
                    } else if (entry.getValue() instanceof String) {
                        field = TiffOutputField.create(key, 0, (String) entry.getValue());
                    }
                    exifDirectory.add(field);
                }
                // The pixels are already turned upright, so a rotating orientation tag is dropped.
                if (rotationFromEXIF != 0) {
                    outputSet.removeField(ExifTagConstants.EXIF_TAG_ORIENTATION);
                }
                // On success bytes is the rewritten JPEG. If anything in this block fails, bytes
                // stays null and every listener receives null.
                new ExifRewriter().updateExifMetadataLossless(compressed.toByteArray(), rewritten, outputSet);
                bytes = rewritten;
            } catch (IOException | ImageWriteException | ImageReadException ex) {
                Logger.error(ExifHelper.class.getSimpleName(),
                        StringBufferFactory.create("could not read or write the EXIF information via Sanselan library: ")
                                          .append(ex.getMessage())
                                .toString());
            }

            // The preview shows the bitmap even when the EXIF rewrite failed.
            previewImageView.setImageBitmap(preview);
            try {
                // Android stops the preview after a picture is taken, so it is restarted here
                // behind the image preview, and a retake only has to swap the views.
                camera.startPreview();
            } catch (RuntimeException re) {
                Logger.error(this.getClass().getSimpleName(),
                        StringBufferFactory.create("Error starting camera preview: ")
                                          .append(re.getMessage())
                                .toString());
            }

            //Broadcast data
            for (CameraFragmentListener cfl : listeners) {
                cfl.onPictureReady(bytes);
            }
        }
    };

    /**
     * When set to true, display camera preview. When set to false,
     * display image preview.
     *
     * @param mode Whether or not to display camera preview (and take picture)
     */
    public void setPreviewMode(Boolean mode) {

        // The field and the button change together. takePicture disables only the button, so the
        // field stays true until the image preview is shown.
        this.shutterEnabled = mode;
        shutterButton.setEnabled(mode);

        RelativeLayout finalContainer = (RelativeLayout)
                rootView.findViewById(R.id.shutter_button_container);
        RelativeLayout prevContainer = (RelativeLayout) rootView
                .findViewById(R.id.accept_reject_container);
        FrameLayout cameraPreview = (FrameLayout) rootView.findViewById(R.id.camera_preview);
        ImageView imagePreview = (ImageView) rootView.findViewById(R.id.preview_image_view);

        // Camera mode shows the camera preview and the shutter container; image mode shows the
        // image preview and the accept and reject container. INVISIBLE keeps each hidden view's
        // layout space.
        if (mode) {
            cameraPreview.setVisibility(View.VISIBLE);
            imagePreview.setVisibility(View.INVISIBLE);
            finalContainer.setVisibility(View.VISIBLE);
            prevContainer.setVisibility(View.INVISIBLE);
        } else {
            cameraPreview.setVisibility(View.INVISIBLE);
            imagePreview.setVisibility(View.VISIBLE);
            finalContainer.setVisibility(View.INVISIBLE);
            prevContainer.setVisibility(View.VISIBLE);
        }
    }

    public final void openCamera() {

        // Does nothing while a camera is open, so onCreateView, onStart and onResume can all call
        // it.
        if (this.camera == null) {
            int numCameras = Camera.getNumberOfCameras();
            int camId = 0;
            Camera.CameraInfo info = new Camera.CameraInfo();

            // The first back-facing camera that opens is used, and its index is kept for the
            // preview surface. A camera that fails to report its info or to open is logged, and
            // the search goes on.
            for (int i = 0; i < numCameras; i++) {
                try {
                    Camera.getCameraInfo(i, info);
                    if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                        this.camera = Camera.open(i);
                        camId = i;
                        break;
                    }
                } catch (RuntimeException ex) {
                    Logger.warn(CameraFragment.class.getSimpleName(),
                             MessageFormatUtils.beginMessageWithNumber("Failed to retrieve info for camera ", i, ": ")
                                               .append(ex.getMessage())
								.toString());
                }
            }

            // No back-facing camera opened, so the error dialog is shown and no preview is built.
            if (this.camera == null) {
                Logger.error(CameraFragment.class.getSimpleName(), "Unable to get camera instance.");
                this.showCameraError();
                return;
            }

            // A failure to set the JPEG format is only logged, and the camera keeps its current
            // parameters.
            try {
                Camera.Parameters params = this.camera.getParameters();
                params.setPictureFormat(ImageFormat.JPEG);
                this.camera.setParameters(params);
            } catch (RuntimeException ex) {
                Logger.info(CameraFragment.class.getSimpleName(),
                         StringBufferFactory.create("Unable to modify camera parameters: ")
                                           .append(ex.getMessage())
						.toString());
            }

            // Without a resolution limit from the server, the largest picture size is taken.
            if (this.maximumResolution && this.configuration != null) {
                // The largest size, as ordered by PictureSizeComparator, overwrites the configured
                // width and height, and pictureCallback later uses these as its target. The flag
                // is only read here, so it takes effect the next time a camera is opened.
                try {
                    List<Camera.Size> sizes = this.camera.getParameters().getSupportedPictureSizes();
                    if (sizes != null && !sizes.isEmpty()) {
                        Camera.Size largest = Collections.max(sizes, new CameraPreviewSurfaceView.PictureSizeComparator());
                        this.configuration.setImageWidth(largest.width);
                        this.configuration.setImageHeight(largest.height);
                    }
                } catch (RuntimeException ex) {
                    Logger.info(CameraFragment.class.getSimpleName(),
                            "Unable to read the picture sizes: " + ex.getMessage());
                }
            }

            try {
                // Built with the chosen camera's index. If it throws AndroidRuntimeException, the
                // error dialog is shown and the opened camera stays in the field for
                // releaseCamera.
                this.previewSurface = new CameraPreviewSurfaceView(
                        this.configuration,
                        this.getActivity(),
                        camId,
                        this.camera
                );
            } catch (AndroidRuntimeException ex) {
                showCameraError();
                return;
            }

            final FrameLayout preview = (FrameLayout) this.rootView
                    .findViewById(R.id.camera_preview);
            // The surface goes into the camera_preview frame, which releaseCamera empties again.
            preview.addView(previewSurface);
        }
    }

    public final void releaseCamera() {

        // Does nothing when no camera is open, so onPause and onStop can both call it.
        if (this.camera != null) {
            // Preview teardown only applies when a surface was built. Its holder callback and
            // orientation listener are detached before the camera is released.
            if (this.previewSurface != null) {
                this.camera.stopPreview();
                this.previewSurface.getHolder().removeCallback(this.previewSurface);
                OrientationEventListener orientationListener = this.previewSurface.orientationEventListener;
                if (orientationListener != null) {
                    orientationListener.disable();
                }
            }
            FrameLayout preview = (FrameLayout) this.rootView.findViewById(R.id.camera_preview);
            // rootView must be set, because the camera_preview frame is looked up from it.
            preview.removeAllViews();
            this.previewSurface = null;
            this.camera.release();
            this.camera = null;
        }
    }

    /**
     * Enable or disable the flashlight mode
     *
     * @param torch True to enable the torch, otherwise false
     */
    public void setTorch(boolean torch) {

        // Needs an open camera and a prior bindViews call. When the torch control is GONE the
        // flash mode is never changed, not even to turn it off.
        if (this.camera != null && this.torchToggle.getVisibility() != View.GONE) {
            final Camera.Parameters params;
            try {
                params = this.camera.getParameters();
            } catch (RuntimeException ex) {
                Logger.info(CameraFragment.class.getSimpleName(),
                         StringBufferFactory.create("Unable to get camera parameters: ")
                                           .append(ex.getMessage())
						.toString());
                return;
            }

            if (torch) {
                params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            } else {
                params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            }

            try {
                this.camera.setParameters(params);
            } catch (RuntimeException ex) {
                //The torch keeps its previous state here, which the user might not notice
                Logger.error(CameraFragment.class.getSimpleName(),
                        StringBufferFactory.create("Torch mode could not be set: ")
                                          .append(ex.getMessage())
						.toString());
            }
        }
    }

    /**
     * Binds views to handle user interactions.
     */
    public void bindViews() {

        // Called from onCreateView and again after each re-inflation in onConfigurationChanged, so
        // the click listeners are always attached to the current views.
        this.shutterButton = (ImageButton) this.rootView.findViewById(R.id.shutter_button);
        this.shutterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePicture();
            }
        });

        ImageButton acceptButton = (ImageButton) this.rootView.findViewById(R.id.accept_button);
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (CameraFragmentListener cfl : listeners) {
                    cfl.onAccept();
                }
            }
        });

        ImageButton rejectButton = (ImageButton) this.rootView.findViewById(R.id.reject_button);
        rejectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressWarnings("CheckStyle")
            public void onClick(View v) {
                // Retake clears the image and returns to camera mode with the shutter enabled. The
                // torch comes back on if the toggle is still checked, since pictureCallback
                // switched it off.
                previewImageView.setImageDrawable(null);
                setPreviewMode(true);
                setTorch(torchToggle.isChecked()); //restore torch (if needed)
                for (CameraFragmentListener cfl : listeners) {
                    cfl.onRetake();
                }
            }
        });

        this.torchToggle = (ToggleButton) this.rootView.findViewById(R.id.torch_toggle);
        this.torchToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTorch(torchToggle.isChecked());
            }
        });

        // The torch control only shows when the device reports a flash and the configuration does
        // not hide it.
        PackageManager pm = getActivity().getPackageManager();
        if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            this.torchToggle.setVisibility(View.VISIBLE);
        } else {
            this.torchToggle.setVisibility(View.GONE);
        }

        if (configuration != null && !configuration.torchControlVisible) {
            torchToggle.setVisibility(View.GONE);
        }

        //Providing this onKeyListener allows volume presses to be
        //translated into shutter presses
        this.rootView.setFocusableInTouchMode(true);
        this.rootView.requestFocus();
        this.rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Both volume keys are consumed on down and up, so the volume does not change.
                // Only the up event takes a picture, and only while the shutter button is enabled.
                if (keyCode == KeyEvent.KEYCODE_VOLUME_UP
                        || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                    if (shutterButton.isEnabled()
                            && event.getAction() == KeyEvent.ACTION_UP) {
                        takePicture();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    public final void showCameraError() {

        // A detached fragment has no activity to host the dialog, so nothing is shown. A dialog
        // already on screen is not shown a second time.
        if (this.getActivity() == null
                || (this.cameraErrorDialog != null && this.cameraErrorDialog.isShowing())) {
            return;
        }

        // Stored before showing so the check above sees it. The dialog is not cancelable, so the
        // only way out is the close button, which finishes the hosting activity.
        AlertDialog dialog = new AlertDialog.Builder(this.getActivity()).create();
        this.cameraErrorDialog = dialog;
        dialog.setTitle(getString(R.string.cannot_access_camera_title));
        dialog.setMessage(getString(R.string.cannot_access_camera_message));
        String close = getString(R.string.alert_confirm);
        DialogInterface.OnClickListener closeListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int which) {
                dialogInterface.dismiss();
                getActivity().finish();
            }
        };
        dialog.setButton(DialogInterface.BUTTON_NEUTRAL, close, closeListener);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Take a picture.  Picture callback will be broadcasted to listeners on success.
     */
    public void takePicture() {

        // Disabled at once so a second tap or volume press cannot start another capture.
        // setPreviewMode(true) enables it again, as does a failure in takePicture below; with no
        // camera it stays disabled behind the error dialog.
        this.shutterButton.setEnabled(false);

        //Show a brief flash when the shutter fires
        Camera.ShutterCallback shutter = new Camera.ShutterCallback() {
            // Fades the flash overlay from half to zero opacity over the system short animation
            // time and hides it when the fade ends.
            public void onShutter() {
                final ImageView flash = (ImageView) rootView.findViewById(R.id.flash_view);
                flash.setVisibility(View.VISIBLE);
                int mShortAnimationDuration = getResources()
                        .getInteger(android.R.integer.config_shortAnimTime);
                AlphaAnimation anim = new AlphaAnimation(0.5f, 0.0f);
                anim.setDuration(mShortAnimationDuration);
                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        flash.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                flash.setAnimation(anim);
            }
        };

        if (this.camera != null) {
            try {
                // No raw callback is passed; pictureCallback receives the JPEG bytes requested in
                // openCamera.
                this.camera.takePicture(shutter, null, pictureCallback);
            } catch (RuntimeException ex) {
                //Re-enable the shutter so the user can try again
                shutterButton.setEnabled(true);
                Logger.error(CameraFragment.class.getSimpleName(),
                        StringBufferFactory.create("Device was unable to take a picture: ")
                                          .append(ex.getMessage())
						.toString());
            }
        } else {
            Logger.warn(CameraFragment.class.getSimpleName(),
                    "User attempted to take picture without a camera instance available");
            showCameraError();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        //Persist from current state
        super.onConfigurationChanged(newConfig);
        // The torch state and the shown bitmap are read before the views are replaced, because
        // re-inflation discards both.
        Boolean isTorchOn = this.torchToggle.isChecked();
        BitmapDrawable drawable;
        // The cast assumes the drawable is a BitmapDrawable, which is what setImageBitmap sets.
        Bitmap img = (this.previewImageView != null
                && (drawable = (BitmapDrawable) this.previewImageView.getDrawable()) != null)
                ? drawable.getBitmap() : null;

        //Reinflate (so that ImageView returns correct bounds)
        final FrameLayout preview = (FrameLayout) this.rootView.findViewById(R.id.camera_preview);
        preview.removeAllViewsInLayout();
        final ViewGroup container = (ViewGroup) this.rootView;
        container.removeAllViewsInLayout();

        LayoutInflater inflater = LayoutInflater.from(this.getActivity());
        // With attachToRoot true, inflate returns the container itself, so rootView stays the same
        // view group with new children.
        this.rootView = inflater.inflate(R.layout.fragment_capture, container, true);
        this.bindViews();

        //Set preview again
        this.previewImageView = ((ImageView) this.rootView
                .findViewById(R.id.preview_image_view));
        // The new ImageView gets the old bitmap back, and setPreviewMode then restores whichever
        // mode was showing.
        if (img != null) {
            this.previewImageView.setImageBitmap(img);
        }
        this.setPreviewMode(this.shutterEnabled);

        //Restart the camera (resume and start methods not automatically called after config change)
        this.releaseCamera();
        // The camera is released and reopened so its preview surface goes into the new
        // camera_preview frame.
        this.openCamera();

        //Restore torch mode (if needed)
        this.torchToggle.setChecked(isTorchOn);
        // The torch comes back on only in camera mode, matching pictureCallback turning it off
        // while an image is shown.
        this.setTorch(this.torchToggle.isChecked() && this.shutterEnabled);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        Bundle b = this.getArguments();
        if (b != null) {
            this.configuration = b.getParcelable("CAMERA_CONFIGURATION_KEY");
        }
        // Without a configuration in the arguments the default one is used, whose torch control
        // is visible, so bindViews keeps the torch visibility set by the flash check.
        if (this.configuration == null) {
            // A default configuration keeps its torch control visible, so bindViews leaves the
            // torch visibility from the flash check.
            this.configuration = new CameraConfiguration();
        }

        // rootView must exist before openCamera, which adds the preview surface to its
        // camera_preview frame.
        this.rootView = inflater.inflate(R.layout.fragment_capture, container, false);
        this.bindViews();
        this.openCamera();

        return this.rootView;
    }

    @Override
    public void onPause() {

        super.onPause();
        this.releaseCamera();
    }

    @Override
    public void onResume() {

        super.onResume();
        this.openCamera();
        // The camera was released in onPause, so the torch setting is applied again to the new
        // one, but only while the camera preview shows.
        if (this.shutterEnabled) {
            this.setTorch(torchToggle.isChecked());
        }
    }

    @Override
    public void onStart() {

        super.onStart();
        // No effect when onCreateView has already opened the camera; after onStop released it,
        // this opens it again.
        this.openCamera();
    }

    @Override
    public void onStop() {

        super.onStop();
        this.releaseCamera();
    }

    /**
     * Whether the largest picture size of the camera is used, set by setMaximumResolution.
     */
    public boolean maximumResolution;

    /**
     * @return true if the device has a camera this fragment can use
     */
    public static boolean canUseCameraFragment(Context context) {
        // Any camera counts here, while openCamera only opens a back-facing one.
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }

    public void addCameraFragmentListener(CameraFragmentListener listener) {
        // Duplicates are not checked, so a listener added twice is called twice.
        listeners.add(listener);
    }

    /**
     * Takes pictures at the largest size the camera offers.
     */
    public void setMaximumResolution() {
        // Takes effect the next time openCamera opens a camera; a camera that is already open
        // keeps its current size.
        this.maximumResolution = true;
    }

    /**
     * Goes back to the camera preview for the next picture, dropping the one shown.
     */
    public void reset() {
        // Both checks let reset be called before onCreateView; without rootView the mode is not
        // switched.
        if (this.previewImageView != null) {
            this.previewImageView.setImageDrawable(null);
        }
        if (this.rootView != null) {
            setPreviewMode(true);
        }
    }

    /**
     * User interactions for the camera.
     */
    public interface CameraFragmentListener {

        void onRetake();

        /**
         * Receives the JPEG with rewritten EXIF, or null when the EXIF step failed.
         */
        void onPictureReady(ByteArrayOutputStream bstream);

        void onAccept();
    }

}
