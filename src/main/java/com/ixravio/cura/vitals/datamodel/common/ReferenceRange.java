/*
 * Low and high bounds kept as strings with a unit label, plus nested imperial and metric variants.
 */
package com.ixravio.cura.vitals.datamodel.common;

import java.io.Serializable;

public class ReferenceRange implements Serializable {
    public String highValue;
    public String lowValue;
    public String unitDisplay;
    public ReferenceRange imperial;
    public ReferenceRange metric;
}
