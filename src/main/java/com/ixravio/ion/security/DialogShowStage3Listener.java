/*
 * Show listener that passes every dialog show to DialogController.notifyShow with stage 3.
 */
package com.ixravio.ion.security;

import android.content.DialogInterface;

public final class DialogShowStage3Listener implements DialogInterface.OnShowListener {
  /**
   * Without any state, one shared instance is enough for every dialog.
   */
  public static final DialogShowStage3Listener instance = new DialogShowStage3Listener();

  @Override // android.content.DialogInterface.OnShowListener
  public final void onShow(DialogInterface dialog) {
    DialogController.notifyShow(3, dialog);
  }
}
