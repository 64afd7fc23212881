package com.ixravio.ion.security;

import com.ixravio.ion.request.CernVolley;
import com.ixravio.ion.request.security.IonSecurityRequestHelper;
import com.ixravio.ion.security.authentication.SSOAuthzManager;
import com.ixravio.ion.session.IonAuthnSessionUtils;
import com.ixravio.ion.session.IonSessionUtils;

import java.net.CookieHandler;

/**
 * Runs only when no logout is under way. It restores the saved session when none is in memory and,
 * if there is a session id, checks the session with the server.
 */
public final class SessionStateChecker implements Runnable {
    public static final SessionStateChecker instance = new SessionStateChecker();

    @Override
    public final void run() {
        if (!SSOAuthzManager.loggingOut) {
            IonAuthnApplication application = IonAuthnApplication.getInstance();
            boolean isSessionValid = IonSessionUtils.getSession() != null || IonAuthnSessionUtils.restoreSession(application, true);
            // A cookie handler is installed before the session check request below is sent.
            if (CookieHandler.getDefault() == null) {
                CernVolley.initCookies(application);
            }

            if (isSessionValid && IonSecurityRequestHelper.getSessionId() != null) {
                IonSessionHelper.checkSession(null, new SSOAuthnStateTracker.SessionStatusHandler(application));
            }
        }
    }
}
