/*
 * Handles a dialog button press by the kind set at construction. Kind 0 passes the dialog and
 * button to a discern alerts fragment, and kind 1 logs the client out from an Ion activity. Any
 * other kind asks a PIN entry fragment to validate its PIN.
 */
package app.ui.dialogs;

import android.content.DialogInterface;

import com.ixravio.cura.medications.ui.web.DiscernAlertsFragment;
import com.ixravio.ion.security.IonActivity;
import com.ixravio.ion.security.IonAuthnApplication;
import com.ixravio.ion.security.IonAuthnHelper;
import com.ixravio.ion.security.authentication.AuthenticationManager;
import com.ixravio.ion.security.authentication.pin.PinEntryFragment;

/**
 * Dialog's action listener class.
 */
public final class DialogActionListener implements DialogInterface.OnClickListener {

    public final int kind;
    public final Object target;

    public DialogActionListener(Object obj, int kind) {
        this.kind = kind;
        this.target = obj;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        int kind = this.kind;
        Object target = this.target;
        switch (kind) {
            case 0:
                DiscernAlertsFragment.handleBackCancelWarningClick((DiscernAlertsFragment) target, dialogInterface, which);
                return;
            case 1:
                IonActivity ionActivity = (IonActivity) target;
                // The static flag is switched off before the client-only logout runs.
                IonAuthnHelper.enabled = false;
                AuthenticationManager.Factory.getInstance().logoutClientOnly(ionActivity);
                // With SSO enabled the process exits with status 0 after logout; otherwise the
                // click simply returns.
                if (IonAuthnApplication.isSSOEnabled()) {
                    System.exit(0);
                    return;
                }
                return;
            default:
                PinEntryFragment pinEntryFragment = (PinEntryFragment) target;
                pinEntryFragment.validatePin();
        }
    }
}
