/*
 * Dialog button handler that sends the user back into login through the authentication manager
 * when pressed, carrying the stored activity and message.
 */
package app.auth.handlers;

import android.content.DialogInterface;

import com.ixravio.ion.security.IonActivity;
import com.ixravio.ion.security.authentication.IonAuthenticationManager;

public final class ErrorDialogClickListener implements DialogInterface.OnClickListener {
    public final IonActivity activity;
    public final String message;

    public ErrorDialogClickListener(final IonActivity activity, final String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override()
    public void onClick(final DialogInterface dialog, final int which) {
        // Passes request code 201, the stored message and the flags false and true unchanged; what
        // they control is decided inside startLogin.
        IonAuthenticationManager.startLogin(this.activity, 201, this.message, false, true);
    }
}
