package com.ixravio.ion.session;

import android.content.Context;

import com.ixravio.ion.security.IonApplication;

/**
 * The session as a whole: clearing it, whether it has expired, and the guards that keep two
 * logouts from running at once.
 */
public final class IonSessionUtils {

    static final String LOGGING_OUT_TOKEN = "loggingOutToken";
    static final String LOGOUT_ID = "logoutId";

    private IonSessionUtils() {
    }

    /**
     * @return the session held in memory, or null when none is (it is not read from storage here)
     */
    public static AuthnResponse getSession() {
        // nothing is held before this application instance read its stored session
        if (SessionStore.instance.sessionValues.get(IonAuthnSessionUtils.LOADED) != IonApplication.getInstance()) {
            return null;
        }
        return SessionStore.instance.get(IonAuthnSessionUtils.AUTHN_RESPONSE);
    }

    /**
     * Sets the session held in memory; null forgets it, here and in storage.
     */
    public static void setSession(AuthnResponse session) {
        IonAuthnSessionUtils.setSession(session);
    }

    /**
     * Forgets the session (authn response, session info, lock and expiry flags) in memory and in
     * storage. The tenant stays selected.
     *
     * @param context unused when null; the application's preferences are used
     */
    public static void clearSession(Context context) {
        IonAuthnSessionUtils.setAuthnResponse(context, null);
        IonAuthnSessionUtils.setSessionExpired(context, false);
        IonAuthnSessionUtils.setLocked(context, false);
    }

    /**
     * Ends a logout: the session is cleared and the logout guard and its stored marker are
     * released.
     */
    public static void clearSessionState(Context context) {
        clearSession(context);
        setLogoutId(null);
        setLoggingOutToken(null);
    }

    public static boolean isSessionExpired() {
        return IonAuthnSessionUtils.getPreferences(null).getBoolean(IonAuthnSessionUtils.SESSION_EXPIRED, false);
    }

    public static boolean isLoggingOut() {
        return getLoggingOutToken() != null || getLogoutId() != null;
    }

    /**
     * @return the token of the SSO logout under way, or null
     */
    public static String getLoggingOutToken() {
        IonAuthnSessionUtils.ensureLoaded();
        return SessionStore.instance.get(LOGGING_OUT_TOKEN);
    }

    public static void setLoggingOutToken(String token) {
        IonAuthnSessionUtils.ensureLoaded();
        SessionStore.instance.put(LOGGING_OUT_TOKEN, token);
    }

    /**
     * @return the id of the logout under way in this process, or null
     */
    public static String getLogoutId() {
        IonAuthnSessionUtils.ensureLoaded();
        return SessionStore.instance.get(LOGOUT_ID);
    }

    /**
     * Sets the logout under way; it is also stored, so a logout cut short by the end of the
     * process is finished at the next start ({@link IonAuthnSessionUtils#getPendingLogout()}).
     */
    public static void setLogoutId(String logoutId) {
        IonAuthnSessionUtils.ensureLoaded();
        SessionStore.instance.put(LOGOUT_ID, logoutId);
        if (logoutId == null) {
            IonAuthnSessionUtils.getPreferences(null).edit().remove(LOGOUT_ID).apply();
        } else {
            IonAuthnSessionUtils.getPreferences(null).edit().putString(LOGOUT_ID, logoutId).apply();
        }
    }
}
