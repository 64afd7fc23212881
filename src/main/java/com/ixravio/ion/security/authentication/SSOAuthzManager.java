/*
 * Sends single-logout and user-activity POSTs to the session API on the host of the stored authn
 * response's authz URI. A lazily created shared instance does the sending, and a static flag marks
 * that logout has begun. The logout reply goes to a listener that opens a browser logout screen,
 * removes the tenant, or logs out on the client. The activity reply updates and re-stores the
 * unlock-by-secret settings of the session response.
 */
package com.ixravio.ion.security.authentication;

import android.content.Intent;
import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.ixravio.ion.log.Logger;
import com.ixravio.ion.provisioning.ProvisionedTenant;
import com.ixravio.ion.provisioning.ProvisionedTenantStore;
import com.ixravio.ion.request.CernJsonRequest;
import com.ixravio.ion.request.CernRequest;
import com.ixravio.ion.request.CernResponse;
import com.ixravio.ion.request.CernResponseListenerImpl;
import com.ixravio.ion.request.security.IonSecurityRequestHelper;
import com.ixravio.ion.security.IonActivity;
import com.ixravio.ion.security.IonApplication;
import com.ixravio.ion.security.IonAuthnApplication;
import com.ixravio.ion.security.SSOLoginManager;
import com.ixravio.ion.security.SSOLogoutActivity;
import com.ixravio.ion.session.AuthnResponse;
import com.ixravio.ion.session.IonAuthnSessionUtils;
import com.google.common.base.Charsets;
import com.google.common.net.HttpHeaders;
import com.google.gson.JsonObject;

import java.lang.ref.WeakReference;

/**
 * SSOAuthz Manager
 *
 * */
public class SSOAuthzManager {

    /**The instance of this class being used. */
    public static SSOAuthzManager instance = null;

    /** A factory class used to control construction of this object */
    public static final class Factory {
        /**
         * @return The {@link SSOAuthzManager} instance created by the factory.
         *         This method creates the object the first time it is called and return
         *         the same object thereafter
         */
        public static SSOAuthzManager getInstance() {
            // Created on the first call; every later call returns that same object.
            if (SSOAuthzManager.instance == null) {
                SSOAuthzManager.instance = new SSOAuthzManager();
            }
            return SSOAuthzManager.instance;
        }
    }

    /**
     * In the process of logging out.
     */
    public static boolean loggingOut = false;

    /**
     * sendLogoutRequest.
     *
     * @param activity An IonActivity that is used to perform actions under.
     */
    public void sendLogoutRequest(final IonActivity activity, final boolean clearTenants, final boolean forceLogout) {
        // Set before any check, so it is already true on the early-return path below.
        loggingOut = true;

        AuthnResponse response = IonAuthnSessionUtils.getAuthnResponse();

        // Without an authz URI and session id no logout request can be built, so logout is forced
        // against the active tenant's region URL instead; with no active tenant nothing further
        // happens.
        if (response == null || response.getAuthzURI() == null || response.getSessionId() == null) {
            ProvisionedTenant tenant = IonAuthnSessionUtils.getActiveTenant();
            if (tenant != null) {
                SSOLoginManager.forceLogout(activity, IonSecurityRequestHelper.getRegionUrl(tenant.prod, tenant.regionId));
            }
            return;
        }

        String authzUri = response.getAuthzURI();
        Uri url = Uri.parse(authzUri);
        Uri.Builder builder = url.buildUpon();
        // Replaces the whole path of the authz URI while keeping its scheme, host and any query,
        // so a URI with path /a/b ends up with path /session-api/v2/slo.
        builder.encodedPath("/session-api/v2/slo");

        JsonObject logoutRequestObject = new JsonObject();
        logoutRequestObject.addProperty("session_id", response.getSessionId());

        final IonApplication ionApplication = IonApplication.getInstance();
        // The body is the JSON object holding session_id, encoded as UTF-8 bytes.
        CernRequest<JsonObject> request = new CernJsonRequest<JsonObject>(
                Request.Method.POST,
                builder.build().toString(),
                new LogoutResponseListener(activity, clearTenants, forceLogout),
                logoutRequestObject.toString().getBytes(com.google.common.base.Charsets.UTF_8),
                JsonObject.class,
                ionApplication) {

            // Declares the body as JSON for the outgoing request.
            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };

        request.getHeaders().put(HttpHeaders.ACCEPT, "*/*");
        // The reply arrives later on the queue's callbacks and is handled by
        // LogoutResponseListener.
        ionApplication.getQueue().add(request);
    }

