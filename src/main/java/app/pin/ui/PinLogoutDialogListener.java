/*
 * Dialog button handler on the PIN screen that starts a user-initiated logout through the
 * AuthenticationManager factory instance, using the activity the fragment reports at click time
 * rather than one stored earlier.
 */
package app.pin.ui;

import android.content.DialogInterface;

import com.ixravio.ion.security.authentication.AuthenticationManager;
import com.ixravio.ion.security.authentication.pin.PinEntryFragment;

public final class PinLogoutDialogListener implements DialogInterface.OnClickListener {
    public final PinEntryFragment fragment;

    public PinLogoutDialogListener(final PinEntryFragment fragment) {
        this.fragment = fragment;
    }

    @Override()
    public void onClick(final DialogInterface dialog, final int which) {
        AuthenticationManager.Factory.getInstance().userInitiatedLogout(this.fragment.getIonActivity());
    }
}
