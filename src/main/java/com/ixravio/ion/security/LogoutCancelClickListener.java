/*
 * Dialog button handler whose kind selects the action. Kind 0 leaves the access-code screen by
 * calling exitActivity(false) on the callback's outer activity. Any other kind only records a
 * SECURITY_CANCELED_LOGOUT checkpoint for the LoginActivity and does nothing else.
 */
package com.ixravio.ion.security;

import android.content.DialogInterface;

import com.ixravio.ion.operations.IonAuthnCheckpointLogger;

import java.util.Objects;

public final class LogoutCancelClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object target;

    public LogoutCancelClickListener(Object target, int i) {
        this.kind = i;
        this.target = target;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.kind) {
            case 0:
                // For kind 0, target must be an AccessCodeActivity.SubmitResultCallback, or the
                // cast throws ClassCastException.
                AccessCodeActivity activity = ((AccessCodeActivity.SubmitResultCallback) this.target).outer;
                activity.exitActivity(false);
                return;
            default:
                LoginActivity loginActivity = (LoginActivity) this.target;
                // A null target throws NullPointerException here, before the checkpoint is
                // written.
                Objects.requireNonNull(loginActivity);
                IonAuthnCheckpointLogger.logEventByName(loginActivity, "SECURITY_CANCELED_LOGOUT");
                return;
        }
    }
}
