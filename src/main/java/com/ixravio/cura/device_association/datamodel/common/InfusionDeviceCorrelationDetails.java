/*
 * Serializable wrapper holding the list of module correlations for an infusion device.
 */
package com.ixravio.cura.device_association.datamodel.common;

import java.io.Serializable;
import java.util.ArrayList;

public class InfusionDeviceCorrelationDetails implements Serializable {
   public ArrayList<ModuleCorrelation> moduleCorrelations;
}
