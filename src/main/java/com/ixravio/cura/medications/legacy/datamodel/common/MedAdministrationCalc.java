package com.ixravio.cura.medications.legacy.datamodel.common;

import java.io.Serializable;

/**
 * Serializable pairing of a MedAdministration with its LastChangedIndicators and a version string.
 */
public class MedAdministrationCalc implements Serializable {
    public com.ixravio.cura.medications.legacy.datamodel.common.MedAdministration medAdministration;
    public com.ixravio.cura.medications.legacy.datamodel.common.LastChangedIndicators lastChangedIndicators;

    public String version;
}
