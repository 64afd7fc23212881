/*
 * Serializable record of one channel: its identifier, name and device status, plus the list of
 * order correlations tied to that channel.
 */
package com.ixravio.cura.device_association.datamodel.common;

import com.ixravio.cura.device_association.datamodel.common.enums.InfusionDeviceStatus;

import java.io.Serializable;
import java.util.ArrayList;

public class ChannelCorrelationDetails implements Serializable {
    public String id;
    public String name;
    public InfusionDeviceStatus infusionDeviceStatus;
    public ArrayList<DetailedOrderCorrelation> detailedOrderCorrelations;
}
