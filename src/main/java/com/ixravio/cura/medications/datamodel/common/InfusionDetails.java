/*
 * Links an activity to an infusion through an infusion id, a device correlation status and two
 * flags.
 */
package com.ixravio.cura.medications.datamodel.common;

import java.io.Serializable;

public class InfusionDetails implements Serializable {
    public String infusionId;
    public DeviceCorrelationStatus correlationStatus;
    public boolean infusionActive;
    public boolean associationTypeModifiable;
}
