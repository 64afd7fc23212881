/*
 * Runs the single sign-on login step as an activity whose only output is its result code. Each
 * onResume looks at the current intent to choose a path: with an ordinary launch intent it clears
 * the intent and hands off to SSOLoginManager.openLoginPage; with a FINISH_ACTION intent it either
 * rechecks the existing session (reauth) or posts the returned "code" through
 * SSOLoginManager.requestSession; with no intent it treats the page as closed.
 * SSOResponseListenerImpl receives the session-create reply, stores the session, tenant and
 * cookies, then sets RESULT_OK and finishes the activity. The fields completeLogin, action and
 * reauthRequested come from the launching intent and steer those later branches.
 */
package com.ixravio.ion.security;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.VolleyError;
import com.ixravio.ion.log.Logger;
import com.ixravio.ion.operations.IonAuthnCheckpointLogger;
import com.ixravio.ion.operations.IonAuthnRemoteErrorLog;
import com.ixravio.ion.provisioning.ProvisionedTenant;
import com.ixravio.ion.provisioning.ProvisionedTenantStore;
import com.ixravio.ion.request.CernResponse;
import com.ixravio.ion.request.CernResponseListenerImpl;
import com.ixravio.ion.request.CernVolley;
import com.ixravio.ion.request.CookieUtil;
import com.ixravio.ion.request.security.IonSecurityRequestHelper;
import com.ixravio.ion.security.zenvovo.ZenvovoManager;
import com.ixravio.ion.session.AuthnResponse;
import com.ixravio.ion.session.IonAuthnSessionUtils;
import com.ixravio.ion.session.SSOAuthnResponse;
import com.ixravio.ion.session.SessionCheckHandler;
import com.ixravio.nursing.nursing.R;

import java.io.IOException;
import java.lang.ref.WeakReference;

public class SSOLoginActivity extends IonActivity {

    /**
     * Holds whichever alert is currently shown (failed-login, network-error or no-tenant dialog),
     * so that reopening the login page can dismiss it first.
     */
    public AlertDialog dialog;

    /**
     * Same value as Activity.RESULT_CANCELED; every cancel path in this class reports it.
     */
    public static final int RESULT_CODE_CANCELED = 0;
    /**
     * Defaults to true when the extra is absent; when false, a successful exchange only copies the
     * username into the intent instead of storing a new session.
     */
    public boolean completeLogin;
    /**
     * Compared with REAUTHENTICATION_ACTION after a successful exchange to decide whether the
     * unauthorized-login handler must be told.
     */
    public String action;
    /**
     * When true, a returning FINISH_ACTION or a closed page triggers a session status check
     * instead of a code exchange, and the login page is opened on its reauth path.
     */
    public boolean reauthRequested;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        Logger.debug("SSOLoginActivity", "onCreate");
        super.onCreate(savedInstanceState);

        final Intent intent = getIntent();
        // These fields are read only here; onNewIntent replaces the intent but does not refresh
        // them, so later intents matter only through getIntent() in onResume.
        if (intent != null) {
            completeLogin = intent.getBooleanExtra("COMPLETE_LOGIN", true);
            action = getIntent().getAction();
            reauthRequested = getIntent().getBooleanExtra(LoginActivity.unlockingExtraKey, false);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // onResume runs after onNewIntent and reads getIntent(), so without this the FINISH_ACTION
        // intent carrying the code would never be seen and the old intent would be handled again.
        setIntent(intent);
    }

    /**
     * Cancels the login, then starts the forced-logout screen against the current tenant's region
     * URL, or falls back to the authentication manager's logout when no tenant is stored.
     */
    public final void logoutSession() {
        // set login result as canceled because we are force logging out
        setResult(RESULT_CODE_CANCELED);
        // Zero resources turn off the transition animation for the closing screen.
        overridePendingTransition(0, 0);
        AuthnResponse authnResponse = IonAuthnSessionUtils.getAuthnResponse();
        if (authnResponse == null) {
            IonAuthnHelper.enabled = false;
        }
        ProvisionedTenant currentTenant = IonAuthnSessionUtils.getTenant();
        if (currentTenant != null) {
            String sessionUrl = IonSecurityRequestHelper.getRegionUrl(currentTenant.prod, currentTenant.regionId);
            SSOLoginManager.forceLogout(this, sessionUrl);
        } else {
            IonAuthnApplication.getInstance().getAuthenticationManager().logout(this);
        }
    }

