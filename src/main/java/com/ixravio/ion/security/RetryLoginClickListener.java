/*
 * Dialog click listener that retries a failed SSO login: it clears the activity's intent, logs the
 * retry and opens the login page again.
 */
package com.ixravio.ion.security;

import android.content.DialogInterface;

import com.ixravio.ion.operations.IonAuthnCheckpointLogger;

public final class RetryLoginClickListener implements DialogInterface.OnClickListener {
    public final SSOLoginActivity activity;

    public RetryLoginClickListener(SSOLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        SSOLoginActivity activity = this.activity;
        // After setIntent(null), getIntent() on this activity returns null, so later code cannot
        // read the intent that carried the failed login.
        activity.setIntent(null);
        IonAuthnCheckpointLogger.logEventByName(activity, "SECURITY_USER_RETRY_FAILED_LOGIN");
        // The activity's reauthRequested flag is passed on, so a retry keeps the mode of the first
        // attempt.
        SSOLoginManager.openLoginPage(activity, activity.reauthRequested);
    }
}
