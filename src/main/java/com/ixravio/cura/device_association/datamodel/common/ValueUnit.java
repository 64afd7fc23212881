/*
 * Serializable quantity pairing an exact BigDecimal value with its unit Code, without a match
 * level.
 */
package com.ixravio.cura.device_association.datamodel.common;

import com.ixravio.cura.datamodel.common.Code;

import java.io.Serializable;
import java.math.BigDecimal;

public class ValueUnit implements Serializable {
    public BigDecimal value;
    public Code unit;
}
