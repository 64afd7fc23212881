/*
 * Serializable record of one unit mismatch: the ingredient sequence number, the scanned unit code
 * and the ordered unit code.
 */
package com.ixravio.cura.datamodel.legacy;

import com.ixravio.cura.datamodel.legacy.common.LegacyCode;

import java.io.Serializable;

public class UnitOfMeasureScanError implements Serializable {

    public long ingredientSequence;

    public LegacyCode scannedUnitCode;

    public LegacyCode orderedUnitCode;

}
