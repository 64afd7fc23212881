/*
 * Serializable link between an encounter and a device, with device name, model and vendor, a
 * read-only flag, a Joda time window, category lists and nested infusion correlation details.
 */
package com.ixravio.cura.device_association.datamodel.common;

import java.io.Serializable;
import java.util.ArrayList;

import org.joda.time.DateTime;

public class PatientDeviceAssociation  implements Serializable {
    public String id;
    public String encounterId;
    public String deviceId;
    public String deviceName;
    public String deviceModel;
    public String deviceVendor;
    public boolean readOnly;
    public DateTime startDateTime;
    public DateTime endDateTime;
    public ArrayList<String> subCategories;
    public ArrayList<String> categories;
    public InfusionDeviceCorrelationDetails infusionDeviceDetails;
}
