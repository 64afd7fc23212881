/*
 * MeasurementBase fields plus a plain string id, as used for a patient weight.
 */
package com.ixravio.cura.medications.datamodel.common;

public class Measurement extends MeasurementBase {
    public String id;
}
