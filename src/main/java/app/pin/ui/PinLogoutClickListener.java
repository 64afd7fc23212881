/*
 * Dialog button handler that starts a user-initiated logout for the stored activity through the
 * application singleton's authentication manager; which button was pressed is not checked.
 */
package app.pin.ui;

import android.content.DialogInterface;

import com.ixravio.ion.security.IonActivity;
import com.ixravio.ion.security.IonAuthnApplication;

public final class PinLogoutClickListener implements DialogInterface.OnClickListener {
    public final IonActivity activity;

    public PinLogoutClickListener(final IonActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        final IonActivity activity = this.activity;
        IonAuthnApplication.getInstance().getAuthenticationManager().userInitiatedLogout(activity);
    }

}
