/*
 * Order kinds: continuous, intermittent and IV piggyback, plus UNKNOWN.
 */
package com.ixravio.cura.device_association.datamodel.common.enums;

public enum OrderType {
    UNKNOWN,
    CONTINUOUS,
    INTERMITTENT,
    IVPIGGYBACK
}
