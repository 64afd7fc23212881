package com.ixravio.ion.security.authentication;

import android.content.DialogInterface;

import com.ixravio.ion.security.IonActivity;
import com.ixravio.ion.security.IonAuthnHelper;

/**
 * This Listener attempts to force the security mechanism to log out. For the SSO
 * manager a listener that retries the request is passed along.
 */
public final class SSOLogoutDialogListener implements DialogInterface.OnClickListener {

    /** The request that would be sent if the dialog wasn't dismissed. */
    public final SSOAuthenticationManager.SSOIonJsonRequest request;

    /** The activity that spawned this listener. */
    public final IonActivity activity;

    /**
     * This creates a new specialized logout listener that ties into a request retry system.
     * @param request The previous request that triggered the need to login.
     * @param activity the activity that spawned the listener
     */
    public SSOLogoutDialogListener(final SSOAuthenticationManager.SSOIonJsonRequest request,
                            final IonActivity activity) {
        this.request = request;
        this.activity = activity;
    }

    /**
     * This function will call the logout function of the ION authentication system.
     * @param dialog The AlertDialog that prompted this
     * @param whichButton The button clicked
     */
    @Override
    public final void onClick(DialogInterface dialog, int whichButton) {
        // Cleared for both manager types before branching, and not restored here.
        IonAuthnHelper.enabled = false;
        final AuthenticationManager authenticationManager = request.authenticationManager;
        // Only an SSOAuthenticationManager shows its logout dialog with a retry option. Any other
        // manager logs out at once.
        if (authenticationManager instanceof SSOAuthenticationManager) {
            // Pass a listener that retries the request
            final SSORetryClickListener retryListener =
                    new SSORetryClickListener(request, activity);

            ((SSOAuthenticationManager) authenticationManager).showLogoutDialog(activity, retryListener);
        } else {
            authenticationManager.userInitiatedLogout(activity);
        }
    }
}
