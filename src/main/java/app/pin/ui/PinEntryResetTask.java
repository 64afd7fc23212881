package app.pin.ui;

import com.ixravio.ion.security.authentication.pin.PinEntryFragment;
import com.ixravio.nursing.nursing.R;

/**
 * Resets the fragment for a fresh PIN entry: the stored PIN and the field are cleared, and the
 * prompt depends on whether the PIN is being changed.
 */
public final class PinEntryResetTask implements Runnable {
    public final PinEntryFragment fragment;

    public PinEntryResetTask(final PinEntryFragment fragment) {
        this.fragment = fragment;
    }

    @Override()
    public void run() {
        final PinEntryFragment fragment = this.fragment;
        // Dropping the pending PIN lets input through again; the first PIN is kept for the
        // confirming entry.
        fragment.pendingPin = null;
        fragment.clearPinEntry();
        if (fragment.changingPin) {
            fragment.setActionBarTitle(R.string.pin_confirm_change_pin);
        } else {
            fragment.setActionBarTitle(R.string.pin_confirm_pin);
        }
        fragment.enableEditing2();
    }
}
