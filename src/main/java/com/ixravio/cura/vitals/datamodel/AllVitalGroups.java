package com.ixravio.cura.vitals.datamodel;

import com.ixravio.cura.datamodel.IRemoteDataModel;
import com.ixravio.cura.utils.SerializablePair;
import com.ixravio.cura.vitals.datamodel.common.LegacyVitalsResultGroup;
import com.google.common.collect.ImmutableList;

import java.util.List;

/**
 * Data model class for the all vitals grouped vitals resource.
 */
public class AllVitalGroups implements IRemoteDataModel {
    /**
     * Left false unless the response sets it; a false value blocks nothing in this class itself.
     */
    public boolean allowVitalsCharting;

    public List<LegacyVitalsResultGroup> vitalSignsResultGroups;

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
        // One %s placeholder, filled after encounter/; for example an argument of 123 yields
        // /vitalsigns/encounter/123/allvitals.
        return "/vitalsigns/encounter/%s/allvitals";
    }
}
