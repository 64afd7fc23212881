/*
 * Stand-in for Honeywell's scanner SDK (com.honeywell.aidc, a device library served by no
 * registry): a decoded barcode, with only the members HoneywellSetup calls.
 */
package com.honeywell.aidc;

public class BarcodeReadEvent {

    private final String mBarcodeData;
    private final String mCodeId;

    public BarcodeReadEvent(String barcodeData, String codeId) {
        mBarcodeData = barcodeData;
        mCodeId = codeId;
    }

    public String getBarcodeData() {
        return mBarcodeData;
    }

    public String getCodeId() {
        return mCodeId;
    }
}
