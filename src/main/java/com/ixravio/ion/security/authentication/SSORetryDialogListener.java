package com.ixravio.ion.security.authentication;

import android.content.DialogInterface;

/** This listener attempts to recreate the last known AuthenticationRequest action. */
public final class SSORetryDialogListener implements DialogInterface.OnClickListener {

    /** The request to potentially retry. */
    public final SSOAuthenticationManager.SSOIonJsonRequest request;

    /**
     * Creates a new listener that will attempt to retry {@code request} through
     * the secAuth system.
     * @param request the request to retry
     */
    public SSORetryDialogListener(final SSOAuthenticationManager.SSOIonJsonRequest request) {
        this.request = request;
    }

    /**
     * This function will attempt to perform the IonRequest that was passed to this.
     * @param dialog The AlertDialog that prompted this
     * @param whichButton The button clicked
     */
    @Override
    public final void onClick(DialogInterface dialog, int whichButton) {
        // Retries with the activity stored in the request. SSORetryClickListener uses the activity
        // it was given instead.
        SSOAuthenticationManager.SSOIonJsonRequest request = SSORetryDialogListener.this.request;
        request.performAction(request.activity);
    }
}
