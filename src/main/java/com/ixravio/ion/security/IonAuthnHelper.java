package com.ixravio.ion.security;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.SystemClock;

import com.ixravio.ion.log.Logger;
import com.ixravio.ion.operations.IonAuthnRemoteErrorLog;
import com.ixravio.ion.provisioning.ProvisionedTenant;
import com.ixravio.ion.security.authentication.IonAuthenticationManager;
import com.ixravio.ion.security.authentication.biometrics.BiometricManager;
import com.ixravio.ion.security.authentication.biometrics.BiometricUtils;
import com.ixravio.ion.security.authentication.biometrics.IonBiometricManager;
import com.ixravio.ion.security.authentication.pin.IonPinManager;
import com.ixravio.ion.security.authentication.pin.PinManager;
import com.ixravio.ion.security.timeout.UserTimeoutRecord;
import com.ixravio.ion.session.Capabilities;
import com.ixravio.ion.session.IonAuthnSessionUtils;
import com.ixravio.ion.session.SharedInactivityReceiver;
import com.ixravio.ion.session.User;
import com.ixravio.ion.util.CallableChain;
import com.ixravio.ion.util.CallableChainContinuation;
import com.google.common.util.concurrent.Callables;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * Utility functions related to authentication.
 *
 */
public final class IonAuthnHelper {

	// Shared chains
	public static CallableChain bypassChain = new CallableChain(90 * 1000);
	/**
	 * Unlike bypassChain, this reference is final, so only its callables can be changed.
	 */
	public static final CallableChain unlockChain = new CallableChain(90 * 1000);

	public static boolean enabled = true;

	/**
	 * Create an Intent for unlock bypass workflow.
	 */
	public static Intent createUnlockBypassIntent(Context context) {

		// setPackage limits delivery and resolution to receivers in this app's own package.
		final Intent intent = new Intent("com.ixravio.ion.security.UNLOCK_BYPASS_ACTION");
		intent.setPackage(context.getPackageName());

		return intent;
	}

	/**
	 * Chain to execute when attempting an unlock bypass
	 *
	 * <p>
	 * Implementers of unlock bypass should configure this with the necessary steps
	 * </p>
	 *
	 * @return A future that resolves once all callables of the bypass chain have run
	 */
	public static ListenableFuture<Boolean> runBypassChain() {
		// Reads the static once, so a reassignment of bypassChain during the run does not mix two
		// chains.
		CallableChain chain = bypassChain;
		SettableFuture<Boolean> future = SettableFuture.create();
		// The seed step returns TRUE, so a chain with no callables still resolves to TRUE. The
		// callables lock is held while the steps are appended.
		ListenableFuture<Boolean> result = chain.chain(future, Callables.returning(Boolean.TRUE));
		synchronized (chain.callables) {
			for (Callable<Boolean> callable : chain.callables) {
				result = chain.chain(result, callable);
			}
		}
		chain.complete(future, result);
		// Cancelling the returned future does not cancel the chain itself.
		return Futures.nonCancellationPropagating(result);
	}

	/** Same as {@link #runBypassChain()}. */
	public static ListenableFuture<Boolean> getAuthnFuture() {
		return runBypassChain();
	}

	/**
	 * Chain attached to run at the end of the unlock Workflow.
	 *
	 * @return A future that resolves once all callables of the unlock chain have run
	 */
	public static ListenableFuture<Boolean> runUnlockChain() {
		CallableChain chain = unlockChain;
		SettableFuture<Boolean> future = SettableFuture.create();
		ListenableFuture result = chain.chain(future, Callables.returning(Boolean.TRUE));
		synchronized (chain.callables) {
			for (Callable<Boolean> callable : chain.callables) {
				// Steps are built with transformAsync and CallableChainContinuation on the chain's executor
				// rather than with chain.
				result = Futures.transformAsync(result, new CallableChainContinuation<>(chain, callable), chain.executor);
			}
		}
		chain.complete(future, result);
		return Futures.nonCancellationPropagating(result);
	}

	/** Same as {@link #createUnlockBypassIntent(Context)}. */
	public static Intent createBroadcastIntent(Context context) {
		return createUnlockBypassIntent(context);
	}

