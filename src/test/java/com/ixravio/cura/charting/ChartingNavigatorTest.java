/*
 * Turns on both the tenant capability and the Android feature for the charting navigator in the
 * fake server's data. It then checks that the patient's modules list Charting Navigator but not
 * Care Team. Tapping it must load the encounter's charting navigator URL, and the page served for
 * that URL must name the encounter and its reason.
 */
package com.ixravio.cura.charting;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.ixravio.cura.ChartTestBase;
import com.ixravio.nursing.nursing.ui.PatientListActivity;

import org.junit.Test;

public class ChartingNavigatorTest extends ChartTestBase {
    /** With the capability and the feature on, the patient's modules offer the charting navigator page of the encounter. */
    @Test
    public void chartingNavigatorPage() throws Exception {
        JsonObject tenant = server.data().getAsJsonObject("tenants").getAsJsonObject("t1");
        tenant.getAsJsonObject("capabilities").addProperty("nursing/charting_navigator", true);
        tenant.getAsJsonObject("features").addProperty("android/charting_navigator", true);
        PatientListActivity chart = openPatient("Smith, Anna");
        // Care Team is absent because its feature flag is not set in this test.
        assertFalse(texts(chart).contains("Care Team"));
        tap(chart, "Charting Navigator");
        WebView web = webView(chart);
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().endsWith("/patients/1001/encounters/2001/charting-navigator"));
        assertTrue(page(web).contains("Charting for encounter 2001: Pneumonia."));
    }
}
