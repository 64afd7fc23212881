/*
 * Serializable holder of three public strings describing a scanned device.
 */
package com.ixravio.cura.datamodel.legacy;

import java.io.Serializable;

public class DeviceScanContext implements Serializable {

    public String deviceId;

    public String channel;

    public String deviceModule;

}
