package com.ixravio.cura.vitals.datamodel.common;

import java.io.Serializable;

/**
 * Value and units are both strings; no numeric parsing happens in this class.
 */
public class QuantityResult implements Serializable {
    /**
     * Represents the string value of the result
     */
    public String resultValue;

    /**
     * The units for the Quantity Result
     */
    public String units;
}
