/*
 * Holds the session details as public fields, filled from JSON or by newAuthnResponse, with
 * getters that mostly return a field as is. Only getSessionId derives its value. toString prints
 * just the username, status and SSO flag, leaving tokens and secrets out.
 */
package com.ixravio.ion.session;

import com.ixravio.ion.apiclient.provisioning.TenantCredential;
import com.ixravio.ion.gson.IonModel;

import java.util.HashMap;
import java.util.Map;

/**
 * The session details: the user, the tenant's capabilities and features, and the session's ids and
 * lock state. Read from {@code authn/session/details}, or made from an {@link SSOAuthnResponse}.
 */
public class AuthnResponse extends IonModel {

    public User user;
    public Capabilities capabilities;
    public Map<String, Boolean> features;
    public String status;
    public String sessionId;
    public String ionServerSessionId;
    public Boolean isSSOSession;
    public String authzURI;
    public String csrfToken;
    public String unlockSecret;
    public int unlockSecretDurationSeconds;
    public String unlockRestrictionMode;
    public int timeRemainingForUnlock;
    public TenantCredential tenantCredential;

    /**
     * Sets only user, capabilities, features and status. The session ids, tokens and unlock fields
     * stay null or zero.
     */
    public static AuthnResponse newAuthnResponse(User user, Capabilities capabilities, HashMap<String, Boolean> features, String status) {
        AuthnResponse response = new AuthnResponse();
        response.user = user;
        response.capabilities = capabilities;
        response.features = features;
        response.status = status;
        return response;
    }

    public User getUser() {
        return user;
    }

    public Capabilities getCapabilities() {
        return capabilities;
    }

    public Map<String, Boolean> getFeatures() {
        return features;
    }

    public String getStatus() {
        return status;
    }

    public String getSessionId() {
        // Falls back to the server session id when sessionId is unset, so a response carrying only
        // ionServerSessionId still reports an id. The result is null only when both are null.
        return sessionId != null ? sessionId : ionServerSessionId;
    }

    public String getIonServerSessionId() {
        return ionServerSessionId;
    }

    public void setIonServerSessionId(String ionServerSessionId) {
        this.ionServerSessionId = ionServerSessionId;
    }

    public Boolean getIsSSOSession() {
        return isSSOSession;
    }

    /**
     * Takes a primitive, so this setter can't clear the flag back to null. getIsSSOSession still
     * returns null when the flag was never set.
     */
    public void setIsSSOSession(boolean isSSOSession) {
        this.isSSOSession = isSSOSession;
    }

    public String getAuthzURI() {
        return authzURI;
    }

    public String getCsrfToken() {
        return csrfToken;
    }

    public String getUnlockSecret() {
        return unlockSecret;
    }

    @Override
    public String toString() {
        // A null user prints as user=null instead of throwing.
        return "AuthnResponse{user=" + (user != null ? user.getUsername() : null) + ", status=" + status
                + ", sso=" + isSSOSession + "}";
    }
}
