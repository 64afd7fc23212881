/*
 * Lets Volley deliver each result on the handler as usual, then logs a NETWORK_REQUEST checkpoint
 * with the request's method, URL and a status code. A successful response is always recorded as
 * 200, whatever the server sent. A failed response is recorded as 0. An error records the server's
 * status when it has one, else 0.
 */
package com.ixravio.ion.operations;

import android.os.Handler;

import com.android.volley.ExecutorDelivery;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixravio.ion.request.CernRequest;
import com.ixravio.ion.security.IonApplication;
import com.google.gson.JsonObject;

/**
 * Delivers request results on the given handler, and logs a NETWORK_REQUEST checkpoint for each
 * request that the user waits on (background requests, such as the log uploads, are left out).
 */
public class CheckpointExecutorDelivery extends ExecutorDelivery {

    public CheckpointExecutorDelivery(Handler handler) {
        super(handler);
    }

    @Override
    public void postResponse(Request<?> request, Response<?> response, Runnable runnable) {
        super.postResponse(request, response, runnable);
        logRequest(request, response.isSuccess() ? 200 : 0);
    }

    @Override
    public void postError(Request<?> request, VolleyError error) {
        super.postError(request, error);
        // An error without a network response, such as a timeout, is recorded as 0.
        logRequest(request, error.networkResponse != null ? error.networkResponse.statusCode : 0);
    }

    private static void logRequest(Request<?> request, int statusCode) {
        // Only CernRequests can be skipped; any other request type is always logged.
        if (request instanceof CernRequest && ((CernRequest<?>) request).isBackground()) {
            return;
        }
        IonApplication application = IonApplication.getInstance();
        if (application == null) {
            return;
        }
        JsonObject meta = new JsonObject();
        // The method is stored as Volley's integer constant, not as its name.
        meta.addProperty("Method", request.getMethod());
        meta.addProperty("Url", request.getUrl());
        meta.addProperty("StatusCode", statusCode);
        CheckpointLogger.logEvent(application, new Checkpoint("NETWORK_REQUEST", null, meta));
    }
}
