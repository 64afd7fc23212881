package com.ixravio.cura.medications.datamodel;

import com.ixravio.cura.datamodel.IRemoteDataModel;
import com.ixravio.cura.medications.datamodel.response.MedicationActivityResponse;
import com.ixravio.cura.utils.SerializablePair;
import com.google.common.collect.ImmutableList;

/**
 * Describes the read of the activated medication activities collection. Results are cached under
 * the patient bucket with request method 0, and the response shape comes from
 * MedicationActivityResponse.
 */
public class ActivatedMedicationActivities extends MedicationActivityResponse implements IRemoteDataModel {

    @Override
    public CacheBucket getCacheBucket() {
        return CacheBucket.PATIENT;
    }

    @Override
    public String getRequestURL() {
        // Same path as ActivateMedicationActivities; the two differ only in method and cache
        // bucket.
        return "/user-contexts/%s/activated-medication-activities";
    }

    @Override
    public int getRequestMethod() {
        return 0;
    }

    @Override
    public ImmutableList<SerializablePair<String, String>> getCustomHeaders() {
        return null;
    }
}
