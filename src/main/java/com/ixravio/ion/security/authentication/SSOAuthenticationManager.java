/*
 * Drives logout, login, unlock and session checks for the app's activities over SSO, keeping the
 * authentication state in the application object and in static tracker fields. Logout runs in
 * stages. logoutAndClear moves to the main thread, claims a logging-out token and waits on the
 * unlock chain future. completeLogout then deletes the server session or skips that step, and
 * finishSession resets state and routes the user. Security runs from runAuthnLifeCycle through
 * enforceSecurity, which may check the session on the server, and then through enforceAuthnState,
 * which opens the screen the current state needs. The static flags are shared by every instance
 * and by the nested Volley requests for session check, lock and unlock.
 */
package com.ixravio.ion.security.authentication;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;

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
import com.ixravio.ion.request.CookieUtil;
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
import com.ixravio.ion.security.SSOActivityTransmitter;
import com.ixravio.ion.security.SSOAuthnStateTracker;
import com.ixravio.ion.security.SSOLockInterstitialActivity;
import com.ixravio.ion.security.SSOLoginActivity;
import com.ixravio.ion.security.SSOLogoutActionDialog;
import com.ixravio.ion.security.SSOLogoutActivity;
import com.ixravio.ion.security.TenantManagementActivity;
import com.ixravio.ion.security.authentication.biometrics.BiometricManager;
import com.ixravio.ion.security.authentication.biometrics.BiometricUtils;
import com.ixravio.ion.security.authentication.biometrics.IonBiometricManager;
import com.ixravio.ion.security.authentication.pin.IonPinManager;
import com.ixravio.ion.security.authentication.pin.PinManager;
import com.ixravio.ion.security.PreferenceCheckListener;
import com.ixravio.ion.session.AuthnResponse;
import com.ixravio.ion.session.IonAuthnSessionUtils;
import com.ixravio.ion.session.IonSessionUtils;
import com.ixravio.ion.session.SessionCheckHandler;
import com.ixravio.ion.session.SharedInactivityReceiver;
import com.ixravio.ion.session.User;
import com.ixravio.ion.util.CertUtil;
import com.ixravio.ion.util.PermissionUtils;
import com.ixravio.ion.util.PreferenceHelper;
import com.ixravio.ion.util.PreferenceHelperImpl;
import com.ixravio.ion.util.RequestHelper;
import com.ixravio.ion.util.UIExecutor;
import com.ixravio.nursing.nursing.R;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ScheduledExecutorService;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

import dialogs.DialogClickHandler;

import app.auth.handlers.SsoLogoutClickListener;
import app.auth.handlers.SsoLogoutCompletionTask;

import app.meds.dialog.ClickDispatcher;

import clicks.ActionClickHandler;

/**
 * Implements both the authentication manager contract and the response-handler contract, so
 * getResponseHandler hands back this same object. Instance fields hold the application and helpers
 * that are built on first use. The static fields below are shared by every instance and by the
 * nested request classes.
 */
@Instrumented
public class SSOAuthenticationManager implements AuthenticationManager, IonResponseHandler {
    /**
     * Cached SSO-session flag, where null means not loaded yet. resolveSSOSession fills it from
     * the stored authn response. clearAndFinishSession2 sets it back to null so the next lookup
     * reloads it.
     */
    public static Boolean ssoSessionCache;

    /**
     * Set by finishSession when no activity is current, because the session-ended screen cannot be
     * shown then. enforceAuthnState clears it in the LOGIN_REQUIRED case and shows that screen on
     * the next activity that enforces security.
     */
    public static boolean logoutPending;
    /**
     * Set to true by showLogoutDialog and passed as the logout flag to
     * startSSOSessionEndedActivity. finishSession and enforceAuthnState reset it to false right
     * after starting that screen.
     */
    public static boolean userLoggingOut;
    /**
     * Re-entry guard for enforceSecurity: while it is true, further calls return at once. It is
     * set when a check starts. The session-check status callback clears it, as does
     * enforceAuthnState while storage discovery is pending, or a call to
     * setCurrentlyCheckingSecurity.
     */
    public static boolean checkingSecurity;

    /**
     * The constructor casts the given Application to this type, so any other Application type
     * fails with ClassCastException. The field is used to reach the current activity and to read
     * and write the authn state.
     */
    public final IonAuthnApplication application;
    /**
     * Created on first use by getBiometricManager or runAuthnLifeCycle. startUnlock does not read
     * this field and asks BiometricManager.Factory instead.
     */
    public BiometricManager biometricManager;
    /**
     * Created on first use by getPinManager or runAuthnLifeCycle. startUnlock does not read this
     * field and asks PinManager.Factory instead.
     */
    public PinManager pinManager;
    /**
     * The constructor always builds a PreferenceHelperImpl, which is why the cast in
     * showLogoutDialog holds.
     */
    public final PreferenceHelper preferenceHelper;

    public SSOAuthenticationManager(Application application) {
        this.application = (IonAuthnApplication) application;
        preferenceHelper = new PreferenceHelperImpl(application);
    }

    /**
     * Lets other code set or clear the static checkingSecurity guard, so that a later
     * enforceSecurity call is not turned away.
     */
    @Override
    public void setCurrentlyCheckingSecurity(boolean checking) {
        checkingSecurity = checking;
    }

    /**
     * Full logout: logoutAndClear with serverLogout true also deletes the server session.
     * IonAuthnHelper.enabled is set as soon as that call returns. The logout may not have run by
     * then, since off the main thread the call only posts itself, and on it the logout finishes
     * asynchronously.
     */
    @Override
    public void logout(Context context) {
        Logger.debug("SSOAuthenticationManager", "logout");
        logoutAndClear(context, true);
        IonAuthnHelper.enabled = true;
    }

    /**
     * Ends the session on the device only. serverLogout false makes completeLogout skip the delete
     * request and call finishSession directly.
     */
    @Override
    public void logoutClientOnly(IonActivity activity) {
        Logger.debug("SSOAuthenticationManager", "logoutClientOnly");
        IonAuthnCheckpointLogger.logEventByName(activity, "LOGOUT");
        logoutAndClear(activity, false);
    }

    /**
     * Same path as the user tapping log out, with no cancel callback for the confirmation dialog.
     */
    @Override
    public void userInitiatedLogout(Context context) {
        showLogoutDialog(context, null);
    }

    /**
     * Forces the user to log in.
     *
     * @param activity — current activity
     * @param title    — dialog title
     */
    @Override
    public void forceLogin(IonActivity activity, String title, boolean unlocking) {
        if (unlocking) {
            IonAuthnCheckpointLogger.logEventByName(activity, "UNLOCK_SESSION");
        } else {
            IonAuthnCheckpointLogger.logEventByName(activity, "USER_LOGIN");
        }
        // Request code 201 and forceLogin true make startLogin open SSOLoginActivity for any
        // activity type. It uses the normal authentication action because the code is not 203.
        startLogin(activity, 201, title, unlocking, true);
    }

    /**
     * Starts a logout, which must run on the main thread. First it covers the screen with splash
     * and progress, then it claims the logging-out token, and a second call while the token is set
     * stops at that point. The rest runs once the unlock chain future completes: the completion
     * task gets this manager, the future, the context and the serverLogout flag, and runs on the
     * UIExecutor.
     */
    public final void logoutAndClear(Context context, boolean serverLogout) {
        // A call from any other thread re-posts itself to the main looper with the same arguments
        // and returns.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(() -> logoutAndClear(context, serverLogout));
            return;
        }

