package com.ixravio.cura.device_association.legacy.datamodel.common;

import java.io.Serializable;

/**
 * POJO for DeviceAssociation DisassociateDevices Rest Call response
 */

public class DisassociateDevicesResponse implements Serializable
{
    /**
     * AssociationEditFragment navigates back only when this is true.
     */
    public boolean hcis_success;
}
