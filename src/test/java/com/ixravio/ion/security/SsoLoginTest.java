/*
 * Turns SSO on, enters a valid access code, and follows the app to the browser. Signing in on that
 * page and handing its redirect back must create an SSO session through the session-create call,
 * provision the tenant, set the user and claim the code.
 */
package com.ixravio.ion.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.ixravio.ion.provisioning.ProvisionedTenantStore;
import com.ixravio.ion.session.IonAuthnSessionUtils;

import org.junit.Test;

/** With SSO on, the login page opens in the browser and its redirect's code becomes the session. */
public class SsoLoginTest extends SsoTestBase {
    @Test
    public void browserCodeBecomesSession() throws Exception {
        playSsoBuild();
        AccessCodeActivity codes = enterAccessCode("VALID1");
        String page = awaitBrowser(codes);
        // The page must be t1's own login with the provisioning flag, since this login starts from
        // an access code.
        assertTrue(page, page.contains("/api/v2/authn/login/t1?provisioning=true"));
        // front is the last screen awaitBrowser opened, the SSOLoginActivity that waits for the
        // redirect.
        SSOLoginActivity sso = (SSOLoginActivity) front;
        // The sign-in's Location header is handed back to the waiting SSOLoginActivity, and its
        // code becomes the session.
        redirect(signInOnPage(page, "nurse1", "secret1"), sso);
        // The app then goes back to the access-code screen that started the login.
        follow(sso, AccessCodeActivity.class);
        waitFor(() -> IonAuthnSessionUtils.getUser() != null && !ProvisionedTenantStore.getInstance().isEmpty());
        // The session-create POST shows the code was exchanged, not only received.
        assertTrue(server.calls().contains("POST /api/v2/authn/session/create"));
        JsonObject session = server.data().getAsJsonObject("sessions").entrySet().iterator().next().getValue().getAsJsonObject();
        assertTrue(session.get("sso").getAsBoolean());
        assertEquals("nurse1", IonAuthnSessionUtils.getUser().getUsername());
        assertTrue(IonAuthnSessionUtils.getAuthnResponse().getIsSSOSession());
        // The access code is claimed by the SSO path just as by the native sign-in.
        assertEquals("claimed", server.data().getAsJsonObject("accessCodes").getAsJsonObject("VALID1").get("status").getAsString());
    }
}
