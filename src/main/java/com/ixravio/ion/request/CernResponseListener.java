package com.ixravio.ion.request;

import com.android.volley.VolleyError;

/**
 * Callbacks of a {@link CernRequest} made with a listener in place of the Volley listeners.
 */
public interface CernResponseListener<T> {

    void onResponse(T response);

    void onErrorResponse(VolleyError error);

    /**
     * The server answered with an empty body, for example HTTP 204.
     */
    void onNoContent(T response);

    /**
     * Called after onResponse, onNoContent or onErrorResponse.
     */
    void onRequestFinished();

    void onRequestInterrupted(CernRequest request);

    void onRequestRestarted(CernRequest request);
}
