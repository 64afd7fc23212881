/*
 * Logs in, marks the server session locked, and taps a patient. Signing in again leads to the PIN
 * offer, which is declined, and then back to the patient list, with the state cleared and no
 * second session created.
 */
package com.ixravio.ion.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.google.gson.JsonObject;
import com.ixravio.cura.ChartTestBase;
import com.ixravio.ion.security.authentication.pin.PinCreateWizardActivity;
import com.ixravio.nursing.nursing.R;
import com.ixravio.nursing.nursing.ui.PatientListActivity;

import org.junit.Test;

/** A call answered 423 (the server locked the session) asks the user to sign in again, which unlocks that session. */
public class SessionLockedTest extends ChartTestBase {
    @Test
    public void lockedSessionUnlocksBySignIn() throws Exception {
        PatientListActivity list = login(PatientListActivity.class);
        await(list, "Smith, Anna");
        JsonObject sessions = server.data().getAsJsonObject("sessions");
        JsonObject session = sessions.entrySet().iterator().next().getValue().getAsJsonObject();
        session.addProperty("state", "locked");
        tap(list, "Smith, Anna");
        // follow starts from the activity that signIn returns and expects the PIN creation offer
        // next.
        PinCreateWizardActivity offer = follow(signIn(list, "nurse1", "secret1"), PinCreateWizardActivity.class);
        // Cancelling the offer carries on without a PIN and leads back to the patient list.
        offer.findViewById(R.id.pin_cancel_button).performClick();
        await(follow(offer, PatientListActivity.class), "Smith, Anna");
        assertFalse(session.has("state"));
        // One session shows the sign-in unlocked the existing session instead of creating a new
        // one.
        assertEquals(1, sessions.size());
    }
}