    /**
     * sendUserActivity.
     *
     * @param elapsedTime the elapsed time
     */
    public void sendUserActivity(long elapsedTime) {

        AuthnResponse response = IonAuthnSessionUtils.getAuthnResponse();

        // Only the authz URI is required; a missing session id or csrf token is sent as a JSON
        // null.
        if (response == null || response.getAuthzURI() == null) {
            return;
        }

        String authzUri = response.getAuthzURI();
        Uri url = Uri.parse(authzUri);
        Uri.Builder builder = url.buildUpon();
        builder.encodedPath("/session-api/v2/activity");

        JsonObject activityRequestObject = new JsonObject();
        activityRequestObject.addProperty("session_id", response.getSessionId());
        activityRequestObject.addProperty("csrf_token", response.getCsrfToken());
        activityRequestObject.addProperty("elapsed_time", elapsedTime);

        final IonApplication ionApplication = IonApplication.getInstance();

        CernRequest<JsonObject> request = new CernJsonRequest<JsonObject>(
                Request.Method.POST,
                builder.build().toString(),
                new CernResponseListenerImpl() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed activity report is only logged; the session response stays
                        // unchanged.
                        Logger.warning("SSOAuthzManager", "onErrorResponse() of sendUserActivity");
                    }

                    @Override
                    public void onResponse(Object result) {
                        CernResponse response = (CernResponse) result;
                        Logger.debug("SSOAuthzManager", "onResponse() of sendUserActivity");
                        Object respObject = response.data;
                        // An empty reply body leaves the stored session response untouched.
                        if (respObject != null) {
                            JsonObject jsonRespObject = (JsonObject) respObject;

                            String unlockBySecret = null;
                            if (jsonRespObject.has("unlock_by_secret")) {
                                unlockBySecret = jsonRespObject.get("unlock_by_secret").getAsString();
                            }

                            // When the reply omits the duration it defaults to 31 seconds, and a
                            // missing unlock_by_secret leaves the value null.
                            int unlockBySecretAllowedDuration = 31;
                            if (jsonRespObject.has("unlock_by_secret_allowed_duration_seconds")) {
                                unlockBySecretAllowedDuration = jsonRespObject.get("unlock_by_secret_allowed_duration_seconds").getAsInt();
                            }

                            // Reads the stored response again at reply time, so the update applies
                            // to whatever response is current then, not the one read before
                            // sending.
                            AuthnResponse authnResponse = IonAuthnSessionUtils.getAuthnResponse();
                            IonAuthnSessionUtils.setUnlockBySecret(authnResponse, unlockBySecret, unlockBySecretAllowedDuration);
                            IonAuthnSessionUtils.storeAuthnResponse(IonApplication.getInstance(), authnResponse);
                        }
                    }
                },
                activityRequestObject.toString().getBytes(com.google.common.base.Charsets.UTF_8),
                JsonObject.class,
                ionApplication) {

            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };

        request.getHeaders().put(HttpHeaders.ACCEPT, "*/*");
        ionApplication.getQueue().add(request);
    }

    /**
     * LogoutResponseListener.
     */
    public static class LogoutResponseListener extends CernResponseListenerImpl {

        /**
         * Held weakly so a pending reply does not keep the activity alive; callbacks may therefore
         * see null.
         */
        public final WeakReference<IonActivity> activityRef;
        public final boolean clearTenant;
        /**
         * Filled from the forceLogout argument of sendLogoutRequest, because the constructor's
         * third parameter maps to this field.
         */
        public final boolean clientOnly;


        /**
         * Creates a listener for the logout response.
         *
         * @param activity The activity the logout was started from
         */
        public LogoutResponseListener(final IonActivity activity, final boolean clearTenant, final boolean clientOnly) {
            activityRef = new WeakReference<IonActivity>(activity);
            this.clearTenant = clearTenant;
            this.clientOnly = clientOnly;
        }

        @Override
        public void onErrorResponse(VolleyError error) {

            Logger.warning("SSOAuthzManager", "onErrorResponse() of SSOAuthzManager:logout");

            IonActivity activity = activityRef.get();
            // A failed logout request still logs out on the client, even if the activity has
            // already been collected.
            IonAuthnApplication.getInstance().getAuthenticationManager().logoutClientOnly(activity);
        }

        @Override
        public void onResponse(Object result) {
            CernResponse response = (CernResponse) result;

            Logger.debug("SSOAuthzManager", "onResponse() of SSOAuthzManager:logout");

            IonActivity activity = activityRef.get();

            JsonObject respObj = (JsonObject) response.data;

            // A reply asking for a browser sends the user through SSOLogoutActivity with the given
            // URL; if the URL or the activity is missing, nothing is done.
            if ("browser_required".equals(respObj.get("result").getAsString())) {
                String logoutUrl = respObj.get("logout_url").getAsString();

                if (logoutUrl != null && activity != null) {

                    // Open the logout url in SSOLogoutActivity
                    Intent logoutBrowserIntent = new Intent(activity, SSOLogoutActivity.class);
                    // Single-top reuses an instance already at the top of the stack instead of
                    // starting a second one.
                    logoutBrowserIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    logoutBrowserIntent.putExtra(SSOLogoutActivity.EXTRA_FOLLOWUP_URL, logoutUrl);
                    logoutBrowserIntent.putExtra(SSOLogoutActivity.EXTRA_LOGOUT_CLIENT, true);
                    activity.startActivityForResult(logoutBrowserIntent, 0);
                }
            } else {
                // Any other result removes the active tenant only when asked, then logs out on the
                // client only when clientOnly is set; with both false, the reply changes nothing.
                if (clearTenant) {
                    ProvisionedTenantStore.removeTenant(IonAuthnSessionUtils.getActiveTenant());
                }

                if (clientOnly) {
                    IonAuthnApplication.getInstance().getAuthenticationManager().logoutClientOnly(activity);
                }
            }
        }
    }
}
