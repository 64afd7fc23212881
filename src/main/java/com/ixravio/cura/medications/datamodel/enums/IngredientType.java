/*
 * Roles an ingredient can take; UNKNOWN is declared first, so its ordinal is 0.
 */
package com.ixravio.cura.medications.datamodel.enums;

public enum IngredientType {
    UNKNOWN,
    MEDICATION, BASE, ADDITIVE, COMPOUND_PARENT, COMPOUND_CHILD
}
