/*
 * Dialog click listener with two jobs picked by type. Type 0 takes the access code screen out of
 * its in-progress state. Any other type takes a VolleyError and fails every request drained from
 * RequestHelper that has not been canceled.
 */
package com.ixravio.ion.security;

import android.content.DialogInterface;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.ixravio.ion.util.RequestHelper;

import java.util.ArrayList;

public final class ErrorClickListener implements DialogInterface.OnClickListener {
    public final Object target;
    public final int type;

    public ErrorClickListener(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (type) {
            case 0:
                // The target here is the request listener, and its accessCodeActivity field leads
                // to the screen.
                AccessCodeActivity accessCodeActivity =
                        ((AccessCodeActivity.AccessCodeRequestListener) target).accessCodeActivity;
                accessCodeActivity.setInProgress(false);
                return;
            default:
                // fail every pending request that is still active
                VolleyError error = (VolleyError) target;
                // The raw double cast only retypes the drained list. Each request gets its own new
                // error object.
                for (Request request : (ArrayList<Request>) (ArrayList) RequestHelper.drainRequests()) {
                    if (!request.isCanceled()) {
                        // IgnoredServerError carries the original networkResponse together with
                        // the original error.
                        request.deliverError(new IgnoredServerError(error.networkResponse, error));
                    }
                }
        }
    }
}
