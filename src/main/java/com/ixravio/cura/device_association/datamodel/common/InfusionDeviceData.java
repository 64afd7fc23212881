/*
 * Serializable status record for an infusion device, combining device status, program status,
 * order type and an error enum value.
 */
package com.ixravio.cura.device_association.datamodel.common;

import com.ixravio.cura.device_association.datamodel.common.enums.InfusionDeviceStatus;
import com.ixravio.cura.device_association.datamodel.common.enums.InfusionError;
import com.ixravio.cura.device_association.datamodel.common.enums.InfusionProgramStatus;
import com.ixravio.cura.device_association.datamodel.common.enums.OrderType;

import java.io.Serializable;

public class InfusionDeviceData implements Serializable {
    public InfusionDeviceStatus infusionDeviceStatus;
    public InfusionProgramStatus infusionProgramStatus;
    public OrderType infusionOrderType;
    public InfusionError infusionError;
    /**
     * Deprecated, as is infusionErrorDescription below, so callers get a compiler warning when
     * they use either free-text error field.
     */
    @Deprecated
    public String infusionErrorTitle;
    @Deprecated
    public String infusionErrorDescription;
}
