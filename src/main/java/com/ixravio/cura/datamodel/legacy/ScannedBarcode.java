package com.ixravio.cura.datamodel.legacy;

import com.ixravio.cura.datamodel.IRemoteDataModel;
import com.ixravio.cura.utils.SerializablePair;
import com.google.common.collect.ImmutableList;

import java.io.Serializable;

/**
 * Request sent with the data of a scanned barcode
 * 
 */
public class ScannedBarcode implements IRemoteDataModel {

    public String visitId;

    /**
     * What types of barcodes are expected
     */
    public ScannedBarcode.AllowedBarcodeTypes allowedBarcodeTypes;

    /**
     * The barcode data
     */
    public String barcodeData;

    /**
     * Extra information for medication scans, verifying scan context (what scan was requested), and session ids from
     * the server
     */
    public MedCriteria medCriteria;

    /**
     * Every flag defaults to false, so a new instance expects no barcode type until flags are set.
     */
    public static class AllowedBarcodeTypes implements Serializable {

        public boolean medication;

        public boolean personnel;

        public boolean patient;

        public boolean printer;

        public boolean specimen;

        public boolean device;
    }

    /**
     * Context around why the barcode was scanned: what scan was requested, and what session id it was tied to
     */
    public static class MedCriteria implements Serializable {

        /**
         * sessionId defaults to 0 and scanKey to null when not filled in.
         */
        public long sessionId;

        public String scanKey;

        /**
         * True if the scanned medication should be verified in the current patient's encounter(s); false otherwise.
         */
        public boolean verifyEncounter;
    }

    @Override
    public String getRequestURL() {
        // The path is fixed and has no placeholders, unlike the device association requests.
        return "/scanning/barcode";
    }

    @Override
    public int getRequestMethod() {
        return 1;
    }

    @Override
    public CacheBucket getCacheBucket() {
        return CacheBucket.PATIENT;
    }

    @Override
    public ImmutableList<SerializablePair<String, String>> getCustomHeaders() {
        // This returns null, not an empty list, so callers must handle null.
        return null;
    }
}
