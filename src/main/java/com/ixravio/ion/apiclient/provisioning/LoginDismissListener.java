package com.ixravio.ion.apiclient.provisioning;

import android.content.DialogInterface;

import com.ixravio.ion.security.IonActivity;
import com.ixravio.ion.security.LoginActivity;
import com.ixravio.ion.security.SSOLoginActivity;

/**
 * Dismisses the dialog shown by {@link
 * ProvisioningApiClient.ProvisioningJsonRequest#deliverError} and finishes a login activity.
 */
public final class LoginDismissListener implements DialogInterface.OnClickListener {
    public final IonActivity activity;

    public LoginDismissListener(final IonActivity activity) {
        this.activity = activity;
    }

    /**
     * Cancel and Retry share this listener, so both behave the same.
     */
    @Override
    public void onClick(DialogInterface dialog, int id) {
        // dismiss dialog and finish login
        dialog.dismiss();

        // finish this activity only if it is a login activity
        if (activity instanceof LoginActivity || activity instanceof SSOLoginActivity) {
            // Only login activities are finished, returning result code 2 with their own intent.
            // Any other activity stays open after the dialog closes.
            activity.setResult(2, activity.getIntent());
            activity.finish();
        }
    }
}
