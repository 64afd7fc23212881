/*
 * Stateless shared dialog listener whose click only dismisses the dialog, so the single instance
 * can serve any number of dialogs.
 */
package com.ixravio.ion.security;

import android.content.DialogInterface;

public final class AccessCodeDismissListenerAlt implements DialogInterface.OnClickListener {
    public static final AccessCodeDismissListenerAlt instance = new AccessCodeDismissListenerAlt();

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
