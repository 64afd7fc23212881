/*
 * Carries the patient device associations returned for a request; AssociationSummaryFragment reads
 * this list to build its screen.
 */
package com.ixravio.cura.device_association.datamodel.response;

import com.ixravio.cura.device_association.datamodel.common.PatientDeviceAssociation;

import java.io.Serializable;
import java.util.ArrayList;

public class DeviceAssociationsResponse implements Serializable {
    /**
     * The list of patient device associations.
     */
    public ArrayList<PatientDeviceAssociation> patientDeviceAssociations;
}
