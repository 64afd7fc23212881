package com.ixravio.cura.medications.legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.google.gson.JsonObject;
import com.ixravio.nursing.nursing.R;
import com.ixravio.nursing.nursing.ui.MedsAdminActivity;

import org.junit.Test;

/**
 * In the legacy cart the nurse scans the patient's wristband and the medication: the scan matches the task, which the
 * server's session marks scanned with the product, and the cart is ready for signature.
 */
public class LegacyCartScanTest extends LegacyMedsTestBase {

    @Test
    public void medicationScanInCartMatchesTask() throws Exception {
        MedsAdminActivity meds = openTaskList();
        administer(meds, "metoprolol");
        scanPatientAndMedication(meds, "MED-METOPROLOL-25");
        JsonObject session = server.data().getAsJsonObject("medsSessions").getAsJsonObject("5001");
        assertEquals("MED-METOPROLOL-25", session.getAsJsonObject("reasons").get("3001:scan").getAsString());
        assertEquals(View.VISIBLE, meds.findViewById(R.id.meds_fullyScannedInd).getVisibility());
        assertTrue(meds.findViewById(R.id.actionmode_textview_positive).isEnabled());
    }
}
