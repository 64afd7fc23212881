package com.ixravio.ion.security.authentication;

import android.content.DialogInterface;

import com.ixravio.ion.security.IonActivity;
import com.ixravio.ion.security.IonAuthnApplication;

/**The listener that implements retrying of a SessionCheckJsonRequest. */
public final class SessionCheckDialogListener implements DialogInterface.OnClickListener {

    /** The session check request to retry. */
    public final IonAuthenticationManager.SessionCheckJsonRequest sessionRequest;

    /** The  IonActivity the check is running. */
    public final IonActivity activity;

    /**
     * This ctor will allow the resending of the session check request for {@code sessionRequest}
     * using the provided IonActivity {@code activity}.
     * @param sessionRequest The SessionCheckJsonRequest to possibly retry
     * @param activity The IonActivity checking a session
     */
    public SessionCheckDialogListener(IonAuthenticationManager.SessionCheckJsonRequest sessionRequest, final IonActivity activity) {
        this.sessionRequest = sessionRequest;
        this.activity = activity;
    }

    /**
     * This function will check the session again with the session handler of the request.
     * @param dialog The dialog that called this
     * @param whichButton The button that called this
     */
    @Override
    public final void onClick(DialogInterface dialog, int whichButton) {
        // Starts a new check through the application's current manager. Only the original
        // sessionHandler is reused, so the first caller still receives the result.
        IonAuthnApplication.getInstance().getAuthenticationManager().checkSession(activity, sessionRequest.sessionHandler);
    }
}
