/*
 * Show listener that passes every dialog show to DialogController.notifyShow with stage 2.
 */
package com.ixravio.ion.security;

import android.content.DialogInterface;

public final class DialogShowStage2Listener implements DialogInterface.OnShowListener {
  /**
   * The listener has no fields, so this single instance is shared by all dialogs.
   */
  public static final DialogShowStage2Listener instance = new DialogShowStage2Listener();

  @Override // android.content.DialogInterface.OnShowListener
  public final void onShow(DialogInterface dialog) {
    DialogController.notifyShow(2, dialog);
  }
}
