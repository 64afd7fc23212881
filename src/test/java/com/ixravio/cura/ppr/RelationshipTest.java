package com.ixravio.cura.ppr;

import static org.junit.Assert.assertEquals;

import com.ixravio.cura.ChartTestBase;
import com.ixravio.nursing.nursing.R;
import com.ixravio.nursing.nursing.ui.PatientListActivity;

import org.junit.Test;

import stubserver.StubServer;

public class RelationshipTest extends ChartTestBase {
    /** A patient with no relationship opens on the declaration; declaring one stores it and opens the patient's summary. */
    @Test
    public void declareRelationship() throws Exception {
        PatientListActivity chart = openPatient("Jones, Robert");
        await(chart, "Covering Nurse");
        // the first write is answered by an error page, not JSON: the user is told and may retry
        boolean[] failed = {false};
        server.filter(call -> {
            if (!failed[0] && "POST".equals(call.method) && call.path.endsWith("/relationships_overrides")) {
                failed[0] = true;
                return new StubServer.Reply(400, "<html><body>Bad Request</body></html>", "text/html");
            }
            return null;
        });
        tap(chart, "Nurse");
        chart.findViewById(R.id.actionmode_textview_positive).performClick();
        waitFor(() -> dialogShows("Retry"));
        tapDialog("Retry");
        await(chart, "Covering Nurse");
        tap(chart, "Nurse");
        chart.findViewById(R.id.actionmode_textview_positive).performClick();
        await(chart, "Patient Modules");
        assertEquals(11, server.data().getAsJsonObject("relationships").getAsJsonObject("2002").get("relationshipTypeId").getAsInt());
    }
}
