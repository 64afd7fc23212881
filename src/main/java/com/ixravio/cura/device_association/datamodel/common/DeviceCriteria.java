/*
 * Serializable query input naming a device id together with a Joda start and end time.
 */
package com.ixravio.cura.device_association.datamodel.common;

import java.io.Serializable;

import org.joda.time.DateTime;

public class DeviceCriteria implements Serializable {

    public String id;
    public DateTime startDateTime;
    public DateTime endDateTime;

}
