/*
 * Serializable pair of rate and volume readings, each with value, unit and match level.
 */
package com.ixravio.cura.device_association.datamodel.common;

import java.io.Serializable;

public class InfuserValues implements Serializable {
    public MatchValueUnit rate;
    public MatchValueUnit volume;
}
