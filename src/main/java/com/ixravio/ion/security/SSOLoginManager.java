/*
 * Builds and sends the SSO requests for the current tenant, whose prod flag and regionId select
 * the base URL through IonSecurityRequestHelper.getRegionUrl. openLoginPage builds the login or
 * reauth URL, adds query parameters, and passes it to a version check; requestSession posts the
 * returned grant code to the session-create endpoint. applyAuthnStatus turns the reply's status
 * into the app's authentication state, and forceLogout starts the forced-logout screen.
 * lastGrantCode is static state shared across calls so that a repeated one-time code is not posted
 * twice.
 */
package com.ixravio.ion.security;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.ixravio.ion.log.Logger;
import com.ixravio.ion.operations.IonAuthnCheckpointLogger;
import com.ixravio.ion.provisioning.ProvisionedTenant;
import com.ixravio.ion.request.CernResponse;
import com.ixravio.ion.request.CernResponseListener;
import com.ixravio.ion.request.CernVolley;
import com.ixravio.ion.request.security.IonJsonRequest;
import com.ixravio.ion.request.security.IonSecurityRequestHelper;
import com.ixravio.ion.security.authentication.biometrics.BiometricUtils;
import com.ixravio.ion.security.zenvovo.ZenvovoManager;
import com.ixravio.ion.session.AuthnResponse;
import com.ixravio.ion.session.IonAuthnSessionUtils;
import com.ixravio.ion.session.SSOAuthnResponse;
import com.ixravio.ion.session.SessionCheckHandler;
import com.ixravio.ion.session.User;
import com.ixravio.ion.util.CertUtil;
import com.ixravio.ion.util.NullCheckUtils;
import com.ixravio.ion.util.RequestHelper;
import com.google.common.base.Charsets;
import com.google.gson.JsonObject;

import java.util.Locale;

public final class SSOLoginManager {

    public static boolean loginPending;

    /**
     * Holds the grant code from the most recent requestSession call; it is replaced on every call,
     * including rejected ones.
     */
    public static String lastGrantCode = "";

    /**
     * POST request whose JSON body is built by the caller and whose reply is parsed into
     * SSOAuthnResponse.
     */
    public static class LoginJsonRequest extends IonJsonRequest<SSOAuthnResponse> {

        public LoginJsonRequest(String url,
                         CernResponseListener<CernResponse<SSOAuthnResponse>> listener,
                         byte[] body,
                         IonActivity activity)
        {
            super("Retrieve authentication info",
                    Request.Method.POST,
                    url,
                    listener,
                    body,
                    SSOAuthnResponse.class,
                    activity.getIonContext());
        }

        @Override
        public String getBodyContentType() {
            return "application/json; charset=utf-8";
        }

        @Override
        public void deliverError(VolleyError error) {
            // No-network and server errors go straight to the error listener when one is set,
            // skipping the superclass handling; all other errors, or these errors with no
            // listener, use super.deliverError.
            if (RequestHelper.isNoNetworkResponse(error) || RequestHelper.isServerError(error)) {
                if (errorListener != null) {
                    errorListener.onErrorResponse(error);
                } else {
                    super.deliverError(error);
                }
            } else {
                super.deliverError(error);
            }
        }
    }


