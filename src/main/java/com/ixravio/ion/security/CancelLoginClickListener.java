/*
 * Handles the cancel button of a login dialog, with type choosing the target. Type 0 treats the
 * target as an SSOLoginActivity: it logs the cancel, returns a canceled result without a
 * transition animation, and logs out. Any other type treats the target as a PinEntryFragment and
 * only logs a checkpoint event.
 */
package com.ixravio.ion.security;

import android.app.Activity;
import android.content.DialogInterface;

import com.ixravio.ion.operations.IonAuthnCheckpointLogger;
import com.ixravio.ion.security.authentication.pin.PinEntryFragment;
import com.ixravio.ion.session.IonAuthnSessionUtils;

public final class CancelLoginClickListener implements DialogInterface.OnClickListener {
    public final Object obj;
    public final int type;

    /**
     * The target is kept as a plain Object and cast in onClick, so a type that does not match the
     * target's class throws ClassCastException on click.
     */
    public CancelLoginClickListener(Object obj, int type) {
        this.type = type;
        this.obj = obj;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (type) {
            case 0:
                SSOLoginActivity activity = (SSOLoginActivity) obj;
                IonAuthnCheckpointLogger.logEventByName(activity, "CANCEL_LOGIN");
                // Transitions 0, 0 close without animation.
                activity.setResult(Activity.RESULT_CANCELED);
                activity.overridePendingTransition(0, 0);
                // IonAuthnHelper.enabled is cleared only when no session exists.
                if (IonAuthnSessionUtils.getSession() == null) {
                    // The flag is cleared before logout is started, and only here.
                    IonAuthnHelper.enabled = false;
                }
                IonAuthnApplication.getInstance().getAuthenticationManager().logout(activity);
                return;
            // Every nonzero type lands here.
            default:
                PinEntryFragment fragment = (PinEntryFragment) obj;
                IonAuthnCheckpointLogger.logEventByName(fragment.getActivity(), "SECURITY_CANCELED_LOGOUT");
        }
    }
}
