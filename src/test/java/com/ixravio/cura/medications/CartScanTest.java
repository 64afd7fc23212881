/*
 * Requires a medication scan, scans the matching product at the cart, and checks that the server
 * recorded a scan match and marked the activity fully scanned.
 */
package com.ixravio.cura.medications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixravio.nursing.nursing.ui.MedsAdminActivity;

import org.junit.Test;

public class CartScanTest extends MedsTestBase {
    @Test
    public void medicationScanInCartMatchesTask() throws Exception {
        server.data().getAsJsonObject("medsContexts").getAsJsonObject("ctx-1").addProperty("medScanRequired", true);
        MedsAdminActivity meds = toCart();
        await(meds, () -> find(meds, "Scan medications") != null && find(meds, "0 of 1 scanned") != null);
        scanned("MED-METOPROLOL-25");
        deliverToTop(meds);
        await(meds, () -> find(meds, "Ready for signature") != null);
        assertTrue(server.calls().contains("POST /user-contexts/ctx-1/medication-scan-matches"));
        // The match id joins the scanned code and the activity id, so one comparison checks both
        // parts.
        assertEquals("scan:MED-METOPROLOL-25:act-101", activity("act-101").getAsJsonObject("scanMatchId").get("value").getAsString());
        assertTrue(activity("act-101").getAsJsonObject("medicationActivityChartingIndicators").get("fullyScanned").getAsBoolean());
    }
}
