package com.ixravio.cura.medications.legacy.datamodel.common;

import com.ixravio.cura.datamodel.legacy.common.LegacyCode;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A volumetric rate.
 */
public class VolumetricRate implements Serializable {
    /**
     * The volumetric rate
     */
    public BigDecimal rate;
    /**
     * The volumetric rate unit
     */
    public LegacyCode rateUnitCode;
    /**
     * Free text rate if applicable
     */
    public String freeTextRate;
}
