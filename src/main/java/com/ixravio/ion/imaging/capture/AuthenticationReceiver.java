/*
 * Clears the cached media content types in MediaContentTypesRetriever whenever a login transition
 * is broadcast on either of two authentication-state actions. A single static receiver instance is
 * registered and unregistered through synchronized methods that do nothing when the receiver is
 * already in the requested state.
 */
package com.ixravio.ion.imaging.capture;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.ixravio.ion.security.AuthnState;

/**
 * Resets the values of the MediaContentTypesRetriever when a login transition is broadcast,
 * so that updated values are loaded when a corresponding field is next requested.
 */
public class AuthenticationReceiver extends BroadcastReceiver {

    private static final String AUTHN_STATE_ACTION = "com.ixravio.ion.security.AuthnState";
    private static final String AUTHN_STATE_ACTION_SSO = "com.ixravio.ion.security.SSOAuthnState";

    private static AuthenticationReceiver authenticationReceiver;

    /**
     * A second registration is a no-op until unregisterReceiver has cleared the static instance.
     */
    public static synchronized void registerReceiver(final Context context) {
        if (authenticationReceiver != null) {
            return;
        }
        authenticationReceiver = new AuthenticationReceiver();
        IntentFilter intentFilter = new IntentFilter(AUTHN_STATE_ACTION);
        intentFilter.addAction(AUTHN_STATE_ACTION_SSO);
        context.registerReceiver(authenticationReceiver, intentFilter);
    }


    public static synchronized void unregisterReceiver(final Context context) {
        if (authenticationReceiver == null) {
            return;
        }
        context.unregisterReceiver(authenticationReceiver);
        // Clearing the instance lets a later registerReceiver call register a fresh receiver.
        authenticationReceiver = null;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // Broadcasts on these actions that AuthnState does not treat as a login transition leave
        // the cache untouched.
        if (AuthnState.isLoginTransition(intent)) {
            MediaContentTypesRetriever.resetMediaContentTypes();
        }
    }
}
