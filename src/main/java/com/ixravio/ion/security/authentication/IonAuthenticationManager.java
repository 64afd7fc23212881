/*
 * Drives the app's authentication lifecycle. It reads the application's AuthnState to decide which
 * screen an activity must show, starts login, reauthentication or unlock, and checks and deletes
 * the server session. Activities enter through runAuthnLifeCycle, which lets an authenticated
 * activity run its create, start and resume callbacks; otherwise it calls enforceSecurity and then
 * enforceAuthnState to route by state. Logout has two phases: performLogout, on the main thread,
 * marks a logout id and waits on the unlock chain's future. Then completeLogout clears the
 * session, the timeout alarm and SSO state, and either relaunches the app or sets loginPending for
 * the next LOGIN_REQUIRED pass. SessionCheckJsonRequest turns the session endpoint's reply into a
 * hasPin update, a handler callback or a dialog.
 */
package com.ixravio.ion.security.authentication;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.ixravio.ion.log.Logger;
import com.ixravio.ion.operations.IonAuthnCheckpointLogger;
import com.ixravio.ion.provisioning.ProvisionedTenant;
import com.ixravio.ion.provisioning.ProvisionedTenantStore;
import com.ixravio.ion.reporting.ProcessUtil;
import com.ixravio.ion.request.CernResponse;
import com.ixravio.ion.request.CernResponseListener;
import com.ixravio.ion.request.CernResponseListenerImpl;
import com.ixravio.ion.request.CernVolley;
import com.ixravio.ion.request.security.IonJsonRequest;
import com.ixravio.ion.request.security.IonSecurityRequestHelper;
import com.ixravio.ion.security.AuthnActivity;
import com.ixravio.ion.security.AuthnState;
import com.ixravio.ion.security.DeviceStorageUtil;
import com.ixravio.ion.security.DialogController;
import com.ixravio.ion.security.IonActivity;
import com.ixravio.ion.security.IonApplication;
import com.ixravio.ion.security.IonAuthnActivity;
import com.ixravio.ion.security.IonAuthnApplication;
import com.ixravio.ion.security.IonAuthnHelper;
import com.ixravio.ion.security.IonCommonResponseHandler;
import com.ixravio.ion.security.IonPlatformActivity;
import com.ixravio.ion.security.IonResponseHandler;
import com.ixravio.ion.security.IonSessionHelper;
import com.ixravio.ion.security.LoginActivity;
import com.ixravio.ion.security.TenantManagementActivity;
import com.ixravio.ion.security.TimeoutTracker;
import com.ixravio.ion.security.authentication.biometrics.BiometricManager;
import com.ixravio.ion.security.authentication.biometrics.BiometricUtils;
import com.ixravio.ion.security.authentication.biometrics.IonBiometricManager;
import com.ixravio.ion.security.authentication.pin.IonPinManager;
import com.ixravio.ion.security.authentication.pin.PinManager;
import com.ixravio.ion.security.authentication.pin.PinUnlockActivity;
import com.ixravio.ion.session.IonAuthnSessionUtils;
import com.ixravio.ion.session.IonSessionUtils;
import com.ixravio.ion.session.SessionCheckHandler;
import com.ixravio.ion.session.SharedInactivityReceiver;
import com.ixravio.ion.session.User;
import com.ixravio.ion.util.CertUtil;
import com.ixravio.ion.util.PermissionUtils;
import com.ixravio.ion.util.RequestHelper;
import com.ixravio.ion.util.UIExecutor;
import com.ixravio.nursing.nursing.R;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.gson.JsonObject;

import app.auth.handlers.ErrorDialogClickListener;
import app.auth.handlers.LogoutCompletionTask;

import java.net.CookieHandler;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Authentication state is read from and written to the application object; the only instance state
 * is the two lazily created managers.
 */
public class IonAuthenticationManager implements AuthenticationManager, IonResponseHandler {

    /**
     * Holds the AuthnState read by getAuthnState and written on logout and by the inactivity
     * check.
     */
    public final IonAuthnApplication application;

    /**
     * Filled lazily by getBiometricManager and runAuthnLifeCycle; startUnlock does not read this
     * field but asks BiometricManager.Factory instead.
     */
    public BiometricManager biometricManager;
    /**
     * Filled lazily by getPinManager and runAuthnLifeCycle; startUnlock asks PinManager.Factory
     * instead of reading this field.
     */
    public PinManager pinManager;

    // Set while security is being enforced to prevent multiple concurrent checks.
    public static boolean currentlyCheckingSecurity = false;

    // Set when a logout completes while no activity is in the foreground.
    public static boolean loginPending = false;

    /**
     * The cast means an Application that is not an IonAuthnApplication fails with
     * ClassCastException at construction.
     */
    public IonAuthenticationManager(Application application) {
        this.application = (IonAuthnApplication) application;
    }

