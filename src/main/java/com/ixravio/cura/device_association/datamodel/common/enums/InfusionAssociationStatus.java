/*
 * Possible association states of an infusion, from blocked for wrong patient to correlated.
 */
package com.ixravio.cura.device_association.datamodel.common.enums;

public enum InfusionAssociationStatus {
    INFUSION_BLOCKED_WRONG_PATIENT,
    NO_ASSOCIATION,
    WAITING_ON_INFUSER,
    SKIP_INFUSER_CONFIRMATION,
    ASSOCIATED,
    CORRELATED
}
