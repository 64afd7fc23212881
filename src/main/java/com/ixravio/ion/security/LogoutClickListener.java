/*
 * Dialog click listener that ends the given activity, clears IonAuthnHelper.enabled and logs out
 * through the AuthenticationManager factory instance.
 */
package com.ixravio.ion.security;

import android.content.DialogInterface;

import com.ixravio.ion.security.authentication.AuthenticationManager;

public final class LogoutClickListener implements DialogInterface.OnClickListener {

    public final IonActivity activity;

    public LogoutClickListener(final IonActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The activity is finished and IonAuthnHelper.enabled cleared before logout starts.
        activity.finish();
        IonAuthnHelper.enabled = false;
        AuthenticationManager.Factory.getInstance().logout(activity);
    }
}
