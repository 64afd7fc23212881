/*
 * Request body that updates fields on several activated medication activities at once. It goes to
 * the collection path with request method 2, the same method as the single-field
 * UpdateMedicationActivity, and is never cached.
 */
package com.ixravio.cura.medications.datamodel;

import com.ixravio.cura.datamodel.IRemoteDataModel;
import com.ixravio.cura.medications.datamodel.common.MedicationActivityFieldUpdateCriteria;
import com.ixravio.cura.scanning.RequestScannerDisabler;
import com.ixravio.cura.utils.SerializablePair;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.List;

/**
 * Datamodel for updating fields of several activated medication activities
 */
public class UpdateMedicationActivityBatch extends RequestScannerDisabler implements IRemoteDataModel {

    /**
     * Final and created empty, so callers add criteria to this list rather than replacing it.
     */
    public final List<MedicationActivityFieldUpdateCriteria> medicationActivityFieldUpdateListCriteria = new ArrayList<>();

    @Override
    public CacheBucket getCacheBucket() {
        return CacheBucket.NONE;
    }

    @Override
    public String getRequestURL() {
        // Same collection path as activation and the activated read; the request method is what
        // sets this request apart.
        return "/user-contexts/%s/activated-medication-activities";
    }

    @Override
    public int getRequestMethod() {
        return 2;
    }

    @Override
    public ImmutableList<SerializablePair<String, String>> getCustomHeaders() {
        return null;
    }
}
