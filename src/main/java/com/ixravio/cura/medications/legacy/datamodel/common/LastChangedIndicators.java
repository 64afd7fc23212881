/*
 * Serializable note of which field of which ingredient was edited last, carried beside
 * MedAdministration in MedAdministrationCalc.
 */
package com.ixravio.cura.medications.legacy.datamodel.common;

import java.io.Serializable;

public class LastChangedIndicators implements Serializable {

    public enum LastChangedField {
        NO_FIELD_CHANGED,
        DOSE_CHANGED,
        DOSE_UNIT_CHANGED,
        VOLUME_CHANGED,
        VOLUME_UNIT_CHANGED,
        DOSE_RATE_CHANGED,
        DOSE_RATE_UNIT_CHANGED,
        VOLUMETRIC_RATE_CHANGED,
        TOTAL_VOLUME_CHANGED,
        ALTERNATING_INGREDIENT_CHANGED,
    }

    public int ingredientSequence;
    /**
     * Defaults to NO_FIELD_CHANGED, so a new instance reports no edit rather than null.
     */
    public LastChangedField lastChangedField = LastChangedField.NO_FIELD_CHANGED;
}
