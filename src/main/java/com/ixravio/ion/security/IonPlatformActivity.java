package com.ixravio.ion.security;

import com.ixravio.ion.security.authentication.AuthenticationManager;

/**
 * Base activity that updates the authentication tracker when it starts.
 */
public abstract class IonPlatformActivity extends IonAuthnActivity {

	/**
	 * Marks authentication as pending on start unless reauthentication is required.
	 */
	@Override
	public void onStart() {
		AuthenticationManager ionSecurityManager = AuthenticationManager.Factory.getInstance();
		// A pending REAUTH_REQUIRED is left alone, so starting this activity does not mark it as
		// AUTH_PENDING. The state is set before super.onStart().
		if (ionSecurityManager.getAuthnState() != AuthnState.REAUTH_REQUIRED) {
			ionSecurityManager.setAuthnTrackerState(AuthnState.AUTH_PENDING);
		}
		super.onStart();
	}
}
