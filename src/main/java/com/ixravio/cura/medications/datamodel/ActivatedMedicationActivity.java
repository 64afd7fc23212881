/*
 * Describes the read of a single activated medication activity. It is cached per patient with
 * request method 0. The path holds two %s placeholders, the second being one item of the
 * collection read by ActivatedMedicationActivities.
 */
package com.ixravio.cura.medications.datamodel;

import com.ixravio.cura.datamodel.IRemoteDataModel;
import com.ixravio.cura.scanning.RequestScannerDisabler;
import com.ixravio.cura.utils.SerializablePair;
import com.google.common.collect.ImmutableList;

/**
 * Datamodel for data specific to a medication activity
 */
public class ActivatedMedicationActivity extends RequestScannerDisabler implements IRemoteDataModel {

    @Override
    public CacheBucket getCacheBucket() {
        return CacheBucket.PATIENT;
    }

    @Override
    public String getRequestURL() {
        // Two placeholders, unlike the one in the collection path.
        return "/user-contexts/%s/activated-medication-activities/%s";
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
