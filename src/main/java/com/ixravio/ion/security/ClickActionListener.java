/*
 * Dialog click listener whose int type picks one of two actions on the stored target, cast in
 * onClick to the class that type expects.
 */
package com.ixravio.ion.security;

import android.content.DialogInterface;

public final class ClickActionListener implements DialogInterface.OnClickListener {
    public final Object target;
    public final int type;

    public ClickActionListener(Object object, int type) {
        this.type = type;
        this.target = object;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (type) {
            case 0:
                // For type 0 the target is an access code request listener, and the activity it
                // holds is taken out of its in-progress state.
                AccessCodeActivity accessCodeActivity =
                        ((AccessCodeActivity.AccessCodeRequestListener) target).accessCodeActivity;
                accessCodeActivity.setInProgress(false);
                return;
            // Any other type logs out as a user-initiated logout, then finishes the LoginActivity.
            default:
                LoginActivity loginActivity = (LoginActivity) target;
                IonAuthnApplication.getInstance().getAuthenticationManager().userInitiatedLogout(loginActivity);
                loginActivity.finish();
                return;
        }
    }
}
