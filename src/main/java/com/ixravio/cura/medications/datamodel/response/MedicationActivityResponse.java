/*
 * Serializable payload carrying medication activity summaries together with the not-done reasons,
 * both coded and free text, a signable flag and the patient scan status.
 */
package com.ixravio.cura.medications.datamodel.response;

import com.ixravio.cura.datamodel.common.Code;
import com.ixravio.cura.medications.datamodel.common.MedicationActivitySummary;
import com.ixravio.cura.medications.datamodel.common.PatientScan;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Response object for MedicationActivityResponses
 */
public class MedicationActivityResponse implements Serializable
{

    public ArrayList<String> notDoneFreetextReasons;

    /**
     * Coded counterpart of notDoneFreetextReasons; neither list is initialized here, so both stay
     * null until filled.
     */
    public ArrayList<Code> notDoneReasons;

    public ArrayList<MedicationActivitySummary> medicationActivitySummaries;

    public boolean signable;

    public PatientScan patientScanStatus;

}
