package com.ixravio.ion.session;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.ixravio.ion.log.Logger;
import com.ixravio.ion.security.TimeoutTracker;
import com.ixravio.ion.security.timeout.UserTimeoutRecord;

/**
 * Shares the user's activity between the apps (and processes) that hold the
 * com.ixravio.ion.INACTIVITY permission: a login, a logout or a touch anywhere restarts this app's
 * inactivity timeout for the same user.
 */
public class SharedInactivityReceiver extends BroadcastReceiver {

    public static final String ACTION_USER_ACTIVITY = "com.ixravio.ion.session.USER_ACTIVITY";
    public static final String EXTRA_USERNAME = "com.ixravio.ion.session.USERNAME";
    public static final String EXTRA_OPEN_ID = "com.ixravio.ion.session.OPEN_ID";
    public static final String EXTRA_TENANT_ID = "com.ixravio.ion.session.TENANT_ID";
    public static final String EXTRA_LOGGED_IN = "com.ixravio.ion.session.LOGGED_IN";

    private static final String TAG = SharedInactivityReceiver.class.getSimpleName();

    /**
     * The intent that tells the other apps that this user logged in (loggedIn true) or out.
     */
    public static Intent createInactivityIntent(String username, String openId, String tenantId, boolean loggedIn) {
        Intent intent = createUserActivityIntent(username);
        intent.putExtra(EXTRA_OPEN_ID, openId);
        intent.putExtra(EXTRA_TENANT_ID, tenantId);
        intent.putExtra(EXTRA_LOGGED_IN, loggedIn);
        return intent;
    }

    public static Intent createIntent(String username, String openId, String tenantId, boolean loggedIn) {
        return createInactivityIntent(username, openId, tenantId, loggedIn);
    }

    /**
     * The intent that tells the other apps that this user is active.
     */
    public static Intent createUserActivityIntent(String username) {
        Intent intent = new Intent(ACTION_USER_ACTIVITY);
        intent.putExtra(EXTRA_USERNAME, username);
        return intent;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String username = intent.getStringExtra(EXTRA_USERNAME);
        // A logout elsewhere does not count as activity.
        if (!intent.getBooleanExtra(EXTRA_LOGGED_IN, true)) {
            return;
        }
        User user = IonAuthnSessionUtils.getCurrentUser();
        if (user == null || username == null || !username.equals(user.getUsername())) {
            return;
        }
        synchronized (TimeoutTracker.class) {
            UserTimeoutRecord record = TimeoutTracker.timeoutRecord;
            // A locked session stays locked until it is unlocked here.
            if (record != null && record.isLocked()) {
                return;
            }
            Logger.debug(TAG, "user activity for " + username);
            TimeoutTracker.timeoutRecord = new UserTimeoutRecord(username, user.getOpenId(), SystemClock.elapsedRealtime(), false);
            TimeoutTracker.scheduleTimeout(context, TimeoutTracker.timeoutMillis, username);
        }
    }
}
