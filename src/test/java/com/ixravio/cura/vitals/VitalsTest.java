/*
 * Walks a patient's vitals with vitals charting allowed: from the summary to Vitals and
 * Measurements, into the Assessments web page and back, then the heart rate history and one
 * result's details. Screen text, the loaded URL, the served page and the server's call log are all
 * checked.
 */
package com.ixravio.cura.vitals;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.Window;

import com.ixravio.cura.ChartTestBase;
import com.ixravio.nursing.nursing.R;
import com.ixravio.nursing.nursing.ui.PatientListActivity;

import org.junit.Test;

public class VitalsTest extends ChartTestBase {
    /**
     * Summary card → vitals and measurements (charting allowed: the Assessments page is offered) →
     * heart rate history → the latest result's details with its comment.
     */
    @Test
    public void vitalsHistoryAndResultDetails() throws Exception {
        server.data().getAsJsonObject("tenants").getAsJsonObject("t1").getAsJsonObject("features").addProperty("android/can_chart_vitals", true);
        PatientListActivity chart = openPatient("Smith, Anna");
        tap(chart, "Vitals and Measurements");
        await(chart, "Heart Rate");
        assertTrue(texts(chart).toString(), texts(chart).contains("37.1"));
        // The options menu and its assessments item may not exist yet, so the test waits for both
        // before selecting.
        waitFor(() -> shadowOf(chart).getOptionsMenu() != null && shadowOf(chart).getOptionsMenu().findItem(R.id.menu_item_assessments) != null);
        // Selecting the item through the options panel feature stands in for the user's tap on it.
        chart.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, shadowOf(chart).getOptionsMenu().findItem(R.id.menu_item_assessments));
        String url = shadowOf(webView(chart)).getLastLoadedUrl();
        // The charting view id STATIC:1 goes into the path URL-encoded, with its colon as %3A.
        assertTrue(url, url.endsWith("/encounters/2001/charting-views/STATIC%3A1"));
        assertTrue(page(webView(chart)).contains("Charting view STATIC:1 for encounter 2001."));
        chart.onBackPressed();
        await(chart, "Heart Rate");
        tap(chart, "Heart Rate");
        await(chart, "84");
        tap(chart, "112");
        await(chart, "Patient anxious after walk");
        // The history screen fetches its results per encounter and concept.
        assertTrue(server.calls().contains("GET /vitalsigns/encounter/2001/concept/HEART_RATE"));
    }
}
