package com.ixravio.ion.security;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Tracks the auth state of the current Android session
 */
public final class SSOAuthnStateTracker {

    public static ScheduledExecutorService sessionCheckExecutor;
    public static AuthnState authnState = AuthnState.AUTH_PENDING;
    public static boolean sessionChecked = false;
    /**
     * Set once a join-session result came back to the tenant list.
     */
    public static boolean joinSessionRequested = false;

    /**
     * Disallow instantiations of this class as it's meant to be used as a static class.
     */
    private SSOAuthnStateTracker() {
        // EMPTY
    }

    /**
     * Stores the auth state here and in the application.
     *
     * @param authnState - Updates the authnState
     */
    public static void setAuthnState(AuthnState authnState) {
        // Both stores receive the same value, so the tracker field and the application agree.
        IonAuthnApplication application = IonAuthnApplication.getInstance();
        SSOAuthnStateTracker.authnState = authnState;
        application.setAuthnState(authnState);
    }

    /**
     * Starts or stops the periodic session check. When enabled, the check runs every 30 seconds,
     * the first time after 30 seconds.
     * @param enabled Whether to enable periodic session checking.
     */
    public static void setSessionCheckEnabled(final boolean enabled) {
        if (enabled) {
            // Enable and disable share one lock, so at most one executor exists. Enabling twice is
            // a no-op.
            synchronized (SSOAuthnStateTracker.class) {

                if (sessionCheckExecutor == null) {
                    sessionCheckExecutor = Executors.newSingleThreadScheduledExecutor();
                    sessionCheckExecutor.scheduleAtFixedRate(SessionStateChecker.instance,
                                                             30L, 30L, TimeUnit.SECONDS);
                }
            }

        } else {
            synchronized (SSOAuthnStateTracker.class) {
                if (sessionCheckExecutor != null) {
                    // After shutdown the periodic check stops. Clearing the field lets a later
                    // enable build a new executor, since a shut-down executor takes no new tasks.
                    sessionCheckExecutor.shutdown();
                    sessionCheckExecutor = null;
                }
            }
        }
    }

}
