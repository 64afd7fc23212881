/*
 * Dialog button handler that logs out the stored activity in one of two ways chosen by kind. Kind
 * 0 calls logout on the instance from AuthenticationManager.Factory. Any other kind calls
 * userInitiatedLogout on the application's authentication manager.
 */
package com.ixravio.ion.security;

import android.content.DialogInterface;

import com.ixravio.ion.security.authentication.AuthenticationManager;

public final class LogoutClickListener2 implements DialogInterface.OnClickListener {
    public final IonActivity activity;
    public final int kind;

    public LogoutClickListener2(IonActivity activity, int i) {
        this.kind = i;
        this.activity = activity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        // The two paths reach the manager by different routes, the factory or IonAuthnApplication,
        // and call different logout methods.
        switch (this.kind) {
            case 0:
                IonActivity activity = this.activity;
                AuthenticationManager.Factory.getInstance().logout(activity);
                return;
            default:
                IonActivity currentActivity = this.activity;
                IonAuthnApplication.getInstance().getAuthenticationManager().userInitiatedLogout(currentActivity);
                return;
        }
    }
}
