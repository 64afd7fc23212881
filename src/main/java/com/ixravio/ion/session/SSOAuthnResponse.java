/*
 * Holds the reply of an SSO token exchange, which toAuthnResponse turns into the AuthnResponse
 * that the session utilities hold and store.
 */
package com.ixravio.ion.session;

import com.ixravio.ion.gson.IonModel;

import java.util.Map;

/**
 * The reply of the SSO token exchange ({@code POST api/v2/authn/session/create}).
 */
public class SSOAuthnResponse extends IonModel {

    public User user;
    public Capabilities capabilities;
    public Map<String, Boolean> features;
    public String status;
    public String sessionId;
    public String authzURI;
    public String csrfToken;

    public User getUser() {
        return user;
    }

    public Capabilities getCapabilities() {
        return capabilities;
    }

    /**
     * Copies references, not values, so the new response shares its user, capabilities and
     * features objects with this one; isSSOSession is always set true.
     */
    public AuthnResponse toAuthnResponse() {
        AuthnResponse response = new AuthnResponse();
        response.user = user;
        response.capabilities = capabilities;
        response.features = features;
        response.status = status;
        response.sessionId = sessionId;
        response.authzURI = authzURI;
        response.csrfToken = csrfToken;
        response.isSSOSession = true;
        return response;
    }
}
