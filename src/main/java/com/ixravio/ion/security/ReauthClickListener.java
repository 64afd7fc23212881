/*
 * Dialog click listener with two jobs picked by type. Type 0 drops the session for an IonActivity,
 * sending a server logout first when SSO is enabled. Any other type takes a VolleyError and fails
 * every request drained from IonCommonResponseHandler that has not been canceled.
 */
package com.ixravio.ion.security;

import android.content.DialogInterface;

import com.android.volley.VolleyError;
import com.ixravio.ion.request.CernRequest;
import com.ixravio.ion.security.authentication.SSOAuthzManager;
import com.ixravio.ion.session.IonAuthnSessionUtils;

import java.util.ArrayList;

public final class ReauthClickListener implements DialogInterface.OnClickListener {
    public final Object target;
    public final int type;

    public ReauthClickListener(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (type) {
            case 0:
                IonActivity activity = (IonActivity) target;
                // The server logout request goes out only when SSO is enabled. The local session
                // is cleared in either case.
                if (IonAuthnApplication.isSSOEnabled()) {
                    SSOAuthzManager.Factory.getInstance().sendLogoutRequest(activity, false, false);
                }
                // The saved session is cleared and so is the in-memory cached copy, so the session
                // cannot be restored from either store.
                IonAuthnSessionUtils.saveSession(activity, null);
                IonAuthnSessionUtils.setCachedSession(null);
                return;
            default:
                // fail every pending request that is still active
                VolleyError error = (VolleyError) target;
                // The raw double cast only retypes the drained list to CernRequest.
                for (CernRequest request : (ArrayList<CernRequest>) (ArrayList) IonCommonResponseHandler.drainRequests()) {
                    if (!request.isCanceled()) {
                        // Canceled requests are skipped. Each live one gets a new
                        // IgnoredServerError built from the original response and error.
                        request.deliverError(new IgnoredServerError(error.networkResponse, error));
                    }
                }
        }
    }
}
