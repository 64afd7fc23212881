/*
 * Serializable snapshot of one infusion, bundling its identifiers, active flag, workflow text and
 * step, device data, infuser values and identity, correlation id and association status.
 */
package com.ixravio.cura.device_association.datamodel.common;

import com.ixravio.cura.device_association.datamodel.common.enums.InfusionAssociationStatus;
import com.ixravio.cura.device_association.datamodel.common.enums.WorkflowStep;

import java.io.Serializable;

public class Infusion implements Serializable {
    public String infusionId;
    public String associationId;
    /**
     * Primitive boolean, so it defaults to false rather than null when unset.
     */
    public boolean active;
    public String activityId;
    public String workflowTitle;
    public String workflowDescription;
    public WorkflowStep workflowStep;
    public InfusionDeviceData infusionDeviceData;
    public InfuserValues infuserValues;
    public Infuser infuser;
    public String correlationId;
    public InfusionAssociationStatus associationStatus;
}
