/*
 * Fakes a tap on the fragment's PIN field by dispatching a down event and then an up event to it.
 * This happens only when the fragment has an activity whose window has focus and the field can
 * take focus. Any exception from the checks or the dispatch is logged under the fragment's tag and
 * swallowed.
 */
package app.pin.ui;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.ixravio.ion.log.Logger;
import com.ixravio.ion.security.authentication.pin.PinEntryFragment;

public final class PinTouchSimulationTask implements Runnable {
    public final PinEntryFragment fragment;

    public PinTouchSimulationTask(final PinEntryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        final PinEntryFragment fragment = this.fragment;
        try {
            // a synthetic tap (down, then up) on the PIN field while the window has focus
            if (fragment.getActivity() != null && fragment.getActivity().hasWindowFocus() && fragment.pinEntryField.isFocusable()) {
                // Both times come from uptimeMillis, the time base MotionEvent uses; the tap lands
                // at 0,0 in the field's own coordinates with no meta state.
                final MotionEvent downEvent = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                        MotionEvent.ACTION_DOWN, 0.0F, 0.0F, 0);
                fragment.pinEntryField.dispatchTouchEvent(downEvent);
                // Each obtained event is recycled right after dispatch to return it to the pool,
                // and must not be touched afterwards.
                downEvent.recycle();
                final MotionEvent upEvent = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                        MotionEvent.ACTION_UP, 0.0F, 0.0F, 0);
                fragment.pinEntryField.dispatchTouchEvent(upEvent);
                upEvent.recycle();
            }
        } catch (Exception e) {
            // Only the exception message is logged, which can be null for some exceptions.
            Logger.error("PinEntryFragment", e.getMessage());
        }
    }
}