    /**
     * Leaves the login after the "no tenant" dialog: the login is reported as canceled, so the
     * authentication manager chooses the next screen.
     */
    public final void continueLogin() {
        dialog = null;
        setResult(RESULT_CODE_CANCELED);
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.debug("SSOLoginActivity", "onActivityResult request code = " + requestCode + " result code = " + resultCode);
        // Result codes 11 and 13 from a child activity are treated as a forced SSO logout and end
        // the login as canceled; the request code is not checked, and any other result leaves this
        // activity open.
        if (resultCode == 11 || resultCode == 13) {
            Logger.debug("SSOLoginActivity", "An SSO forced logout occurred");
            setResult(RESULT_CODE_CANCELED);
            finish();
        }
    }

    @Override
    public void onResume() {

        Logger.debug("SSOLoginActivity", "onResume");
        super.onResume();

        // Three cases follow: no intent (the page was opened and then closed), a FINISH_ACTION
        // intent (the page returned), or any other intent (first pass). For example, a first
        // launch takes the last branch, which clears the intent; if the activity then resumes
        // without a new intent, it takes the first branch.
        Intent intent = getIntent();
        if (intent == null) {
            Logger.debug("SSOLoginActivity", "onResume with intent = null");
            // For reauth the existing session may still be valid, so its status is checked before
            // giving up; onStatus finishes with RESULT_OK only for an unlocked session, and every
            // other status or an error finishes as canceled.
            if (reauthRequested) {
                DialogController controller = getDialogs();
                if (controller != null) {
                    controller.showProgressDialog();
                }
                IonSessionHelper.checkSession(this, new SessionCheckHandler() {
                    @Override
                    public boolean onError() {
                        setResult(RESULT_CODE_CANCELED);
                        finish();
                        return false;
                    }

                    @Override
                    public void onStatus(Status status) {
                        // Set for any returned status, not only unlocked.
                        SSOAuthnStateTracker.sessionChecked = true;
                        if (status == Status.unlocked) {
                            getCurrentIONBaseActivity();
                            SSOAuthnStateTracker.setSessionCheckEnabled(true);
                            IonAuthnApplication
                                    .getInstance()
                                    .setAuthnState(AuthnState.LOGGED_IN);
                            setResult(Activity.RESULT_OK);
                        } else {
                            setResult(RESULT_CODE_CANCELED);
                        }
                        finish();
                    }
                });
            }
            else {
                // A plain login whose page was closed is canceled, and IonAuthnHelper.enabled is
                // cleared.
                IonAuthnHelper.enabled = false;
                setResult(RESULT_CODE_CANCELED);
                finish();
            }
        } else if (intent.getAction() != null &&
                intent.getAction().equalsIgnoreCase("com.ixravio.ion.security.FINISH_ACTION")) {
            // The login page's return path; its extras may carry "code" or "disableSSO".
            Logger.debug("SSOLoginActivity", "onResume with FINISH_ACTION");
            // Same session check as in the no-intent branch, so a reauth ignores any code in the
            // extras.
            if (reauthRequested) {
                DialogController controller = getDialogs();
                if (controller != null) {
                    controller.showProgressDialog();
                }
                IonSessionHelper.checkSession(this, new SessionCheckHandler() {
                    @Override
                    public boolean onError() {
                        setResult(RESULT_CODE_CANCELED);
                        finish();
                        return false;
                    }

                    @Override
                    public void onStatus(Status status) {
                        SSOAuthnStateTracker.sessionChecked = true;
                        if (status == Status.unlocked) {
                            getCurrentIONBaseActivity();
                            SSOAuthnStateTracker.setSessionCheckEnabled(true);
                            IonAuthnApplication
                                    .getInstance()
                                    .setAuthnState(AuthnState.LOGGED_IN);
                            setResult(Activity.RESULT_OK);
                        } else {
                            setResult(RESULT_CODE_CANCELED);
                        }
                        finish();
                    }
                });
            } else {
                String authnResult = null;
                boolean disableSSOOnFailure = false;
                Bundle params = intent.getExtras();
                // Reset before the returned extras are processed.
                IonAuthnApplication.backgroundLogoutOccurred = false;

                if (params != null) {
                    disableSSOOnFailure = params.getBoolean("disableSSO", false);
                    authnResult = params.getString("code");
                }
                // disableSSO takes priority over a code: the SSO feature flag is turned off and
                // result 97 is returned together with this intent.
                if (disableSSOOnFailure) {
                    IonAuthnApplication.getInstance().disableSSOFeatureFlag();
                    setResult(97, getIntent());
                    finish();
                } else if (authnResult == null) {
                    IonAuthnCheckpointLogger.logEventByName(this, "USER_LOGIN_FAILED");
                    SSOLoginRetryListener retryListener = new SSOLoginRetryListener(this);
                    CancelLoginClickListener callbackListener = new CancelLoginClickListener(this, 0);
                    dialog = getDialogs().showLogoutDialog(callbackListener, retryListener);
                } else {
                    // A code equal to the one from the previous call is not sent again; see
                    // requestSession.
                    DialogController controller = getDialogs();
                    if (getDialogs() != null) {
                        controller.showProgressDialog();
                    }
                    SSOLoginManager.requestSession(this, new SSOResponseListenerImpl(completeLogin, this, action, authnResult), authnResult);
                }
            }
        } else {
            Logger.debug("SSOLoginActivity", "onResume with Login Page closed through dismissal");
            // Clearing the intent makes the next resume without a new intent take the no-intent
            // branch instead of opening the page again.
            setIntent(null);
            // Any earlier failure dialog is dismissed before the page is reopened.
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
            SSOLoginManager.openLoginPage(this, reauthRequested);
        }
    }

