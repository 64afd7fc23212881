/*
 * Sends saved reports through the ION operations logs client. When SSO is enabled, it first
 * refreshes the shared SSO authentication state from a background session check. Without SSO the
 * intent goes straight to the base ReportingService handling. With SSO, CertUtil caches are
 * cleared, the login state is read and the intent extras are parsed first. The base handling then
 * runs only from the session check callback, which is reached only when the user is logged in and
 * a session id exists.
 */
package com.ixravio.ion.operations;

import android.content.Intent;

import com.ixravio.ion.log.Logger;
import com.ixravio.ion.request.security.IonSecurityRequestHelper;
import com.ixravio.ion.security.AeonOperationsLogsClient;
import com.ixravio.ion.security.AuthnState;
import com.ixravio.ion.security.IonApplication;
import com.ixravio.ion.security.IonAuthnApplication;
import com.ixravio.ion.security.IonSessionHelper;
import com.ixravio.ion.security.SSOAuthnStateTracker;
import com.ixravio.ion.session.IonAuthnSessionUtils;
import com.ixravio.ion.session.SessionCheckHandler;
import com.ixravio.ion.util.CertUtil;

/**
 * This service extends the reporting service for ION Authn purposes.
 */
public class IonAuthnReportingService extends ReportingService {

    /**
     * Returns a new AeonOperationsLogsClient as the ServerTransmitter on each call.
     */
    @Override
    public ServerTransmitter createTransmitter() {
        return new AeonOperationsLogsClient();
    }

    @Override
    public void onHandleIntent(final Intent intent) {
        Logger.debug("com.ixravio.ion.operations.IonAuthnReportingService", "onHandleIntent");
        // Intents without extras are dropped, since the server info set by
        // IonAuthnRemoteErrorLog.sendReport travels in the extras.
        if (intent == null || intent.getExtras() == null) {
            return;
        }
        if (IonAuthnApplication.isSSOEnabled()) {
            IonApplication context = IonApplication.getInstance();
            CertUtil.clearCaches();
            boolean loggedIn = IonAuthnSessionUtils.isLoggedIn(context, false);
            ReportingService.readIntentExtras(intent);
            // When not logged in or without a session id, the intent never reaches the base
            // handling in this run.
            if (loggedIn && (IonSecurityRequestHelper.getSessionId() != null)) {
                // update the SSO state from the session check before reporting
                IonSessionHelper.checkSession(null, new SessionCheckHandler() {
                    @Override
                    public void onStatus(Status status) {
                        // Maps the session status onto SSO states: unlocked to logged in, locked
                        // to PIN required, logged off to login required; any other status leaves
                        // the state unchanged.
                        switch (status){
                            case unlocked:
                                SSOAuthnStateTracker.setAuthnState(AuthnState.LOGGED_IN);
                                break;
                            case locked:
                                SSOAuthnStateTracker.setAuthnState(AuthnState.PIN_REQUIRED);
                                break;
                            case logged_off:
                                SSOAuthnStateTracker.setAuthnState(AuthnState.LOGIN_REQUIRED);
                                break;
                            default:
                                break;
                        }
                        // Runs the base handling after the state update, for every status
                        // delivered to this callback.
                        IonAuthnReportingService.super.onHandleIntent(intent);
                    }

                    @Override
                    public boolean onError() {
                        // A failed background check shows nothing; the reports wait for the next run.
                        return true;
                    }

                    @Override
                    public boolean isBackgroundCheck(){
                        return true;
                    }
                });
            }
        } else {
            super.onHandleIntent(intent);
        }
    }
}
