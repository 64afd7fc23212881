/*
 * Turns a response body into text for callers that want it as a String. Both constructors pass
 * everything straight to CernRequest, one taking a CernResponseListener and the other the Volley
 * listener pair. Only the body parsing is overridden.
 */
package com.ixravio.ion.request;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;

/**
 * A request whose response body is handed on as a String in the response's charset.
 */
public class CernStringRequest extends CernRequest<String> {

    public CernStringRequest(
            int method, String requestPath,
            CernResponseListener<CernResponse<String>> cernResponseListener,
            byte[] body, Context context,
            Integer httpRequestTimeoutMs, Integer numRequestAttempts, Float retryBackoffMultiplier) {
        super(method, requestPath, cernResponseListener, body, context, httpRequestTimeoutMs, numRequestAttempts,
                retryBackoffMultiplier);
    }

    public CernStringRequest(
            int method, String requestPath,
            Listener<CernResponse<String>> responseListener, ErrorListener errorListener,
            byte[] body, Context context,
            Integer httpRequestTimeoutMs, Integer numRequestAttempts, Float retryBackoffMultiplier) {
        super(method, requestPath, responseListener, errorListener, body, context, httpRequestTimeoutMs,
                numRequestAttempts, retryBackoffMultiplier);
    }

    @Override
    public String parseResponseBody(NetworkResponse response) throws VolleyError {
        // A missing response or a missing body gives a null body rather than an empty String.
        if (response == null || response.data == null) {
            return null;
        }
        try {
            // The charset comes from the Content-Type header, and DEFAULT_ENCODING from
            // CernRequest is used when the header names none. A charset name the platform doesn't
            // know surfaces as a ParseError rather than an unchecked exception.
            return new String(response.data, HttpHeaderParser.parseCharset(response.headers, DEFAULT_ENCODING));
        } catch (UnsupportedEncodingException e) {
            throw new ParseError(e);
        }
    }
}
