/*
 * Serializable identity of an infuser: device id, display name, and module and channel
 * identifiers.
 */
package com.ixravio.cura.device_association.datamodel.common;

import java.io.Serializable;

public class Infuser implements Serializable {
    public String deviceId;
    public String deviceDisplayName;
    public String moduleId;
    public String channelId;
}
