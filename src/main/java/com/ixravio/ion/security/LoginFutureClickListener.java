/*
 * Dialog button handler that runs the bypass chain. Once the returned future completes, it resumes
 * the login activity by running LoginResumeRunnable on the UI executor.
 */
package com.ixravio.ion.security;

import android.content.DialogInterface;

import com.ixravio.ion.util.UIExecutor;

import java.util.Objects;

public final class LoginFutureClickListener implements DialogInterface.OnClickListener {
  public LoginFutureClickListener(LoginActivity loginActivity) {
    this.activity = loginActivity;
  }

  @Override // android.content.DialogInterface.OnClickListener
  public final void onClick(DialogInterface dialog, int which) {
    LoginActivity loginActivity = this.activity;
    Objects.requireNonNull(loginActivity);
    // addListener runs the runnable on completion whether the future succeeds or fails, so the
    // resume step never looks at the chain's result.
    IonAuthnHelper.runBypassChain().addListener(new LoginResumeRunnable(loginActivity), new UIExecutor());
  }


  public final LoginActivity activity;
}
