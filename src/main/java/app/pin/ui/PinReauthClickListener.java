/*
 * Dialog button handler that starts reauthentication for the PIN fragment's current IonActivity
 * through the AuthenticationManager factory instance, looking the activity up only when the button
 * is pressed.
 */
package app.pin.ui;

import android.content.DialogInterface;

import com.ixravio.ion.security.authentication.AuthenticationManager;
import com.ixravio.ion.security.authentication.pin.PinEntryFragment;

public final class PinReauthClickListener implements DialogInterface.OnClickListener {
    public final PinEntryFragment fragment;

    public PinReauthClickListener(final PinEntryFragment fragment) {
        this.fragment = fragment;
    }

    @Override()
    public void onClick(final DialogInterface dialog, final int which) {
        // The second argument is always null here.
        AuthenticationManager.Factory.getInstance().startReauthentication(this.fragment.getIonActivity(), null);
    }
}
