/*
 * Closes the PIN-removal screen when the user taps the done button on the success alert that
 * follows a PIN delete.
 */
package com.ixravio.ion.security.authentication.pin;

import android.content.DialogInterface;

public final class PinRemoveDismissListener implements DialogInterface.OnClickListener {
    public final PinRemoveWizardActivity.PinDeleteResponseListener listener;

    public PinRemoveDismissListener(PinRemoveWizardActivity.PinDeleteResponseListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.listener.activity.finish();
    }
}
