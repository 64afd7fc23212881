package com.ixravio.cura.medications.legacy.datamodel.response;

import com.ixravio.cura.medications.legacy.datamodel.common.MedAdminData;
import com.ixravio.cura.medications.legacy.datamodel.common.UserAdministrationIndicators;
import com.ixravio.cura.scanning.RequestScannerDisabler;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Response including a list of all detailed admin data given a series of session Ids.
 */
public class MedAdminDetailResponse extends RequestScannerDisabler implements Serializable {

    /**
     * The session ID associated with this call
     */
    public long sessionId;

    /**
     * The list of task detail data
     */
    public ArrayList<MedAdminData> medAdmins;

    /**
     * The user indicators related to the person who charted the administration.
     */
    public UserAdministrationIndicators userAdministrationIndicators;
}
