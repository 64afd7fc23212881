/*
 * Dialog button handler whose kind selects the action. Kind 0 resubmits the access code through
 * the callback's outer activity. Any other kind logs the LoginActivity out through logout2.
 */
package com.ixravio.ion.security;

import android.content.DialogInterface;

public final class DialogButtonListener implements DialogInterface.OnClickListener {
  public final int kind;
  public final Object target;

  public DialogButtonListener(Object target, int i) {
    this.kind = i;
    this.target = target;
  }

  @Override // android.content.DialogInterface.OnClickListener
  public final void onClick(DialogInterface dialog, int which) {
    switch (this.kind) {
      case 0:
        // Here, target must be an AccessCodeActivity.SubmitResultCallback; its outer field
        // supplies the activity.
        AccessCodeActivity activity = ((AccessCodeActivity.SubmitResultCallback) this.target).outer;
        activity.submitAccessCode();
        return;
      default:
        LoginActivity loginActivity = (LoginActivity) this.target;
        loginActivity.logout2();
        return;
    }
  }
}
