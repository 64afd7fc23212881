package com.ixravio.cura.medications.legacy.datamodel.common;

import java.io.Serializable;

/**
 * Serializable diluent choice: display text and synonym id.
 */
public class MedicationDiluent implements Serializable {
    public String display;
    public long synonymId;
}
