package com.ixravio.ion.security;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;

import com.ixravio.ion.log.Logger;
import com.ixravio.ion.provisioning.ProvisionedTenant;
import com.ixravio.ion.security.zenvovo.ZenvovoManager;
import com.ixravio.ion.security.timeout.UserTimeoutRecord;
import com.ixravio.ion.session.IonAuthnSessionUtils;
import com.ixravio.ion.session.User;
import com.ixravio.ion.util.CertUtil;

/**
 * Keeps track of the lock state and the session timeout.
 */
public final class TimeoutTracker {
    public static final String LOG_TAG = TimeoutTracker.class.getSimpleName();

    public static final String EXTRA_LOGIN_LOGOUT = TimeoutTracker.class.getName() + ".TIMEOUT_OCCURRED_ACTION.LOGIN_LOGOUT";

    public static long lastSessionTime;
    /**
     * The record of the timeout being tracked.
     */
    public static UserTimeoutRecord timeoutRecord;
    /**
     * The URI scheme and the action used for the timeout broadcast.
     */
    public static final String URI_SCHEME = TimeoutTracker.class.getSimpleName();
    public static final String TIMEOUT_ACTION = TimeoutTracker.class.getName() + ".TIMEOUT_OCCURRED_ACTION";

    /**
     * The timeout broadcast scheduled last; null when none is.
     */
    public static PendingIntent scheduledTimeout;

    /**
     * Defaults to 15 * 60 * 1000 = 900,000 ms (15 minutes). A value of 0 or less turns off the
     * elapsed-time check in getCurrentState.
     */
    public static int timeoutMillis;

    private TimeoutTracker() {
        //empty constructor
    }

    static {
        //default
        timeoutMillis = 15 * 60 * 1000;
        Logger.debug(LOG_TAG, "TimeoutTracker initialization occurred.");
    }

    /**
     * Precedence is: kiosk timeout in kiosk mode, then the shared timeout for shared tenants, then
     * the server timeout, then the default. In kiosk mode kioskTimeout must be non-null, or
     * unboxing throws. With no current tenant, the default set on the first line stays in effect.
     */
    public static synchronized void updateTimeouts(Integer defaultTimeout, Integer serverTimeout, Integer sharedTimeout, Integer kioskTimeout) {
        timeoutMillis = defaultTimeout != null ? defaultTimeout : 15 * 60 * 1000;
        boolean kioskMode = Boolean.parseBoolean(IonApplication.getInstance().getBuildSettings().getSetting("isKioskApp"));
        if (kioskMode) {
            timeoutMillis = kioskTimeout;
        } else { //use the tenant's timeout values
            ProvisionedTenant tenant = IonAuthnSessionUtils.getCurrentTenant();
            if (tenant != null) {
                if (tenant.isSharedTenant() && sharedTimeout != null) {
                    timeoutMillis = sharedTimeout;
                } else if (serverTimeout != null) {
                    timeoutMillis = serverTimeout;
                }
            } else {
                Logger.warning(LOG_TAG, "Unable to obtain tenant while updating timeouts, ignoring timeout update");
            }
        }
    }

    /**
     * Gets the current authentication state from the certificates, the session and the timeout record.
     *
     * @return the current state of the lock
     */
    public static synchronized AuthnState getCurrentState() {

        // Order matters: certificates first, then tenant and user, then the Zenvovo user match,
        // then elapsed time, then the lock flag.
        boolean foundCerts = CertUtil.hasAnyClientCerts();
        if (!foundCerts) {
            return AuthnState.NO_CERTIFICATE;
        }

        ProvisionedTenant tenant = IonAuthnSessionUtils.getCurrentTenant();
        User user = IonAuthnSessionUtils.getCurrentUser();

        if (tenant == null || user == null) {
            return AuthnState.LOGIN_REQUIRED;
        } else { //tenant and user exist
            // A record created here starts locked, so the first check after a fresh login yields
            // PIN_REQUIRED unless that lock is cleared.
            startTimeoutRecord(); //start timeout when a new tenant is logged in

            if (timeoutRecord == null) { //cannot verify logged in, login required
                return AuthnState.LOGIN_REQUIRED;
            }

            if (ZenvovoManager.isZenvovoSupported() &&
                    ZenvovoManager.mdaConnected &&
                    (!ZenvovoManager.INSTANCE.isConnected() || !ZenvovoManager.INSTANCE.isCurrentUser(user.getUsername()))) {
                // Assume current user does not match assigned Zenvovo user so login again to detect change.
                return AuthnState.LOGIN_REQUIRED;
            }

            @SuppressWarnings("EI_EXPOSE_REP2")
            UserTimeoutRecord lastRecord = timeoutRecord;

            if (lastRecord.getLastActivityTimestamp() != null) { //if the timeout has elapsed, pin required
                // Timestamps must come from SystemClock.elapsedRealtime, which counts time asleep
                // and ignores wall-clock changes. For example, last activity at 1,000,000 and now
                // at 1,900,000 gives 900,000 elapsed, which meets the default and requires a PIN.
                long elapsedMillis = SystemClock.elapsedRealtime() - lastRecord.getLastActivityTimestamp();
                if (timeoutMillis > 0 && elapsedMillis >= timeoutMillis) {
                    Logger.debug(LOG_TAG, "getCurrentState: session lock reached, requiring pin");
                    return AuthnState.PIN_REQUIRED;
                }
            }
            if (lastRecord.isLocked()) {
                Logger.debug(LOG_TAG, "getCurrentState: found lock flag, requiring pin");
                return AuthnState.PIN_REQUIRED;
            } else { //no lock or timeout
                Logger.debug(LOG_TAG, "getCurrentState: no timeouts or flags, returning valid");
                return AuthnState.LOGGED_IN;
            }
        }
    }