    /**
     * Opens LoginActivity for a result only when logout is true or the caller is already an
     * IonAuthnActivity or LoginActivity; any other activity gets no screen and no error. Codes of
     * zero or below are logged and ignored.
     */
    public static void startLogin(IonActivity currentActivity, int requestCode, String forcedReLoginMessage, boolean unlocking, boolean logout) {
        Logger.debug("IonAuthenticationManager", "startLogin");
        if (requestCode <= 0) {
            Logger.error("IonAuthenticationManager", "requestCode invalid " + requestCode);
            return;
        }

        if (logout || currentActivity instanceof IonAuthnActivity || currentActivity instanceof LoginActivity) {
            Intent intent = new Intent(currentActivity, LoginActivity.class);
            // FLAG_ACTIVITY_SINGLE_TOP reuses a LoginActivity already on top of the task instead
            // of stacking a second one, and delivers the new extras through onNewIntent.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra(LoginActivity.titleExtraKey, forcedReLoginMessage);
            intent.putExtra(LoginActivity.unlockingExtraKey, unlocking);
            // Only request code 203, as passed by startReauthentication, selects the
            // reauthentication action; 201 from the other callers selects the plain authentication
            // action.
            intent.setAction(requestCode == 203 ? "com.ixravio.ion.security.REAUTHENTICATION_ACTION" : "com.ixravio.ion.security.AUTHENTICATION_ACTION");
            currentActivity.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    public boolean handleResponseCode(int statusCode, IonActivity currentActivity) {
        // Status handling is delegated wholesale, and the boolean is whatever the common handler
        // reports.
        return IonCommonResponseHandler.handleStatusCode(statusCode, currentActivity);
    }

    // Runs on the main thread; completeLogout is invoked once the unlock chain has finished.
    public final void performLogout(final Context cxt, final boolean sessionClearOnly) {
        // A call from a background thread re-posts itself to the main looper and returns, so
        // everything below, including the UI calls, runs on the main thread.
        if(Looper.myLooper() != Looper.getMainLooper()){
            new Handler(Looper.getMainLooper()).post(() -> performLogout(cxt, sessionClearOnly));
            return;
        }
        // The common response handler is reset first, even when the logout-id check below returns
        // early.
        IonCommonResponseHandler.reset();
        Logger.debug("IonAuthenticationManager", "logout");
        final Activity currentActivity = application.getCurrentActivity();
        // The splash and progress dialog appear on every call, including a repeated call that the
        // logout-id check then stops.
        if (currentActivity instanceof IonActivity) {
            final IonActivity ionActivity = (IonActivity) currentActivity;
            ionActivity.showSplash();
            ionActivity.getDialogs().showProgressDialog();
        }

        final String tid = IonSessionUtils.getLogoutId();

        // a logout is already in progress
        if (tid != null) {
            return;
        }
        // The id is set before the chain starts, so any overlapping call returns at the check
        // above.
        IonSessionUtils.setLogoutId(UUID.randomUUID().toString());

        ListenableFuture<Boolean> invalidateUnlockActivityFuture = IonAuthnHelper.runUnlockChain();
        // The completion task runs on UIExecutor, the executor given to addListener, once the
        // future is done, whether it succeeded or failed.
        invalidateUnlockActivityFuture.addListener(new LogoutCompletionTask(this, invalidateUnlockActivityFuture, cxt, sessionClearOnly), new UIExecutor());
    }

    /**
     * The steps run in this order. It captures the tenant and, if asked, deletes the server
     * session. It clears the local session, then cancels the alarm and broadcasts under the
     * TimeoutTracker lock. It sets the new AuthnState and drops SSO state. Last, it relaunches or
     * defers.
     */
    public final void completeLogout(final Context cxt, final boolean sessionClearOnly) {
        Logger.debug("IonAuthenticationManager", "completeLogout");
        // clear the session
        ProvisionedTenant currentTenant = IonAuthnSessionUtils.getCurrentTenant();
        // True, as from logout and userInitiatedLogout, also asks the server to delete the
        // session; with a null listener a missing session tenant is skipped silently.
        // logoutClientOnly passes false and leaves the server session alone.
        if(sessionClearOnly) {
            deleteSession(null);
        }

        // Runs after deleteSession, which reads the session tenant synchronously to choose the
        // region URL before this line clears the session.
        IonAuthnSessionUtils.setSession(null);

        // Cancel the inactivity timeout and notify other apps of the logout
        synchronized (TimeoutTracker.class) {
            // Holding the TimeoutTracker class monitor keeps this cleanup from interleaving with
            // setUserActivity, which updates lastSessionTime under the same lock.
            String tag = TimeoutTracker.LOG_TAG;
            Logger.debug(tag, "onUserLogout");
            IonAuthnApplication instance = IonAuthnApplication.getInstance();
            instance.invalidateRequestQueue();
            // Tenant and user are read again after setSession(null); the alarm cancel and
            // broadcast need both, while clearSessionState runs in either branch.
            ProvisionedTenant loggedOutTenant = IonAuthnSessionUtils.getCurrentTenant();
            User user = IonAuthnSessionUtils.getCurrentUser();
            if (loggedOutTenant != null && user != null) {
                long timeout = TimeoutTracker.timeoutMillis;
                String username = user.getUsername();
                AlarmManager alarmManager = (AlarmManager) instance.getSystemService(Context.ALARM_SERVICE);
                if (alarmManager != null) {
                    // The alarm is matched by rebuilding its intent from the same instance,
                    // timeout and username that TimeoutTracker uses.
                    alarmManager.cancel(TimeoutTracker.createTimeoutIntent(instance, timeout, username));
                }
                // Only receivers holding the com.ixravio.ion.INACTIVITY permission receive this
                // logout notice.
                instance.sendBroadcast(SharedInactivityReceiver.createInactivityIntent(user.getUsername(), user.getOpenId(),
                        loggedOutTenant.tenantId, false), "com.ixravio.ion.INACTIVITY");
                TimeoutTracker.scheduledTimeout = null;
                TimeoutTracker.storeLastActivity(instance, 0L, user.getUsername());
                IonSessionUtils.clearSessionState(instance);
            } else {
                Logger.debug(tag, "onUserLogout: no user logged in!");
                IonSessionUtils.clearSessionState(instance);
            }
        }

        // Without a tenant the certificate check defaults to production with no region. Example: a
        // tenant with prod false and a matching client certificate gives LOGIN_REQUIRED. Without
        // one it gives NO_CERTIFICATE, which enforceAuthnState routes to the getting started
        // screen.
        boolean isProd = true;
        String regionId = null;
        if (currentTenant != null) {
            isProd = currentTenant.prod;
            regionId =  currentTenant.regionId;
        }
        application.setAuthnState(CertUtil.hasClientCert(isProd, regionId) ? AuthnState.LOGIN_REQUIRED : AuthnState.NO_CERTIFICATE);

        // Clear the client-side SSO state
        SSOAuthenticationManager.ssoSessionCache = null;
        IonAuthnApplication.getInstance().resetSSOState();

        // With an activity in the foreground the app is relaunched now. Otherwise loginPending
        // waits for enforceAuthnState, whose LOGIN_REQUIRED branch clears it and relaunches when
        // an activity next enforces security.
        if(application.getCurrentActivity()!= null) {
            IonAuthnHelper.relaunchApp(cxt, false);
        } else {
            loginPending = true;
        }
    }

    @Override
    public void checkSession(final IonActivity currentActivity, final SessionCheckHandler handler) {
        // A missing session id is only logged; the request is still queued and the server's answer
        // decides. The currentActivity parameter is not used.
        if (IonSecurityRequestHelper.getSessionId() == null) {
            Logger.debug("IonAuthenticationManager", "About to checkSession() with a null session identifier");
        }

        // Results reach the handler through the request's overridden deliver methods rather than
        // through a response listener.
        IonJsonRequest<JsonObject> request = new SessionCheckJsonRequest(handler);
        IonApplication.getInstance().getQueue().add(request);
    }

    @Override
    public void deleteSession(CernResponseListener<CernResponse<String>> responseListener) {
        // Uses the session tenant, not the current tenant, to choose the region.
        ProvisionedTenant currentTenant = IonAuthnSessionUtils.getSessionTenant();
        if (currentTenant == null) {
            // With a null listener a missing tenant produces no callback at all, which is how
            // completeLogout calls it.
            if (responseListener != null) {
                responseListener.onErrorResponse(new VolleyError("no session tenant"));
            }
            return;
        }
        String baseUrl = IonSecurityRequestHelper.getRegionUrl(currentTenant.prod, currentTenant.regionId);
        // encodedPath replaces any path the region URL already has, so the endpoint is the region
        // host with authn/session as its path.
        String sessionEndpoint =  Uri.parse(baseUrl).buildUpon().encodedPath("authn/session").build().toString();
        IonSessionHelper.deleteSession(sessionEndpoint, responseListener);
    }

    // Starts the login screen without completing a normal login, for deprovisioning.
    @Override
    public void deprovisioningLogin(IonActivity currentActivity){
        Logger.debug("IonAuthenticationManager", "deprovisioningLogin");

        Intent intent = new Intent(currentActivity, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // COMPLETE_LOGIN false sets this launch apart from startLogin, and request code 202
        // appears only here in this class.
        intent.putExtra("COMPLETE_LOGIN", false);

        currentActivity.startActivityForResult(intent, 202);
    }

    @Override
    public AuthnState getAuthnState() {
        return application.getAuthnState();
    }

    @Override
    public IonResponseHandler getResponseHandler() {
        return this;
    }

    @Override
    public PinManager getPinManager() {
        // Built on first call from the IonApplication instance and reused afterwards.
        if (pinManager == null) {
            pinManager = new IonPinManager(IonApplication.getInstance());
        }
        return pinManager;
    }

    @Override
    public BiometricManager getBiometricManager() {
        // Built on first call and reused; runAuthnLifeCycle fills the same field when it offers
        // the biometric wizard.
        if (biometricManager == null) {
            biometricManager = new IonBiometricManager(IonApplication.getInstance());
        }
        return biometricManager;
    }

    // Sends the user to the activity that matches the current authentication state.
    @Override
    public void enforceAuthnState(IonActivity currentActivity) {
        DeviceStorageUtil.getInstance();
        // While discovery is still running on a non-legacy SDK nothing is routed, and the checking
        // flag is cleared so the next enforceSecurity call can try again.
        if (!DeviceStorageUtil.isLegacySdk() && DeviceStorageUtil.discoveryInProgress) {
            Logger.debug("IonAuthenticationManager", "enforceSecurity: Discovery not yet completed");
            currentlyCheckingSecurity = false;
            return;
        }

        // Only the default branch clears currentlyCheckingSecurity here; the routing branches
        // leave it set until setCurrentlyCheckingSecurity resets it.
        switch (getAuthnState()) {
            case PIN_REQUIRED:
                Logger.debug("IonAuthenticationManager", "enforceSecurity: AuthnState = PIN_REQUIRED");
                // A session check runs before the unlock screen, and both callbacks dismiss the
                // progress dialog.
                currentActivity.getDialogs().showProgressDialog();
                IonSessionHelper.checkSession(currentActivity, new SessionCheckHandler() {
                    @Override
                    public void onStatus(Status sessionStatus) {
                        if (currentActivity.getDialogs() != null) {
                            currentActivity.getDialogs().dismissProgressDialog();
                        }

                        // The state is read again because it may have changed while the check was
                        // in flight. Unlock targets the current base activity, which can differ
                        // from the one that started the check.
                        if (getAuthnState() == AuthnState.PIN_REQUIRED) {
                            startUnlock(IonActivity.getCurrentIONBaseActivity());
                        }
                    }

                    @Override
                    public boolean onError() {
                        if (currentActivity.getDialogs() != null) {
                            currentActivity.getDialogs().dismissProgressDialog();
                        }
                        // Returning false reports the error as not handled by this handler.
                        return false;
                    }
                });
                break;
            case LOGIN_REQUIRED:
                Logger.debug("IonAuthenticationManager", "enforceSecurity: AuthnState = LOGIN_REQUIRED");
                // This branch checks in order: a pending logout, then a relaunch deferred by
                // completeLogout, then login for a current tenant, then tenant choice when any
                // tenant is provisioned, then getting started. A pending logout reruns
                // performLogout with server session deletion.
                if (IonAuthnSessionUtils.getPendingLogout() != null) {
                        performLogout(currentActivity, true);
                        break;
                }

                if (loginPending) {
                    // Cleared before relaunching so the deferred relaunch happens once.
                    loginPending = false;
                    IonAuthnHelper.relaunchApp(currentActivity, false);
                    break;
                }

                // login required
                if (IonAuthnSessionUtils.getCurrentTenant() != null) {
                    // show login activity
                    IonAuthnCheckpointLogger.logEventByName(currentActivity, "USER_LOGIN");
                    // Code 201, no title, not unlocking and not logging out, so startLogin shows
                    // nothing unless currentActivity is an IonAuthnActivity or LoginActivity.
                    startLogin(currentActivity, 201, null, false, false);
                } else if (!ProvisionedTenantStore.getTenants().isEmpty()) {
                    Logger.debug("IonAuthenticationManager", "startBadgeScreen");
                    Intent intent = new Intent(currentActivity, TenantManagementActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    currentActivity.startActivity(intent);
                } else {
                    // there are no provisioned tenants
                    IonAuthnHelper.startGettingStartedActivity(currentActivity);
                }
                break;
            case REAUTH_REQUIRED:
                Logger.debug("IonAuthenticationManager", "enforceSecurity: AuthnState = REAUTH_REQUIRED");
                IonAuthnCheckpointLogger.logEventByName(currentActivity, "USER_LOGIN");
                // Uses the same code 201 as a normal login, so the plain authentication action is
                // used here, not the reauthentication one.
                startLogin(currentActivity, 201, null, false, false);
                break;
            case NO_CERTIFICATE:
                Logger.info("IonAuthenticationManager", "No Client Cert. Starting GettingStartedActivity.");
                // device needs to be registered with a certificate
                IonAuthnHelper.startGettingStartedActivity(currentActivity);
                break;
            default: {
                // nothing to enforce
                Logger.debug("IonAuthenticationManager", "enforceSecurity: AuthnState = default");
                currentlyCheckingSecurity = false;
                break;
            }
        }
    }

    // Called by the activities to ensure that the session is still valid.
    @Override
    public void enforceSecurity(final IonActivity currentActivity) {
        Logger.debug("IonAuthenticationManager", "enforceSecurity: Enforcing");
        // While logging out, the activity only shows splash and progress, and
        // currentlyCheckingSecurity is left untouched.
        boolean loggingOut = IonSessionUtils.isLoggingOut();
        if (loggingOut) {
            Logger.debug("IonAuthenticationManager", "enforceSecurity: isLoggingOut is true");
            currentActivity.showSplash();
            currentActivity.getDialogs().showProgressDialog();
            return;
        }

        // The flag is static, so a check started by any activity makes calls from every activity
        // return here.
        boolean checkingSecurity = IonAuthenticationManager.currentlyCheckingSecurity;
        if (checkingSecurity) {
            Logger.debug("IonAuthenticationManager", "enforceSecurity: checkingSecurity returns true to stop multiples");
            return;
        }

        // Set before the permission check, so when permissions are missing the flag stays set and
        // later calls return at the check above until it is cleared.
        IonAuthenticationManager.currentlyCheckingSecurity = true;
        List<?> permissionsDenied = PermissionUtils.getMissingPermissions(currentActivity);
        if (!permissionsDenied.isEmpty()) {
            // wait until the runtime permission prompt has been answered
            return;
        }

        enforceAuthnState(currentActivity);
    }

    @Override
    public void forceLogin(final IonActivity currentActivity, final String errorTitle, final boolean isForUnlock) {
        // For unlock, startLogin gets unlocking and logout both true, so LoginActivity opens from
        // any activity.
        if (isForUnlock) {
            IonAuthnCheckpointLogger.logEventByName(currentActivity, "UNLOCK_SESSION");
            startLogin(currentActivity, 201, errorTitle, true, true);
        } else {
            IonAuthnCheckpointLogger.logEventByName(currentActivity, "USER_LOGIN");
            ProvisionedTenant currentTenant = IonAuthnSessionUtils.getSessionTenant();
            // The SSO inquiry runs only with a session tenant and the SSO build flag set;
            // otherwise a plain forced login follows.
            if (currentTenant != null && IonAuthnApplication.getSSOBuildFlag()) {
                String baseUrl = IonSecurityRequestHelper.getRegionUrl(currentTenant.prod, currentTenant.regionId);
                final String tenantId = currentTenant.tenantId;
                final CernResponseListenerImpl responseListener = new CernResponseListenerImpl() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Logger.log(Log.ERROR, "IonAuthenticationManager", "Force Login SSO Inquiry failed", error);
                        // The alert's retry button is bound to an ErrorDialogClickListener built
                        // with the same activity and title.
                        ErrorDialogClickListener listener = new ErrorDialogClickListener(currentActivity, errorTitle);
                        currentActivity.getDialogs().showAlertDialog(currentActivity.getString(R.string.sso_inquiry_title), currentActivity.getString(R.string.sso_inquiry_error_message),
                                null, null, null, null, currentActivity.getString(R.string.retry), listener);
                    }

                    @Override
                    public void onResponse(Object o) {
                        CernResponse response = (CernResponse) o;
                        Logger.debug("IonAuthenticationManager", "SSO Inquiry Response");

                        // The response data must be a JsonObject with an ssoEnabled boolean, or
                        // this line throws.
                        boolean ssoEnabledResponse = ((JsonObject) response.data).get("ssoEnabled").getAsBoolean();

                        if (ssoEnabledResponse) {
                            // The feature flag is only enabled here, and a false ssoEnabled leaves
                            // it as it was.
                            IonAuthnApplication.getInstance().enableSSOFeatureFlag();
                        }

                        // The manager is looked up again after the flag may have changed, so an
                        // SSOAuthenticationManager takes over the forced login; any other manager
                        // gets the login screen directly.
                        AuthenticationManager manager = IonAuthnApplication.getInstance().getAuthenticationManager();
                        if (manager instanceof SSOAuthenticationManager) {
                            ((SSOAuthenticationManager) manager).forceLogin(currentActivity, errorTitle, false);
                        } else {
                            startLogin(currentActivity, 201, errorTitle, false, true);
                        }
                    }
                };
                // encodedPath replaces the region URL's path, and appendPath adds the tenant id as
                // an encoded last segment.
                String endPoint = Uri.parse(baseUrl).buildUpon().encodedPath("/api/v2/authn/sso/inquiry").appendPath(tenantId).build().toString();
                IonJsonRequest<JsonObject> request = new IonJsonRequest<>("SSO Inquiry", Request.Method.GET, endPoint, responseListener, null, JsonObject.class, IonApplication.getInstance());
                // Caching is off, so each forced login asks the server afresh.
                request.setShouldCache(false);
                IonApplication.getInstance().getQueue().add(request);
            } else {
                startLogin(currentActivity, 201, errorTitle, false, true);
            }
        }
    }

    @Override
    public boolean initializeAuthSession(final IonActivity callingActivity) {
        return false;
    }

    @Override
    public boolean isLoggedIn() {
        AuthnState state = getAuthnState();
        boolean loggedin = state == AuthnState.LOGGED_IN;
        return loggedin;
    }

    @Override
    public boolean isLoggedInWithInactivityCheck() {
        AuthnState currentState = getAuthnState();
        // LOGIN_REQUIRED ends the check without consulting the tracker.
        if (currentState == AuthnState.LOGIN_REQUIRED) {
          return false;
        }
        AuthnState timeoutTrackerState = TimeoutTracker.getCurrentState();
        // The tracker can only move the state away from logged in, never into it. Example: state
        // LOGGED_IN with tracker PIN_REQUIRED sets PIN_REQUIRED and returns false. State
        // PIN_REQUIRED with tracker LOGGED_IN changes nothing and also returns false.
        if (timeoutTrackerState != AuthnState.LOGGED_IN && currentState != timeoutTrackerState) {
            Logger.debug("IonAuthenticationManager", "checkInactivity:" + currentState + " timeoutState:" + timeoutTrackerState);
            application.setAuthnState(timeoutTrackerState);
        }
        return isLoggedIn();
    }

    @Override
    public void logout(Context context) {
        // Logs out with server session deletion, then sets IonAuthnHelper.enabled once
        // performLogout has returned.
        performLogout(context, true);
        IonAuthnHelper.enabled = true;
    }

    @Override
    public void logoutClientOnly(IonActivity currentActivity) {
        IonAuthnCheckpointLogger.logEventByName(currentActivity, "LOGOUT");
        // False keeps the server session: completeLogout skips deleteSession and only clears local
        // state.
        performLogout(currentActivity, false);
    }

    @Override
    public void userInitiatedLogout(Context context) {
        Logger.debug("IonAuthenticationManager", "User has selected to log out");
        IonAuthnCheckpointLogger.logEventByName(context, "SECURITY_USER_INITIATED_LOGOUT");

        boolean clearSession = true;
        performLogout(context, clearSession);
        // Turns the helper back on after the session-check logout listener turned it off before
        // calling this method.
        IonAuthnHelper.enabled = true;
    }

    @Override
    public void lockSession(IonActivity currentActivity) {}

    @Override
    public void unlockSession(final IonActivity ionActivity, final CernResponseListener<CernResponse<JSONObject>> responseListener) {
    }

    @Override
    public AuthnState restoreAuthentication(boolean showPinIfValid, boolean isFirstRun) {
        // A logout marker short-circuits restoration: no session is reloaded and login is
        // required.
        if (IonAuthnSessionUtils.getLogoutMarker() != null) {
            return AuthnState.LOGIN_REQUIRED;
        }
        // reload the stored session state
        boolean authResponseRecovered = IonAuthnSessionUtils.restoreSession(IonApplication.getInstance(), isFirstRun);
        // check for cookie store
        if (CookieHandler.getDefault() == null) {
            // Need to initialize the cookie manager
            CernVolley.initCookies(IonApplication.getInstance());
        }
        // Without a recovered response or session id, the state depends only on whether any client
        // certificate exists, regardless of tenant.
        if (!authResponseRecovered || IonSecurityRequestHelper.getSessionId() == null) {
            Logger.debug("IonAuthenticationManager", "restoreAuthentication: authn response not reloaded");
            boolean hasCert = CertUtil.hasAnyClientCerts();
            return (hasCert) ? AuthnState.LOGIN_REQUIRED : AuthnState.NO_CERTIFICATE;
        }

        // return auth state from time tracker
        AuthnState trackerState = TimeoutTracker.getCurrentState();
        Logger.debug("IonAuthenticationManager", "restoreAuthentication: timeout tracker state was:" + trackerState);
        // Only LOGGED_IN becomes PIN_REQUIRED; other tracker states, such as REAUTH_REQUIRED, are
        // returned unchanged.
        if (showPinIfValid) {
            Logger.debug("IonAuthenticationManager", "restoreAuthentication: forcePinIfValid was true, PIN lock");
            if (trackerState == AuthnState.LOGGED_IN) {
                trackerState = AuthnState.PIN_REQUIRED;
            }
        }
        return trackerState;
    }

    @Override
    public void startReauthentication(IonActivity currentActivity, String errorTitle) {
        // Only the first call starts reauthentication; while the state is REAUTH_REQUIRED further
        // calls do nothing, so one login screen serves them all.
        boolean authenticated = IonAuthnApplication.getInstance().getAuthnState() != AuthnState.REAUTH_REQUIRED;
        if (authenticated) {
            IonAuthnCheckpointLogger.logEventByName(currentActivity, "SECURITY_REAUTHENTICATION");
            IonAuthnApplication.getInstance().setAuthnState(AuthnState.REAUTH_REQUIRED);
            // 203 is the code that makes startLogin choose the reauthentication action.
            startLogin(currentActivity, 203, errorTitle, false, false);
        }
    }

    @Override
    public void startUnlock(IonActivity ionActivity) {
        // Only IonAuthnActivity instances other than PinUnlockActivity are handled; any other
        // activity, including the PIN screen itself, gets nothing.
        if((ionActivity instanceof IonAuthnActivity) && !(ionActivity instanceof PinUnlockActivity)) {
            ionActivity.showSplash();
            final PinManager pinManager = PinManager.Factory.getInstance();
            final BiometricManager biometricManager = BiometricManager.Factory.create();
            // Biometrics come before the PIN. The PIN is used only if the user has one and has not
            // exceeded the maximum attempts; otherwise login opens in unlocking mode. The cast
            // requires the factory to return an IonBiometricManager.
            if (BiometricUtils.isBiometricUnlockAvailable(ionActivity) && biometricManager != null) {
                IonAuthnCheckpointLogger.logEventByName(ionActivity, "UNLOCK_SESSION_WITH_BIOMETRICS");
                ((IonBiometricManager) biometricManager).authenticate(ionActivity);
            } else if (pinManager != null && pinManager.currentUserHasPin() && !pinManager.currentUserHasExceededMaxAttempts()) {
                IonAuthnCheckpointLogger.logEventByName(ionActivity, "UNLOCK_SESSION_WITH_PIN");
                pinManager.startPinUnlock(ionActivity);
            } else {
                IonAuthnCheckpointLogger.logEventByName(ionActivity, "UNLOCK_SESSION");
                startLogin(ionActivity, 201, null, true, false);
            }
        }
    }

    @Override
    public void runAuthnLifeCycle(IonAuthnActivity authnActivity, AuthnActivity.State desiredState) {
        // Storage is prepared once, on first activity access in the main process, and legacy
        // storage is migrated before initialize runs.
        if (IonAuthnActivity.isFirstActivityAccess()  && !ProcessUtil.isSubProcess(IonApplication.getInstance())) {
            DeviceStorageUtil stateLoader = DeviceStorageUtil.getInstance();
            if (DeviceStorageUtil.isLegacySdk()) {
                stateLoader.migrateLegacyStorage();
            }
            stateLoader.initialize(authnActivity);

        }

        // A finishing activity is marked unauthenticated and skips all callbacks.
        if(authnActivity.isFinishing()) {
            authnActivity.authenticated = false;
            return;
        }

        DialogController dialogs = authnActivity.getDialogs();
        if (dialogs != null) {
            dialogs.dismissProgressDialog();
        }

        // The inactivity check can itself change the AuthnState before canUnlock reads it.
        boolean loggedInWithInactivityCheck = isLoggedInWithInactivityCheck();
        // An activity that overrides unlock runs while PIN or reauthentication is pending, but its
        // activity time is not refreshed because it is not logged in.
        boolean canUnlock = authnActivity.isOverrideUnlock() &&
                (getAuthnState() == AuthnState.PIN_REQUIRED || getAuthnState() == AuthnState.REAUTH_REQUIRED);

        if (loggedInWithInactivityCheck || canUnlock) {
            if (loggedInWithInactivityCheck) {
                // set user activity on activity start
                setUserActivity(authnActivity);
            }

            authnActivity.hideSplash();
            authnActivity.authenticated = true;
            // authnCreate and authnStart guard their callbacks so each runs once per activity
            // instance; onAuthnResume runs on every pass that reaches ordinal 2.
            if (!authnActivity.authnCreate) {
                authnActivity.authnCreate = true;
                authnActivity.onAuthnCreate();
            }

            // desiredState is compared by ordinal: 1 or more runs the start step and 2 or more the
            // resume step. Example: ordinal 1 runs create and start, then sets authenticated back
            // to false because resume was not reached.
            if (desiredState.ordinal() >= 1 && !authnActivity.authnStart) {
                authnActivity.authnStart = true;
                if (authnActivity.showPinWizard){
                    authnActivity.showPinWizard = false;
                    // Same lazy creation as getPinManager, writing the shared field.
                    if (pinManager == null) {
                        pinManager = new IonPinManager(IonApplication.getInstance());
                    }
                    pinManager.startPinWizard(authnActivity);
                }

                // offer biometric enrollment on Android 9 and later
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P &&
                        BiometricUtils.isBiometricAvailable(application.getApplicationContext())
                                && BiometricUtils.isEnrollmentPending()) {
                    if (biometricManager == null) {
                        biometricManager = new IonBiometricManager(IonApplication.getInstance());
                    }
                    ((IonBiometricManager) biometricManager).startBiometricWizard(authnActivity);
                }
                authnActivity.onAuthnStart();
            }
            if (desiredState.ordinal() >= 2) {
                authnActivity.onAuthnResume();
            } else {
                authnActivity.authenticated = false;
            }
        } else {
            // IonPlatformActivity is not covered by the splash; every other activity is.
            if (!(authnActivity instanceof IonPlatformActivity)) authnActivity.showSplash();
            authnActivity.authenticated = false;
            // Enforcement starts only at ordinal 1 or more; ordinal 0 just marks the activity
            // unauthenticated.
            if (desiredState.ordinal() >= 1) {
                enforceSecurity(authnActivity);
            }
        }

    }

    @Override
    public void setAuthnTrackerState(AuthnState newState) {}

    @Override
    public void setCurrentlyCheckingSecurity(boolean value) {
        IonAuthenticationManager.currentlyCheckingSecurity = value;
    }

    @Override
    public void setUserActivity(Context context) {
        synchronized (TimeoutTracker.class) {
            long now = System.currentTimeMillis();
            // Throttles reports to one per 10000 ms. Example: lastSessionTime 100000 and now
            // 105000 returns early; now 112000 stores 112000 and goes on. The time is stored even
            // if the user then turns out not to be logged in.
            if (now < TimeoutTracker.lastSessionTime + 10000) {
                // activity was already reported less than 10 seconds ago
                return;
            }
            TimeoutTracker.lastSessionTime = now;
        }

        String tag = TimeoutTracker.LOG_TAG;
        Logger.debug(tag, "onUserActivity");
        User user = IonAuthnSessionUtils.getCurrentUser();
        // Only a logged-in user's activity is broadcast, and only holders of the INACTIVITY
        // permission receive it.
        if(user != null && AuthenticationManager.Factory.getInstance().getAuthnState().equals(AuthnState.LOGGED_IN)) {
            Intent intent = SharedInactivityReceiver.createUserActivityIntent(user.getUsername());
            context.sendBroadcast(intent, "com.ixravio.ion.INACTIVITY");
        } else {
            Logger.debug(tag, "onUserActivity: already locked or not logged in, ignoring activity");
        }
    }

    /**
     * A Volley request for the session endpoint under the application's base URL. It reports
     * through its SessionCheckHandler and shows dialogs on the current base activity instead of
     * using a response listener.
     */
    public static class SessionCheckJsonRequest extends IonJsonRequest<JsonObject> {

        public static final int REQUEST_FLAGS = 0;

        /**
         * Turns IonAuthnHelper off before a user-initiated logout, which turns it back on after
         * starting the logout.
         */
        public final DialogInterface.OnClickListener logoutListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                IonAuthnHelper.enabled = false;
                authManager.userInitiatedLogout(IonApplication.getInstance());
            }
        };

