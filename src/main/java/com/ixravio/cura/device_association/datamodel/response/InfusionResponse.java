package com.ixravio.cura.device_association.datamodel.response;

import com.ixravio.cura.device_association.datamodel.common.Infusion;
import com.ixravio.cura.scanning.RequestScannerDisabler;

import java.io.Serializable;

/**
 * The response containing a single infusion.
 */
public class InfusionResponse extends RequestScannerDisabler implements Serializable {

    /**
     * The infusion.
     */
    public Infusion infusion;
}
