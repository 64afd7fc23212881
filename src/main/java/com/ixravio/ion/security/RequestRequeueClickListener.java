package com.ixravio.ion.security;

import android.content.DialogInterface;

import com.ixravio.ion.request.CernRequest;

import java.util.ArrayList;

/**
 * Re-queues every drained pending request. Each request's listener, if it has one, is told the
 * request restarted before the request is queued again.
 */
public final class RequestRequeueClickListener implements DialogInterface.OnClickListener {
    public static final RequestRequeueClickListener instance = new RequestRequeueClickListener();

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        for (CernRequest request : (ArrayList<CernRequest>) (ArrayList) IonCommonResponseHandler.drainRequests()) {
            if (request.getCernResponseListener() != null) {
                request.getCernResponseListener().onRequestRestarted(request);
            }
            IonApplication.getInstance().getQueue().add(request);
        }
    }
}
