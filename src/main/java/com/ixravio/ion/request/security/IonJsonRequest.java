/*
 * Builds JSON requests through CernJsonRequest and gives each one a description and the headers
 * from IonSecurityRequestHelper.addSecurityHeaders while it is being constructed. The shortest
 * constructor takes the timeout, retry count and backoff multiplier from the app's build settings
 * and delegates to the fuller one. Another constructor also accepts a Gson instance for parsing.
 * Errors go first to IonCommonResponseHandler and reach the listener only if that handler does not
 * take them.
 */
package com.ixravio.ion.request.security;

import android.content.Context;

import com.android.volley.VolleyError;
import com.ixravio.ion.request.CernJsonRequest;
import com.ixravio.ion.request.CernResponse;
import com.ixravio.ion.request.CernResponseListener;
import com.ixravio.ion.security.IonApplication;
import com.ixravio.ion.security.IonCommonResponseHandler;
import com.google.gson.Gson;

/**
 * A JSON request that adds the Ion Security Headers.
 */
public class IonJsonRequest<T> extends CernJsonRequest<T> {

    public IonJsonRequest(
            final String description,
            final int method,
            final String url,
            final CernResponseListener<CernResponse<T>> listener,
            final byte[] requestBody,
            final Class<T> clazz,
            final Context context
        ) {
        // Reads requestTimeout, numberOfRetries and backoffMultiplier from the build settings each
        // time this constructor runs, so a changed setting applies to requests built after the
        // change.
        this(
            description,
            method,
            url,
            listener,
            requestBody,
            clazz,
            context,
            IonApplication.getInstance().getBuildSettings().getInteger("requestTimeout"),
            IonApplication.getInstance().getBuildSettings().getInteger("numberOfRetries"),
            IonApplication.getInstance().getBuildSettings().getFloat("backoffMultiplier"));
    }
    public IonJsonRequest(
            final String description,
            final int method,
            final String url,
            final CernResponseListener<CernResponse<T>> listener,
            final byte[] requestBody,
            final Class<T> clazz,
            final Context context,
            final Integer timeout,
            final Integer numRetries,
            final Float backoffMultiplier
    ) {
        super(method, url, listener, requestBody, clazz, context, timeout, numRetries, backoffMultiplier);

        // Headers are copied in after the superclass constructor has run, so they hold the
        // session, tenant and user values as they stand when the request is built.
        this.setDescription(description);
        IonSecurityRequestHelper.addSecurityHeaders(this);
    }

    public IonJsonRequest(
            final String description,
            final int method,
            final String url,
            final CernResponseListener<CernResponse<T>> listener,
            final byte[] requestBody,
            final Class<T> clazz,
            final Gson gson,
            final Context context,
            final Integer timeout,
            final Integer numRetries,
            final Float backoffMultiplier
    ) {
        super(method, url, listener, requestBody, clazz, gson, context, timeout, numRetries, backoffMultiplier);

        this.setDescription(description);
        IonSecurityRequestHelper.addSecurityHeaders(this);
    }

    @Override
    public void deliverError(VolleyError error) {
        // A true result from the shared handler means it consumed the error; only a false result
        // lets the superclass deliver the error to the listener.
        if(!IonCommonResponseHandler.handleVolleyError(this, error))
             super.deliverError(error);
    }
}
