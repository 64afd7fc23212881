package com.ixravio.cura.medications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.ixravio.nursing.nursing.ui.MedsAdminActivity;

import org.junit.Test;

public class CartScanTest extends MedsTestBase {
    @Test
    public void cartScansPatientAndMedication() throws Exception {
        MedsAdminActivity meds = toCart();
        scanned("WB-1001");
        scanned("MED-METOPROLOL-25");
        Intent again = awaitStarted(3000);
        MedsAdminActivity scanned = again == null ? meds : (MedsAdminActivity) open(again);
        await(scanned, () -> activity("act-101").getAsJsonObject("medicationActivityChartingIndicators").get("fullyScanned").getAsBoolean());
        assertTrue(server.calls().contains("POST /user-contexts/ctx-1/medication-scan-matches"));
    }
}
