/*
 * Display strings for one ingredient of a last-given event; additionalDiluent marks an entry that
 * is additional diluent.
 */
package com.ixravio.cura.medications.datamodel.common;

import java.io.Serializable;

public class LastGivenIngredient implements Serializable {
    public String ingredientMnemonic;
    public String strength;
    public String strengthUnit;

    public String volume;
    public String volumeUnit;
    public String rate;
    public String rateUnit;
    public String detailDisplay;
    public boolean additionalDiluent;
}
