/*
 * Signs in, waits for Jones, Robert on the list, scans WB-1002, takes the chart the scan starts,
 * confirms Nurse on the PPRFragment list and then checks the server's stored relationship, the
 * patient context and the drawer's name.
 */
package com.ixravio.nursing.nursing.ui;

import static org.junit.Assert.assertEquals;

import com.ixravio.cura.base.PatientContext;
import com.ixravio.cura.ppr.ui.PPRFragment;
import com.ixravio.nursing.nursing.base.NursingDrawerManager;
import com.ixravio.nursing.nursing.R;

import org.junit.Test;

/**
 * A wristband scanned on the patient list loads that patient; with no relationship yet the nurse declares one
 * and reaches the patient's summary, the drawer heading it with the patient's name.
 */
public class PatientScanTest extends NursingTestBase {

    @Test
    public void wristbandLoadsPatient() throws Exception {
        PatientListActivity list = login(PatientListActivity.class);
        waitFor(() -> texts(list).contains("Jones, Robert"));
        // scan() clears earlier service starts, broadcasts the barcode and hands the app's new
        // starts to the bound ScanningService.
        scan("WB-1002");
        PatientListActivity chart = (PatientListActivity) open(awaitStarted(30000));
        waitFor(() -> chart.getSupportFragmentManager().findFragmentById(R.id.nursing_fragment_container) instanceof PPRFragment
                && texts(chart).contains("Nurse"));
        tapRow(chart.findViewById(R.id.ppr_listView), "Nurse");
        // The action mode's positive button confirms the chosen relationship.
        chart.findViewById(R.id.actionmode_textview_positive).performClick();
        waitFor(() -> chart.getSupportFragmentManager().findFragmentById(R.id.nursing_fragment_container) instanceof PatientSummaryFragment);
        // The declared relationship lands in the server's data under 2002 with type 11.
        assertEquals(11, server.data().getAsJsonObject("relationships").getAsJsonObject("2002").get("relationshipTypeId").getAsInt());
        assertEquals("ctx-2", PatientContext.getContextId());
        waitFor(() -> texts(chart).contains("Jones, Robert"));
        assertEquals("Jones, Robert", PatientContext.getContextStorageObject(NursingDrawerManager.PATIENT_NAME, String.class));
    }
}
