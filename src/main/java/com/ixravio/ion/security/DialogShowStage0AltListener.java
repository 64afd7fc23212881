/*
 * Show listener that reports each dialog show to DialogController as stage 0, the same call
 * DialogShowStage0Listener makes.
 */
package com.ixravio.ion.security;

import android.content.DialogInterface;

public final class DialogShowStage0AltListener implements DialogInterface.OnShowListener {
  public static final DialogShowStage0AltListener instance = new DialogShowStage0AltListener();

  @Override // android.content.DialogInterface.OnShowListener
  public final void onShow(DialogInterface dialog) {
    DialogController.notifyShow(0, dialog);
  }
}
