package com.ixravio.ion.security.authentication;

import android.content.DialogInterface;

import com.ixravio.ion.security.IonActivity;

/** The listener for prompting to unlock the session. */
public final class UnlockSessionDialogListener implements DialogInterface.OnClickListener {
    /** The request to resend this request. */
    public final SSOAuthenticationManager.UnlockSessionJsonRequest request;

    /** The activity to unlock against. */
    public final IonActivity activity;

    /**
     * Creates an unlocker that will retry {@code request} against the tenant
     * in {@code activity}.
     * @param request the request to retry
     * @param activity the activity to call the retry from
     */
    public UnlockSessionDialogListener(final SSOAuthenticationManager.UnlockSessionJsonRequest request, final IonActivity activity) {
        this.request = request;
        this.activity = activity;
    }

    /** Starts going through the unlock process. */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Goes through the request's own manager, not the application's current one, and reuses
        // the original responseListener, so the first caller gets the retried result.
        request.authenticationManager.unlockSession(activity, request.responseListener);
    }
}
