package com.ixravio.ion.security.authentication.pin;

import com.ixravio.ion.security.IonActivity;
import com.ixravio.ion.security.IonAuthnApplication;
import com.ixravio.ion.security.authentication.AuthenticationManager;

/**
 * Entry points for the PIN flows; each start method takes the activity that hosts the flow.
 */
public interface PinManager {
    /**
     * Prompts user for a pin to unlock the application
     */
    void startPinUnlock(IonActivity ionActivity);

    /**
     * Starts creating a pin for the current user
     */
    void startCreatePin(IonActivity context);

    /**
     * Allows the user to delete their current pin
     */
    void startDeletePin(IonActivity context);

    /**
     * Allows the user to change their pin
     */
    void startChangePin(IonActivity context);

    boolean currentUserHasPin();

    boolean startPinWizard(IonActivity ionActivity);

    void setRemindForPinOnLogin(boolean value);

    boolean currentUserHasExceededMaxAttempts();

    /**
     * Used to retrieve the current PinManager, or null when there is no AuthenticationManager.
     */
    final class Factory {
        /**
         * Returns null while the application has no AuthenticationManager, so callers must
         * null-check the result before using it.
         */
        public static PinManager getInstance() {
            PinManager result = null;

            AuthenticationManager authenticationManager = IonAuthnApplication.getInstance().getAuthenticationManager();
            if (authenticationManager != null) {
                result = authenticationManager.getPinManager();
            }

            return result;
        }
    }
}
