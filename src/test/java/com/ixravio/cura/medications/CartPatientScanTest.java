/*
 * Requires a patient scan on the meds context, scans a wristband at the cart, and checks both the
 * screen and the stored scan state.
 */
package com.ixravio.cura.medications;

import static org.junit.Assert.assertEquals;

import com.ixravio.nursing.nursing.ui.MedsAdminActivity;

import org.junit.Test;

public class CartPatientScanTest extends MedsTestBase {
    @Test
    public void wristbandScanInCartConfirmsPatient() throws Exception {
        // Set before the cart opens, so its first load already carries the requirement.
        server.data().getAsJsonObject("medsContexts").getAsJsonObject("ctx-1").addProperty("patientScanRequired", true);
        MedsAdminActivity meds = toCart();
        await(meds, () -> find(meds, "Scan patient") != null);
        scanned("WB-1001");
        await(meds, () -> find(meds, "Ready for signature") != null);
        assertEquals("SCANNED", server.data().getAsJsonObject("medsContexts").getAsJsonObject("ctx-1").get("patientScan").getAsString());
    }
}
