package com.ixravio.ion.session;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ixravio.ion.apiclient.provisioning.TenantCredential;
import com.ixravio.ion.log.Logger;
import com.ixravio.ion.provisioning.ProvisionedTenant;
import com.ixravio.ion.provisioning.ProvisioningWorkflowStatus;
import com.ixravio.ion.security.IonApplication;

import java.util.Map;
import java.util.Objects;

/**
 * The authenticated session: the session details ({@link AuthnResponse}) with its user, the
 * tenant it belongs to and, while a device is being provisioned, the provisioning workflow. They
 * are held in memory ({@link SessionStore}) and kept in the app's private preferences, so that a new
 * process restores them.
 */
public final class IonAuthnSessionUtils {

    private static final String TAG = IonAuthnSessionUtils.class.getSimpleName();
    private static final String PREFS_NAME = "ion_authn_session";

    static final String AUTHN_RESPONSE = "authnResponse";
    static final String TENANT = "tenant";
    static final String WORKFLOW = "provisioningWorkflow";
    static final String TENANT_TO_DEPROVISION = "tenantToDeprovision";
    static final String SESSION_EXPIRED = "sessionExpired";
    static final String LOCKED = "locked";
    static final String PROVISIONING_LOCKED = "provisioningLocked";
    static final String NO_USER_LOGIN_COMPLETED = "noUserLoginCompleted";
    static final String LOADED = "loaded";

    /**
     * The id of the latest session, kept after the session is cleared.
     */
    public static String sessionId;

    /**
     * The id of the session being finished, while its end is reported.
     */
    public static String lastSessionId;

    private static final Gson gson = new Gson();

    private IonAuthnSessionUtils() {
    }

