package com.ixravio.cura.datamodel;

import com.android.volley.Request;
import com.ixravio.cura.utils.SerializablePair;
import com.google.common.collect.ImmutableList;

/**
 * Data model for Org For Device request.
 */
public class OrgForDevice implements IRemoteDataModel {
    /** Unique identifier of the organization. */
    public String org_id;
    /** Display name of the organization. */
    public String org_display;

    /** {@inheritDoc} */
    @Override
    public int getRequestMethod() {
        // Fixed path with no parameters. org_id and org_display are the model's only fields.
        return Request.Method.GET;
    }

    /** {@inheritDoc} */
    @Override
    public String getRequestURL() {
        return "/organization/organization_for_device";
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
        // Cached per user, so the result is reused across patients for the same signed-in user.
        return CacheBucket.USER;
    }
}
