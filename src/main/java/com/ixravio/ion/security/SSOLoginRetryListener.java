/*
 * Retry button handler for a failed SSO login. It clears the activity's intent, logs a retry
 * checkpoint and reopens the login page. It uses reauthentication mode when the activity's action
 * equals the reauthentication action.
 */
package com.ixravio.ion.security;

import android.content.DialogInterface;

import com.ixravio.ion.operations.IonAuthnCheckpointLogger;

public final class SSOLoginRetryListener implements DialogInterface.OnClickListener {
  public SSOLoginRetryListener(SSOLoginActivity activity) {
    this.activity = activity;
  }

  @Override // android.content.DialogInterface.OnClickListener
  public final void onClick(DialogInterface dialog, int which) {
    SSOLoginActivity activity = this.activity;
    // After setIntent(null), getIntent on this activity returns null until another intent is set.
    activity.setIntent(null);
    IonAuthnCheckpointLogger.logEventByName(activity, "SECURITY_USER_RETRY_FAILED_LOGIN");
    SSOLoginManager.openLoginPage(activity, "com.ixravio.ion.security.REAUTHENTICATION_ACTION".equals(activity.action));
  }


  public final SSOLoginActivity activity;
}
