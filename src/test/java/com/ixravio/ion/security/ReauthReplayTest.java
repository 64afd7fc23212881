package com.ixravio.ion.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.ixravio.nursing.nursing.AppTestBase;
import com.ixravio.nursing.nursing.ui.PatientListActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Issue 4 job 6: a call answered 401 asks the user to sign in again and is then sent again on the same session. */
public class ReauthReplayTest extends AppTestBase {
    @Test
    public void unauthorisedCallReplaysAfterReauth() throws Exception {
        login(PatientListActivity.class);
        JsonObject sessions = server.data().getAsJsonObject("sessions");
        JsonObject session = sessions.entrySet().iterator().next().getValue().getAsJsonObject();
        session.addProperty("state", "expired");
        PatientListActivity list = (PatientListActivity) open(new Intent(RuntimeEnvironment.getApplication(), PatientListActivity.class));
        signIn(list, "nurse1", "secret1");
        waitFor(() -> server.calls().stream().filter("GET /patient_list"::equals).count() == 3);
        assertFalse(session.has("state"));
        assertEquals(1, sessions.size());
    }
}
