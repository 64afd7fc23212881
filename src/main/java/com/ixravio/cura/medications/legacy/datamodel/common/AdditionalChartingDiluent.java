/*
 * Serializable record of one extra charted diluent: its mnemonic, detail display, volume in
 * millilitres and synonym id.
 */
package com.ixravio.cura.medications.legacy.datamodel.common;

import java.io.Serializable;

public class AdditionalChartingDiluent implements Serializable {
    public String ingredientMnemonic;
    public String ingredientDetailDisplay;
    public java.math.BigDecimal volumeInMl;
    public long synonymId;
}
