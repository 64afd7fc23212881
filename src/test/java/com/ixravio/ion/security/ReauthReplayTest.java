/*
 * Logs in, marks the server session expired, and taps a patient. After signing in again, the
 * banner call must have been sent twice, the session's state cleared, and the server must still
 * hold one session.
 */
package com.ixravio.ion.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.google.gson.JsonObject;
import com.ixravio.cura.ChartTestBase;
import com.ixravio.nursing.nursing.ui.PatientListActivity;

import org.junit.Test;

/** A call answered 401 asks the user to sign in again and is then sent again on the same session. */
public class ReauthReplayTest extends ChartTestBase {
    @Test
    public void unauthorisedCallReplaysAfterReauth() throws Exception {
        PatientListActivity list = login(PatientListActivity.class);
        await(list, "Smith, Anna");
        JsonObject sessions = server.data().getAsJsonObject("sessions");
        JsonObject session = sessions.entrySet().iterator().next().getValue().getAsJsonObject();
        session.addProperty("state", "expired");
        tap(list, "Smith, Anna");
        signIn(list, "nurse1", "secret1");
        // Two banner calls mean the call that failed was sent again after the sign-in rather than
        // dropped.
        waitFor(() -> server.calls().stream().filter("GET /patients/1001/banner"::equals).count() == 2);
        assertFalse(session.has("state"));
        // A single session shows that the sign-in reused the existing session instead of creating
        // another.
        assertEquals(1, sessions.size());
    }
}
