package com.ixravio.cura.datamodel;

import com.android.volley.Request;
import com.ixravio.cura.utils.SerializablePair;
import com.google.common.collect.ImmutableList;

/**
 * Stored Org Relation request.
 */
public class StoredOrgRelation implements IRemoteDataModel {
    /** Unique identifier for the org. */
    public String org_id;
    /** Org name for display purposes. */
    public String org_name;

    /** {@inheritDoc} */
    @Override
    public int getRequestMethod() {
        // POST with fixed path; org_id and org_name are the only fields.
        return Request.Method.POST;
    }

    /** {@inheritDoc} */
    @Override
    public String getRequestURL() {
        return "/organization/store_device_org_reltn";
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
        // Never cached, so every call reaches the server.
        return CacheBucket.NONE;
    }
}
