package com.ixravio.ion.security;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ixravio.ion.log.Logger;
import com.ixravio.ion.request.CernRequest;
import com.ixravio.ion.security.authentication.AuthenticationManager;

/**
 * Abstract implementation of an activity that requires user authentication before interacting with the backend and allowing users to perform
 * actions within the activity. In concrete subclasses, provide specific views and implementations. This activity must be used if the backend
 * behind the current application requires authenticated access.
 */
public abstract class IonAuthnActivity extends IonActivity {
	private static final String TAG = IonAuthnActivity.class.getSimpleName();

	/**
	 * Activity extra to specify that the user should automatically be presented with the PIN wizard once logged in.
	 */
	public static final String SHOW_PIN_WIZARD_EXTRA = "SHOW_PIN_WIZARD";

	/**
	 * Activity extra to specify that the user should automatically be presented with the Biometric wizard once logged in.
	 */
	public static final String SHOW_BIOMETRIC_WIZARD_EXTRA = "SHOW_BIOMETRIC_WIZARD";

	/**
	 * Activity extra to specify whether the activity overrides the unlock, see {@link #isOverrideUnlock()}.
	 */
	public static final String OVERRIDE_UNLOCK = IonAuthnActivity.class.getName() + ".OVERRIDE_UNLOCK";
	/**
	 * Static, so it is shared by every activity in the process. Once isFirstActivityAccess sets
	 * it, it stays true unless something assigns it again.
	 */
	public static boolean isFirstActivityAccessSet = false;

	/**
	 * Writes a static on IonActivity, so the setting applies to every activity, not only this one.
	 */
	public static void setAllowInsecureWindowCapability(boolean insecureWindowCapability) {
		IonActivity.allowInsecureWindowCapability = insecureWindowCapability;
	}

	public boolean authnCreate = false;
	public boolean authnStart = false;
	public boolean authenticated;
	public boolean showPinWizard;
	public boolean showBiometricWizard;
	public boolean overrideUnlock;
	public boolean sSOTracking = true;

	/**
	 * Never blocks the request: it only logs when neither the cached flag nor a fresh login check
	 * (with inactivity) passes. Once a check passes, authenticated stays true and the warning is
	 * skipped until onPause clears it.
	 */
	@Override
	public <T, S extends CernRequest<T>> S addRequest(S request) {
		boolean loggedIn = getAuthenticationManager().isLoggedInWithInactivityCheck();
		if (!authenticated && !loggedIn) {
			Logger.warning(TAG, "Adding a secured request to queue but the application is not logged in (with inactivity check).");
		} else {
			authenticated = true;
		}
		return super.addRequest(request);
	}

	/**
	 * Returns whether the activity is tracked for SSO. The default value of {@link IonAuthnActivity#sSOTracking} is `true`.
	 */
	public boolean getSSOTracking() {
		return sSOTracking;
	}

	/**
	 * Get the current authentication manager instance configured by the application.
	 *
	 */
	public AuthenticationManager getAuthenticationManager() {
		return AuthenticationManager.Factory.getInstance();
	}

	/**
	 * Returns whether the current Activity must override the unlock if the Lifecycle requires it.
	 */
	public boolean isOverrideUnlock() {
		return overrideUnlock;
	}

	/**
	 * Returns true on the first call in the process and false on every later call, because the
	 * first call also sets the shared flag.
	 */
	public static boolean isFirstActivityAccess() {
		boolean result;

		if (isFirstActivityAccessSet) {
			result = false;
		} else {
			result = true;
			isFirstActivityAccessSet = true;
		}

		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK for request code 203 triggers onReauthn, and it runs before the
		// superclass handles the result.
		if (resultCode == Activity.RESULT_OK && requestCode == 203) {
			Logger.debug(TAG, "OnReauthn");
			onReauthn();
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the base class already sees an authenticating application
		// during its own create.
		IonApplication.getInstance().setIsAuthenticatingApplication(true);
		super.onCreate(savedInstanceState);

		// Checked before runAuthnLifeCycle, which calls methods on the manager.
		if (getAuthenticationManager() == null) {
			throw new IllegalStateException("Authentication manager is null");
		}

		runAuthnLifeCycle(AuthnActivity.State.CREATE);

		// Read after the CREATE pass, so during that pass these fields still hold their default of
		// false.
		showPinWizard = getIntent().getBooleanExtra(SHOW_PIN_WIZARD_EXTRA, false);
		showBiometricWizard = getIntent().getBooleanExtra(SHOW_BIOMETRIC_WIZARD_EXTRA, false);
		overrideUnlock = getIntent().getBooleanExtra(OVERRIDE_UNLOCK, false);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();

		hideSplash();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onPause() {
		super.onPause();
		// Cleared on every pause, so addRequest re-checks the login after the activity comes back.
		authenticated = false;
		getAuthenticationManager().setCurrentlyCheckingSecurity(false);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onResume() {
		// The secure window and the lifecycle pass both run before super.onResume.
		enableSecureWindow();
		runAuthnLifeCycle(AuthnActivity.State.RESUME);

		super.onResume();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onStart() {
		runAuthnLifeCycle(AuthnActivity.State.START);
		super.onStart();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onStop() {
		super.onStop();
		// Only authnStart is cleared here; this class never resets authnCreate.
		authnStart = false;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onUserInteraction() {

		// User activity is recorded only while the application state is LOGGED_IN.
		boolean isLoggedIn = IonAuthnApplication.getInstance().getAuthnState() == AuthnState.LOGGED_IN;
		if (isLoggedIn) {
			getAuthenticationManager().setUserActivity(this);
		}
		super.onUserInteraction();
	}

	/**
	 * A finishing activity skips the manager entirely and is marked not authenticated.
	 */
	private void runAuthnLifeCycle(AuthnActivity.State state) {
		if (isFinishing()) {
			authenticated = false;
			return;
		}

		getAuthenticationManager().runAuthnLifeCycle(this, state);
	}

	/**
	 * Callback to run when the activity's lifecycle has run through all necessary authentication hooks to satisfy the authentication
	 * configuration.
	 */
	public void onAuthnCreate() {
	}

	/**
	 * Called following all the resume behavior and after authentication has successfully been resolved.
	 */
	public void onAuthnResume() {
	}

	/**
	 * Called following the Activity start behavior and after authentication has successfully been resolved.
	 */
	public void onAuthnStart() {
	}

	/**
	 * Called when the reauthentication activity returns successfully.
	 */
	public void onReauthn() {
	}
}
