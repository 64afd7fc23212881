/*
 * Fixed set of outcomes a matched medication activity can carry, from UNSET through form, route,
 * dose, ingredient, product and privilege results.
 */
package com.ixravio.cura.medications.datamodel.match;

/**
 * Enumeration for Activity Match Status
 */
public enum ActivityMatchStatus
{
    UNSET,
    NO_CHECK_FORM_FORM,
    NO_CHECK_ROUTE_FORM,
    INCOMPATIBLE_ORDER_VERSION,
    UNDERDOSE,
    INCOMPATIBLE_ROUTE_FORM,
    MISSING_INGREDIENT,
    OVERDOSE,
    INCOMPATIBLE_DOSE_UNITS,
    INCOMPATIBLE_FORM_FORM,
    INCOMPATIBLE_PRODUCT,
    NO_PRIVILEGE
}
