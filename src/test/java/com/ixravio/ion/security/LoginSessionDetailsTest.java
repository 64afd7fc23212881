/*
 * Logs in, logs out, then signs in again on the relaunched screen. It checks that the app fetched
 * the session details and stored them: the saved AuthnResponse carries the id of the first active
 * server session and the user nurse1.
 */
package com.ixravio.ion.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ixravio.ion.session.AuthnResponse;
import com.ixravio.ion.session.IonAuthnSessionUtils;
import com.ixravio.nursing.nursing.AppTestBase;
import com.ixravio.nursing.nursing.ui.PatientListActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The login page's end leads to the session details, which the app stores as its session. */
public class LoginSessionDetailsTest extends AppTestBase {
    @Test
    public void loginPageEndStoresSessionDetails() throws Exception {
        PatientListActivity list = login(PatientListActivity.class);
        IonAuthnApplication.getInstance().getAuthenticationManager().logout(list);
        waitFor(() -> IonAuthnSessionUtils.getUser() == null);
        // Opens the screen that the logout starts, waiting up to 30000 ms for its intent, so that
        // signIn has a screen to act on.
        Activity relaunched = open(awaitStarted(30000));
        // Counts the calls made so far, so the check below looks only at the calls from this
        // second sign-in.
        int before = server.calls().size();
        signIn(relaunched, "nurse1", "secret1");
        waitFor(() -> IonAuthnSessionUtils.getUser() != null);
        assertTrue(server.calls().subList(before, server.calls().size()).contains("GET /authn/session/details"));
        AuthnResponse stored = IonAuthnSessionUtils.loadAuthnResponse(RuntimeEnvironment.getApplication());
        // Picks the first session marked active, which is the new one, since the logout above
        // leaves the first session inactive.
        String active = server.data().getAsJsonObject("sessions").entrySet().stream()
                .filter(e -> e.getValue().getAsJsonObject().get("active").getAsBoolean()).findFirst().get().getKey();
        // Matching the active session's key shows the stored session is the new one, not the one
        // that was logged out.
        assertEquals(active, stored.getSessionId());
        assertEquals("nurse1", stored.getUser().getUsername());
    }
}
