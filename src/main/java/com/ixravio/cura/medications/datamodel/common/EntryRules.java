package com.ixravio.cura.medications.datamodel.common;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Entry rules for a charting detail.
 */
public class EntryRules<U, V> implements Serializable {
    public ArrayList<V> values; // For restricted numeric and for alpha entry
    public U minValue;
    public U maxValue;
    /**
     * Boxed Integer, so it can be null; unboxing a null throws.
     */
    public Integer numDecimal;
}
