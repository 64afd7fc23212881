/*
 * Builds string requests through CernStringRequest and gives each one a description and the
 * headers from IonSecurityRequestHelper.addSecurityHeaders while it is being constructed. The
 * shortest current constructor takes the timeout, retry count and backoff multiplier from the
 * app's build settings and delegates to the fuller one. The deprecated constructor takes separate
 * success and error listeners and uses a fixed description. Errors go first to
 * IonCommonResponseHandler and reach the listener only if that handler does not take them.
 */
package com.ixravio.ion.request.security;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixravio.ion.request.CernResponse;
import com.ixravio.ion.request.CernResponseListener;
import com.ixravio.ion.request.CernStringRequest;
import com.ixravio.ion.security.IonApplication;
import com.ixravio.ion.security.IonCommonResponseHandler;

/**
 * A string request that adds the Ion Security Headers.
 */
public class IonStringRequest extends CernStringRequest {

    public IonStringRequest(
            final String description,
            final int method,
            final String url,
            final CernResponseListener<CernResponse<String>> listener,
            final byte[] requestBody,
            final Context context
        ) {
        // Retry and timeout values come from the build settings at construction time, so a request
        // keeps the values it was built with.
        this(
            description,
            method,
            url,
            listener,
            requestBody,
            context,
            IonApplication.getInstance().getBuildSettings().getInteger("requestTimeout"),
            IonApplication.getInstance().getBuildSettings().getInteger("numberOfRetries"),
            IonApplication.getInstance().getBuildSettings().getFloat("backoffMultiplier"));
    }

    public IonStringRequest(
            final String description,
            final int method,
            final String url,
            final CernResponseListener<CernResponse<String>> listener,
            final byte[] requestBody,
            final Context context,
            final Integer timeout,
            final Integer numRetries,
            final Float backoffMultiplier
    ) {
        super(method, url, listener, requestBody, context, timeout, numRetries, backoffMultiplier);

        // Headers are copied after the superclass constructor, so they capture the session, tenant
        // and user state as it is at construction.
        this.setDescription(description);
        IonSecurityRequestHelper.addSecurityHeaders(this);
    }

    /**
     * Kept for callers that still pass separate Volley listeners; these requests all share one
     * description, which sets them apart from the others.
     */
    @Deprecated
    public IonStringRequest(
            final int method,
            final String url,
            final Response.Listener<CernResponse<String>> listener,
            final Response.ErrorListener errlistener,
            final byte[] requestBody,
            final Context context
    ) {
        super(method, url, listener, errlistener, requestBody, context,
                IonApplication.getInstance().getBuildSettings().getInteger("requestTimeout"),
                IonApplication.getInstance().getBuildSettings().getInteger("numberOfRetries"),
                IonApplication.getInstance().getBuildSettings().getFloat("backoffMultiplier"));

        this.setDescription("Deprecated IonStringRequest service call");
        IonSecurityRequestHelper.addSecurityHeaders(this);
    }

    @Override
    public void deliverError(VolleyError error) {
        // Only when the shared handler returns false does the error reach the superclass and its
        // listener.
        if(!IonCommonResponseHandler.handleVolleyError(this, error))
                super.deliverError(error);
    }
}