    static SharedPreferences getPreferences(Context context) {
        Context ctx = context != null ? context : IonApplication.getInstance();
        return ctx.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The values in memory belong to one application instance: a new one (a new process) starts
     * from what is stored.
     */
    static void ensureLoaded() {
        IonApplication application = IonApplication.getInstance();
        if (application == null || SessionStore.instance.sessionValues.get(LOADED) == application) {
            return;
        }
        SessionStore.instance.sessionValues.clear();
        SessionStore.instance.put(LOADED, application);
    }

    private static boolean load(Context context) {
        SharedPreferences preferences = getPreferences(context);
        AuthnResponse response = null;
        ProvisionedTenant tenant = null;
        try {
            String json = preferences.getString(AUTHN_RESPONSE, null);
            if (json != null) {
                response = gson.fromJson(json, AuthnResponse.class);
            }
            json = preferences.getString(TENANT, null);
            if (json != null) {
                tenant = gson.fromJson(json, ProvisionedTenant.class);
            }
        } catch (JsonSyntaxException e) {
            Logger.error(TAG, "Stored session unreadable: " + e.getMessage());
        }
        SessionStore.instance.put(AUTHN_RESPONSE, response);
        if (tenant != null || !SessionStore.instance.sessionValues.containsKey(TENANT)) {
            SessionStore.instance.put(TENANT, tenant);
        }
        if (response != null && response.getSessionId() != null) {
            sessionId = response.getSessionId();
        }
        return response != null;
    }

    // ---- session (AuthnResponse)

    /**
     * @return the session held in memory, else the stored one (which is then held), or null
     */
    public static AuthnResponse getAuthnResponse() {
        ensureLoaded();
        AuthnResponse response = SessionStore.instance.get(AUTHN_RESPONSE);
        if (response == null && IonApplication.getInstance() != null) {
            load(null);
            response = SessionStore.instance.get(AUTHN_RESPONSE);
        }
        return response;
    }

    public static AuthnResponse getSession() {
        return getAuthnResponse();
    }

    public static AuthnResponse getActiveSession() {
        return getAuthnResponse();
    }

    /**
     * @return the capabilities of the session, or an empty map when there is no session
     */
    public static Map<String, Object> getCapabilities() {
        AuthnResponse response = getAuthnResponse();
        return response != null && response.getCapabilities() != null ? response.getCapabilities() : new Capabilities();
    }

    /**
     * Sets the session in memory and in storage; null forgets it.
     */
    public static void setAuthnResponse(Context context, AuthnResponse authnResponse) {
        ensureLoaded();
        SessionStore.instance.put(AUTHN_RESPONSE, authnResponse);
        SharedPreferences.Editor editor = getPreferences(context).edit();
        if (authnResponse == null) {
            editor.remove(AUTHN_RESPONSE);
        } else {
            editor.putString(AUTHN_RESPONSE, gson.toJson(authnResponse));
            // a new session has not expired
            editor.putBoolean(SESSION_EXPIRED, false);
            if (authnResponse.getSessionId() != null) {
                sessionId = authnResponse.getSessionId();
            }
        }
        editor.apply();
    }

    public static void saveAuthnResponse(Context context, AuthnResponse authnResponse) {
        setAuthnResponse(context, authnResponse);
    }

    public static void storeAuthnResponse(Context context, AuthnResponse authnResponse) {
        setAuthnResponse(context, authnResponse);
    }

    public static void setSession(Context context, AuthnResponse authnResponse) {
        setAuthnResponse(context, authnResponse);
    }

    public static void saveSession(Context context, AuthnResponse authnResponse) {
        setAuthnResponse(context, authnResponse);
    }

    /**
     * Sets the session held in memory only; null lets the stored one be read again.
     */
    public static void setSession(AuthnResponse authnResponse) {
        setCachedSession(authnResponse);
    }

    /**
     * Sets the session held in memory only.
     */
    public static void setCachedSession(AuthnResponse authnResponse) {
        ensureLoaded();
        SessionStore.instance.put(AUTHN_RESPONSE, authnResponse);
    }

    /**
     * @return the stored session, read from storage (not from memory), or null
     */
    public static AuthnResponse loadAuthnResponse(Context context) {
        String json = getPreferences(context).getString(AUTHN_RESPONSE, null);
        try {
            return json != null ? gson.fromJson(json, AuthnResponse.class) : null;
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    /**
     * Reads the stored session and tenant into memory.
     *
     * @param firstRun true on the first run of the process: storage is read even when a session is
     *                 held in memory
     * @return true when a session is held afterwards
     */
    public static boolean restoreSession(Context context, boolean firstRun) {
        ensureLoaded();
        if (firstRun || SessionStore.instance.get(AUTHN_RESPONSE) == null) {
            return load(context);
        }
        return true;
    }

    public static boolean hasSession() {
        return getAuthnResponse() != null;
    }

    /**
     * @return true when a session with a user is held and the server has not logged it off
     */
    public static boolean isLoggedIn() {
        AuthnResponse response = getAuthnResponse();
        return response != null && response.getUser() != null
                && !SessionCheckHandler.Status.logged_off.name().equals(response.getStatus());
    }

    /**
     * @param restore true to read the stored session first
     */
    public static boolean isLoggedIn(Context context, boolean restore) {
        if (restore) {
            restoreSession(context, false);
        }
        return isLoggedIn();
    }

    public static void setLocked(Context context, boolean locked) {
        getPreferences(context).edit().putBoolean(LOCKED, locked).apply();
        AuthnResponse response = getAuthnResponse();
        if (response != null) {
            response.status = (locked ? SessionCheckHandler.Status.locked : SessionCheckHandler.Status.unlocked).name();
            setAuthnResponse(context, response);
        }
    }

    public static void setSessionExpired(Context context, boolean expired) {
        getPreferences(context).edit().putBoolean(SESSION_EXPIRED, expired).apply();
    }

    public static void setIsSSOSession(Context context, boolean isSSOSession) {
        AuthnResponse response = getAuthnResponse();
        if (response != null) {
            response.setIsSSOSession(isSSOSession);
            setAuthnResponse(context, response);
        }
    }

    /**
     * Marks a provisioning login as under way (true) or done.
     */
    public static void setProvisioningLocked(Context context, boolean locked) {
        getPreferences(context).edit().putBoolean(PROVISIONING_LOCKED, locked).apply();
    }

    /**
     * Marks whether the login of a shared (no user) provisioning has completed.
     */
    public static void setNoUserLoginCompleted(Context context, boolean completed) {
        getPreferences(context).edit().putBoolean(NO_USER_LOGIN_COMPLETED, completed).apply();
    }

    /**
     * The session info is the stored session with its lock and expiry state.
     */
    public static AuthnResponse getSessionInfo() {
        return getAuthnResponse();
    }

    public static void saveSessionInfo(Context context, AuthnResponse sessionInfo) {
        setAuthnResponse(context, sessionInfo);
    }

    public static void setSessionInfo(AuthnResponse sessionInfo) {
        setCachedSession(sessionInfo);
    }

    /**
     * @return the id of a logout that was started and not finished (also one cut short by the end
     *     of the process), or null
     */
    public static String getPendingLogout() {
        String logoutId = IonSessionUtils.getLogoutId();
        return logoutId != null ? logoutId : getPreferences(null).getString(IonSessionUtils.LOGOUT_ID, null);
    }

    public static String getLogoutMarker() {
        return getPendingLogout();
    }

    public static void setUnlockRestriction(AuthnResponse authnResponse, String mode, int timeRemainingSeconds) {
        if (authnResponse != null) {
            authnResponse.unlockRestrictionMode = mode;
            authnResponse.timeRemainingForUnlock = timeRemainingSeconds;
        }
    }

    public static void setUnlockBySecret(AuthnResponse authnResponse, String secret, int allowedDurationSeconds) {
        if (authnResponse != null) {
            authnResponse.unlockSecret = secret;
            authnResponse.unlockSecretDurationSeconds = allowedDurationSeconds;
        }
    }

    /**
     * @return true when the session's features turn the feature on
     */
    public static boolean isFeatureEnabled(String feature) {
        AuthnResponse response = getAuthnResponse();
        if (response == null || response.getFeatures() == null) {
            return false;
        }
        return Boolean.TRUE.equals(response.getFeatures().get(feature));
    }

    // ---- user

    public static User getUser() {
        AuthnResponse response = getAuthnResponse();
        return response != null ? response.getUser() : null;
    }

    public static User getCurrentUser() {
        return getUser();
    }

    public static void setUserHasPin(Context context, boolean hasPin) {
        AuthnResponse response = getAuthnResponse();
        if (response != null && response.getUser() != null) {
            response.getUser().setHasPin(hasPin);
            setAuthnResponse(context, response);
        }
    }

    public static void setHasPin(Context context, boolean hasPin) {
        setUserHasPin(context, hasPin);
    }

    // ---- tenant

    /**
     * @return the selected tenant; while a device is provisioned before its tenant is stored, the
     *     tenant that the provisioning's credential names
     */
    public static ProvisionedTenant getTenant() {
        ensureLoaded();
        if (!SessionStore.instance.sessionValues.containsKey(TENANT) && IonApplication.getInstance() != null) {
            load(null);
        }
        ProvisionedTenant tenant = SessionStore.instance.get(TENANT);
        if (tenant == null) {
            ProvisioningWorkflowStatus workflow = getProvisioningWorkflowStatus();
            if (workflow != null && workflow.tenantCredential != null) {
                tenant = fromCredential(workflow.tenantCredential);
            }
        }
        return tenant;
    }

    private static ProvisionedTenant fromCredential(TenantCredential credential) {
        ProvisionedTenant tenant = new ProvisionedTenant();
        tenant.tenantId = credential.tenantId;
        tenant.tenantDisplay = credential.tenantDisplay;
        tenant.tenantDomain = credential.tenantDomain;
        tenant.tenantLocation = credential.tenantLocation;
        if (credential.tenantColor != null) {
            try {
                tenant.tenantColor = Color.parseColor(credential.tenantColor);
            } catch (IllegalArgumentException e) {
                Logger.debug(TAG, "Unreadable tenant color " + credential.tenantColor);
            }
        }
        tenant.regionId = credential.regionId;
        tenant.prod = credential.prod;
        tenant.idsp = credential.idsp;
        tenant.idspDescription = credential.idspDescription;
        return tenant;
    }

    public static ProvisionedTenant getCurrentTenant() {
        return getTenant();
    }

    public static ProvisionedTenant getSessionTenant() {
        return getTenant();
    }

    public static ProvisionedTenant getProvisionedTenant() {
        return getTenant();
    }

    public static ProvisionedTenant getActiveTenant() {
        return getTenant();
    }

    public static ProvisionedTenant getSelectedTenant() {
        return getTenant();
    }

    /**
     * Selects the tenant (kept in storage); null clears the selection.
     */
    public static void setTenant(ProvisionedTenant tenant) {
        ensureLoaded();
        SessionStore.instance.put(TENANT, tenant);
        SharedPreferences.Editor editor = getPreferences(null).edit();
        if (tenant == null) {
            editor.remove(TENANT);
        } else {
            editor.putString(TENANT, gson.toJson(tenant));
        }
        editor.apply();
    }

    public static void setCurrentTenant(ProvisionedTenant tenant) {
        setTenant(tenant);
    }

    public static void setActiveTenant(ProvisionedTenant tenant) {
        setTenant(tenant);
    }

    public static void setSelectedTenant(ProvisionedTenant tenant) {
        setTenant(tenant);
    }

    public static void setProvisionedTenant(ProvisionedTenant tenant) {
        setTenant(tenant);
    }

    /**
     * Keeps the tenant that is being removed from the device until its deprovisioning login ends.
     */
    public static void setTenantToDeprovision(ProvisionedTenant tenant) {
        SessionStore.instance.put(TENANT_TO_DEPROVISION, tenant);
        if (tenant != null) {
            setTenant(tenant);
        }
    }

    public static String getTenantId() {
        ProvisionedTenant tenant = getTenant();
        return tenant != null ? tenant.tenantId : null;
    }

    /**
     * @return the key of the tenant sent in the Ixravio-Tenant-Key header: the session's
     *     "tenant" capability, else the tenant's id
     */
    public static String getTenantKey() {
        AuthnResponse response = getAuthnResponse();
        if (response != null && response.getCapabilities() != null && response.getCapabilities().get("tenant") instanceof String) {
            return (String) response.getCapabilities().get("tenant");
        }
        return getTenantId();
    }

    public static String getRegionId() {
        ProvisionedTenant tenant = getTenant();
        return tenant != null ? tenant.regionId : null;
    }

    /**
     * @return the id by which the tenant is found in the tenant store
     */
    public static String getTenantStoreId() {
        return getTenantId();
    }

    /**
     * @return the second key by which the tenant is found in the tenant store: its identity
     *     provider
     */
    public static String getTenantStoreKey() {
        ProvisionedTenant tenant = getTenant();
        return tenant != null ? tenant.idsp : null;
    }

    // ---- provisioning

    public static ProvisioningWorkflowStatus getProvisioningWorkflowStatus() {
        return SessionStore.instance.get(WORKFLOW);
    }

    public static ProvisioningWorkflowStatus getWorkflowStatus() {
        return getProvisioningWorkflowStatus();
    }

    /**
     * Starts (non-null) or ends the provisioning of a tenant. A credential for another tenant than
     * the selected one deselects it, so that the provisioned tenant is the credential's.
     */
    public static void setProvisioningWorkflowStatus(ProvisioningWorkflowStatus status) {
        ensureLoaded();
        SessionStore.instance.put(WORKFLOW, status);
        if (status != null && status.tenantCredential != null) {
            ProvisionedTenant selected = getTenant();
            TenantCredential credential = status.tenantCredential;
            if (selected != null && (selected.prod != credential.prod || !Objects.equals(selected.regionId, credential.regionId)
                    || (credential.tenantId != null && !credential.tenantId.equals(selected.tenantId)))) {
                setTenant(null);
            }
        }
    }

    public static boolean isProvisioning() {
        return getProvisioningWorkflowStatus() != null;
    }

    /**
     * @return the provisioning under way, or null
     */
    public static ProvisioningWorkflowStatus getProvisioningInfo() {
        return getProvisioningWorkflowStatus();
    }
}
