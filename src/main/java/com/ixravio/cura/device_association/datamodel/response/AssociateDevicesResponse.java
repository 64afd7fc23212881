package com.ixravio.cura.device_association.datamodel.response;

import com.ixravio.cura.device_association.datamodel.common.PatientDeviceAssociation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Result of an association request. The summary fragment shows a conflict dialog for CONFLICT
 * entries and a read-only message for PERMISSION entries, and conflicts take precedence.
 */
public class AssociateDevicesResponse implements Serializable {

    /**
     * Ids for devices not associated. The key is the device id and value is the reason not associated.
     */
    public HashMap<String, NotAssociatedReason> deviceIdsNotAssociated;

    /**
     * Associations resulting from this operation.
     */
    public ArrayList<PatientDeviceAssociation> patientDeviceAssociations;

    /**
     * When a device is not associated, this is the reason
     */
    public enum NotAssociatedReason {
        /**
         * Conflict with existing device associations
         */
        CONFLICT,

        /**
         * The requester doesn't have permissions to associate the device
         */
        PERMISSION
    }
}
