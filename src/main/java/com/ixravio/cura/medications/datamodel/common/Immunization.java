/*
 * Immunization charting fields: vaccine statements plus two code details, each chartable once its
 * id detail has an id.
 */
package com.ixravio.cura.medications.datamodel.common;

import java.io.Serializable;

/**
 * Immunization chartable details.
 */
public class Immunization implements Serializable {
    public VaccineStatements vaccineStatements;
    public ChartingCode vaccineForChildren;
    public ChartingCode fundingSource;
}
