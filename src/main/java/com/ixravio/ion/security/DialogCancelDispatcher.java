/*
 * Turns a dialog cancel into a click on the given listener, so cancelling runs the same code as
 * pressing the negative button.
 */
package com.ixravio.ion.security;

import android.content.DialogInterface;

import java.util.Objects;

public final class DialogCancelDispatcher implements DialogInterface.OnCancelListener {
  public DialogCancelDispatcher(DialogController controller, DialogInterface.OnClickListener listener) {
    this.controller = controller;
    this.listener = listener;
  }

  @Override // android.content.DialogInterface.OnCancelListener
  public final void onCancel(DialogInterface dialog) {
    DialogController dialogController = this.controller;
    DialogInterface.OnClickListener onClickListener = this.listener;
    Objects.requireNonNull(dialogController);
    // -2 is DialogInterface.BUTTON_NEGATIVE. The listener receives a NoOpDialogInterface wrapping
    // the controller, not the dialog being cancelled.
    onClickListener.onClick(new NoOpDialogInterface(dialogController), -2);
  }


  public final DialogController controller;
  public final DialogInterface.OnClickListener listener;
}
