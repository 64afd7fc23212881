/*
 * Handles the cancel button of a dialog in the PIN-create flow by re-enabling PIN entry on the
 * parent listener's fragment, so the user can type again.
 */
package com.ixravio.ion.security.authentication.pin;

import android.content.DialogInterface;

public final class PinEntryCancelListener implements DialogInterface.OnClickListener {
    public final PinEntryFragment.PinCreateListener parentListener;

    public PinEntryCancelListener(PinEntryFragment.PinCreateListener parentListener) {
        this.parentListener = parentListener;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.parentListener.fragment.enableEditing2();
    }
}
