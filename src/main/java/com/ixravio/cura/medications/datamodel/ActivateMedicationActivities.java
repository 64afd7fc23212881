/*
 * Request body that asks for a set of medication activities to be activated. It is sent to the
 * same collection URL that ActivatedMedicationActivities reads, but with request method 1 and no
 * caching. The ids are held in a HashSet, so adding the same id twice sends it once.
 */
package com.ixravio.cura.medications.datamodel;

import com.ixravio.cura.datamodel.IRemoteDataModel;
import com.ixravio.cura.scanning.RequestScannerDisabler;
import com.ixravio.cura.utils.SerializablePair;
import com.google.common.collect.ImmutableList;

import java.util.HashSet;
import java.util.Set;

/**
 * Datamodel used to move Medication Activities into the "Activated" state
 */
public class ActivateMedicationActivities extends RequestScannerDisabler implements IRemoteDataModel {

    /** MedicationActivity id's that should be activated. */
    public final Set<String> medicationActivityIds = new HashSet<>();

    @Override
    public CacheBucket getCacheBucket() {
        return CacheBucket.NONE;
    }

    @Override
    public String getRequestURL() {
        // The single %s placeholder in the path is not filled by this class.
        return "/user-contexts/%s/activated-medication-activities";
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
