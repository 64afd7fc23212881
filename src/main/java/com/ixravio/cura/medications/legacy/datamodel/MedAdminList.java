/*
 * Request body and settings for an encounter-wide medication retrieval. The public fields identify
 * the person, encounter and session and set the time window, while the overrides supply the path,
 * method code 1 and the patient cache bucket.
 */
package com.ixravio.cura.medications.legacy.datamodel;

import com.ixravio.cura.datamodel.IRemoteDataModel;
import com.ixravio.cura.scanning.RequestScannerDisabler;
import com.ixravio.cura.utils.SerializablePair;
import com.google.common.collect.ImmutableList;

/**
 * Payload for service method /retrieval/encounter
 */
public class MedAdminList extends RequestScannerDisabler implements IRemoteDataModel {

    public long sessionId;
    public String personId;
    public String encounterId;
    public String anchorDateTime;
    public long lookForwardHours;

    /**
     * Starts true on every new instance, unlike the other fields, which start at zero or null.
     */
    public boolean isCurrent = true;

    @Override
    public String getRequestURL() {
        return "/medication/retrieval/encounter";
    }

    @Override
    public int getRequestMethod() {
        return 1;
    }

    @Override
    public ImmutableList<SerializablePair<String, String>> getCustomHeaders() {
        return null;
    }

    @Override
    public CacheBucket getCacheBucket() {
        return CacheBucket.PATIENT;
    }
}