    /**
     * Creates the UserTimeoutRecord for the current user on first access.
     */
    public static synchronized void startTimeoutRecord() {
        // Created at most once. It stays null while there is no current user, and is replaced only
        // after something else sets it back to null.
        if (timeoutRecord == null) {
            User user = IonAuthnSessionUtils.getCurrentUser();
            if (user != null) {
                long timeStamp = SystemClock.elapsedRealtime();
                timeoutRecord = new UserTimeoutRecord(user.getUsername(), user.getOpenId(), timeStamp, true /* locked */);
            }
        }
    }

    /**
     * Creates the intent to be used by an alarm.
     *
     * @param context Context used to create the broadcast.
     * @param timeout The timeout in milliseconds.
     * @param action  The action to be associated with the timeout.
     * @return pendingIntent
     */
    public static PendingIntent createTimeoutIntent(Context context, long timeout, String action) {
        // PendingIntents that differ only in extras are treated as the same, so the data URI keeps
        // alarms apart. For example, action "LOCK" with 900000 gives "LOCK900000". Scheduling the
        // same action and timeout again replaces the earlier alarm, since the request code is
        // always 0.
        Intent intent = new Intent(TIMEOUT_ACTION);
        // the action and the timeout make the data distinct for each alarm
        Uri data = Uri.fromParts(URI_SCHEME, "" + action + timeout, null);

        intent.setData(data);
        // A timeout of 0 marks the broadcast as the login/logout variant.
        intent.putExtra(EXTRA_LOGIN_LOGOUT, timeout == 0);
        int flag = 0;
        // FLAG_IMMUTABLE exists only from API 23 (M).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flag |= PendingIntent.FLAG_IMMUTABLE;
        }
        return PendingIntent.getBroadcast(context, 0, intent, flag);
    }

    /**
     * Schedules the timeout broadcast after the specified amount of time.
     *
     * @param context     the context that is scheduling the timeout broadcast.
     * @param timeoutTime the time to wait before the broadcast.
     */
    public static void scheduleTimeout(Context context, long timeoutTime, String action) {
        // Uses the same elapsedRealtime clock as the activity timestamps. ELAPSED_REALTIME does
        // not wake the device, so the broadcast can arrive late, at the next wake. If there is no
        // alarm service, nothing is scheduled.
        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent intent = createTimeoutIntent(context, timeoutTime, action);
        long triggerTime = SystemClock.elapsedRealtime() + timeoutTime;

        if (alarmMgr != null) {
            alarmMgr.set(AlarmManager.ELAPSED_REALTIME, triggerTime, intent);
            scheduledTimeout = intent;
        }
    }

    /**
     * Stores the time of the user's last activity (elapsedRealtime; 0 once the user logged out) in
     * the app's preferences. A 0 also drops the tracked timeout record.
     *
     * @param context  the context whose preferences are written.
     * @param lastActivity the time of the last activity, or 0.
     * @param username the user.
     */
    public static synchronized void storeLastActivity(Context context, long lastActivity, String username) {
        context.getSharedPreferences(LOG_TAG, Context.MODE_PRIVATE).edit()
                .putLong("LAST_ACTIVITY_" + username, lastActivity).apply();
        if (lastActivity == 0L) {
            timeoutRecord = null;
        }
    }
}
