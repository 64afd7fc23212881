package com.ixravio.cura.medications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ixravio.nursing.nursing.ui.MedsAdminActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

public class CartScanTest extends MedsTestBase {
    @Test
    public void cartScansPatientAndMedication() throws Exception {
        MedsAdminActivity meds = toCart();
        scanned("WB-1001");
        scanned("MED-METOPROLOL-25");
        // MedsAdminActivity is singleTop: the system hands the scan's start to the one in front
        Map<Activity, ActivityController<?>> controllers = ReflectionHelpers.getField(this, "controllers");
        controllers.get(meds).newIntent(awaitStarted(3000));
        await(meds, () -> activity("act-101").getAsJsonObject("medicationActivityChartingIndicators").get("fullyScanned").getAsBoolean());
        assertTrue(server.calls().contains("POST /user-contexts/ctx-1/medication-scan-matches"));
    }
}
