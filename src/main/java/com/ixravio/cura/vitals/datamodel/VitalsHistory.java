package com.ixravio.cura.vitals.datamodel;

import com.ixravio.cura.datamodel.IRemoteDataModel;
import com.ixravio.cura.utils.SerializablePair;
import com.ixravio.cura.vitals.datamodel.common.LegacyVitalsResult;
import com.google.common.collect.ImmutableList;

import java.util.List;

/**
 * Data model for the VitalsHistory.
 */
public class VitalsHistory implements IRemoteDataModel {
    /**
     * resultConcept and resultName sit at class level, so they describe the whole list rather than
     * any single entry.
     */
    public List<LegacyVitalsResult> results;
    public boolean hasMultipleDisplays;
    public String resultConcept;
    public String resultName;

    /**
     * Gets this object's cache bucket.
     *
     * @return IRemoteDataModel.CacheBucket.PATIENT
     */
    @Override
    public CacheBucket getCacheBucket() {
        return CacheBucket.PATIENT;
    }

    /**
     * There are no headers required by this class, so this method returns null.
     *
     * @return null
     */
    @Override
    public ImmutableList<SerializablePair<String, String>> getCustomHeaders() {
        // Callers must treat null here as meaning no extra headers.
        return null;
    }

    /**
     * Gets this object's request method.
     *
     * @return 0
     */
    @Override
    public int getRequestMethod() {
        return 0;
    }

    /**
     * Gets this object's unformatted request URL.
     *
     * @return This object's URL format
     */
    @Override
    public String getRequestURL() {
        // Two %s placeholders filled in order; for example 123 and X give
        // /vitalsigns/encounter/123/concept/X.
        return "/vitalsigns/encounter/%s/concept/%s";
    }
}