    /**
     * Returns true when grantCode differs from the previous code, whether or not a request was
     * queued; the comparison ignores case, so "AbC" after "abc" counts as a repeat and returns
     * false.
     */
    public static boolean requestSession(final IonActivity activity,
                                      final CernResponseListener<CernResponse<SSOAuthnResponse>> listener, String grantCode) {

        boolean requested = false;
        if (lastGrantCode == null || !lastGrantCode.equalsIgnoreCase(grantCode)){

            ProvisionedTenant currentTenant = IonAuthnSessionUtils.getTenant();
            // A request is queued only when a tenant with a region is stored and the code is
            // non-empty.
            if (currentTenant != null && !TextUtils.isEmpty(currentTenant.regionId) &&
                    !TextUtils.isEmpty(grantCode)) {

                final JsonObject requestBody = new JsonObject();
                requestBody.addProperty("tenant_id", currentTenant.tenantId);
                if (!TextUtils.isEmpty(grantCode)) {
                    requestBody.addProperty("code", grantCode);
                }
                // Both flags are sent as the strings "true" or "false", not as JSON booleans.
                final String provisioning = (IonAuthnSessionUtils.getProvisioningInfo() == null ? "false" : "true");
                requestBody.addProperty("provisioning", provisioning);
                requestBody.addProperty("shared", String.valueOf(currentTenant.isSharedTenant()));

                // encodedPath replaces whatever path the region URL had, so only its scheme and
                // host survive into the session-create URL.
                final Uri sessionUri = Uri.parse(IonSecurityRequestHelper.getRegionUrl(currentTenant.prod, currentTenant.regionId)).buildUpon()
                        .encodedPath("api/v2/authn/session/create").build();
                String url = sessionUri.toString();

                final LoginJsonRequest jsonObjectRequest = new LoginJsonRequest(
                        url,
                        listener,
                        requestBody.toString().getBytes(Charsets.UTF_8),
                        activity);
                // The reply holds a single-use session, so it is never served from the cache.
                jsonObjectRequest.setShouldCache(false);
                activity.addRequest(jsonObjectRequest);
            }
            requested = true;
        }
        else{
            Logger.warning("SSOLoginManager", "A duplicate one-time-use token was sent.  Restarting the badge screen with existing intent is the best recovery.");
            IonAuthnCheckpointLogger.logEventByName(activity, "LOGIN_MANAGER_DUPLICATE_AUTHORIZATION_GRANT");
        }
        // Updated even when the call was rejected or nothing was sent, so a second call with the
        // same code is always rejected.
        lastGrantCode = grantCode;
        return requested;
    }


