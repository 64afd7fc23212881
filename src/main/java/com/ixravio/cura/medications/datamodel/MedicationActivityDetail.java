/*
 * Describes the read of one medication activity's detail, cached per patient with request method
 * 0. The path has two %s placeholders, the second naming one item under the medication-activities
 * collection.
 */
package com.ixravio.cura.medications.datamodel;

import com.ixravio.cura.datamodel.IRemoteDataModel;
import com.ixravio.cura.scanning.RequestScannerDisabler;
import com.ixravio.cura.utils.SerializablePair;
import com.google.common.collect.ImmutableList;

/**
 * Datamodel for data specific to a medication activity
 */
public class MedicationActivityDetail extends RequestScannerDisabler implements IRemoteDataModel {

    @Override
    public CacheBucket getCacheBucket() {
        return CacheBucket.PATIENT;
    }

    @Override
    public String getRequestURL() {
        return "/user-contexts/%s/medication-activities/%s";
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
