package com.ixravio.ion.security.authentication.biometrics;

import com.ixravio.ion.security.IonAuthnApplication;
import com.ixravio.ion.security.authentication.AuthenticationManager;

/**
 * Responsible for biometric-based authentication.
 */
public interface BiometricManager {
    /**
     * Keeps no instance; each create() looks up the current authentication manager again, so
     * callers must handle null.
     */
    final class Factory {
        /**
         * Returns the {@link BiometricManager} of the current authentication manager
         *
         * @return the BiometricManager implementation, or null if there is no authentication manager
         */
        public static BiometricManager create() {
            final AuthenticationManager authnManager = IonAuthnApplication.getInstance().getAuthenticationManager();
            return authnManager != null ? authnManager.getBiometricManager() :null;
        }
    }
}
