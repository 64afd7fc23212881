/*
 * Shared Runnable that reports recent user activity to the SSO server, for a logged-in user only.
 */
package com.ixravio.ion.security;

import com.ixravio.ion.security.authentication.SSOAuthzManager;

public final class SSOActivityReporter implements Runnable {
    public static final SSOActivityReporter instance = new SSOActivityReporter();

    @Override
    public final void run() {
        // Milliseconds since the last user activity that SSOActivityTransmitter recorded.
        long timeSinceUserActivity = System.currentTimeMillis() - SSOActivityTransmitter.lastActivityMillis;
        if (IonAuthnApplication.getInstance().getAuthnState() == AuthnState.LOGGED_IN) {
            // Activity older than 30,000 ms is not reported. The value is sent in whole seconds,
            // so 12,345 ms is sent as 12.
            if (timeSinceUserActivity <= 30000) {
                SSOAuthzManager.Factory.getInstance().sendUserActivity(timeSinceUserActivity / 1000);
            }
        }
    }
}
