package com.ixravio.ion.security;

import android.app.Activity;

import com.ixravio.ion.log.Logger;
import com.ixravio.ion.session.SessionCheckHandler;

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

    /**
     * Turns periodic session status results into authn states and enforces a changed state on the
     * current activity.
     */
    static final class SessionStatusHandler implements SessionCheckHandler {
        public final IonAuthnApplication application;

        public SessionStatusHandler(IonAuthnApplication application) {
            this.application = application;
        }

        @Override
        public void onStatus(SessionCheckHandler.Status status) {
            AuthnState oldAuthnState = application.getAuthnState();

            // While reauthentication is required, status results are ignored entirely, and
            // sessionChecked is not set either.
            if (oldAuthnState == AuthnState.REAUTH_REQUIRED) {
                return;
            }
            // Set before the switch, so any status that is handled counts as a completed check,
            // including ones that fall to default.
            SSOAuthnStateTracker.sessionChecked = true;
            switch(status){
                case unlocked:
                    SSOAuthnStateTracker.authnState = AuthnState.LOGGED_IN;
                    application.setAuthnState(SSOAuthnStateTracker.authnState);
                    break;
                case locked:
                    SSOAuthnStateTracker.authnState = AuthnState.PIN_REQUIRED;
                    application.setAuthnState(SSOAuthnStateTracker.authnState);
                    break;
                case logged_off:
                    SSOAuthnStateTracker.authnState = AuthnState.LOGIN_REQUIRED;
                    application.setAuthnState(SSOAuthnStateTracker.authnState);
                    break;
                // Unlisted statuses leave the authn state as it was.
                default:
                    break;
            }

            Activity activity = application.getCurrentActivity();
            // Enforced only when the state really changed and the current activity is an
            // IonAuthnActivity. A repeated identical status does nothing.
            if (activity instanceof IonAuthnActivity && oldAuthnState != SSOAuthnStateTracker.authnState) {
                application.getAuthenticationManager().enforceAuthnState((IonAuthnActivity)activity);
            }
        }

        @Override
        public boolean onError() {
            Logger.warning("SSOAuthnStateTracker", "onFailure() of periodic session status retrieval.");
            return false;
        }
    }
}
