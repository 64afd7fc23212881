/*
 * Logs in, marks the server session ended, and taps a patient. The app should move to
 * LoginActivity with no user while still showing the tenant's name.
 */
package com.ixravio.ion.security;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixravio.cura.ChartTestBase;
import com.ixravio.ion.session.IonAuthnSessionUtils;
import com.ixravio.nursing.nursing.ui.PatientListActivity;

import org.junit.Test;

/** A call answered 410 (the server ended the session) logs the app out to the login page. */
public class SessionEndedTest extends ChartTestBase {
    @Test
    public void goneSessionLogsOut() throws Exception {
        PatientListActivity list = login(PatientListActivity.class);
        await(list, "Smith, Anna");
        server.data().getAsJsonObject("sessions").entrySet().iterator().next().getValue().getAsJsonObject().addProperty("state", "ended");
        tap(list, "Smith, Anna");
        // Landing on the login screen rather than on getting-started means the tenant is kept and
        // only the session ends.
        LoginActivity login = follow(list, LoginActivity.class);
        assertNull(IonAuthnSessionUtils.getUser());
        assertTrue(texts(login).contains("General Hospital"));
    }
}
