/*
 * Request body for signing medication activities for the selected patient. It records the patient
 * context id when the object is built and lists the activities that were not administered. It is
 * sent with request method 1, no caching, and a fixed path with no placeholders.
 */
package com.ixravio.cura.medications.datamodel;

import com.ixravio.cura.base.PatientContext;
import com.ixravio.cura.datamodel.IRemoteDataModel;
import com.ixravio.cura.medications.datamodel.common.NotAdministeredMedicationActivity;
import com.ixravio.cura.scanning.RequestScannerDisabler;
import com.ixravio.cura.utils.SerializablePair;
import com.google.common.collect.ImmutableList;

import java.util.List;

/**
 * Datamodel for signing medication activities for the patient
 */
public class SignMedicationActivities extends RequestScannerDisabler implements IRemoteDataModel {

    /**
     * Captured when the object is created and never updated. Building the request before switching
     * patients would sign against the earlier context.
     */
    public final String contextId = PatientContext.getContextId();

    /** Medication Activities that were not administered */
    public List<NotAdministeredMedicationActivity> notDoneMedicationActivities;

    @Override
    public CacheBucket getCacheBucket() {
        return CacheBucket.NONE;
    }

    @Override
    public String getRequestURL() {
        // Unlike the other medication paths, this one has no user-context segment.
        return "/medication-administrations";
    }

    @Override
    public int getRequestMethod() {
        return 1;
    }

    @Override
    public ImmutableList<SerializablePair<String, String>> getCustomHeaders() {
        return null;
    }
}
