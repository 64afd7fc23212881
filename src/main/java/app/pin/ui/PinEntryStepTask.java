/*
 * Deferred task that clears one PIN digit on the fragment, passing the step given at construction
 * to clearDigit unchanged.
 */
package app.pin.ui;

import com.ixravio.ion.security.authentication.pin.PinEntryFragment;

public final class PinEntryStepTask implements Runnable {
    public final PinEntryFragment fragment;
    public final int step;

    public PinEntryStepTask(final PinEntryFragment fragment, final int step) {
        this.fragment = fragment;
        this.step = step;
    }

    @Override()
    public void run() {
        this.fragment.clearDigit(this.step);
    }
}
