/*
 * Programming states of an infusion device program, including unknown, unavailable and error
 * values.
 */
package com.ixravio.cura.device_association.datamodel.common.enums;

public enum InfusionProgramStatus {
    UNKNOWN,
    NOT_AVAILABLE,
    PROGRAMMING,
    PROGRAMMED,
    CONFIRMED,
    NOT_PROGRAMMED,
    IN_ERROR
}
