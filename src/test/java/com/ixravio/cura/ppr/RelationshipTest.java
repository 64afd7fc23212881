package com.ixravio.cura.ppr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ixravio.cura.ChartTestBase;
import com.ixravio.nursing.nursing.R;
import com.ixravio.nursing.nursing.ui.PatientListActivity;

import org.junit.Test;

public class RelationshipTest extends ChartTestBase {
    /** A patient with no relationship opens on the declaration; declaring one stores it and opens the patient's summary. */
    @Test
    public void declareRelationship() throws Exception {
        PatientListActivity chart = openPatient("Jones, Robert");
        await(chart, "Covering Nurse");
        tap(chart, "Nurse");
        chart.findViewById(R.id.actionmode_textview_positive).performClick();
        await(chart, "Patient Modules");
        assertEquals(11, server.data().getAsJsonObject("relationships").getAsJsonObject("2002").get("relationshipTypeId").getAsInt());
    }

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
