/*
 * Provisions and signs in, then logs out from whatever activity is current. The server must mark
 * the session inactive and the app must drop its user, while the provisioned tenant stays.
 */
package com.ixravio.ion.security;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.google.gson.JsonObject;
import com.ixravio.ion.provisioning.ProvisionedTenantStore;
import com.ixravio.ion.session.IonAuthnSessionUtils;
import com.ixravio.nursing.nursing.AppTestBase;

import org.junit.Test;

/** A non-SSO logout ends the server session and the app's. */
public class LogoutTest extends AppTestBase {
    @Test
    public void logoutEndsSession() throws Exception {
        AccessCodeActivity codes = enterAccessCode("VALID1");
        signIn(codes, "nurse1", "secret1");
        waitFor(() -> IonAuthnSessionUtils.getUser() != null && !ProvisionedTenantStore.getInstance().isEmpty());
        JsonObject sessions = server.data().getAsJsonObject("sessions");
        // Holds the server's session object itself, so later reads see changes the app's calls
        // make to it.
        JsonObject session = sessions.entrySet().iterator().next().getValue().getAsJsonObject();
        IonAuthnApplication.getInstance().getAuthenticationManager().logout(IonAuthnApplication.getInstance().getCurrentActivity());
        // Polls the server's side, because the logout reaches the server in the background.
        waitFor(() -> !session.get("active").getAsBoolean());
        assertNull(IonAuthnSessionUtils.getUser());
        // A logout ends the session only and must leave the tenant store as it was, unlike a
        // deprovisioned device.
        assertFalse(ProvisionedTenantStore.getInstance().isEmpty());
    }
}
