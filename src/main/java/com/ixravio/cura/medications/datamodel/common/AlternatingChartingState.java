/*
 * Value and allowed-value type of Ingredient.alternatingIngredient, starting from UNSET.
 */
package com.ixravio.cura.medications.datamodel.common;

public enum AlternatingChartingState {
    UNSET,
    EXCLUDED,
    INCLUDED
}
