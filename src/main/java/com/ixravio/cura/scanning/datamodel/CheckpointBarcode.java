/*
 * Holds a scanned barcode's data and format, copied from the mapped Barcode at construction. error
 * and type are mutable and left null by the constructor.
 */
package com.ixravio.cura.scanning.datamodel;

import com.ixravio.scanning.datamodel.Barcode;

import java.io.Serializable;

/**
 * Represents data gathered from a barcode.
 */
public class CheckpointBarcode implements Serializable {

    public final String barcode;
    public final String symbology;

    public String error;

    public String type;

    public CheckpointBarcode(Barcode mappedBarcode) {
        barcode = mappedBarcode.getBarcodeData();
        symbology = mappedBarcode.getBarcodeFormat();
    }
}
