package com.ixravio.cura.medications.legacy.datamodel.common;

import java.io.Serializable;

/**
 * Lists, as strings, the dose units and dose rate units an ingredient accepts.
 */
public class CompatibleUnits implements Serializable {
    public java.util.ArrayList<String> doseUnits;
    public java.util.ArrayList<String> doseRateUnits;
}
