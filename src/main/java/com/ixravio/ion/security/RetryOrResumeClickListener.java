/*
 * Dialog button handler whose kind selects the action. Kind 0 calls onResume on the IonActivity
 * directly. Any other kind logs a retry checkpoint and shows the login page of a LoginActivity
 * again.
 */
package com.ixravio.ion.security;

import android.content.DialogInterface;

import com.ixravio.ion.operations.IonAuthnCheckpointLogger;

import java.util.Objects;

public final class RetryOrResumeClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object target;

    /**
     * The parameter type is IonActivity, but for any kind other than 0 it must be a LoginActivity,
     * or the cast in onClick throws.
     */
    public RetryOrResumeClickListener(IonActivity target, int i) {
        this.kind = i;
        this.target = target;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.kind) {
            case 0:
                ((IonActivity) this.target).onResume();
                return;
            default:
                LoginActivity loginActivity = (LoginActivity) this.target;
                Objects.requireNonNull(loginActivity);
                IonAuthnCheckpointLogger.logEventByName(loginActivity, "SECURITY_USER_RETRY_FAILED_LOGIN");
                // versionChecked is set to true before the page is shown again with the activity's
                // stored loginPageUrl.
                loginActivity.versionChecked = true;
                loginActivity.showLoginPage(loginActivity.loginPageUrl);
                return;
        }
    }
}