	/**
	 * Check if the current app has a specific broadcast receiver implementation for unlock bypass.
	 *
	 * @return true if the current app has a specific bypass implementation
	 */
	public static boolean hasUnlockBypassReceiver(Context context) {
		Intent intent = createUnlockBypassIntent(context);
		PackageManager pm = context.getPackageManager();
		List<ResolveInfo> resolveList = pm.queryBroadcastReceivers(intent, 0);

		return !resolveList.isEmpty();
	}

	/**
	 * Relaunches the application, starting from the launcher activity.
	 *
	 * @param context
	 *            the context to use when starting the activity.
	 * @param showPinWizard
	 *            ensures the app launches the Pin Wizard as the top activity
	 */
	public static void relaunchApp(Context context, boolean showPinWizard) {
		if (context != null) {
			// The launch intent can be null when the package has no launcher entry. The flags then
			// clear the existing task before starting.
			Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
			if (launchIntent == null) {
				// If there was no app found, create an intent to get us back to the home screen
				launchIntent = new Intent(Intent.ACTION_MAIN);
				launchIntent.addCategory(Intent.CATEGORY_HOME);
			}
			launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			if (showPinWizard) {
				// The extra is added only when it is true. Readers default it to false.
				launchIntent.putExtra(IonAuthnActivity.SHOW_PIN_WIZARD_EXTRA, true);
			}
			context.startActivity(launchIntent);
		}
	}

	/**
	 * Informs the authentication subsystem that login has been successfully completed. This sends the inactivity broadcast and, when SSO is
	 * not enabled, schedules the inactivity timeout.
	 *
	 * @param showPinWizard
	 *            indicate whether the user should immediately be set up for PIN authentication if the device supports it and successful login
	 *            completes
	 * @return whether or not the PIN or biometric wizard was started
	 */

