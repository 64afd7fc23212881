/*
 * Request body that sets one field of an activated medication activity to value. It is sent with
 * request method 2 and no caching. UpdateMedicationActivityBatch covers several activities in one
 * request.
 */
package com.ixravio.cura.medications.datamodel;

import com.ixravio.cura.datamodel.IRemoteDataModel;
import com.ixravio.cura.scanning.RequestScannerDisabler;
import com.ixravio.cura.utils.SerializablePair;
import com.google.common.collect.ImmutableList;

/**
 * Datamodel for updating a field of an activated medication activity
 */
public class UpdateMedicationActivity extends RequestScannerDisabler implements IRemoteDataModel {

    public String value;

    @Override
    public CacheBucket getCacheBucket() {
        return CacheBucket.NONE;
    }

    @Override
    public String getRequestURL() {
        // Three placeholders: the user context, the activity, and the field to update.
        return "/user-contexts/%s/activated-medication-activities/%s/fields/%s";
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
