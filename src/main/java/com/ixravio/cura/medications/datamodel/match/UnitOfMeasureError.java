/*
 * Serializable pair of display strings for the activity's unit and the scanned unit.
 */
package com.ixravio.cura.medications.datamodel.match;

import java.io.Serializable;

public class UnitOfMeasureError implements Serializable
{
    public String activityUnitDisplay;

    public String scannedUnitDisplay;
}
