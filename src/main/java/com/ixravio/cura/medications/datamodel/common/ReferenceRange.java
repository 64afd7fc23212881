package com.ixravio.cura.medications.datamodel.common;

import java.io.Serializable;

/**
 * Class for holding reference range info.
 */
public class ReferenceRange implements Serializable {
    /**
     * Bounds are Strings, so comparing them as text puts "10" before "9".
     */
    public String highValue;
    public String lowValue;
}
