/*
 * Show listener that passes every dialog show to DialogController.notifyShow with stage 1.
 */
package com.ixravio.ion.security;

import android.content.DialogInterface;

public final class DialogShowStage1Listener implements DialogInterface.OnShowListener {
  /**
   * The listener is stateless, so one shared instance serves every dialog.
   */
  public static final DialogShowStage1Listener instance = new DialogShowStage1Listener();

  @Override // android.content.DialogInterface.OnShowListener
  public final void onShow(DialogInterface dialog) {
    DialogController.notifyShow(1, dialog);
  }
}
