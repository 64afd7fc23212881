package com.ixravio.cura.scanning.datamodel;

import java.io.Serializable;

/**
 * This Object stores Id, Channel and module for an API called Device Response.
 */
public class DeviceResponse implements Serializable {
    /**
     * Serializable so it can be carried inside ScanViewResponse.
     */
    public String id;
    public String channelId;
    public String moduleId;
}