    @Override
    public void onStart() {
        Logger.debug("SSOLoginActivity", "onStart");
        super.onStart();
    }

    /**
     * Handles the session-create reply. The activity is held weakly so a pending request does not
     * keep a destroyed activity alive; each callback returns early once it has been collected.
     */
    public static class SSOResponseListenerImpl
            extends CernResponseListenerImpl<CernResponse<SSOAuthnResponse>> {
        public final WeakReference<SSOLoginActivity> activity;
        public final String action;
        public final boolean completeLogin;
        /**
         * The grant code that was exchanged; it is included in the remote error report on failure.
         */
        public final String code;

        public SSOResponseListenerImpl(boolean completeLogin,
                                               final SSOLoginActivity activity,
                                               final String action,
                                               final String code) {
            this.completeLogin = completeLogin;
            this.activity = new WeakReference<>(activity);
            this.action = action;
            this.code = code;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            SSOLoginActivity context = activity.get();
            if (context == null) {
                return;
            }

            IonAuthnCheckpointLogger.logEventByName(context, "USER_LOGIN_FAILED");
            new IonAuthnRemoteErrorLog().reportError(IonApplication.getInstance(), "Token exchange failed (most likely due to an invalid_grant). " + " Token exchanged = " + code);
            DialogController controller = context.getDialogs();
            if (context.getDialogs() != null) {
                controller.dismissProgressDialog();
            }

            CernVolley.logVolleyError("error accessing login page", error);

            // The error dialog is kept in dialog so that a later reopening of the login page
            // dismisses it; no result is set and the activity stays open.
            final RetryLoginClickListener retryListener = new RetryLoginClickListener(
                    context);
            final dialogs.DialogClickHandler callbackListener = new dialogs.DialogClickHandler(context, 2);
            context.dialog = context.getDialogs().showVolleyErrorDialog(error, callbackListener, retryListener);
        }

        @Override
        public void onResponse(final CernResponse<SSOAuthnResponse> response) {
            final SSOLoginActivity context = activity.get();
            if (context == null) {
                return;
            }

            // With completeLogin the reply becomes the stored session; without it, only the
            // username is copied before falling through to the shared success path below.
            if(completeLogin) {
                IonAuthnCheckpointLogger.logEventByName(context, "LOGIN_COMPLETE");

                final AuthnResponse authnResponse = response.data.toAuthnResponse();
                // The tenant credential is carried over only while provisioning; otherwise it is
                // null.
                authnResponse.tenantCredential = IonAuthnSessionUtils.isProvisioning() ? IonAuthnSessionUtils.getProvisioningWorkflowStatus().tenantCredential : null;
                authnResponse.setIonServerSessionId(IonSecurityRequestHelper.getSessionId());

                authnResponse.setIsSSOSession(true);
                IonAuthnSessionUtils.setAuthnResponse(context, authnResponse);
                IonAuthnSessionUtils.setProvisioningLocked(context, false);
                // Taken from the server capabilities in the same reply.
                context.allowInsecureWindowCapability = response.data.getCapabilities().isInsecureWindowAllowed();

                ProvisionedTenant provisionedTenant = IonAuthnSessionUtils.getTenant();
                // Without a stored tenant the login cannot be saved: the no-tenant dialog is
                // shown, no result is set and the activity stays open.
                if (provisionedTenant == null){
                    IonAuthnCheckpointLogger.logEventByName(context, "USER_LOGIN_FAILED");
                    DialogActionClickListener callbackAction = new DialogActionClickListener(context, 0);

                    context.dialog = context.getDialogs().createAlertDialog(
                            context.getString(R.string.login_dialog_no_tenant_title),
                            null,
                            context.getString(android.R.string.ok),
                            callbackAction);
                    return;

                }

                try {
                    // A failure to save the updated tenant is only logged; the login still
                    // proceeds.
                    ProvisionedTenantStore.saveUpdatedTenant(IonAuthnSessionUtils.getTenantStoreId(),
                            IonAuthnSessionUtils.getTenantStoreKey(),
                            provisionedTenant.isSharedTenant(), authnResponse, context);
                } catch (IOException e) {
                    Logger.warning("CernResponseListener", "During provisioning update: " + e.getMessage());
                }

                CookieUtil.copyCookiesToWebview(context);
                // Outside provisioning the session status from the reply is applied to the app's
                // authentication state. While provisioning, the ACCESS_CODE_CLAIMED extra is put
                // on getIntent() itself, so it is still present in the final setResult(RESULT_OK,
                // getIntent()) below.
                if (IonAuthnSessionUtils.getProvisioningInfo() == null) {
                    SSOLoginManager.applyAuthnStatus(authnResponse);
                }
                else {
                    context.setResult(Activity.RESULT_OK, context.getIntent()
                            .putExtra("com.ixravio.ion.ACCESS_CODE_CLAIMED", true));
                }

                // If enforceZenvovoSession returns true, this method returns without setting a
                // result or finishing, and the activity stays open.
                if (ZenvovoManager.isZenvovoSupported()) {
                    if (ZenvovoManager.enforceZenvovoSession(context, authnResponse.getUser())) {
                        return;
                    }
                }
            }
            else {
                // Each step of the chain is null-checked; LOGIN_USERID is added only when a
                // username is present.
                if (response.data != null && response.data.getUser() != null &&
                        response.data.getUser().getUsername() != null) {
                    context.getIntent().putExtra("LOGIN_USERID", response.data.getUser().getUsername());
                }
            }
            IonAuthnCheckpointLogger.logEventByName(context, "USER_LOGIN_SUCCESSFUL");
            // Runs before the result is set, and only when the launching action was
            // reauthentication.
            if ("com.ixravio.ion.security.REAUTHENTICATION_ACTION".equals(action)) {
                IonCommonResponseHandler.handleUnauthorizedLoginResult(context, true);
            }

            // Reached on every success path that was not stopped by the no-tenant or Zenvovo
            // returns above.
            SSOAuthnStateTracker.setSessionCheckEnabled(true);

            context.setResult(Activity.RESULT_OK, context.getIntent());
            context.finish();
        }
    }
}
