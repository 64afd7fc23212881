package com.ixravio.cura.medications.legacy.datamodel.common;

import java.io.Serializable;

/**
 * This the top-level object that wraps the rest of the medication administration information.
 */
public class MedAdminData implements Serializable {
    public com.ixravio.cura.medications.legacy.datamodel.common.MedAdminTask medAdminTask;
    public com.ixravio.cura.medications.legacy.datamodel.common.MedAdministration medAdministrationCharting;
    public com.ixravio.cura.medications.legacy.datamodel.common.TaskProcessIndicators taskProcessIndicators;
    public com.ixravio.cura.medications.legacy.datamodel.common.TaskIndicators taskIndicators;
    /**
     * Same type as medAdminTask, but held in a separate field as reference information.
     */
    public MedAdminTask medReferenceInfo;
}
