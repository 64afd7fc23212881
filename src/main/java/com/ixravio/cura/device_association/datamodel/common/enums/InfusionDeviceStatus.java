/*
 * Operating states an infusion device can report; the trailing comma after IN_ERROR is legal Java.
 */
package com.ixravio.cura.device_association.datamodel.common.enums;

public enum InfusionDeviceStatus {
    UNKNOWN,
    NOT_AVAILABLE,
    OFF,
    INFUSING,
    DELAYED,
    STOPPED,
    IN_ERROR,
}
