/*
 * Builds a PIN submission request and queues it through the given request context. The URL is the
 * application's base URL with its path replaced by the access key. A non-null PIN is sent as a
 * UTF-8 JSON body of the form {"pin": ...}; a null PIN sends no body. PinJsonRequest declares the
 * JSON content type. On failure it tells the listener the request finished once normal error
 * delivery is done, so listeners learn when a failed request has ended. Caching is turned off.
 */
package com.ixravio.ion.apiclient.pin;

import android.content.Context;
import android.net.Uri;

import com.android.volley.VolleyError;
import com.ixravio.ion.request.CernResponse;
import com.ixravio.ion.request.CernResponseListener;
import com.ixravio.ion.request.security.IonJsonRequest;
import com.ixravio.ion.request.security.IonRequestContext;
import com.ixravio.ion.security.IonApplication;
import com.google.common.base.Charsets;
import com.google.gson.JsonObject;

public final class PinApiClient {
    public static IonJsonRequest<String> createPinRequest(
            final String pin,
            final String eom,
            final int method,
            final CernResponseListener<CernResponse<String>> responseListener,
            final IonRequestContext ionRequestContext,
            final String accessKey) {
        String uriString = Uri.parse(IonApplication.getInstance().getBaseUrl())
                .buildUpon().encodedPath(accessKey).build().toString();
        // json stays null when pin is null, which is what makes the body below null instead of an
        // empty object.
        JsonObject json = null;
        if (null != pin) {
            json = new JsonObject();
            json.addProperty("pin", pin);
        }

        final PinJsonRequest ionJsonRequest = new PinJsonRequest(eom, method, uriString,
                responseListener, (null != json ? json.toString().getBytes(Charsets.UTF_8) : null), ionRequestContext.getIonContext());
        // With caching off, a PIN submission is never answered from Volley's response cache.
        ionJsonRequest.setShouldCache(false);
        return ionRequestContext.addRequest(ionJsonRequest);
    }

    public static class PinJsonRequest extends IonJsonRequest<String> {

        public PinJsonRequest(final String eom, int method, String url,
                              CernResponseListener<CernResponse<String>> responseListener, byte[] body, Context context) {
            super(eom, method, url, responseListener, body, String.class, context);
        }


        @Override
        public void deliverError(VolleyError error) {
            // The parent delivers the error first; onRequestFinished runs only after the listener
            // has seen the failure.
            super.deliverError(error);
            cernResponseListener.onRequestFinished();
        }

        @Override
        public String getBodyContentType() {
            // for json bodies of request, set content type to application/json charset=utf-8
            return "application/json; charset=utf-8";
        }
    }
}
