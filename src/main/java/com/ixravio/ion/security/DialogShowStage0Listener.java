/*
 * Show listener that passes every dialog show to DialogController.notifyShow with stage 0.
 */
package com.ixravio.ion.security;

import android.content.DialogInterface;

public final class DialogShowStage0Listener implements DialogInterface.OnShowListener {
  /**
   * There are no fields, so one shared instance is reused for every dialog.
   */
  public static final DialogShowStage0Listener instance = new DialogShowStage0Listener();

  @Override // android.content.DialogInterface.OnShowListener
  public final void onShow(DialogInterface dialog) {
    DialogController.notifyShow(0, dialog);
  }
}