    /**
     * Sets AUTH_PENDING first and leaves it there when the status is null or maps to no case
     * below. A non-null status is lower-cased and matched by enum name, so "LOCKED" gives
     * PIN_REQUIRED; a string matching no constant makes Enum.valueOf throw
     * IllegalArgumentException.
     */
    public static void applyAuthnStatus(AuthnResponse authnResponse) {

        final IonAuthnApplication authnApp = IonAuthnApplication.getInstance();
        authnApp.setAuthnState(AuthnState.AUTH_PENDING);

        if (authnResponse.getStatus() != null) {
            SSOAuthnStateTracker.sessionChecked = true;
            switch (SessionCheckHandler.Status.valueOf(authnResponse.getStatus().toLowerCase(Locale.ROOT))) {
                case logged_off:
                    IonAuthnApplication.getInstance().setAuthnState(AuthnState.LOGIN_REQUIRED);
                    break;
                case locked:
                    IonAuthnApplication.getInstance().setAuthnState(AuthnState.PIN_REQUIRED);
                    break;
                // An unlocked session does not set a state here; it marks the user logged in and
                // clears the biometric sessionActive flag.
                case unlocked:
                    IonAuthnHelper.setLoggedIn(true);
                    BiometricUtils.sessionActive = false;
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * SINGLE_TOP and CLEAR_TOP reuse an existing forced-logout screen instead of stacking another;
     * the outcome returns to the caller's onActivityResult under request code 99.
     */
    public static void forceLogout(final IonActivity activity, final String baseUrl) {
        IonAuthnCheckpointLogger.logEventByName(activity, "LOGOUT_FORCED");
        Logger.debug("SSOLoginManager", "forceLogout");
        Intent intent = new Intent(activity, SSOForceLogoutActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("baseUrl", baseUrl);
        intent.setAction("FORCE_LOGOUT_START_ACTION");
        activity.startActivityForResult(intent, 99);
    }

    public static void openLoginPage(final IonActivity activity, boolean isReauth) {
        // Starts a Zenvovo connection only when it is supported, not yet connected and enabled;
        // the login page is not made to wait for it.
        if (ZenvovoManager.isZenvovoSupported() && !ZenvovoManager.INSTANCE.isConnected()) {

            if (ZenvovoManager.connectionEnabled) {
                ZenvovoManager.INSTANCE.connect2(IonAuthnApplication.getInstance());
            }
        }
        final ProvisionedTenant currentTenant = IonAuthnSessionUtils.getTenant();
        // A current (last logged in) tenant is required before launching a SSO WebView (Login/Reauth)
        if (currentTenant == null || TextUtils.isEmpty(currentTenant.tenantId)
                || IonSecurityRequestHelper.getRegionUrl(currentTenant.prod, currentTenant.regionId) == null) {
            // Returns without a progress dialog or any page, leaving the caller as it is.
            return;
        }
        // For example, tenantId "t1" gives the path api/v2/authn/reauth/t1 on reauth and
        // api/v2/authn/login/t1 otherwise.
        final Uri sessionUri = Uri.parse(IonSecurityRequestHelper.getRegionUrl(currentTenant.prod, currentTenant.regionId)).buildUpon()
                .encodedPath(String.format(isReauth ?
                        "api/v2/authn/reauth/%s" : "api/v2/authn/login/%s", currentTenant.tenantId))
                .build();

        String url = sessionUri.toString();
        url = SSOLoginManager.appendQueryParameters(activity, url, isReauth);

        activity.getDialogs().showProgressDialog();
        // Session cookies are cleared only when no user is stored, so a reauth for a known user
        // keeps them.
        if ( IonAuthnSessionUtils.getUser() == null ){
            Logger.debug("SSOLoginManager", "onResume clearing potential cookies by previous login attempt");
            CernVolley.clearSessionCookie(activity);
        }
        // The URL is not opened here; it is handed, together with 1, to the click handler that
        // checkVersion receives.
        dialogs.VersionCheckDialogClickHandler versionCheckDialogClickHandler = new dialogs.VersionCheckDialogClickHandler(activity,
            url, 1);
        VersionChecker.checkVersion(activity, versionCheckDialogClickHandler);
    }

    /**
     * Adds provisioning, then username and globalId when known, then os, appId, deviceId and idsp,
     * then assize on reauth. Names come from the stored tenant's user first and from the session
     * user second; empty values are left out.
     */
    private static String appendQueryParameters(final IonActivity activity, String url, boolean isReauth) {
        final ProvisionedTenant currentTenant = IonAuthnSessionUtils.getTenant();

        final Uri.Builder uriBuilder = Uri.parse(url).buildUpon();

        final boolean provisioning = IonAuthnSessionUtils.isProvisioning();
        String username = null;
        String globalId = null;
        if (!provisioning) {
            uriBuilder.appendQueryParameter("provisioning", "false");
            final User user = IonAuthnSessionUtils.getUser();
            // If we do have a valid username & globalId - we can include that info in curing the redirect
            if (currentTenant != null && currentTenant.user != null) {
                Logger.debug("SSOLoginManager", "appendQueryParams using IonAuthnSessionUtils.getTenant().user");
                ProvisionedTenant.ProvisionedTenantUser xEmpsTenantUser = currentTenant.user;
                username = xEmpsTenantUser.username;
                final String globalIdX = xEmpsTenantUser.globalId;
                // The tenant user's globalId is preferred, falling back to the session user's
                // OpenId, or to null when there is no session user.
                globalId = (globalIdX != null) ? globalIdX :
                        (user != null) ? user.getOpenId() : null;
            }
            else if (user != null) {
                Logger.debug("SSOLoginManager", "appendQueryParams using IonAuthnSessionUtils.getUser");
                username = user.getUsername();
            }
        }
        else {
            uriBuilder.appendQueryParameter("provisioning", "true");
        }

        if (!NullCheckUtils.isNullOrEmpty(username)) {
            uriBuilder.appendQueryParameter("username", username);
        }
        if (!NullCheckUtils.isNullOrEmpty(globalId)) {
            uriBuilder.appendQueryParameter("globalId", globalId);
        }
        uriBuilder.appendQueryParameter("os", "android");
        uriBuilder.appendQueryParameter("appId", activity.getPackageName());
        if (currentTenant != null) {
            // The device id is the certificate serial number for the tenant's prod flag and
            // region.
            final String deviceIdUpdate = CertUtil.getCertificateSerialNumber(currentTenant.prod, currentTenant.regionId);
            uriBuilder.appendQueryParameter("deviceId", deviceIdUpdate);
            if (currentTenant.idsp != null) {
                uriBuilder.appendQueryParameter("idsp", currentTenant.idsp);
            }
        }
        if (isReauth) {
            final AuthnResponse authResponse = IonAuthnSessionUtils.getAuthnResponse();
            if (authResponse != null) {
                // Reauth passes the stored session id under "assize"; without a stored response
                // the parameter is left out.
                uriBuilder.appendQueryParameter("assize", authResponse.getSessionId());
            }
        }
        String result = uriBuilder.build().toString();
        // Logs the full URL, including username and globalId, before and after the parameters are
        // added.
        Logger.debug("SSOLoginManager", String.format("appendQueryParams [ before : %s || after : %s ]", url, result));
        return result;
    }
}
