/*
 * Display strings for one ingredient; Ingredient extends them with charting details, and
 * ChartedEvent lists them.
 */
package com.ixravio.cura.medications.datamodel.common;

import java.io.Serializable;

/**
 * Ingredient summary for initial viewing.
 */
public class IngredientSummary implements Serializable {
    public String ingredientTitle;
    public String ingredientDetailDisplay;
    public String fullIngredientDisplay;
}
