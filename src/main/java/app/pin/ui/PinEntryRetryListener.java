/*
 * Dialog button handler that asks the PIN entry fragment to unlock the session again; the dialog
 * and the button index are ignored.
 */
package app.pin.ui;

import android.content.DialogInterface;

import com.ixravio.ion.security.authentication.pin.PinEntryFragment;

public final class PinEntryRetryListener implements DialogInterface.OnClickListener {
    public final PinEntryFragment fragment;

    public PinEntryRetryListener(final PinEntryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        this.fragment.unlockSession();
    }
}
