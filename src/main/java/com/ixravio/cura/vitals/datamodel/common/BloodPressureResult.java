/*
 * A result that carries its systolic and diastolic readings as nested results.
 */
package com.ixravio.cura.vitals.datamodel.common;

public class BloodPressureResult extends Result {
    public Result systolic;
    public Result diastolic;
}
