/*
 * Stateless shared dialog listener whose click only dismisses the dialog, so the single instance
 * can serve any number of dialogs.
 */
package com.ixravio.ion.security;

import android.content.DialogInterface;

public final class AccessCodeDismissListener implements DialogInterface.OnClickListener {
    public static final AccessCodeDismissListener instance = new AccessCodeDismissListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