        public final SessionCheckHandler sessionHandler;
        public final AuthenticationManager authManager;

        public SessionCheckJsonRequest(SessionCheckHandler handler) {
            // Method 0 is Volley's GET; both listeners are null because deliverResponse and
            // deliverError are overridden.
            super("Session check", 0,
                    Uri.parse(IonApplication.getInstance().getBaseUrl()).buildUpon().encodedPath("authn/session").build().toString(),
                    null, null, JsonObject.class, IonApplication.getInstance());
            this.setShouldCache(false);

            sessionHandler = handler;

            // The manager comes from the factory at construction and is not passed in.
            authManager = AuthenticationManager.Factory.getInstance();
        }

        @Override
        public void deliverError(VolleyError error) {
            // The handler runs first, and true from onError suppresses every dialog below.
            boolean handled = sessionHandler.onError();
            Logger.log(Log.INFO, "IonAuthenticationManager", "Failed to check session ...", error);
            if (!handled) {
                AuthnState currentState = authManager.getAuthnState();
                // In LOGIN_REQUIRED or NO_CERTIFICATE no dialog is shown; enforceAuthnState
                // already routes those states elsewhere.
                if (currentState != AuthnState.LOGIN_REQUIRED && currentState != AuthnState.NO_CERTIFICATE) {
                    // No-network and server errors always show the dialog, and the common handler
                    // is not called for them. Other errors show it only when
                    // IonCommonResponseHandler does not handle them.
                    if (RequestHelper.isNoNetworkResponse(error) || RequestHelper.isServerError(error) || !IonCommonResponseHandler.handleVolleyError(this, error)) {
                        final IonActivity currentActivity = IonActivity.getCurrentIONBaseActivity();

                        if (currentActivity != null) {
                            // The dialog offers logout through logoutListener and its other action
                            // through a SessionCheckDialogListener bound to this request.
                            SessionCheckDialogListener listener = new SessionCheckDialogListener(this, currentActivity);
                            currentActivity.getDialogs().showVolleyErrorDialog(error, logoutListener, listener);
                        }
                    }
                }
            }
        }

