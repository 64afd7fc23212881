package com.ixravio.cura.scanning.capture;

import android.graphics.Rect;

/**
 * This is the model layer to describe an item in a scan
 */
public class Item {
    /**
     * The value the item contained when scanned
     */
    public final String value;

    /**
     * The bounds of the item
     */
    public final Rect boundBox;

    /**
     * The format the item was stored in within the bar code
     */
    public final int format;

    /**
     * Creates the item
     *
     * @param barcode the decoded barcode
     * @param bounds the bounds of the item from the actual pixels
     * @param format the format of the item
     */
    public Item(String barcode, Rect bounds, int format) {
        this.value = barcode;
        // The Rect is stored as passed, not copied. InfoGraphic copies it into a RectF before
        // transforming.
        this.boundBox = bounds;
        this.format = format;
    }
}
