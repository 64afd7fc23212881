package com.ixravio.ion.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.ixravio.ion.security.authentication.pin.PinCreateWizardActivity;
import com.ixravio.nursing.nursing.AppTestBase;
import com.ixravio.nursing.nursing.R;
import com.ixravio.nursing.nursing.ui.PatientListActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Issue 4 job 6: a call answered 423 (the server locked the session) asks the user to sign in again, which unlocks that session. */
public class SessionLockedTest extends AppTestBase {
    @Test
    public void lockedSessionUnlocksBySignIn() throws Exception {
        login(PatientListActivity.class);
        JsonObject sessions = server.data().getAsJsonObject("sessions");
        JsonObject session = sessions.entrySet().iterator().next().getValue().getAsJsonObject();
        session.addProperty("state", "locked");
        PatientListActivity list = (PatientListActivity) open(new Intent(RuntimeEnvironment.getApplication(), PatientListActivity.class));
        PinCreateWizardActivity offer = follow(signIn(list, "nurse1", "secret1"), PinCreateWizardActivity.class);
        offer.findViewById(R.id.pin_cancel_button).performClick();
        follow(offer, PatientListActivity.class);
        waitFor(() -> texts(list).contains("Smith, Anna"));
        assertFalse(session.has("state"));
        assertEquals(1, sessions.size());
    }
}
