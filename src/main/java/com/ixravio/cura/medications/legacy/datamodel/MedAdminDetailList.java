/*
 * Request descriptor for a medication session's detail retrieval, sent with method code 0 and
 * cached in the patient bucket. The response fields come from MedAdminDetailResponse, which this
 * class extends, so the same type carries both the request settings and those fields.
 */
package com.ixravio.cura.medications.legacy.datamodel;

import com.ixravio.cura.datamodel.IRemoteDataModel;
import com.ixravio.cura.medications.legacy.datamodel.response.MedAdminDetailResponse;
import com.ixravio.cura.utils.SerializablePair;
import com.google.common.collect.ImmutableList;

/**
 * Payload to service method retrieval/session/sessionId/detail
 */
public class MedAdminDetailList extends MedAdminDetailResponse implements IRemoteDataModel {
    /**
     * The path still holds a %s placeholder and is returned unformatted, so the session id is not
     * filled in here.
     */
    @Override public String getRequestURL() {
        return "/medication/retrieval/session/%s/detail";
    }

    @Override public int getRequestMethod() {
        return 0;
    }

    @Override public ImmutableList<SerializablePair<String, String>> getCustomHeaders() {
        return null;
    }

    @Override
    public CacheBucket getCacheBucket() {
        return CacheBucket.PATIENT;
    }
}
