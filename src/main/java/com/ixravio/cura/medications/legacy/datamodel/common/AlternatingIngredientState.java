/*
 * Serializable include or exclude choice for one alternating ingredient, identified by sequence
 * and catalog code, with its frequency code.
 */
package com.ixravio.cura.medications.legacy.datamodel.common;

import com.ixravio.cura.datamodel.legacy.common.LegacyCode;

import java.io.Serializable;

public class AlternatingIngredientState implements Serializable {
    public long ingredientSequence;
    public LegacyCode catalogCode;
    public LegacyCode ingredientFrequencyCode;

    public enum IngredientIncluded {
        UNSET,
        EXCLUDED,
        INCLUDED,
    }

    /**
     * Starts as null, which is distinct from UNSET.
     */
    public IngredientIncluded ingredientIncluded;
}