	public static boolean setLoggedIn(boolean showPinWizard) {
		Logger.debug("IonAuthnHelper", "setLoggedIn");
		boolean isPinAuth;
		if (IonAuthnApplication.isSSOEnabled()) {
			isPinAuth = false;
			synchronized (SSOAuthnStateTracker.class) {
				Logger.debug("SSOAuthnStateTracker", "onUserLogin");
				final User user = IonAuthnSessionUtils.getUser();
				ProvisionedTenant tenant = IonAuthnSessionUtils.getProvisionedTenant();
				// The SSO path needs both a user and a tenant id. If either is missing, the login
				// is ignored and the state is left unchanged.
				String tenantSubject = tenant != null ? tenant.tenantId : null;
				if (user != null && tenantSubject != null) {
					IonAuthnApplication app = IonAuthnApplication.getInstance();
					SSOAuthnStateTracker.authnState = AuthnState.LOGGED_IN;
					app.setAuthnState(SSOAuthnStateTracker.authnState);
					// The broadcast carries a permission, so only receivers holding that
					// permission get it.
					app.sendBroadcast(SharedInactivityReceiver.createInactivityIntent(user.getUsername(), user.getOpenId(), tenantSubject, true),
							"com.ixravio.ion.INACTIVITY");
					SSOActivityTransmitter.recordActivity();
					new IonAuthnRemoteErrorLog().flush(app);
					if (showPinWizard) {
						IonActivity currentActivity = (IonActivity) app.getCurrentActivity();
						if (currentActivity != null) {
							isPinAuth = ((IonPinManager) PinManager.Factory.getInstance()).startPinWizard(currentActivity);
							// On API 28 and later, with biometrics available and enabled and a
							// tenant that is not shared, the biometric wizard's result replaces
							// the PIN wizard's result.
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
									&& BiometricUtils.isBiometricAvailable(IonApplication.getInstance().getApplicationContext())
									&& BiometricUtils.isBiometricUnlockEnabled() && tenant != null && !tenant.isSharedTenant()) {
								isPinAuth = ((IonBiometricManager) BiometricManager.Factory.create())
										.startBiometricWizard(IonActivity.getCurrentIONBaseActivity());
							}
						}
					}
				} else {
					Logger.debug("SSOAuthnStateTracker",
							String.format("onUserLogin: user (%s) or tenant (%s) not set, ignoring login", user, tenantSubject));
				}
			}

		} else {
			isPinAuth = false;
			synchronized (TimeoutTracker.class) {
				IonAuthnApplication app = IonAuthnApplication.getInstance();

				final User user = IonAuthnSessionUtils.getUser();
				if (user == null) {
					Logger.debug(TimeoutTracker.LOG_TAG, "onUserLogin: user not set, ignoring login");
				} else {
					app.setAuthnState(AuthnState.LOGGED_IN);

					// Resetting to 0 starts session timing fresh for this login.
					TimeoutTracker.lastSessionTime = 0L;

					Logger.debug(TimeoutTracker.LOG_TAG, "onUserLogin");
					final Capabilities sessionCaps = IonAuthnSessionUtils.getSession().getCapabilities();
					// Without capabilities, the previously configured timeouts remain in effect.
					if (sessionCaps != null) {
						TimeoutTracker.updateTimeouts(sessionCaps.getInactivityTimeout(), sessionCaps.getInactivityWarningTimeout(),
								sessionCaps.getSessionTimeout(), sessionCaps.getSessionWarningTimeout());
					}

					// start timeout
					String username = user.getUsername();
					ProvisionedTenant tenant = IonAuthnSessionUtils.getProvisionedTenant();
					String tenantSubject = tenant != null ? tenant.tenantId : null;
					// elapsedRealtime keeps counting through device sleep and is unaffected by
					// wall-clock changes.
					TimeoutTracker.timeoutRecord = new UserTimeoutRecord(username, user.getOpenId(), SystemClock.elapsedRealtime(), false);
					// Uses timeoutMillis after updateTimeouts has run, so any new session values
					// apply.
					TimeoutTracker.scheduleTimeout(app, TimeoutTracker.timeoutMillis, username);
					app.sendBroadcast(SharedInactivityReceiver.createInactivityIntent(username, user.getOpenId(), tenantSubject, true),
							"com.ixravio.ion.INACTIVITY");

					new IonAuthnRemoteErrorLog().flush(app);
					if (showPinWizard) {
						IonActivity currentActivity = (IonActivity) app.getCurrentActivity();
						if (currentActivity != null) {
							isPinAuth = ((IonPinManager) PinManager.Factory.getInstance()).startPinWizard(currentActivity);
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
									&& BiometricUtils.isBiometricAvailable(IonApplication.getInstance().getApplicationContext())
									&& BiometricUtils.isBiometricUnlockEnabled() && tenant != null && !tenant.isSharedTenant()) {
								isPinAuth = ((IonBiometricManager) BiometricManager.Factory.create())
										.startBiometricWizard(IonActivity.getCurrentIONBaseActivity());
							}
						}
					}
				}
			}
		}

		// This is false whenever the user or tenant is missing, the wizard was not requested, or
		// there is no current activity.
		return isPinAuth;
	}

	/**
	 * Completes a logout once the caller has cleared its own state: clears the session, cancels the
	 * inactivity timeout, resets the authentication state and relaunches the app, as the platform
	 * authentication manager's completeLogout does.
	 *
	 * @param serverLogout
	 *            whether the server session is deleted too
	 */
	public static void completeLogout(Context context, boolean serverLogout) {
		new IonAuthenticationManager(IonAuthnApplication.getInstance()).completeLogout(context, serverLogout);
	}

	/**
	 * Starts the Getting Started activity for a result.
	 *
	 * @param context
	 *            context used to start activity
	 */
	public static void startGettingStartedActivity(IonActivity context) {
		final Intent activityIntent = new Intent(context, GettingStartedActivity.class);
		context.startActivityForResult(activityIntent, 12);
	}

	/**
	 * Starts the activity notifying the user that their tenant has logged them out.
	 *
	 * @param context
	 *            context used to start activity
	 */
	public static void startSSOSessionEndedActivity(Context context, ProvisionedTenant tenant, boolean ionInitiated) {
		Context ctx = context;
		// Falls back to the application context. The NEW_TASK flag below makes starting from a
		// non-activity context possible.
		if (context == null) {
			Logger.error("IonAuthnHelper", "context is null");
			ctx = IonApplication.getInstance().getApplicationContext();
		}
		Logger.debug("IonAuthnHelper", "startSSOSessionEndedActivity");
		Intent intent = new Intent(ctx, SSOSessionEndActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intent.putExtra("USER_INITIATED_EXTRA", ionInitiated);
		// The last-tenant extra is sent only when a display name exists.
		if (tenant != null && tenant.tenantDisplay != null) {
			intent.putExtra("LAST_TENANT_EXTRA", tenant.tenantDisplay);
		}
		ctx.startActivity(intent);
	}
}
