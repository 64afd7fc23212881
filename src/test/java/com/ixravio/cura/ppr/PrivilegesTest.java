package com.ixravio.cura.ppr;

import static org.junit.Assert.assertNull;

import com.google.gson.JsonObject;
import com.ixravio.cura.ChartTestBase;
import com.ixravio.nursing.nursing.ui.PatientListActivity;

import org.junit.Test;

import stubserver.StubServer;

public class PrivilegesTest extends ChartTestBase {
    /** A user without the privilege to see the chart gets told so and stays on the list. */
    @Test
    public void insufficientPrivileges() throws Exception {
        server.data().getAsJsonObject("patients").getAsJsonObject("1002").addProperty("access", "INSUFFICIENT_PRIVILEGES");
        PatientListActivity list = login(PatientListActivity.class);
        await(list, "Jones, Robert");
        tap(list, "Jones, Robert");
        waitFor(() -> dialogShows("You don't have the privileges to view Jones, Robert's chart."));
        assertNull(awaitStarted(0));
        // a refusal that names no reason gets the plain load error, and the user stays on the list
        tapDialog("Close");
        server.filter(call -> call.path.startsWith("/patients/1001/") && call.path.endsWith("/relationships_overrides")
                ? StubServer.Reply.json(421, new JsonObject()) : null);
        tap(list, "Smith, Anna");
        waitFor(() -> dialogShows("The patient's relationship could not be retrieved. Please try again."));
        assertNull(awaitStarted(0));
    }
}
