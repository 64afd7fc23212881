package com.ixravio.cura.scanning.datamodel;

import com.ixravio.cura.datamodel.common.Code;

import java.io.Serializable;

/**
 * This DataModel represents the latest scanned medication product.
 */
public class LatestMedicationScanInfo implements Serializable {
    /**
     * Serializable so it can be carried inside MedicationResponse.
     */
    public Code form;
    public String display;
    public String detailDisplay;
}
