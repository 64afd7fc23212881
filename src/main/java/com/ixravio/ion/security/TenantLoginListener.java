/*
 * Handles the reply to an SSO login request made for one provisioned tenant of a
 * TenantManagementActivity. A successful reply is turned into an AuthnResponse and marked as an
 * SSO session. It is then stored, used to update the saved tenant and to copy cookies into the
 * webview, and applied as the authentication status before loggedIn is set. An error reply logs a
 * failure checkpoint and hands the error to the activity's errorLogin. onRequestFinished reports
 * back through the activity's onActivityResult with request code 201, passing RESULT_OK only if
 * onResponse got as far as setting loggedIn.
 */
package com.ixravio.ion.security;

import android.app.Activity;

import com.android.volley.VolleyError;
import com.ixravio.ion.log.Logger;
import com.ixravio.ion.operations.IonAuthnCheckpointLogger;
import com.ixravio.ion.provisioning.ProvisionedTenant;
import com.ixravio.ion.provisioning.ProvisionedTenantStore;
import com.ixravio.ion.request.CernResponse;
import com.ixravio.ion.request.CernResponseListenerImpl;
import com.ixravio.ion.request.CookieUtil;
import com.ixravio.ion.request.security.IonSecurityRequestHelper;
import com.ixravio.ion.security.zenvovo.ZenvovoManager;
import com.ixravio.ion.session.AuthnResponse;
import com.ixravio.ion.session.IonAuthnSessionUtils;
import com.ixravio.ion.session.SSOAuthnResponse;

import java.io.IOException;

/**
 * Class to handle the SSO Login Response
 */
class TenantLoginListener extends CernResponseListenerImpl<CernResponse<SSOAuthnResponse>> {

    public final ProvisionedTenant tenant;
    public final TenantManagementActivity activity;
    /**
     * Set only at the end of a complete onResponse; stays false after an error or an early abort,
     * which makes onRequestFinished report result 0.
     */
    public boolean loggedIn = false;

    public TenantLoginListener(TenantManagementActivity activity, ProvisionedTenant tenant) {
        this.activity = activity;
        this.tenant = tenant;
    }

    @Override
    public void onResponse(CernResponse<SSOAuthnResponse> response) {
        IonAuthnCheckpointLogger.logEventByName(this.activity, "LOGIN_COMPLETE");
        SSOAuthnResponse ssoResponse = response.data;
        AuthnResponse authnResponse = ssoResponse.toAuthnResponse();

        // Mark this session as an SSO session
        authnResponse.setIonServerSessionId(IonSecurityRequestHelper.getSessionId());
        authnResponse.setIsSSOSession(true);
        // The response is stored before the tenant check, so an aborted login still leaves it in
        // the session.
        IonAuthnSessionUtils.setAuthnResponse(this.activity, authnResponse);

        //abort the login when there is no current tenant or no tenant to update
        if (IonAuthnSessionUtils.getCurrentTenant() == null || this.tenant == null) {
            // Returning here leaves loggedIn false. The activity then receives request 201 with
            // result 0, which its onActivityResult ignores because 0 is neither RESULT_OK nor 97.
            IonAuthnCheckpointLogger.logEventByName(this.activity, "INVALID_AUTHN_FLOW");
            Logger.debug(TenantManagementActivity.LOG_TAG, String.format("tenant is null with authnResponse %s \nAborting login to prevent downstream errors", authnResponse.toString()));
            return;
        }
        activity.allowInsecureWindowCapability = authnResponse.getCapabilities().isInsecureWindowAllowed();

        //update the provisioned tenant with any SSO update
        try {
            // A failed write of the tenant store is only logged; the login still goes on with
            // cookies, status and session checks.
            ProvisionedTenantStore.updateTenant(tenant.tenantId, tenant.idsp, tenant.isSharedTenant(), authnResponse, activity);
        } catch (IOException e) {
            Logger.warning(TenantManagementActivity.LOG_TAG, "During provisioning update: " + e.getMessage());
        }

        //copy the cookies to the webview
        CookieUtil.copyCookiesToWebview(this.activity);

        SSOLoginManager.applyAuthnStatus(authnResponse);

        IonAuthnCheckpointLogger.logEventByName(this.activity, "USER_LOGIN_SUCCESSFUL");

        // Read by onRequestFinished to choose the result code sent back to the activity.
        loggedIn = true;
        SSOAuthnStateTracker.setSessionCheckEnabled(true);

        if (ZenvovoManager.isZenvovoSupported()) {
            ZenvovoManager.enforceZenvovoSession(activity, authnResponse.getUser());
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        IonAuthnCheckpointLogger.logEventByName(this.activity, "USER_LOGIN_FAILED");
        activity.errorLogin("error after logging in", error);
    }

    @Override
    public void onRequestFinished() {
        // Reuses the activity's own result handling: with RESULT_OK, request code 201 makes the
        // activity finish.
        activity.onActivityResult(201, loggedIn ? Activity.RESULT_OK : 0, activity.getIntent());
    }
}
