package com.ixravio.ion.security;

import android.app.Activity;

import com.ixravio.ion.log.Logger;
import com.ixravio.ion.session.SessionCheckHandler;

import java.util.concurrent.ScheduledExecutorService;

/**
 * Turns periodic session status results into authn states and enforces a changed state on the
 * current activity.
 */
final class SSOAuthnStateTracker$1 implements SessionCheckHandler {
    public final IonAuthnApplication application;

    public SSOAuthnStateTracker$1(IonAuthnApplication application) {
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
        ScheduledExecutorService executor = SSOAuthnStateTracker.sessionCheckExecutor;
        Logger.warning("SSOAuthnStateTracker", "onFailure() of periodic session status retrieval.");
        return false;
    }
}
