/*
 * Serializable write result with separate charging and documentation failure flags and a map from
 * activity id to MedAdmin id.
 */
package com.ixravio.cura.medications.datamodel.response;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Response from medication writes
 */
public class MedicationWriteResponse implements Serializable
{
    public boolean chargingFailure;

    public boolean documentationFailure;

    public HashMap<String, String> activityIdToMedAdminId;
}
