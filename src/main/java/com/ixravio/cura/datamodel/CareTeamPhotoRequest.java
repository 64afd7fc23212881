package com.ixravio.cura.datamodel;

import com.android.volley.Request;
import com.ixravio.cura.utils.SerializablePair;
import com.google.common.collect.ImmutableList;

/**
 * Data model used to download the care team member's profile photo.
 */
public class CareTeamPhotoRequest implements IRemoteDataModel {
    /**
     * Transient, so the URL is not serialized. A deserialized copy returns null from
     * getRequestURL.
     */
    private final transient String mUrl;

    /**
     * Constructor.
     * @param url The URL where the photo will be retrieved from.
     */
    public CareTeamPhotoRequest(String url) {
        mUrl = url;
    }

    /** {@inheritDoc} */
    @Override
    public int getRequestMethod() {
        return Request.Method.GET;
    }

    /** {@inheritDoc} */
    @Override
    public String getRequestURL() {
        return mUrl;
    }

    /** {@inheritDoc} */
    @Override
    public ImmutableList<SerializablePair<String, String>> getCustomHeaders() {
        // No extra headers, so the fetch service's defaults apply.
        return null;
    }

    /** {@inheritDoc} */
    @Override
    public CacheBucket getCacheBucket() {
        // Cached per patient, so a photo is reused only within the same patient.
        return CacheBucket.PATIENT;
    }
}
