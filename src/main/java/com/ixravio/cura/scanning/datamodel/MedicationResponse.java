package com.ixravio.cura.scanning.datamodel;

import com.ixravio.cura.datamodel.legacy.TaskMatchData;
import com.ixravio.cura.medications.datamodel.Product;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * This Model represents a Medication Response With Product List most Recently Scanned Info(LatestMedicationScanInfo)
 */
public class MedicationResponse implements Serializable {
    /**
     * Product must stay Serializable, or serializing this response fails.
     */
    public ArrayList<Product> productList;
    public LatestMedicationScanInfo latestMedicationScanInfo;
    public ArrayList<TaskMatchData> taskMatchData;
}
