package com.ixravio.ion.security.authentication.biometrics;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.ixravio.ion.security.IonApplication;
import com.ixravio.ion.security.IonAuthnApplication;
import com.ixravio.ion.session.IonAuthnSessionUtils;
import com.ixravio.ion.util.PreferenceHelper;
import com.ixravio.ion.util.PreferenceHelperImpl;

/**
 * Biometric utilities for checking if biometrics are available and unlocking from the lock screen when the session is locked
 */
public class BiometricUtils {
    /**
     * Process-wide; set on permanent lockout and, once true, makes isBiometricUnlockAvailable
     * return false.
     */
    public static boolean biometricLockedOut;
    /**
     * Cleared once the session is unlocked by other means than the biometric prompt.
     */
    public static boolean biometricPromptActive;
    /**
     * Cleared when the server reports the session unlocked.
     */
    public static boolean sessionActive;
    public static final PreferenceHelper preferences;

    static {
        // Runs on first use of this class, so IonApplication.getInstance() must already return the
        // application.
        preferences = new PreferenceHelperImpl(IonApplication.getInstance());
        BiometricUtils.biometricLockedOut = false;
    }

    /**
     * When parameters are valid, only then is it ok to either show or suppress BiometricPromptDialog
     *
     * @param context The current context
     * @return The status of whether the prompt can be displayed
     */
    public static boolean isBiometricUnlockAvailable(final Context context) {
        // Short-circuits left to right, so eligibility is checked before any preference or
        // hardware query.
        return isBiometricEligible(context) && isBiometricUnlockEnabled() && isBiometricAvailable(context) && !BiometricUtils.biometricLockedOut;
    }

    public static boolean isBiometricEligible(final Context context) {
        // With SSO a logged-in session is required; without SSO that check is skipped. The null
        // check guards hasPin(), and a provisioned tenant must exist or this throws.
        return (IonAuthnApplication.isSSOEnabled() ? IonAuthnSessionUtils.isLoggedIn() : true)
                && Build.VERSION.SDK_INT >= 28 // BiometricPrompt is only publicly available from API version 28 and above
                && androidx.biometric.BiometricManager.from(context).canAuthenticate(255) != 12 // 12: no biometric hardware
                && IonAuthnSessionUtils.getCurrentUser() != null && IonAuthnSessionUtils.getCurrentUser().hasPin()
                && !IonAuthnSessionUtils.getProvisionedTenant().isSharedTenant();
    }

    /**
     * @return true if the device has biometrics (i.e. fingerprint) available
     */
    public static boolean isBiometricAvailable(final Context context) {
        // 12: no biometric hardware, 11: no biometrics enrolled
        final int code = androidx.biometric.BiometricManager.from(context).canAuthenticate(255);
        // Only codes 12 and 11 count as unavailable; any other code, including temporary failures,
        // counts as available.
        if(code != 12 && code != 11)
            return true;

        return false;
    }

    public static boolean isBiometricUnlockAllowed() {
        // Defaults to true when the key was never written.
        final boolean isBiometricAllowed = ((PreferenceHelperImpl)BiometricUtils.preferences).preferences
                .getBoolean(PreferenceHelperImpl.getBiometricReminderKey(), true);
        return isBiometricAllowed
                && !IonAuthnSessionUtils.getProvisionedTenant().isSharedTenant()
                && IonAuthnSessionUtils.isFeatureEnabled("authn/android/enable_biometric_unlock");
    }

    public static void setBiometricPromptSuppressed(final boolean suppress) {
        final SharedPreferences.Editor editor = ((PreferenceHelperImpl)BiometricUtils.preferences).preferences.edit();
        editor.putBoolean(PreferenceHelperImpl.getBiometricReminderKey(), suppress);
        // apply() updates the in-memory preferences at once and writes to disk in the background.
        editor.apply();
    }

    public static void setBiometricUnlockEnabled(final boolean enable) {
        final SharedPreferences.Editor editor = ((PreferenceHelperImpl)BiometricUtils.preferences).preferences.edit();
        editor.putBoolean(PreferenceHelperImpl.getHasBiometricsKey(), enable);
        editor.apply();
    }

    public static boolean isBiometricUnlockEnabled() {
        // Defaults to false, so unlock stays off until setBiometricUnlockEnabled(true), and the
        // feature flag must also be on.
        final boolean isBiometricEnabled = ((PreferenceHelperImpl)BiometricUtils.preferences).preferences
                .getBoolean(PreferenceHelperImpl.getHasBiometricsKey(), false);
        return isBiometricEnabled && IonAuthnSessionUtils.isFeatureEnabled("authn/android/enable_biometric_unlock");
    }

    /**
     * @return true when the device has biometrics enrolled that can authenticate now
     */
    public static boolean hasEnrolledBiometrics() {
        return androidx.biometric.BiometricManager.from(IonApplication.getInstance()).canAuthenticate(255)
                == androidx.biometric.BiometricManager.BIOMETRIC_SUCCESS;
    }

    /**
     * @return true when biometric unlock may be offered to the user, who has a PIN, and isn't set up yet
     */
    public static boolean isEnrollmentPending() {
        return isBiometricUnlockAllowed() && !isBiometricUnlockEnabled()
                && IonAuthnSessionUtils.getCurrentUser() != null && IonAuthnSessionUtils.getCurrentUser().hasPin();
    }
}
