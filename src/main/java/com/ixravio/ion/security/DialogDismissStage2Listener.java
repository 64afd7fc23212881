/*
 * Stateless dismiss listener that reports every dismissal to DialogController.notifyDismiss as
 * stage 2.
 */
package com.ixravio.ion.security;

import android.content.DialogInterface;

public final class DialogDismissStage2Listener implements DialogInterface.OnDismissListener {
  /**
   * The listener holds no state, so one shared instance serves all dialogs.
   */
  public static final DialogDismissStage2Listener instance = new DialogDismissStage2Listener();

  @Override // android.content.DialogInterface.OnDismissListener
  public final void onDismiss(DialogInterface dialog) {
    DialogController.notifyDismiss(2, dialog);
  }
}
