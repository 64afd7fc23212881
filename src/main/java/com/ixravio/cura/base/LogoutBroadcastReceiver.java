/*
 * Listens process-wide for authentication state broadcasts and, on each intent that
 * AuthnState.isLoginTransition accepts, clears UserContext and then notifies the logout listeners
 * through ActivityUtils. registerReceiver sets up one shared receiver for both actions, and it has
 * to run before such a broadcast for the clearing to take place.
 */
package com.ixravio.cura.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.ixravio.cura.utils.ActivityUtils;
import com.ixravio.ion.security.AuthnState;

/**
 * Clears the user context and tells the logout listeners when the authentication state moves to
 * logged out.
 */
public class LogoutBroadcastReceiver extends BroadcastReceiver {

    private static final String AUTHN_STATE_ACTION = "com.ixravio.ion.security.AuthnState";
    private static final String AUTHN_STATE_ACTION_SSO = "com.ixravio.ion.security.SSOAuthnState";

    /**
     * The one registered instance: once it is set, later calls to registerReceiver return at once,
     * whatever context they pass.
     */
    private static LogoutBroadcastReceiver smReceiver;

    public static synchronized void registerReceiver(final Context context) {
        if (smReceiver != null) {
            return;
        }
        smReceiver = new LogoutBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter(AUTHN_STATE_ACTION);
        intentFilter.addAction(AUTHN_STATE_ACTION_SSO);
        context.registerReceiver(smReceiver, intentFilter);
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (AuthnState.isLoginTransition(intent)) {
            UserContext.clearContext();
            ActivityUtils.notifyLogoutListeners();
        }
    }
}
