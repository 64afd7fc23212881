/*
 * Dismiss listener that disables IonAuthnHelper, performs a client-only logout for the stored
 * activity and, when SSO is enabled, ends the whole process.
 */
package com.ixravio.ion.security;

import android.content.DialogInterface;

import com.ixravio.ion.security.authentication.AuthenticationManager;

public final class LogoutOnDismissListener implements DialogInterface.OnDismissListener {
    public LogoutOnDismissListener(IonActivity activity) {
        this.activity = activity;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public final void onDismiss(DialogInterface dialog) {
        IonActivity activity = this.activity;
        // enabled is cleared before the logout call starts.
        IonAuthnHelper.enabled = false;
        AuthenticationManager.Factory.getInstance().logoutClientOnly(activity);
        if (IonAuthnApplication.isSSOEnabled()) {
            // System.exit(0) ends the process with status 0, so nothing after this dismissal runs
            // when SSO is on.
            System.exit(0);
        }
    }


    public final IonActivity activity;
}
