package com.ixravio.cura.ppr;

import com.ixravio.cura.ChartTestBase;
import com.ixravio.nursing.nursing.ui.PatientListActivity;

import org.junit.Test;

public class RelationshipExpiredTest extends ChartTestBase {
    /** The relationship lapses while the chart is open: the next module's data is refused, the user is told, and goes back to the list. */
    @Test
    public void expiredRelationshipClosesThePatient() throws Exception {
        PatientListActivity chart = openPatient("Smith, Anna");
        await(chart, "Allergies");
        server.data().getAsJsonObject("relationships").getAsJsonObject("2001").addProperty("expired", true);
        tap(chart, "Allergies");
        waitFor(() -> dialogShows("Your relationship with this patient has expired."));
        tapDialog("OK");
        waitFor(chart::isFinishing);
        PatientListActivity list = (PatientListActivity) open(awaitStarted(30000));
        await(list, "4 West");
    }
}
