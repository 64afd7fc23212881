/*
 * Serializable record of one device association: its ids, the associated device, the starting
 * personnel, a Joda DateTime start, and string create and update timestamps.
 */
package com.ixravio.cura.device_association.legacy.datamodel.common;

import com.ixravio.cura.device_association.legacy.datamodel.DeviceAssociations;

import java.io.Serializable;

import org.joda.time.DateTime;

/**
 * POJO for associations
 */

public class Associations implements Serializable
{
    public String assoc_id;
    public String create_dt_tm;
    public DeviceAssociations.Device device;
    public DateTime start_dt_tm;
    public DevicePersonnel start_prsnl;
    public String update_dt_tm;
    public String device_id;
}
