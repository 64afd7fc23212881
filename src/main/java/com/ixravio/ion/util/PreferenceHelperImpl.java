package com.ixravio.ion.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.ixravio.ion.log.Logger;
import com.ixravio.ion.session.IonAuthnSessionUtils;

/**
 * Implementation of the Preference Helper class.  Its responsibility is to take all the work in getting and
 * setting intermediate values in the Shared preferences system out of the larger Application and make it easier to get the data easily.
 */
public final class PreferenceHelperImpl implements PreferenceHelper
{

    /**
     * Prefixed with the class name so it does not collide with other keys in the shared default
     * preferences file.
     */
    public static final String LAST_VERSION_CHECK_KEY = PreferenceHelperImpl.class.getName() + ".LAST_VERSION_CHECK_KEY";

    /**
     * When the user last chose to update the app later.
     */
    public static final String KEY_UPDATE_LATER_TIME = PreferenceHelperImpl.class.getName() + ".UPDATE_LATER_TIME_KEY";

    private static final String LOG_TAG = "PreferenceHelperImpl";

    /*
     * The Shared Preference.
     */
    public final SharedPreferences preferences;

    /**
     * Constructor
     * 
     * @param context
     *            Context
     */
    public PreferenceHelperImpl(Context context)
    {
        // Uses the app-wide default preferences file, so keys from every class share one
        // namespace.
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * This method gets a pre-populated Key Names for the Biometric flag for the current session.
     * 
     * @return the String key needed to call the Values for biometricReminder
     */
    public static String getBiometricReminderKey()
    {
        // The key is per tenant and user. Without a session it cannot be built, so callers must
        // handle a null result.
        if(IonAuthnSessionUtils.getTenantId() != null && IonAuthnSessionUtils.getCurrentUser() != null && IonAuthnSessionUtils.getCurrentUser().getUsername() != null)
        {
            String tenantId = IonAuthnSessionUtils.getTenantId();
            String userId = IonAuthnSessionUtils.getCurrentUser().getUsername();
            // Example: tenant "t1", user "u1" gives
            // "com.ixravio.ion.util.PreferenceHelperImplt1u1.BIOMETRIC_REMINDER_KEY", with no
            // separator between the parts.
            return PreferenceHelperImpl.class.getName() + tenantId + userId + ".BIOMETRIC_REMINDER_KEY";
        }
        else
        {
            Logger.error(LOG_TAG, "The TenantID or UserId were null when attempting to pull the biometric flag");
            // Logged and returned as null rather than thrown.
            return null;
        }
    }

    /**
     * This method gets a pre-populated Key Names for the Logout flag for the current session.
     * 
     * @return the String key needed to call the Values for logoutReminder
     */
    public static String getLogoutKey()
    {
        if(IonAuthnSessionUtils.getTenantId() != null && IonAuthnSessionUtils.getCurrentUser() != null && IonAuthnSessionUtils.getCurrentUser().getUsername() != null)
        {
            String tenantId = IonAuthnSessionUtils.getTenantId();
            String userId = IonAuthnSessionUtils.getCurrentUser().getUsername();
            return PreferenceHelperImpl.class.getName() + tenantId + userId + ".LOGOUT_REMINDER_KEY";
        }
        else
        {
            Logger.error(LOG_TAG, "The TenantID or UserId were null when attempting to pull the Logout flag");
            return null;
        }
    }

    /**
     * This method gets a pre-populated Key Names for the Pin Reminder flag for the current session.
     *
     * @return the String key needed to call the Values for pinRemainder
     */
    public static String getPinReminderKey()
    {
        // Same null rule as the other session keys: null when there is no tenant, user or
        // username.
        if(IonAuthnSessionUtils.getTenantId() != null && IonAuthnSessionUtils.getCurrentUser() != null && IonAuthnSessionUtils.getCurrentUser().getUsername() != null)
        {
            String tenantId = IonAuthnSessionUtils.getTenantId();
            String userId = IonAuthnSessionUtils.getCurrentUser().getUsername();
            return PreferenceHelperImpl.class.getName() + tenantId + userId + ".PIN_REMINDER_KEY";
        }
        else
        {
            Logger.error(LOG_TAG, "The TenantID or UserId were null when attempting to pull the PinReminder flag");
            return null;
        }
    }

    /**
     * This method gets a pre-populated key names for the Has Biometrics flag for the current user.
     * 
     * @return the String key for the has biometrics flag for the current user.
     */
    public static String getHasBiometricsKey()
    {
        // Each user keeps a separate has-biometrics flag under the same tenant-and-user scheme.
        if(IonAuthnSessionUtils.getTenantId() != null && IonAuthnSessionUtils.getCurrentUser() != null && IonAuthnSessionUtils.getCurrentUser().getUsername() != null)
        {
            String tenantId = IonAuthnSessionUtils.getTenantId();
            String userId = IonAuthnSessionUtils.getCurrentUser().getUsername();
            return PreferenceHelperImpl.class.getName() + tenantId + userId + ".HAS_BIOMETRICS_KEY";
        }
        else
        {
            Logger.error(LOG_TAG, "The TenantID or UserId were null when attempting to pull the hasBiometric flag");
            return null;
        }
    }
}