        // The common response handler is reset before the token check, so a duplicate call still
        // resets it and still shows splash and progress.
        IonCommonResponseHandler.reset();

        Logger.debug("SSOAuthenticationManager", "logoutAndClear");
        final Activity currentActivity = application.getCurrentActivity();

        if (currentActivity instanceof IonActivity) {
            final IonActivity activity = (IonActivity) currentActivity;
            activity.showSplash();
            activity.getDialogs().showProgressDialog();
        }

        // finishSession is where the token is set back to null, so only one logout can be in
        // flight at a time.
        if (IonSessionUtils.getLoggingOutToken() != null)
            return;

        // Any non-null token marks a logout as in progress; a random UUID serves as the value.
        IonSessionUtils.setLoggingOutToken(UUID.randomUUID().toString());

        // addListener runs the task once the future completes, whether it succeeded or failed, and
        // runs it on the UIExecutor rather than on the thread that completed the future.
        final ListenableFuture<Boolean> ionClientCertFuture = IonAuthnHelper.runUnlockChain();
        ionClientCertFuture.addListener(new SsoLogoutCompletionTask(this, ionClientCertFuture, context, serverLogout), new UIExecutor());
    }

    /**
     * Second stage of logout. With serverLogout, the session is deleted on the server. Every
     * outcome of that request (a body, an empty response or an error) ends in
     * clearAndFinishSession2, so local data is cleared even when the server cannot be reached.
     * Without serverLogout, finishSession runs directly with the current tenant and user and skips
     * the clearing that clearAndFinishSession2 does.
     */
    public final void completeLogout(final Context context, boolean serverLogout) {
        Logger.debug("SSOAuthenticationManager", "completeLogout");

        if (serverLogout) {
            deleteSession(new CernResponseListenerImpl<CernResponse<String>>() {
                @Override
                public void onResponse(CernResponse<String> response) {
                    // A response with a body passes that body on, so finishSession can read a
                    // follow_up_url from it.
                    Logger.debug("SSOAuthenticationManager", String.format("deleteSession success: statusCode = %s", response.statusCode));
                    clearAndFinishSession2(SSOAuthenticationManager.this, context, response.data);
                }

                @Override
                public void onNoContent(CernResponse<String> response) {
                    Logger.debug("SSOAuthenticationManager", String.format("deleteSession success: statusCode = %s", response.statusCode));
                    // An empty response carries no follow-up URL, so null is passed.
                    clearAndFinishSession2(SSOAuthenticationManager.this, context, null);
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    // The checkpoint is logged only when a base activity is current. The error is
                    // logged either way, and the logout still completes.
                    IonActivity activity = IonActivity.getCurrentIONBaseActivity();
                    if (activity != null) {
                        IonAuthnCheckpointLogger.logEventByName(activity, "LOGOUT_REQUEST_FAILED");
                    }

                    CernVolley.logVolleyError("error deleting session", error);
                    clearAndFinishSession2(SSOAuthenticationManager.this, context, null);
                }
            });
        } else {
            finishSession(context, null, IonAuthnSessionUtils.getTenant(), IonAuthnSessionUtils.getUser(), userLoggingOut);
        }
    }

    /**
     * Static helper that clears local session data and then calls finishSession on the given
     * manager. Tenant, user and authn response are read before clearSession runs and are passed on
     * from there. The old session id sits in IonAuthnSessionUtils.lastSessionId only while
     * finishSession runs, and is set back to null when it returns.
     */
    public static void clearAndFinishSession2(SSOAuthenticationManager sSOAuthenticationManager, Context context, String response) {
        Logger.info("SSOAuthenticationManager", "clearAndFinishSession()");

        final ProvisionedTenant tenant = IonAuthnSessionUtils.getTenant();
        final User user = IonAuthnSessionUtils.getUser();
        final AuthnResponse sessionResponse = IonAuthnSessionUtils.getAuthnResponse();
        if (sessionResponse != null) {
            // With no stored authn response, lastSessionId is left unchanged here.
            IonAuthnSessionUtils.lastSessionId = sessionResponse.getSessionId();
        }
        IonSessionUtils.clearSession(IonApplication.getInstance());

        // clear the local SSO cache
        ssoSessionCache = null;
        IonAuthnApplication.getInstance().resetSSOState();

        // The cookies are copied to the WebView only after the session cookie has been cleared, so
        // the copy reflects the state after the removal.
        CernVolley.clearSessionCookie(IonApplication.getInstance());
        CookieUtil.copyCookiesToWebview(IonApplication.getInstance());
        // userLoggingOut is read at this point; showLogoutDialog sets it for logouts the user
        // starts.
        sSOAuthenticationManager.finishSession(context, response, tenant, user, userLoggingOut);

        IonAuthnSessionUtils.lastSessionId = null;
    }

    /**
     * Final stage shared by both logout paths. It clears session info and resets state under the
     * SSOAuthnStateTracker lock. It then sets the authn state from whether a client cert is
     * present, and either starts the session-ended screen or defers it via logoutPending. Last, it
     * clears the logging-out token, removes splash and progress, and opens SSOLogoutActivity when
     * the server response names a follow-up URL.
     */
    public final void finishSession(Context context, String response, ProvisionedTenant tenant, User user, boolean logout) {
        Logger.debug("SSOAuthenticationManager", "finishSession");
        IonAuthnSessionUtils.setSessionInfo(null);
        // log the user out of the state tracker
        synchronized (SSOAuthnStateTracker.class) {
            Logger.debug("SSOAuthnStateTracker", "onUserLogout");

            final IonAuthnApplication application = IonAuthnApplication.getInstance();
            application.invalidateRequestQueue();

            // Clears the authorization manager's logging-out flag, which
            // SessionCheckJsonRequest.deliverError also reads.
            SSOAuthzManager.loggingOut = false;

            // Only when both a tenant and a user exist is the logout announced, since the
            // broadcast needs the username, the open id and the tenant id.
            if (tenant != null && user != null) {
                SSOAuthnStateTracker.authnState = AuthnState.LOGIN_REQUIRED;
                application.setAuthnState(AuthnState.LOGIN_REQUIRED);

                // broadcast the logout
                application.sendBroadcast(SharedInactivityReceiver.createIntent(user.getUsername(), user.getOpenId(),
                        tenant.tenantId, false), "com.ixravio.ion.INACTIVITY");
                // Java monitors are reentrant, so taking the same class lock again while holding
                // it cannot deadlock.
                synchronized (SSOAuthnStateTracker.class) {
                    // Shutting down and nulling both executors stops the session-check and
                    // activity-transmit executors from taking new tasks for the ended session.
                    ScheduledExecutorService executor = SSOAuthnStateTracker.sessionCheckExecutor;
                    if (executor != null) {
                        executor.shutdown();
                        SSOAuthnStateTracker.sessionCheckExecutor = null;
                    }
                }
                synchronized (SSOActivityTransmitter.class) {
                    ScheduledExecutorService transmitterExecutor = SSOActivityTransmitter.executor;
                    if (transmitterExecutor != null) {
                        transmitterExecutor.shutdown();
                        SSOActivityTransmitter.executor = null;
                    }
                }
            } else {
                Logger.debug("SSOAuthnStateTracker", "onUserLogout: no user logged in!");

                // With no tenant or user, the session store is cleared instead and no broadcast is
                // sent.
                IonSessionUtils.clearSession(application);
            }
        }

        // Without a tenant, the cert check uses the production flag and a null region id.
        String configuredRegionId = null;
        boolean isProd = true;
        if (tenant != null) {
            isProd = tenant.prod;
            configuredRegionId = tenant.regionId;
        }
        // This overwrites the LOGIN_REQUIRED set above. The final state is LOGIN_REQUIRED when a
        // client cert exists for that environment and NO_CERTIFICATE otherwise; on the next
        // enforcement, NO_CERTIFICATE leads to the getting-started screen.
        application.setAuthnState(CertUtil.hasClientCert(isProd, configuredRegionId) ? AuthnState.LOGIN_REQUIRED : AuthnState.NO_CERTIFICATE);

        // With no activity on screen, logoutPending makes enforceAuthnState show the session-ended
        // screen later, and userLoggingOut keeps its value until then.
        if (application.getCurrentActivity() != null) {
            IonAuthnHelper.startSSOSessionEndedActivity(context, tenant, logout);
            userLoggingOut = false;
        } else {
            logoutPending = true;
        }

        Logger.debug("SSOAuthenticationManager", "finishSession: resetting logging out token");
        // Clearing the token ends the logout-in-progress window, so a later logoutAndClear call is
        // no longer turned away.
        IonSessionUtils.setLoggingOutToken(null);

        final Activity currentActivity = application.getCurrentActivity();

        // hide the splash and progress, then display the follow up url
        if (currentActivity instanceof IonActivity) {
            IonActivity activity = ((IonActivity) currentActivity);
            activity.hideSplash();
            if (activity.getDialogs() != null) {
                activity.getDialogs().dismissProgressDialog();
            }
        }

        // The response must be a JSON object. SSOLogoutActivity is launched only when a
        // follow_up_url key is present and an activity is still current. It is started for result
        // with request code 0, and SINGLE_TOP reuses an instance already on top.
        if(response != null) {
            JsonObject json = GsonInstrumentation.fromJson(new Gson(), response, JsonObject.class);
            if (json.has("follow_up_url")) {
                String followUpUrl = json.get("follow_up_url").getAsString();
                if (followUpUrl != null && currentActivity != null) {
                    Intent intent = new Intent(currentActivity, SSOLogoutActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra(SSOLogoutActivity.EXTRA_FOLLOWUP_URL, followUpUrl);

                    currentActivity.startActivityForResult(intent, 0);
                }
            }
        }
    }

    /**
     * Records user activity with the activity transmitter; the context is not used.
     */
    @Override
    public void setUserActivity(Context context) {
        SSOActivityTransmitter.recordActivity();
    }

    @Override
    public BiometricManager getBiometricManager() {
        if (biometricManager == null) {
            biometricManager = new IonBiometricManager(IonApplication.getInstance());
        }
        return biometricManager;

    }

    @Override
    public PinManager getPinManager() {
        if (pinManager == null) {
            pinManager = new IonPinManager(IonApplication.getInstance());
        }
        return pinManager;
    }

    /**
     * True only when the application's state is exactly LOGGED_IN; PIN_REQUIRED and AUTH_PENDING
     * count as not logged in.
     */
    @Override
    public boolean isLoggedIn() {
        return getAuthnState() == AuthnState.LOGGED_IN;
    }

    /**
     * Retrieves the current tenant's authentication state.
     *
     * @return the current authentication state
     */
    @Override
    public AuthnState getAuthnState() {
        // Only the application object is read here. SSOAuthnStateTracker keeps its own copy of the
        // state, which isLoggedInWithInactivityCheck reconciles with this one.
        return application.getAuthnState();
    }

    /**
     * Enforces security for the given activity.
     *
     * @param activity the core activity
     */
    @Override
    public void enforceSecurity(IonActivity activity) {
        Logger.debug("SSOAuthenticationManager", "enforceSecurity: Enforcing");
        // During a logout, the activity is only covered with splash and progress and the state is
        // left alone. finishSession hides them again.
        if (IonSessionUtils.isLoggingOut()) {
            Logger.debug("SSOAuthenticationManager", "enforceSecurity: isLoggingOut is true");
            activity.showSplash();
            activity.getDialogs().showProgressDialog();
            return;
        }

        if (checkingSecurity) {
            // Check session is already taking place
            Logger.debug("SSOAuthenticationManager", "enforceSecurity: checkingSecurity returns true to stop multiples");
            return;
        }

        checkingSecurity = true;

        // While permissions are still missing, nothing is enforced and the activity stays as it
        // is.
        if (!PermissionUtils.getMissingPermissions(activity).isEmpty()) {
            return;
        }

        // The state resolved locally is written to the application before any server check starts.
        AuthnState authnState = resolveAuthnState();
        application.setAuthnState(authnState);

        // Only states that may still match a live server session are checked against the server.
        // NO_CERTIFICATE, REAUTH_REQUIRED and LOGIN_REQUIRED are enforced from local state alone.
        if (authnState != AuthnState.NO_CERTIFICATE && authnState != AuthnState.REAUTH_REQUIRED && authnState != AuthnState.LOGIN_REQUIRED) {
            activity.getDialogs().showProgressDialog();

            // enforceAuthnState runs twice when a check is needed: once right away at the end of
            // this method with the local state, and again from these callbacks once they have
            // updated the state.
            IonSessionHelper.checkSession(activity, new SessionCheckHandler() {
                // A failed check is treated as a locked session: PIN_REQUIRED is set unless login
                // is already required, then enforcement runs. Returning false lets
                // SessionCheckJsonRequest.deliverError go on to its error dialogs when the user is
                // not logged out.
                @Override
                public boolean onError() {
                    // Only need to set authn state if it isn't already login required
                    if (application.getAuthnState() != AuthnState.LOGIN_REQUIRED) {
                        application.setAuthnState(AuthnState.PIN_REQUIRED);
                    }
                    if (activity.getDialogs() != null) {
                        activity.getDialogs().dismissProgressDialog();
                    }

                    enforceAuthnState(activity);
                    return false;
                }

                // Maps the server status to a state. For example, locked while LOGGED_IN gives
                // PIN_REQUIRED, but locked while LOGIN_REQUIRED stays LOGIN_REQUIRED; unlocked
                // gives LOGGED_IN, and other statuses change nothing. Both flags are cleared
                // first, so even under REAUTH_REQUIRED, which skips the update and the
                // enforcement, the guard is released.
                @Override
                public void onStatus(Status status) {
                    // Make sure to unblock the session check thread
                    SSOAuthnStateTracker.sessionChecked = true;
                    checkingSecurity = false;

                    final AuthnState currentAuthnState = application.getAuthnState();

                    // Authn state has already been updated to some other state in the event of a reauth
                    if (currentAuthnState != AuthnState.REAUTH_REQUIRED) {
                        switch (status) {
                            case invalid_session:
                            case terminated_session:
                            case logged_off:
                                application.setAuthnState(AuthnState.LOGIN_REQUIRED);
                                break;
                            case locked:
                            case unknown_error:
                                if (currentAuthnState != AuthnState.LOGIN_REQUIRED) {
                                    application.setAuthnState(AuthnState.PIN_REQUIRED);
                                }
                                break;
                            case unlocked:
                                application.setAuthnState(AuthnState.LOGGED_IN);
                                break;
                            default:
                                break;
                        }
                        if (activity.getDialogs() != null) {
                            activity.getDialogs().dismissProgressDialog();
                        }
                        enforceAuthnState(activity);
                        checkingSecurity = false;
                    }
                }
            });
        }

        enforceAuthnState(activity);
    }

    /**
     * Opens the screen that the application's current state needs. It acts only once device
     * storage is ready, that is on a legacy SDK or once initialization is no longer pending.
     * Otherwise it just clears checkingSecurity so a later enforcement can run. Nothing happens
     * while a logout is in progress.
     */
    @Override
    public void enforceAuthnState(IonActivity activity) {
        // make sure the storage util has been created
        DeviceStorageUtil.getInstance();
        if (DeviceStorageUtil.isLegacySdk() || !DeviceStorageUtil.initializationPending) {
            if (IonSessionUtils.isLoggingOut()) {
                Logger.debug("SSOAuthenticationManager", "enforceAuthnState: in the process of logging out.");
                return;
            }
            switch (getAuthnState()) {
                case LOGGED_IN:
                    // Once logged in, an IonPlatformActivity is closed, while other activities
                    // lose splash and progress. The tracker is moved to LOGGED_IN to match.
                    if (activity instanceof IonPlatformActivity) {
                        activity.finish();
                    }

                    if (activity.getDialogs() != null) {
                        activity.hideSplash();
                        activity.getDialogs().dismissProgressDialog();
                    }
                    SSOAuthnStateTracker.setAuthnState(AuthnState.LOGGED_IN);
                    activity.hideSplash();
                    break;

                case LOGIN_REQUIRED:
                    Logger.debug("SSOAuthenticationManager", "enforceSecurity: AuthnState = LOGIN_REQUIRED");

                    // While login is required, a stored authn response means a session is still
                    // recorded locally. A full logout with a server delete therefore runs first,
                    // and it ends in finishSession, which starts the session-ended screen.
                    if (IonAuthnSessionUtils.getAuthnResponse() != null) {
                        logoutAndClear(activity, true);
                    } else if (logoutPending) {
                        logoutPending = false;
                        IonAuthnHelper.startSSOSessionEndedActivity(activity, IonAuthnSessionUtils.getTenant(), userLoggingOut);
                        userLoggingOut = false;
                    } else {
                        if (activity instanceof IonPlatformActivity) {
                            activity.finish();
                        }

                        // With no provisioned tenants, the user goes to getting started. Otherwise
                        // the tenant list opens through TenantManagementActivity, with
                        // IonAuthnHelper.enabled switched back on.
                        if (ProvisionedTenantStore.getTenants().isEmpty()) {
                            IonAuthnHelper.startGettingStartedActivity(activity);
                        } else {
                            IonAuthnHelper.enabled = true;
                            Logger.debug("SSOAuthenticationManager", "startBadgeScreen");
                            Intent intent = new Intent(activity, TenantManagementActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            activity.startActivity(intent);
                        }
                    }
                    break;

                case PIN_REQUIRED:
                    Logger.debug("SSOAuthenticationManager", "enforceSecurity: AuthnState = PIN_REQUIRED");

                    // An IonPlatformActivity never starts the unlock flow.
                    if (!(activity instanceof IonPlatformActivity)) {
                        startUnlock(activity);
                    }
                    break;

                case NO_CERTIFICATE:
                    Logger.info("SSOAuthenticationManager", "No Client Cert. Starting GettingStartedActivity.");
                    IonAuthnHelper.startGettingStartedActivity(activity);
                    break;

                case REAUTH_REQUIRED:
                    Logger.debug("SSOAuthenticationManager", "enforceSecurity: AuthnState = REAUTH_REQUIRED");
                    startReauthentication(activity, null);
                    break;

                // AUTH_PENDING only shows progress and waits for a later enforcement.
                case AUTH_PENDING:
                    if (activity.getDialogs() != null) {
                        activity.getDialogs().showProgressDialog();
                    }
                    break;

                default:
                    Logger.debug("SSOAuthenticationManager", "enforceSecurity: AuthnState = default");

                    // Any other state offers a session reset dialog, whose click handler gets the
                    // activity and the value 1.
                    final DialogInterface.OnClickListener allOrdersDialogCallback = new DialogClickHandler(activity, 1);
                    Logger.warning("SSOAuthenticationManager", "No valid session. Logging out...");
                    activity.getDialogs().showSessionResetDialog(allOrdersDialogCallback);
            }
        } else {
            Logger.debug("SSOAuthenticationManager", "enforceSecurity: Discovery not yet completed");
            checkingSecurity = false;
        }
    }

    /**
     * A session counts only when both a tenant and a session id exist. For example, a tenant with
     * a null session id gives LOGIN_REQUIRED whatever state is stored.
     */
    public AuthnState resolveAuthnState() {
        return IonAuthnSessionUtils.getTenant() != null && IonSecurityRequestHelper.getSessionId() != null ? getAuthnState() : AuthnState.LOGIN_REQUIRED;
    }

    /**
     * Opens the SSO login page in a Custom Tab and returns true. It returns false when neither the
     * current region URL nor any tenant yields a URL. The base is the current region URL, or else
     * the first tenant's. Every other tenant's region URL is collected by prod flag and region id,
     * so tenants sharing both give one entry, and their hosts go into a regions query parameter.
     */
    @Override
    public boolean initializeAuthSession(IonActivity activity) {
        String ssoUrl = IonSecurityRequestHelper.getRegionUrl();
        final List<ProvisionedTenant> list = ProvisionedTenantStore.getTenants();
        // Keyed by ProdRegionKey, whose hashCode parses the region id as an integer. A tenant
        // stored here with a non-numeric region id makes put throw NumberFormatException.
        final HashMap regionMap = new HashMap<>();

        for (final ProvisionedTenant tenant : list) {
            final boolean prod = tenant.prod;
            final String regionId = tenant.regionId;
            // When the current region URL is already set, every tenant goes into the map, the
            // first one included.
            if (ssoUrl == null) {
                // Set the first SSO
                ssoUrl = IonSecurityRequestHelper.getRegionUrl(prod, regionId);
            } else {
                regionMap.put(new ProdRegionKey(prod, regionId), IonSecurityRequestHelper.getRegionUrl(prod, regionId));
            }
        }

        if (ssoUrl != null) {
            final Collection urls = regionMap.values();
            IonAuthnCheckpointLogger.logEventByName(activity, "LOGIN_SCREEN_DISPLAYED");
            // Launch custom tabs intent
            final CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder(null).build();
            customTabsIntent.intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            String regions = null;

            // encodedPath replaces the base URL's whole path; query parameters are added below.
            final Uri.Builder uriBuilder = Uri.parse(ssoUrl).buildUpon().encodedPath("api/v2/authn/login");

            // Each region URL adds its host, plus ":port" when the URL names a port (getPort is -1
            // otherwise), and entries are joined with ";". For example, hosts h1 with port 8443
            // and h2 without a port give "h1:8443;h2". URLs that fail to parse or have no host are
            // skipped.
            for (Object s : urls) {
                Uri uri = null;
                try {
                    uri = Uri.parse((String) s);
                } catch (Exception e) {
                    Logger.info("SSOLoginManager", "Url not able to be parsed. " + e.getMessage());
                }
                if (uri != null) {
                    String host = uri.getHost();
                    if (host != null) {
                        StringBuilder sb = new StringBuilder(host);
                        if (uri.getPort() > 0) {
                            sb.append(":");
                            sb.append(uri.getPort());
                        }
                        if (regions == null) {
                            regions = sb.toString();
                        } else {
                            regions = StringUtils.join(regions, ";", sb.toString());
                        }
                    }
                }
            }

            // The regions parameter is left out when no other region added a host.
            if (regions != null) {
                uriBuilder.appendQueryParameter("regions", regions);
            }

            uriBuilder.appendQueryParameter("os", "android");
            uriBuilder.appendQueryParameter("appId", activity.getPackageName());
            final Uri uri = uriBuilder.build();
            customTabsIntent.intent.setData(uri);

            // The tab intent carries CLEAR_TOP, added above. After the launch, all dialogs on the
            // calling activity are dismissed.
            ContextCompat.startActivity(activity, customTabsIntent.intent, null);
            if (activity.getDialogs() != null) {
                activity.getDialogs().dismissAll();
            }
            return true;
        }
        return false;
    }

    /**
     * Starts a logout the user asked for. userLoggingOut is set first, so that finishSession
     * passes it to the session-ended screen. If the stored logout preference is true (the default
     * when unset), a confirm dialog is shown and kept in SSOLogoutActionDialog.dialog. Otherwise
     * logout runs at once. onCancel may be null, which is what userInitiatedLogout passes.
     */
    public void showLogoutDialog(Context context, View.OnClickListener onCancel) {
        Logger.debug("SSOAuthenticationManager", "User has selected to log out");
        Logger.debug("SSOAuthenticationManager", "User has selected to log out");

        IonAuthnCheckpointLogger.logEventByName(context, "SECURITY_USER_INITIATED_LOGOUT");
        userLoggingOut = true;

        if (((PreferenceHelperImpl) preferenceHelper).preferences.getBoolean(PreferenceHelperImpl.getLogoutKey(), true)) {
            final SsoLogoutClickListener onAction = new SsoLogoutClickListener(context);
            // SSO Custom Dialog
            final View customView = LayoutInflater.from(context).inflate(R.layout.dialog_logout_action_inter, null);

            final AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setView(customView);
            SSOLogoutActionDialog.dialog = builder.create();

            // The reminder switch starts checked
            final SwitchCompat remindSwitch = customView.findViewById(R.id.logout_remind_switch);
            remindSwitch.setChecked(true);
            remindSwitch.setOnCheckedChangeListener(new PreferenceCheckListener(context));

            Button logoutButton = customView.findViewById(R.id.logout_continue_button);
            // The continue button reaches an SsoLogoutClickListener for this context through
            // ActionClickHandler. The cancel button reaches onCancel through ClickDispatcher.
            logoutButton.setOnClickListener(new ActionClickHandler(onAction, 2));

            Button cancelButton = customView.findViewById(R.id.logout_cancel_button);
            cancelButton.setOnClickListener(new ClickDispatcher(onCancel, 3));

            SSOLogoutActionDialog.dialog.show();
        } else {
            // Log out without asking
            logout(context);
        }
    }

    /**
     * Both arguments are ignored. Cookies are reloaded into Volley, and the result depends only on
     * whether any client cert is installed: LOGIN_REQUIRED with one, NO_CERTIFICATE without.
     * LOGGED_IN is never returned.
     */
    @Override
    public AuthnState restoreAuthentication(boolean serverSentAuthState, boolean checkServer) {
        CernVolley.initCookies(application);
        return CertUtil.hasAnyClientCerts() ? AuthnState.LOGIN_REQUIRED : AuthnState.NO_CERTIFICATE;
    }

    /**
     * Runs the authentication side of an activity lifecycle step. Steps are compared by ordinal: 1
     * or more counts as started and 2 or more as resumed, so the order of the AuthnActivity.State
     * constants matters. The flags authnCreate and authnStart make onAuthnCreate and onAuthnStart
     * fire once per activity. Every step from 1 up ends by enforcing security.
     */
    @Override
    public void runAuthnLifeCycle(IonAuthnActivity activity, AuthnActivity.State state) {
        // Storage setup runs only on the first activity access and only outside sub-processes.
        // Legacy storage is migrated before initialize is called.
        if (IonAuthnActivity.isFirstActivityAccess() && !ProcessUtil.isSubProcess(IonApplication.getInstance())) {
            final DeviceStorageUtil deviceStorageUtil = DeviceStorageUtil.getInstance();
            if (DeviceStorageUtil.isLegacySdk()) {
                deviceStorageUtil.migrateLegacyStorage();
            }

            deviceStorageUtil.initialize(activity);
        }
        boolean resolved = false;

        // After a background logout, a still-stored authn response triggers the full logout now,
        // and nothing else runs on this pass.
        if (IonAuthnApplication.backgroundLogoutOccurred) {
            Logger.debug("SSOAuthenticationManager", "Due to backgroundLogoutEvent, going straight to enforcing authnstate = " + getAuthnState().name());

            if (IonAuthnSessionUtils.getAuthnResponse() != null) {
                logoutAndClear(activity, true);
                resolved = true;
            }
        }

        // A finishing activity is marked unauthenticated and skips enforcement entirely.
        if (resolved) {
            return;
        } else if (activity.isFinishing()) {
            Logger.info("SSOAuthenticationManager", "runAuthnLifeCycle:isFinishing");
            activity.authenticated = false;
            return;
        } else if (getAuthnState() != AuthnState.LOGGED_IN) {
            //Show splash for IonActivity, not for IonPlatformActivity
            if (activity instanceof IonPlatformActivity) {
                activity.hideSplash();
            } else {
                activity.showSplash();
            }

            activity.authenticated = false;
        } else {
            activity.authenticated = true;

            if (!activity.authnCreate) {
                activity.authnCreate = true;
                activity.onAuthnCreate();
            }

            // The wizards run once, on the first start while logged in. The PIN wizard runs when
            // the activity asked for it. The biometric wizard then runs on API 28 and later, when
            // biometrics are eligible and enrollment is pending.
            if (state.ordinal() >= 1 && !activity.authnStart) {
                activity.authnStart = true;

                if (activity.showPinWizard) {
                    activity.showPinWizard = false;
                    if (pinManager == null) {
                        pinManager = new IonPinManager(IonApplication.getInstance());
                    }
                    pinManager.startPinWizard(activity);
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    final Context context = IonApplication.getInstance().getApplicationContext();
                    if (BiometricUtils.isBiometricEligible(context) && BiometricUtils.isEnrollmentPending()) {
                        if (biometricManager == null) {
                            biometricManager = new IonBiometricManager(IonApplication.getInstance());
                        }
                        ((IonBiometricManager) biometricManager).startBiometricWizard(activity);
                    }
                }

                activity.onAuthnStart();
            }

            // Steps below resumed leave authenticated false even when logged in. For example,
            // ordinal 1 runs onAuthnStart but not onAuthnResume.
            if (state.ordinal() >= 2) {
                activity.onAuthnResume();
            } else {
                activity.authenticated = false;
            }
        }

        // Step 0 never enforces security. From 1 up, non-platform activities show progress and
        // enforceSecurity runs, including when not logged in.
        if (state.ordinal() >= 1) {
            if (!(activity instanceof IonPlatformActivity)) {
                final DialogController dialogController = activity.getDialogs();
                if (dialogController != null) {
                    dialogController.showProgressDialog();
                }
            }

            enforceSecurity(activity);
        }
    }

    /**
     * Starts the application's Reauthentication activity
     *
     * @param activity — app's current activity
     * @param username — unused
     */
    @Override
    public void startReauthentication(IonActivity activity, String username) {

        // Does nothing when the tracker already holds REAUTH_REQUIRED, so repeated calls start
        // only one interstitial. Request code 203 is the one startLogin maps to the
        // reauthentication action. When the calling activity is the interstitial itself, only the
        // tracker state changes.
        AuthnState currentState = SSOAuthnStateTracker.authnState;

        if (currentState != AuthnState.REAUTH_REQUIRED) {
            IonAuthnCheckpointLogger.logEventByName(activity, "SECURITY_REAUTHENTICATION");

            SSOAuthnStateTracker.setAuthnState(AuthnState.REAUTH_REQUIRED);

            if (!(activity instanceof SSOLockInterstitialActivity)) {
                Intent intent = new Intent(activity, SSOLockInterstitialActivity.class);
                intent.setAction("com.ixravio.ion.security.REAUTHENTICATION_ACTION");
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                activity.startActivityForResult(intent, 203);
            }
        }
    }

    /**
     * Queues a GET (method 0) to the session path on the base URL. The handler's callbacks are
     * driven from SessionCheckJsonRequest.deliverResponse and deliverError. That request's
     * performAction calls back into this method, queueing a fresh request each time.
     */
    @Override
    public void checkSession(IonActivity activity, SessionCheckHandler handler) {
        IonApplication.getInstance().getQueue().add(new SessionCheckJsonRequest(activity, handler, "api/v2/authn/session"));
    }

    /**
     * Opens SSOLoginActivity for result. A request code of zero or less is logged and ignored.
     * Without forceLogin, it launches only from an IonAuthnActivity or an SSOLoginActivity and
     * otherwise does nothing. Code 203 selects the reauthentication action and any other code the
     * authentication action. CLEAR_TOP with SINGLE_TOP reuses an existing login activity and
     * removes the activities above it.
     */
    public void startLogin(IonActivity activity, int requestCode, String title, boolean unlocking, boolean forceLogin) {
        Logger.debug("SSOAuthenticationManager", "startLogin");
        if (requestCode <= 0) {
            Logger.error("SSOAuthenticationManager", "requestCode invalid " + requestCode);
            return;
        }

        // If the activity isn't explicitly an IonAuthActivity we need to clarify intent by setting forceLogin
        if (forceLogin || activity instanceof IonAuthnActivity || activity instanceof SSOLoginActivity) {
            final Intent intent = new Intent(activity, SSOLoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra(LoginActivity.titleExtraKey, title);
            intent.putExtra(LoginActivity.unlockingExtraKey, unlocking);
            intent.setAction(requestCode == 203 ? "com.ixravio.ion.security.REAUTHENTICATION_ACTION" : "com.ixravio.ion.security.AUTHENTICATION_ACTION");
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Acts only for an IonAuthnActivity and picks one unlock route, in this order. Biometrics come
     * first, when a session exists and biometric unlock is available. Next is the PIN, when a
     * session exists and the user has a PIN with attempts left. Otherwise the lock interstitial
     * opens with the unlocking flag. For example, a session without biometrics whose PIN has
     * exceeded its attempts falls through to the interstitial.
     */
    @Override
    public void startUnlock(IonActivity activity) {
        if (activity instanceof IonAuthnActivity) {
            // remove any progress dialog
            DialogController dialogController = activity.getDialogs();
            if (dialogController != null) {
                dialogController.dismissProgressDialog();
            }

            PinManager pinManager = PinManager.Factory.getInstance();

            boolean sessionExists = IonAuthnSessionUtils.hasSession();

            // The biometric manager is created only when a session exists. Without a session, both
            // the biometric and the PIN routes are skipped.
            BiometricManager biometricManager = sessionExists ? BiometricManager.Factory.create() : null;

            if (sessionExists && BiometricUtils.isBiometricUnlockAvailable(activity) && (biometricManager != null)) {
                IonAuthnCheckpointLogger.logEventByName(activity, "UNLOCK_SESSION_WITH_BIOMETRICS");
                ((IonBiometricManager) biometricManager).authenticate(activity);
            } else if (sessionExists && (pinManager !=  null) && pinManager.currentUserHasPin() && !pinManager.currentUserHasExceededMaxAttempts()) {
                IonAuthnCheckpointLogger.logEventByName(activity, "UNLOCK_SESSION_WITH_PIN");
                pinManager.startPinUnlock(activity);
            } else {
                IonAuthnCheckpointLogger.logEventByName(activity, "UNLOCK_SESSION");
                Intent intent = new Intent(activity, SSOLockInterstitialActivity.class);
                intent.setAction("com.ixravio.ion.security.AUTHENTICATION_ACTION");
                intent.putExtra(LoginActivity.unlockingExtraKey, true);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                activity.startActivity(intent);
            }
        }
    }

    @Override
    public IonResponseHandler getResponseHandler() {
        return this;
    }

    @Override
    public boolean handleResponseCode(int responseCode, IonActivity activity) {
        return IonCommonResponseHandler.handleStatusCode(responseCode, activity);
    }

    /**
     * Queues a POST (method 1) to the lock path. On success, LockSessionJsonRequest sets
     * PIN_REQUIRED and starts the unlock. The progress shown here for authn activities is
     * dismissed by that response or by the request's error handling.
     */
    @Override
    public void lockSession(IonActivity activity) {
        if (activity instanceof IonAuthnActivity) {
            final DialogController dialogController = activity.getDialogs();
            if (dialogController != null) {
                dialogController.showProgressDialog();
            }
        }
        IonApplication.getInstance().getQueue().add(new LockSessionJsonRequest(activity));
    }

    /**
     * Shows progress for authn activities, then queues a POST that carries the unlock secret. The
     * caller's listener gets the result. A failure may show a dialog whose retry calls this method
     * again.
     */
    @Override
    public final void unlockSession(IonActivity activity, CernResponseListener<CernResponse<JSONObject>> responseListener) {
        if (activity instanceof IonAuthnActivity) {
            final DialogController dialogController = activity.getDialogs();
            if (dialogController != null) {
                dialogController.showProgressDialog();
            }
        }
        IonApplication.getInstance().getQueue().add(new UnlockSessionJsonRequest(activity, responseListener));
    }

    @Override
    public void deleteSession(CernResponseListener<CernResponse<String>> responseListener) {
        // The session tenant's region URL is used, not the base URL. With no session tenant
        // nothing is sent and the listener gets an error.
        ProvisionedTenant tenant = IonAuthnSessionUtils.getSessionTenant();

        if (tenant != null) {
            SSOAuthnStateTracker.setSessionCheckEnabled(false);

            String regionUrl = IonSecurityRequestHelper.getRegionUrl(tenant.prod, tenant.regionId);
            // encodedPath replaces the region URL's whole path with the session path.
            Uri uri = Uri.parse(regionUrl).buildUpon().encodedPath("api/v2/authn/session").build();

            IonSessionHelper.deleteSession(uri.toString(), responseListener);
        } else if (responseListener != null) {
            responseListener.onErrorResponse(new VolleyError("no session tenant"));
        }
    }

    /**
     * Opens SSOLoginActivity for result with request code 202 and COMPLETE_LOGIN false. It uses
     * only SINGLE_TOP, unlike startLogin, and sets no title, unlocking flag or action.
     */
    @Override
    public void deprovisioningLogin(IonActivity activity) {
        Logger.debug("SSOAuthenticationManager", "deprovisioningLogin");
        final Intent intent = new Intent(activity, SSOLoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        intent.putExtra("COMPLETE_LOGIN", false);

        activity.startActivityForResult(intent, 202);
    }

    /**
     * Returns the cached SSO-session flag. The flag is reloaded from the stored authn response
     * when the cache is empty or checkServer is true. When no authn response is stored, it returns
     * null and leaves the cache as it was. For example, cache TRUE with checkServer false returns
     * TRUE without loading; cache TRUE with checkServer true and nothing stored returns null while
     * the cache keeps TRUE.
     */
    public static Boolean resolveSSOSession(Context context, boolean checkServer) {
        if (ssoSessionCache == null || checkServer) {
            AuthnResponse sessionResponse = IonAuthnSessionUtils.loadAuthnResponse(context);

            if (sessionResponse == null) {
                return null;
            } else {
                ssoSessionCache = sessionResponse.getIsSSOSession();
            }
        }

        return ssoSessionCache;
    }

    /**
     * Writes only the tracker's state; the application's state is left alone.
     */
    @Override
    public void setAuthnTrackerState(AuthnState authnState) {
        SSOAuthnStateTracker.setAuthnState(authnState);
    }

    /**
     * Reconciles the application state with the inactivity tracker's state. LOGIN_REQUIRED in the
     * application returns false at once. Otherwise, a tracker state other than LOGGED_IN replaces
     * the application's, and the result is isLoggedIn on the updated value. For example,
     * application LOGGED_IN with tracker PIN_REQUIRED gives PIN_REQUIRED and false; a tracker at
     * LOGGED_IN never raises the application's state.
     */
    @Override
    public boolean isLoggedInWithInactivityCheck() {
        AuthnState apiAuthnState = getAuthnState();

        if (apiAuthnState == AuthnState.LOGIN_REQUIRED) {
            return false;
        } else {
            AuthnState timeoutManagerAuthnState = SSOAuthnStateTracker.authnState;

            if (timeoutManagerAuthnState != AuthnState.LOGGED_IN && apiAuthnState != timeoutManagerAuthnState) {
                Logger.debug("SSOAuthenticationManager", "checkInactivity:" + apiAuthnState + " timeoutState:" + timeoutManagerAuthnState);
                application.setAuthnState(timeoutManagerAuthnState);
            }

            return this.isLoggedIn();
        }
    }

    /**
     * POST (method 1) to the unlock path on the base URL. The body is "secret=" followed by the
     * stored unlock secret, built once when the request is created. Results go to the caller's
     * listener, and caching is off. Failures that the common handler does not take show a network
     * or error dialog, and its retry runs unlockSession again.
     */
    public static class UnlockSessionJsonRequest extends IonJsonRequest<JSONObject> {
        public final CernResponseListener<CernResponse<JSONObject>> responseListener;
        public final AuthenticationManager authenticationManager;

        /**
         * Retry turns IonAuthnHelper.enabled off and queues a new unlock request for the current
         * base activity with the same listener.
         */
        public final DialogInterface.OnClickListener retryListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                IonAuthnHelper.enabled = false;
                authenticationManager.unlockSession(IonActivity.getCurrentIONBaseActivity(), responseListener);
            }
        };

        public UnlockSessionJsonRequest(IonActivity activity, CernResponseListener<CernResponse<JSONObject>> responseListener) {
            super("Unlock Session", 1, Uri.parse(IonApplication.getInstance().getBaseUrl())
                    .buildUpon().encodedPath("api/v2/authn/session/unlock").build().toString(), responseListener,
                    unlockBody().getBytes(), JSONObject.class, activity);

            setShouldCache(false);

            this.responseListener = responseListener;
            // Looked up through the factory, so a retry goes through whichever manager the factory
            // returns, not necessarily the one that created this request.
            authenticationManager = AuthenticationManager.Factory.getInstance();
        }

        // send the unlock secret when one is known
        private static String unlockBody() {
            // For example, with no stored authn response or no unlock secret, the body is just
            // "secret=".
            String body = "secret=";
            AuthnResponse sessionResponse = IonAuthnSessionUtils.getAuthnResponse();
            if (sessionResponse != null) {
                String unlockToken = sessionResponse.getUnlockSecret();
                if (unlockToken != null) {
                    body += unlockToken;
                }
            }
            return body;
        }

        /**
         * A no-network response or a server error goes straight to a dialog. Any other error first
         * goes to the common handler, and a dialog follows only when that handler returns false.
         * The dialog uses the current base activity, not the one the request was built with, and
         * nothing is shown when there is none.
         */
        @Override
        public void deliverError(VolleyError error) {
            if (RequestHelper.isNoNetworkResponse(error) || RequestHelper.isServerError(error) || !IonCommonResponseHandler.handleVolleyError(this, error)) {
                final IonActivity activity = IonActivity.getCurrentIONBaseActivity();
                if (activity != null) {
                    DialogController dialogController = activity.getDialogs();
                    if (dialogController != null) {
                        dialogController.dismissProgressDialog();
                    }
                    UnlockSessionDialogListener sessionDialogListener = new UnlockSessionDialogListener(this, activity);

                    DialogController dialogs = activity.getDialogs();
                    if (dialogs != null) {
                        if (RequestHelper.isNoNetworkResponse(error)) {
                            dialogs.showNetworkErrorDialog(sessionDialogListener);
                        } else {
                            dialogs.showVolleyErrorDialog(error, retryListener,
                                    sessionDialogListener);
                        }
                    }
                }
            }
        }
    }

    /**
     * GET on the session path that feeds a SessionCheckHandler. A response updates PIN and
     * unlock-restriction data and reports a status to the handler; an error calls the handler's
     * onError.
     */
    public static class SessionCheckJsonRequest extends SSOIonJsonRequest {
        public final SessionCheckHandler handler;

        /**
         * Creates new SessionCheckJsonRequest instance.
         *
         * @param activity active core activity
         * @param handler  session check handler
         * @param path     session check path, appended to the base url
         */
        public SessionCheckJsonRequest(IonActivity activity, SessionCheckHandler handler, String path) {
            super(activity, path, "Session check", 0);
            this.handler = handler;
        }

        /**
         * Queues a fresh check with the same handler through the manager's checkSession.
         */
        @Override
        public void performAction(IonActivity activity) {
            authenticationManager.checkSession(activity, handler);
        }

        /**
         * A 419 response is passed only to the common handler. Anything else first calls
         * handler.onError. The base dialogs follow only if onError returned false and the user is
         * not logged out, is not without a certificate, and is not logging out under either flag.
         * The handler from enforceSecurity returns false, so a failed check there can also show a
         * dialog.
         */
        @Override
        public void deliverError(VolleyError error) {
            Logger.log(Log.INFO, "SSOAuthenticationManager", "Failed to check session ...", error);

            // a 419 is passed to the common handler and does not start the logout flow
            if (error != null && error.networkResponse != null && error.networkResponse.statusCode == 419) {
                IonCommonResponseHandler.handleVolleyError(this, error);
                return;
            }

            boolean sessionFailed = handler.onError();

            AuthnState authnState = authenticationManager.getAuthnState();

            // Skip the error handling while logged out or logging out
            if (!sessionFailed && authnState != AuthnState.LOGIN_REQUIRED && authnState != AuthnState.NO_CERTIFICATE && !IonSessionUtils.isLoggingOut() && !SSOAuthzManager.loggingOut) {
                super.deliverError(error);
            }
        }

        /**
         * With data, userHasPin is stored first. Then, when a handler is set, the unlock
         * restriction is saved and the status is reported. A response without data shows the
         * session reset dialog with the logout listener.
         */
        @Override
        public void deliverResponse(CernResponse<JsonObject> response) {
            if (response != null && response.data != null) {

                Logger.debug("SSOAuthenticationManager", "check session response: " + response.data);

                final JsonObject json = response.data;

                if (json == null) {
                    Logger.warning("SSOAuthenticationManager", "No valid session. Logging out...");

                    if (activity != null) {
                        activity.getDialogs().showSessionResetDialog(dismissListener);
                    }
                } else {
                    // "unknown" marks the PIN service as down on the current user and saves the
                    // authn response. Any other value is read as a boolean; a string reads as true
                    // only when it is "true", ignoring case.
                    if (json.has("userHasPin")) {
                        if (json.get("userHasPin").getAsString().equals("unknown")) {
                            final IonApplication instance = IonApplication.getInstance();
                            final User user = IonAuthnSessionUtils.getUser();
                            if (user != null) {
                                user.setPinServiceDown(true);
                                IonAuthnSessionUtils.saveAuthnResponse(instance, IonAuthnSessionUtils.getAuthnResponse());
                            }
                            Logger.debug("SSOAuthenticationManager", "session pinServiceDown true");
                        } else {
                            final boolean isPresent = json.get("userHasPin").getAsBoolean();
                            IonAuthnSessionUtils.setUserHasPin(IonApplication.getInstance(), isPresent);
                            Logger.debug("SSOAuthenticationManager", "session hasPin = " + isPresent);
                        }
                    }

                    if (handler != null) {
                        String unlockRestrictionMode = null;
                        // Used when the fields are absent: no restriction mode and 31 for the
                        // remaining time. Both are written to the stored authn response whenever a
                        // handler is set.
                        int timeRemainingForUnlock = 31;
                        if (json.has("unlockRestrictionMode")) {
                            unlockRestrictionMode = json.get("unlockRestrictionMode").getAsString();
                        }
                        if (json.has("timeRemainingForUnlock")) {
                            timeRemainingForUnlock = json.get("timeRemainingForUnlock").getAsInt();
                        }
                        final AuthnResponse sessionResponse = IonAuthnSessionUtils.getAuthnResponse();
                        IonAuthnSessionUtils.setUnlockRestriction(sessionResponse, unlockRestrictionMode, timeRemainingForUnlock);
                        IonAuthnSessionUtils.saveAuthnResponse(IonApplication.getInstance(), sessionResponse);

                        String statusStr;
                        // The status string must match a SessionCheckHandler.Status constant name
                        // exactly, or Enum.valueOf throws IllegalArgumentException. Without a
                        // status field, onStatus is not called.
                        if (json.has("status")) {
                            statusStr = json.get("status").getAsString();
                            handler.onStatus(SessionCheckHandler.Status.valueOf(statusStr));
                        }
                    }
                }
            } else {
                // no data received in response
                Logger.warning("SSOAuthenticationManager", "No valid session. Received check session response with no data.  Logging out...");
                if (activity != null) {
                    activity.getDialogs().showSessionResetDialog(dismissListener);
                }
            }
        }
    }

    /**
     * POST to the lock path. Any success response moves the application to PIN_REQUIRED. With an
     * activity, it also dismisses progress, updates the tracker and starts the unlock. Errors go
     * through the base class's dialogs.
     */
    public static class LockSessionJsonRequest extends SSOIonJsonRequest {
        /**
         * Creates new LockSessionJsonRequest instance.
         *
         * @param activity active core activity
         */
        public LockSessionJsonRequest(IonActivity activity) {
            super(activity, "api/v2/authn/session/lock", "Lock Session", 1);
        }

        @Override
        public void performAction(IonActivity activity) {
            // Retrying runs lockSession again, which queues a new lock request.
            authenticationManager.lockSession(activity);
        }

        @Override
        public void deliverResponse(CernResponse<JsonObject> response) {
            IonAuthnApplication.getInstance().setAuthnState(AuthnState.PIN_REQUIRED);
            if (activity != null) {
                if (activity.getDialogs() != null) {
                    activity.getDialogs().dismissProgressDialog();
                }

                SSOAuthnStateTracker.setAuthnState(AuthnState.PIN_REQUIRED);
                authenticationManager.startUnlock(activity);
            }
        }
    }

    /**
     * Base for the session-check and lock requests. Each targets a path on the base URL with no
     * body and no listener, parses responses as JsonObject, uses the application as context and
     * has caching off. Subclasses override performAction to queue a new request and
     * deliverResponse to handle results. Errors show dialogs on the activity given at
     * construction.
     */
    public static class SSOIonJsonRequest extends IonJsonRequest<JsonObject> {
        public static final int DEFAULT_METHOD;
        public final IonActivity activity;
        public final AuthenticationManager authenticationManager;
        /**
         * An SSOLogoutDialogListener for this request and activity. It serves as the dismiss
         * action of the error dialog and as the listener of SessionCheckJsonRequest's session
         * reset dialog.
         */
        public final DialogInterface.OnClickListener dismissListener;

        static {
            DEFAULT_METHOD = 0;
        }

        public SSOIonJsonRequest(IonActivity activity, String path, String requestName, int method) {
            super(requestName, method, Uri.parse(IonApplication.getInstance().getBaseUrl()).buildUpon().encodedPath(path).build().toString(), null, null,
                    JsonObject.class, IonApplication.getInstance());
            setShouldCache(false);
            authenticationManager = AuthenticationManager.Factory.getInstance();
            dismissListener = new SSOLogoutDialogListener(this, activity);
            this.activity = activity;
        }

        /**
         * The base version throws NullPointerException; both subclasses here override it.
         */
        public void performAction(IonActivity activity) {
            throw null;
        }

        /**
         * Same gate as UnlockSessionJsonRequest, but it uses the activity captured at construction
         * and shows nothing when that activity is null or finishing. Network failures get a
         * network dialog with retry only. Other errors get the Volley error dialog with the
         * dismiss listener and retry.
         */
        @Override
        public void deliverError(VolleyError error) {
            if (RequestHelper.isNoNetworkResponse(error) || RequestHelper.isServerError(error) || !IonCommonResponseHandler.handleVolleyError(this, error)) {
                if (activity == null || activity.isFinishing()) {
                    return;
                }

                DialogController dialogs = activity.getDialogs();
                if (dialogs != null) {
                    dialogs.dismissProgressDialog();
                    SSORetryDialogListener retryListener = new SSORetryDialogListener(this);

                    if (RequestHelper.isNoNetworkResponse(error)) {
                        dialogs.showNetworkErrorDialog(retryListener);
                    } else {
                        dialogs.showVolleyErrorDialog(error, dismissListener, retryListener);
                    }
                }
            }
        }
    }

    /**
     * Map key combining the prod flag and the region id of a tenant.
     */
    public static class ProdRegionKey {
        public final boolean prod;
        public final String regionId;

        public ProdRegionKey(boolean prod, String regionId) {
            this.prod = prod;
            this.regionId = regionId;
        }

        /**
         * Equal when the prod flags match and the region ids match ignoring case.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof ProdRegionKey)) return false;

            ProdRegionKey that = (ProdRegionKey) o;

            return prod == that.prod && regionId.equalsIgnoreCase(that.regionId);

        }

        /**
         * Hashes the prod flag and the region id read as a decimal integer. For example, prod true
         * with "7" gives (1*10+7)*31 = 527, and prod false with "17" also gives 527 without being
         * equal, which a HashMap allows. A region id that is not an integer, or is null, makes
         * this throw NumberFormatException.
         */
        @Override
        public int hashCode() {
            return ((prod ? 1 : 0) * 10 + Integer.parseInt(regionId)) * 31;
        }
    }
}
