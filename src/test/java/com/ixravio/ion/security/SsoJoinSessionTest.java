/*
 * Signs in by SSO, logs out, and opens the patient list again. The browser is expected to get the
 * join-session login URL. Signing in there gives a second server session, marked SSO, which
 * becomes the app's current session.
 */
package com.ixravio.ion.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.ixravio.ion.session.IonAuthnSessionUtils;
import com.ixravio.nursing.nursing.ui.PatientListActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * With SSO on and a provisioned tenant but no session, the badge screen opens the
 * join-session page; signing in there comes back as JOINED_ACTION and its code becomes the session.
 */
public class SsoJoinSessionTest extends SsoTestBase {
    @Test
    public void joinPageSignsInToTheBadgesTenant() throws Exception {
        PatientListActivity list = ssoLogin();
        JsonObject sessions = server.data().getAsJsonObject("sessions");
        // Removes t1's ssoLogoutUrl so that the logout below runs with no identity-provider logout
        // address for the tenant.
        server.data().getAsJsonObject("tenants").getAsJsonObject("t1").remove("ssoLogoutUrl");
        IonAuthnApplication.getInstance().getAuthenticationManager().logout(list);
        waitFor(() -> IonAuthnSessionUtils.getUser() == null);
        // With no user, opening the patient list leads through the app to the browser.
        // awaitBrowser follows each screen started and returns the URL handed to the browser.
        String page = awaitBrowser(open(new Intent(RuntimeEnvironment.getApplication(), PatientListActivity.class)));
        // The page is the general login with a regions list, ending with the Android and app id
        // parameters, rather than t1's own login/t1 page.
        assertTrue(page, page.contains("/api/v2/authn/login?regions=") && page.endsWith("&os=android&appId=com.ixravio.nursing.nursing"));
        // front holds the last screen awaitBrowser opened, which must be the tenant-management
        // screen that then receives the redirect.
        TenantManagementActivity badges = (TenantManagementActivity) front;
        redirect(signInOnPage(page, "nurse1", "secret1"), badges);
        waitFor(() -> IonAuthnSessionUtils.getUser() != null && badges.isFinishing());
        // Two sessions: the first one, which the logout ended, and the new joined one.
        assertEquals(2, sessions.size());
        JsonObject joined = sessions.entrySet().stream().map(e -> e.getValue().getAsJsonObject())
                .filter(s -> s.get("active").getAsBoolean()).findFirst().get();
        assertTrue(joined.get("sso").getAsBoolean());
        assertEquals("nurse1", IonAuthnSessionUtils.getUser().getUsername());
        // The app's stored session id must be the joined session's id, not the first session's.
        assertEquals(joined.get("id").getAsString(), IonAuthnSessionUtils.getAuthnResponse().getSessionId());
    }
}
