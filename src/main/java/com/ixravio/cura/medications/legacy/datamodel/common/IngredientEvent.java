/*
 * Serializable record of one charted ingredient inside a ChartedEvent: event, catalog and sequence
 * ids, volume, strength and dose rate with unit codes, detail display and an additional-diluent
 * flag.
 */
package com.ixravio.cura.medications.legacy.datamodel.common;

import com.ixravio.cura.datamodel.legacy.common.LegacyCode;

import java.io.Serializable;
import java.math.BigDecimal;

public class IngredientEvent implements Serializable {
    public long eventId;
    public long eventCd;

    /**
     * A long here, whereas Ingredient and AdministrationIngredient keep ingredientSequence as an
     * int.
     */
    public long ingredientSequence;

    public long catalogCd;

    public String ingredientMnemonic;

    public BigDecimal volume;
    public BigDecimal strength;

    public BigDecimal doseRate;

    public String detailDisplay;
    public LegacyCode strengthUnitCode;
    public LegacyCode volumeUnitCode;
    public LegacyCode doseRateUnitCode;


    public boolean additionalDiluent;
}
