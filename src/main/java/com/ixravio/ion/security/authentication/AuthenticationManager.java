package com.ixravio.ion.security.authentication;

import android.content.Context;

import com.ixravio.ion.request.CernResponse;
import com.ixravio.ion.request.CernResponseListener;
import com.ixravio.ion.security.AuthnActivity;
import com.ixravio.ion.security.AuthnState;
import com.ixravio.ion.security.IonActivity;
import com.ixravio.ion.security.IonAuthnActivity;
import com.ixravio.ion.security.IonAuthnApplication;
import com.ixravio.ion.security.IonResponseHandler;
import com.ixravio.ion.security.authentication.biometrics.BiometricManager;
import com.ixravio.ion.security.authentication.pin.PinManager;
import com.ixravio.ion.session.SessionCheckHandler;

import org.json.JSONObject;

/**
 * Interface that defines the various authentication methods that should be
 * implemented by an Authentication handler.
 */
public interface AuthenticationManager {

    /**
     * Get a static reference to an instance of an Authentication Manager.
     */
    final class Factory {
        /**
         * instance of the AuthenticationManager impl.
         *
         * @return the AuthenticationManager associated with the application.
         */
        public static AuthenticationManager getInstance() {
            // Not cached here: each call asks the application, so a manager replaced there is
            // returned on the next call.
            return IonAuthnApplication.getInstance().getAuthenticationManager();
        }
    }

    /**
     * Initializes the IonAuthenticationManager. Returns boolean on whether the
     * method was successful or not.
     * @param activity the activity where this manager was initialized
     * @return returns if the initialize completed
     */
    boolean initializeAuthSession(IonActivity activity);

    /**
     * Check the session using the provided callback, {@code sessionHandler}.
     * @param activity the activity the manager is running on
     * @param sessionHandler This function must always be called with a
     *                       sessionHandler. This will be the way results of
     *                       this session check will be reported back up to the
     *                       caller.
     */
    void checkSession(IonActivity activity,
                             SessionCheckHandler sessionHandler);

    /** Logout of the client only. */
    void logoutClientOnly(IonActivity activity);

    /**
     * Restores authentication.
     *
     * @param usePin        whether the pin can be used or not
     * @param fastRestore   whether this is a fast restore or not
     * @return              returns an AuthnState object
     */
    AuthnState restoreAuthentication(boolean usePin, boolean fastRestore);

    /**
     * Cleanup method called to initiate server-side logout and purge app data.
     * @param context -- used to redirect back to Login
     */
    void userInitiatedLogout(Context context);

    /**
     * Cleanup method for the common portion of logout and purging app data.
     * @param context -- used to redirect back to Login
     */
    void logout(Context context);

    /**
     * Gets an IonAuthnResponseHandler.
     * @return IonAuthnResponseHandler
     */
    IonResponseHandler getResponseHandler();

    /**
     * Gets the PinManger.
     * @return PinManager
     */
    PinManager getPinManager();

    /**
     * Gets the BiometricManager.
     * @return BiometricManager
     */
    BiometricManager getBiometricManager();

    /**
     * Gets the current authentication tracking state.
     * @return current state of credentials
     */
    AuthnState getAuthnState();

    /**
     * Counterpart of getAuthnState, which returns the current tracking state.
     */
    void setAuthnTrackerState(AuthnState state);

    /**
     * Encapsulates the authentication method for logging a user into the
     * clients application.
     * @param activity the activity to run the login against
     */
    void forceLogin(IonActivity activity, String tenantName, boolean loginRetry);

    /**
     * Send a new login request.
     * @param activity the activity to run the login against
     * @param tenantName the name of the tenant to log in to
     */
    void startReauthentication(IonActivity activity, String tenantName);

    /**
     * Check if a user is logged in without checking their last activity date.
     * @return If the user is logged in or not
     */
    boolean isLoggedIn();

    /**
     * Check if a user is logged in also checking their last activity date.
     * @return If the user is logged in
     */
    boolean isLoggedInWithInactivityCheck();

    /** Sets the user activity time stamp to the current time. */
    void setUserActivity(Context context);

    /**
     * Requests user to lock the session by asking them to enter the pin.
     * @param activity the activity to run this api call against
     */
    void lockSession(IonActivity activity);

    /**
     * Takes the state the activity proposes along with the activity it belongs to.
     */
    void runAuthnLifeCycle(IonAuthnActivity activity, AuthnActivity.State proposedState);

    /** Enforces the evaluated authn state and monitors for changes to the state. */
    void enforceSecurity(IonActivity activity);

    /**
     * Records whether a security check is under way. The caller sets and clears the flag.
     */
    void setCurrentlyCheckingSecurity(boolean currentlyCheckingSecurity);

    /**
     * Takes only the activity. The evaluated state comes from the manager itself.
     */
    void enforceAuthnState(IonActivity activity);

    void startUnlock(IonActivity activity);

    /**
     * The outcome reaches responseListener as a JSON response. UnlockSessionDialogListener calls
     * this again with the same listener to retry.
     */
    void unlockSession(IonActivity activity, CernResponseListener<CernResponse<JSONObject>> responseListener);

    /**
     * Takes no activity. The outcome reaches responseListener as a String response.
     */
    void deleteSession(CernResponseListener<CernResponse<String>> responseListener);

    /**
     * Takes only the activity to run against, like forceLogin without tenant or retry arguments.
     */
    void deprovisioningLogin(IonActivity activity);
}
