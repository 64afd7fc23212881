package com.ixravio.cura.ppr;

import static org.junit.Assert.assertNull;

import com.ixravio.cura.ChartTestBase;
import com.ixravio.nursing.nursing.ui.PatientListActivity;

import org.junit.Test;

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
    }
}
