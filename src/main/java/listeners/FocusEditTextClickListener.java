/*
 * Handles a view click according to the kind given at construction. Kind 1 casts the target to an
 * IonActivity and asks the authentication manager's shared instance to log its user out. Any other
 * kind casts the target to a PinEntryFragment, moves the focus to its PIN field and asks for the
 * soft keyboard.
 */
package listeners;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.ixravio.ion.security.IonActivity;
import com.ixravio.ion.security.authentication.AuthenticationManager;
import com.ixravio.ion.security.authentication.pin.PinEntryFragment;

/**
 * {@link View.OnClickListener} by kind: 1 logs the user of the target activity out; 2 puts the
 * focus and the keyboard on the PIN field of the target PinEntryFragment.
 */
public final class FocusEditTextClickListener implements View.OnClickListener {

    public final int kind;
    public final Object target;

    public FocusEditTextClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        // Only kind 1 is matched here, so every other kind, not just 2, needs a PinEntryFragment
        // target.
        switch (kind) {
            case 1: {
                IonActivity activity = (IonActivity) target;
                AuthenticationManager.Factory.getInstance().userInitiatedLogout(activity);
                return;
            }
            default: {
                PinEntryFragment fragment = (PinEntryFragment) target;
                fragment.pinEntryField.requestFocus();
                InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // The input method service lookup can return null, so the keyboard is requested
                // only when it returns one; the focus is set either way.
                if (imm != null) {
                    imm.showSoftInput(fragment.pinEntryField, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        }
    }
}
