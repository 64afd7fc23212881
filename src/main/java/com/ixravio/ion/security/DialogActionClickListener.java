/*
 * Dialog click listener for an IonActivity: type 0 resumes the SSO login, and any other type
 * finishes the activity.
 */
package com.ixravio.ion.security;

import android.content.DialogInterface;

public final class DialogActionClickListener implements DialogInterface.OnClickListener {
    public final Object target;
    public final int type;

    public DialogActionClickListener(IonActivity activity, int type) {
        this.type = type;
        this.target = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (type) {
            case 0:
                ((SSOLoginActivity) target).continueLogin();
                return;
            // The cast requires the activity to be an IonAuthnActivity, or the click throws
            // ClassCastException.
            default:
                ((IonAuthnActivity) target).finish();
        }
    }
}
