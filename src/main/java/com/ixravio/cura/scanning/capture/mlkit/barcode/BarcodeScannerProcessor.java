/*
 * Turns ML Kit barcode results for each camera frame into Item objects. It then either draws every
 * readable barcode on the overlay or hands a single barcode to the capture activity. onSuccess
 * picks the path: in manual-select mode, or once the activity reference is gone, it draws one
 * InfoGraphic per barcode. Otherwise findClosestToCenter chooses the barcode covering or nearest
 * the overlay center and passes it to selectItem. buildItem is shared by both paths and drops
 * barcodes lacking a raw value or bounding box, and mRunning limits automatic selection to once
 * per processor instance.
 */
package com.ixravio.cura.scanning.capture.mlkit.barcode;

import android.graphics.Rect;

import com.ixravio.cura.scanning.capture.BarcodeCaptureActivity;
import com.ixravio.cura.scanning.capture.InfoGraphic;
import com.ixravio.cura.scanning.capture.Item;
import com.ixravio.cura.scanning.capture.camera.GraphicOverlay;
import com.ixravio.cura.scanning.capture.mlkit.VisionProcessorBase;
import com.google.mlkit.vision.barcode.BarcodeScanning;
import com.google.mlkit.vision.barcode.common.Barcode;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Processes detected barcodes, either selecting the one closest to the center or drawing all of them.
 */
public class BarcodeScannerProcessor extends VisionProcessorBase<List<Barcode>, InfoGraphic> {
    /**
     * Held weakly so the processor does not keep the activity alive; when the reference has been
     * cleared, onSuccess falls back to drawing graphics instead of selecting.
     */
    private final WeakReference<BarcodeCaptureActivity> mWeakBarcodeCaptureActivity;
    private final boolean mManualSelect;
    private final GraphicOverlay<InfoGraphic> mGraphicOverlay;
    /**
     * Cleared after the first automatic selection, so later frames never call selectItem again on
     * this instance.
     */
    private boolean mRunning = true;

    public BarcodeScannerProcessor(BarcodeCaptureActivity barcodeCaptureActivity, GraphicOverlay<InfoGraphic> graphicOverlay, boolean manualSelect) {
        super(graphicOverlay, BarcodeScanning.getClient());
        mWeakBarcodeCaptureActivity = new WeakReference<>(barcodeCaptureActivity);
        mGraphicOverlay = graphicOverlay;
        mManualSelect = manualSelect;
    }

    /**
     * Build an Item from a barcode.
     *
     * @param barcode to convert
     * @return Item to use
     */
    public static Item buildItem(final Barcode barcode) {
        final String rawValue = barcode.getRawValue();
        final Rect boundingBox = barcode.getBoundingBox();
        // Both callers skip a null result, so a barcode missing either its text or its position is
        // ignored rather than drawn or selected.
        if (rawValue == null || boundingBox == null) {
            return null;
        }

        return new Item(rawValue, boundingBox, barcode.getFormat());
    }

    private Item findClosestToCenter(final List<Barcode> barcodes) {
        final int[] locationOnScreen = new int[2];
        mGraphicOverlay.getLocationOnScreen(locationOnScreen);
        final float scaleFactor = mGraphicOverlay.getScaleFactor();

        final int centerX = mGraphicOverlay.getWidth() / 2;
        final int centerY = mGraphicOverlay.getHeight() / 2;
        // The overlay center is divided by the scale factor to bring it into the same coordinates
        // as the barcode bounding boxes; for example, a 1080x1920 overlay with scale 1.5 gives
        // center (540, 960) and adjusted (360, 640).
        final float screenCenterAdjustedX = centerX / scaleFactor;
        final float screenCenterAdjustedY = centerY / scaleFactor;

        // Starting at Float.MAX_VALUE lets the first valid item always win the comparison; if
        // every barcode is invalid, targetItem stays null.
        float minimumDistance = Float.MAX_VALUE;
        Item targetItem = null;
        for (int i = 0; i < barcodes.size(); i++) {
            final Item item = buildItem(barcodes.get(i));
            if (item == null) {
                continue;
            }
            final Rect boundBox = item.boundBox;
            final float barcodeCenterX = boundBox.centerX();
            final float barcodeCenterY = boundBox.centerY();
            // A box that contains the center point wins immediately, even if a later barcode's own
            // center lies nearer.
            if (boundBox.contains((int) screenCenterAdjustedX, (int) screenCenterAdjustedY)) {
                // Barcode touches center point on screen, return it.
                return item;
            }
            final float deltaX = screenCenterAdjustedX - barcodeCenterX;
            final float deltaY = screenCenterAdjustedY - barcodeCenterY;
            // Squared distance is enough for ranking and avoids a square root; for a delta of (30,
            // 40) it is 2500.
            final float distance = deltaX * deltaX + deltaY * deltaY;
            if (distance < minimumDistance) {
                minimumDistance = distance;
                targetItem = item;
            }
        }
        return targetItem;
    }

    @Override
    public void onSuccess(List<Barcode> barcodes, GraphicOverlay<InfoGraphic> graphicOverlay) {
        // With no barcodes, nothing is drawn and mRunning is left unchanged.
        if (barcodes.isEmpty()) {
            return;
        }

        BarcodeCaptureActivity barcodeCaptureActivity = mWeakBarcodeCaptureActivity.get();

        // Manual selection, or a lost activity, means every valid barcode is drawn and nothing is
        // selected.
        if (mManualSelect || barcodeCaptureActivity == null) {
            for (int i = 0; i < barcodes.size(); i++) {
                final Item item = buildItem(barcodes.get(i));
                if (item == null) {
                    continue;
                }
                final InfoGraphic barcodeGraphic = new InfoGraphic(graphicOverlay);
                barcodeGraphic.updateItem(item);
                graphicOverlay.add(barcodeGraphic);
            }
            return;
        }

        if (!mRunning) {
            return;
        }

        final Item item = findClosestToCenter(barcodes);
        if (item == null) {
            return;
        }

        // The flag is cleared before selectItem, so frames finishing afterwards return at the
        // mRunning check.
        mRunning = false;

        barcodeCaptureActivity.selectItem(item);

    }
}
