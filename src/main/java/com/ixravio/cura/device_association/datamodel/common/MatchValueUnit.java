/*
 * Serializable measured quantity: an exact BigDecimal value, its unit as a Code, and a NONE,
 * PARTIAL or FULL match level.
 */
package com.ixravio.cura.device_association.datamodel.common;

import com.ixravio.cura.datamodel.common.Code;
import com.ixravio.cura.device_association.datamodel.common.enums.Match;

import java.io.Serializable;
import java.math.BigDecimal;

public class MatchValueUnit implements Serializable {
    public BigDecimal value;
    public Code unit;
    public Match match;
}
