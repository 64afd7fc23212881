/*
 * Dismiss listener with three steps in order. It reports the dismissal to DialogController at
 * stage 0, then forwards it to an optional caller listener. Finally it removes the dialog from the
 * controller's alertDialogs collection, so the controller stops tracking it.
 */
package com.ixravio.ion.security;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import java.util.Objects;

public final class DialogDismissCleanupListener implements DialogInterface.OnDismissListener {
  public DialogDismissCleanupListener(DialogController controller, DialogInterface.OnDismissListener listener, AlertDialog alertDialog) {
    this.controller = controller;
    this.listener = listener;
    this.dialog = alertDialog;
  }

  @Override // android.content.DialogInterface.OnDismissListener
  public final void onDismiss(DialogInterface dialogInterface) {
    DialogController dialogController = this.controller;
    DialogInterface.OnDismissListener onDismissListener = this.listener;
    AlertDialog alertDialog = this.dialog;
    Objects.requireNonNull(dialogController);
    // The controller is notified first, so it sees the dismissal before the caller's own listener
    // runs.
    DialogController.notifyDismiss(0, dialogInterface);
    // The caller listener is optional; null skips forwarding, but the removal below still happens.
    if (onDismissListener != null) {
      onDismissListener.onDismiss(dialogInterface);
    }
    // The removal is synchronized on alertDialogs itself, so it cannot interleave with other code
    // that locks the same collection.
    synchronized (dialogController.alertDialogs) {
      dialogController.alertDialogs.remove(alertDialog);
    }
  }


  public final DialogController controller;
  public final AlertDialog dialog;
  public final DialogInterface.OnDismissListener listener;
}
