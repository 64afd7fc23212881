/*
 * Reads barcodes with the camera. It asks for the camera permission if needed and builds a
 * back-facing camera source whose frames go through an ML Kit barcode processor that draws on the
 * overlay. The camera starts only once both the source and the preview surface exist. Lifecycle
 * callbacks stop the camera on pause and release it on destroy. selectItem forwards one barcode
 * with its format name to the scanning service and closes the screen; a camera failure or a
 * refused permission also closes it.
 */
package com.ixravio.cura.scanning.capture;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.ixravio.cura.scanning.R;
import com.ixravio.cura.scanning.capture.camera.CameraSource;
import com.ixravio.cura.scanning.capture.camera.GraphicOverlay;
import com.ixravio.cura.scanning.capture.mlkit.barcode.BarcodeScannerProcessor;
import com.ixravio.cura.scanning.capture.mlkit.camera.MLFrameProcessRunner;
import com.ixravio.ion.log.Logger;
import com.ixravio.scanning.datamodel.Barcode;
import com.ixravio.scanning.service.Utils;
import com.google.android.gms.common.images.Size;

import java.io.IOException;

/**
 * Reads a barcode with the camera, on devices without a scanner: the barcode nearest the centre of
 * the preview is sent to the scanning service as any scanner's barcode would be, then the screen
 * closes.
 */
public class BarcodeCaptureActivity extends Activity implements SurfaceHolder.Callback {
    private static final String TAG = BarcodeCaptureActivity.class.getSimpleName();
    /**
     * Lets onRequestPermissionsResult tell its own camera request apart from any other request.
     */
    private static final int CAMERA_PERMISSION_REQUEST = 1;
    /**
     * Null until the permission is granted, and null again after a failed start or onDestroy;
     * startCameraSource does nothing while it is null.
     */
    private CameraSource mCameraSource;
    private SurfaceView mPreview;
    private GraphicOverlay<InfoGraphic> mGraphicOverlay;
    /**
     * True between surfaceCreated and surfaceDestroyed; the camera can only draw into the preview
     * while this surface exists.
     */
    private boolean mSurfaceAvailable;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.barcode_capture);
        mPreview = findViewById(R.id.preview);
        mGraphicOverlay = findViewById(R.id.graphicOverlay);
        mPreview.getHolder().addCallback(this);

        // Without the permission, the source is created later in onRequestPermissionsResult, and
        // onResume finds it null and does nothing.
        if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            createCameraSource();
        } else {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_REQUEST);
        }
    }

    private void createCameraSource() {
        // The preview size and frame rate are only requested; the size actually in use is read
        // back with getPreviewSize after the start.
        mCameraSource = new CameraSource.Builder(this,
            new MLFrameProcessRunner(new BarcodeScannerProcessor(this, mGraphicOverlay, false)))
            .setFacing(Camera.CameraInfo.CAMERA_FACING_BACK)
            .setRequestedPreviewSize(1600, 1024)
            .setRequestedFps(15.0f)
            .requestAutoFocus(true)
            .build();
    }

    private void startCameraSource() {
        // Called from onResume, surfaceCreated and the permission result, in whatever order those
        // arrive; only a call that finds both the source and the surface ready starts the camera.
        if (mCameraSource == null || !mSurfaceAvailable) {
            return;
        }
        try {
            mCameraSource.start(mPreview.getHolder());
            final Size size = mCameraSource.getPreviewSize();
            // Portrait frames come rotated a quarter turn, so their sides swap.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                // For example, a 1600 by 1024 preview in portrait gives the overlay a width of
                // 1024 and a height of 1600.
                mGraphicOverlay.setCameraInfo(size.getHeight(), size.getWidth());
            } else {
                mGraphicOverlay.setCameraInfo(size.getWidth(), size.getHeight());
            }
        } catch (IOException | RuntimeException e) {
            Logger.log(Log.ERROR, TAG, "Unable to start the camera", e);
            // The failed source is released and dropped, so later resume or surface calls return
            // early instead of trying it again.
            mCameraSource.release();
            mCameraSource = null;
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        if (requestCode != CAMERA_PERMISSION_REQUEST) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        // An empty result array, as when the request is interrupted, counts as a refusal and
        // closes the screen.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            createCameraSource();
            // The surface may already exist at this point, so the camera is started now instead of
            // waiting for another callback.
            startCameraSource();
        } else {
            Logger.error(TAG, "Camera permission denied");
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        startCameraSource();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mCameraSource != null) {
            // The source is only stopped, not released, so onResume can start the same source
            // again.
            mCameraSource.stop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCameraSource != null) {
            mCameraSource.release();
            mCameraSource = null;
        }
    }

    @Override
    public void surfaceCreated(final SurfaceHolder holder) {
        mSurfaceAvailable = true;
        startCameraSource();
    }

    @Override
    public void surfaceChanged(final SurfaceHolder holder, final int format, final int width, final int height) {
    }

    @Override
    public void surfaceDestroyed(final SurfaceHolder holder) {
        // Only the flag is cleared here; the camera itself is stopped in onPause.
        mSurfaceAvailable = false;
    }

    /**
     * Sends the selected barcode to the scanning service and closes the screen.
     *
     * @param item the barcode read
     */
    public void selectItem(final Item item) {
        Utils.sendDataToScanningService(this, new Barcode(item.value, getFormatName(item.format)));
        // Because the screen closes at once, at most one barcode is sent each time the screen is
        // opened.
        finish();
    }

    /**
     * Names an ML Kit barcode format as the faux scanner names it.
     */
    private static String getFormatName(final int format) {
        // Any format not listed here, including ML Kit's unknown format, is sent as "Unknown";
        // data matrix is spelled without an underscore, unlike the other multi-part names.
        switch (format) {
            case com.google.mlkit.vision.barcode.common.Barcode.FORMAT_CODE_128:
                return "CODE_128";
            case com.google.mlkit.vision.barcode.common.Barcode.FORMAT_CODE_39:
                return "CODE_39";
            case com.google.mlkit.vision.barcode.common.Barcode.FORMAT_CODE_93:
                return "CODE_93";
            case com.google.mlkit.vision.barcode.common.Barcode.FORMAT_CODABAR:
                return "CODABAR";
            case com.google.mlkit.vision.barcode.common.Barcode.FORMAT_DATA_MATRIX:
                return "DATAMATRIX";
            case com.google.mlkit.vision.barcode.common.Barcode.FORMAT_EAN_13:
                return "EAN_13";
            case com.google.mlkit.vision.barcode.common.Barcode.FORMAT_EAN_8:
                return "EAN_8";
            case com.google.mlkit.vision.barcode.common.Barcode.FORMAT_ITF:
                return "ITF";
            case com.google.mlkit.vision.barcode.common.Barcode.FORMAT_QR_CODE:
                return "QR_CODE";
            case com.google.mlkit.vision.barcode.common.Barcode.FORMAT_UPC_A:
                return "UPC_A";
            case com.google.mlkit.vision.barcode.common.Barcode.FORMAT_UPC_E:
                return "UPC_E";
            case com.google.mlkit.vision.barcode.common.Barcode.FORMAT_PDF417:
                return "PDF417";
            case com.google.mlkit.vision.barcode.common.Barcode.FORMAT_AZTEC:
                return "AZTEC";
            default:
                return "Unknown";
        }
    }
}
