/*
 * Dialog button handler that cancels a login. It records a CANCEL_LOGIN checkpoint for the stored
 * login activity and then calls its logout2, whichever button was pressed.
 */
package com.ixravio.ion.security;

import android.content.DialogInterface;

import com.ixravio.ion.operations.IonAuthnCheckpointLogger;

import java.util.Objects;

public final class CancelLoginClickListener2 implements DialogInterface.OnClickListener {
  public CancelLoginClickListener2(LoginActivity loginActivity) {
    this.activity = loginActivity;
  }

  @Override // android.content.DialogInterface.OnClickListener
  public final void onClick(DialogInterface dialog, int which) {
    LoginActivity loginActivity = this.activity;
    // A null activity throws NullPointerException here, before any checkpoint is written.
    Objects.requireNonNull(loginActivity);
    IonAuthnCheckpointLogger.logEventByName(loginActivity, "CANCEL_LOGIN");
    loginActivity.logout2();
  }


  public final LoginActivity activity;
}
