/*
 * Implements every CernResponseListener callback as a debug log, so subclasses override only the
 * callbacks they need. The one callback with behaviour is onRequestRestarted, which also gives the
 * restarted request a new correlation id through CernRequest.regenerateCorrelationId.
 */
package com.ixravio.ion.request;

import com.android.volley.VolleyError;
import com.ixravio.ion.log.Logger;

/**
 * Base implementation of {@link CernResponseListener} that logs each callback.
 */
public class CernResponseListenerImpl<T> implements CernResponseListener<T> {

    private static final String TAG = CernResponseListener.class.getSimpleName();

    @Override
    public void onErrorResponse(VolleyError error) {
        Logger.debug(TAG, "Base class onErrorResponse()");
    }

    @Override
    public void onResponse(T response) {
        Logger.debug(TAG, "Base class onResponse()");
    }

    @Override
    public void onRequestFinished() {
        Logger.debug(TAG, "Base class onRequestFinished()");
    }

    @Override
    public void onRequestInterrupted(CernRequest request) {
        Logger.debug(TAG, "Base class onRequestInterrupted()");
    }

    @Override
    public void onRequestRestarted(CernRequest request) {
        Logger.debug(TAG, "Base class onRequestRestarted()");
        // Subclasses overriding this should keep the call if a restarted request must not reuse
        // the earlier correlation id.
        request.regenerateCorrelationId();
    }

    @Override
    public void onNoContent(T response) {
        Logger.debug(TAG, "Base class onNoContent()");
    }
}