        @Override
        public void deliverResponse(CernResponse<JsonObject> response) {
            if (response != null && response.data != null) {
                Logger.debug("IonAuthenticationManager", "check session response: " + response.data);
            } else {
                Logger.debug("IonAuthenticationManager", "received check session response with no data");
            }
            AuthnState currentState = authManager.getAuthnState();
            // With no current activity, neither onStatus nor a dialog happens.
            if (currentState != AuthnState.LOGIN_REQUIRED && currentState != AuthnState.NO_CERTIFICATE) {
                final IonActivity currentActivity = IonActivity.getCurrentIONBaseActivity();

                if (currentActivity != null) {
                    if (currentActivity.getDialogs() != null) {
                        currentActivity.getDialogs().dismissNetworkErrorDialog();
                    }

                    // A reply with a user object counts as a valid session; its hasPin field must
                    // be present, or getAsBoolean throws.
                    if (response != null && response.data != null && response.data.has("user")) {
                        JsonObject user = response.data.get("user").getAsJsonObject();
                        boolean hasPin = user.get("hasPin").getAsBoolean();

                        IonAuthnSessionUtils.setHasPin(currentActivity.getApplicationContext(),hasPin);
                        Logger.debug("IonAuthenticationManager", "session hasPin = " + hasPin);

                        // onStatus always receives a null status here.
                        sessionHandler.onStatus(null);
                    } else {
                        // Any reply without a user object, including an empty one, is treated as
                        // no session, and the dialog offers only logout.
                        Logger.warning("IonAuthenticationManager", "No valid session. Logging out...");
                        currentActivity.getDialogs().showSessionResetDialog(logoutListener);
                    }
                }
            }
        }
    }
}
