/*
 * Retry button handler that gathers pending requests from IonCommonResponseHandler and
 * RequestHelper. For each request, it tells the request's listener that it is restarting and adds
 * the request back to the application's request queue.
 */
package com.ixravio.ion.security;

import android.content.DialogInterface;

import com.ixravio.ion.request.CernRequest;
import com.ixravio.ion.util.RequestHelper;

import java.util.ArrayList;

public final class RequestRequeueClickListener implements DialogInterface.OnClickListener {
    public static final RequestRequeueClickListener instance = new RequestRequeueClickListener();

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        // The network error dialog keeps its requests here, the server error dialog in RequestHelper.
        ArrayList<CernRequest<?>> requests = new ArrayList<>(IonCommonResponseHandler.drainRequests());
        // The combined list holds the handler's requests first and then RequestHelper's, and the
        // requests are re-queued in that order.
        requests.addAll(RequestHelper.drainRequests());
        for (CernRequest request : requests) {
            // A request without a response listener is still re-queued; only the restart notice is
            // skipped.
            if (request.getCernResponseListener() != null) {
                request.getCernResponseListener().onRequestRestarted(request);
            }
            IonApplication.getInstance().getQueue().add(request);
        }
    }
}
