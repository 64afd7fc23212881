/*
 * Stateless dismiss listener that passes every dismissal to DialogController.notifyDismiss with
 * stage 1.
 */
package com.ixravio.ion.security;

import android.content.DialogInterface;

public final class DialogDismissStage1Listener implements DialogInterface.OnDismissListener {
  /**
   * A single shared instance is enough because the listener has no fields.
   */
  public static final DialogDismissStage1Listener instance = new DialogDismissStage1Listener();

  @Override // android.content.DialogInterface.OnDismissListener
  public final void onDismiss(DialogInterface dialog) {
    DialogController.notifyDismiss(1, dialog);
  }
}
