package com.elrono.aidc;

/**
 * Receives each barcode the reader decodes (BarcodeReader.addBarcodeReadListener).
 */
public interface BarcodeReadListener {

    void barcodeRead(BarcodeReadEvent barcodeReadEvent);
}
