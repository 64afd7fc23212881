package com.ixravio.cura.datamodel;

import com.android.volley.Request;
import com.ixravio.cura.utils.SerializablePair;
import com.google.common.collect.ImmutableList;

/**
 * Data model for context URI request.
 */
public class ContextRequest implements IRemoteDataModel {
    /** Unique identifier of the encounter for which context is being requested */
    public String encounterId;

    /** {@inheritDoc} */
    @Override
    public int getRequestMethod() {
        return Request.Method.POST;
    }

    /** {@inheritDoc} */
    @Override
    public String getRequestURL() {
        // Relative path. CareTeamPhotoRequest returns the URL it was given instead.
        return "/user-contexts";
    }

    /** {@inheritDoc} */
    @Override
    public ImmutableList<SerializablePair<String, String>> getCustomHeaders() {
        return null;
    }

    /** {@inheritDoc} */
    @Override
    public CacheBucket getCacheBucket() {
        // Never cached, so every call goes to the server.
        return CacheBucket.NONE;
    }
}
