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
        // Dropping the stored PIN means the next entry is not compared with the earlier one.
        fragment.enteredPin = null;
        fragment.clearPinField();
        if (fragment.changingPin) {
            fragment.setPrompt(R.string.pin_confirm_change_pin);
        } else {
            fragment.setPrompt(R.string.pin_confirm_pin);
        }
        fragment.focusPinField();
    }
}
