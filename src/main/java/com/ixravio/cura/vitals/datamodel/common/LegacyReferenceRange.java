package com.ixravio.cura.vitals.datamodel.common;

import java.io.Serializable;

/**
 * Represents a range with a high and a low text.
 */
public class LegacyReferenceRange implements Serializable {
    /**
     * Bounds are kept as text, so they are shown without numeric parsing.
     */
    public String highText;
    public String lowText;
}
