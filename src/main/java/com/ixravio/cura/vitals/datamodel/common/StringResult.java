package com.ixravio.cura.vitals.datamodel.common;

import java.io.Serializable;

/**
 * Text value holder, one of the typed values a LegacyVitalsResult can carry.
 */
public class StringResult implements Serializable {
    /**
     * Represents the String result
     */
    public String resultString;
}
