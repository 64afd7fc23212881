/*
 * Three graded levels of agreement between compared values: none, partial or full.
 */
package com.ixravio.cura.device_association.datamodel.common.enums;

public enum Match {
    NONE,
    PARTIAL,
    FULL
}
