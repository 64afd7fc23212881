/*
 * Plain data holder for an associate-devices response: two success flags, the associations that
 * succeeded, and a nested Failure that pairs a device id with an integer error code.
 */
package com.ixravio.cura.device_association.legacy.datamodel.common;

import java.io.Serializable;
import java.util.List;

/**
 * POJO for DeviceAssociation AssociateDevices Rest Call response
 *
 */

public class AssociateDevicesResponse implements Serializable
{
    public boolean successful;
    public boolean hcis_success;
    public List<Associations> successes;
    public List<Failure> failures;

    public static class Failure implements Serializable
    {
        public String device_id;
        public int error_code;
    }
}
