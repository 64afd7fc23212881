/*
 * Dismiss listener that reports the dismissal to DialogController at stage 0 and then removes this
 * dialog from the controller's alertDialogs collection. Unlike DialogDismissCleanupListener, it
 * forwards to no caller listener.
 */
package com.ixravio.ion.security;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import java.util.Objects;

public final class DialogDismissRemoveListener implements DialogInterface.OnDismissListener {
  public DialogDismissRemoveListener(DialogController controller, AlertDialog alertDialog) {
    this.controller = controller;
    this.dialog = alertDialog;
  }

  @Override // android.content.DialogInterface.OnDismissListener
  public final void onDismiss(DialogInterface dialogInterface) {
    DialogController dialogController = this.controller;
    AlertDialog alertDialog = this.dialog;
    Objects.requireNonNull(dialogController);
    DialogController.notifyDismiss(0, dialogInterface);
    // The lock is the collection itself, so this removal cannot interleave with other code
    // synchronized on alertDialogs.
    synchronized (dialogController.alertDialogs) {
      dialogController.alertDialogs.remove(alertDialog);
    }
  }


  public final DialogController controller;
  public final AlertDialog dialog;
}
