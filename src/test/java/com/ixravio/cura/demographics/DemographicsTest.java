/*
 * Walks the demographics screens of the seeded patient. The age is removed from the server's
 * patient record, so the banner hides its age view. Tapping the name opens the demographics
 * summary. Each card's view-all link then opens a detail screen, whose texts are checked before
 * going back. The helpers wait on views by id, because the screens fill in after their loads
 * finish.
 */
package com.ixravio.cura.demographics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.ixravio.cura.ChartTestBase;
import com.ixravio.cura.demographics.ui.DemographicsSummaryFragment;
import com.ixravio.nursing.nursing.R;
import com.ixravio.nursing.nursing.ui.PatientListActivity;

import org.junit.Test;

public class DemographicsTest extends ChartTestBase {
    /** Banner → demographics summary → patient demographics, then encounter details and insurance. */
    @Test
    public void bannerOpensDemographicsAndDetails() throws Exception {
        // Her age is not known, so the banner shows none.
        server.data().getAsJsonObject("patients").getAsJsonObject("1001").remove("ageDisplay");
        PatientListActivity chart = openPatient("Smith, Anna");
        // Waiting for this banner text means the patient record has arrived; idle then lets the
        // age view settle before its visibility is read.
        await(chart, "0001001");
        idle();
        assertEquals(View.GONE, chart.findViewById(R.id.ageView).getVisibility());
        tap(chart, "Smith, Anna");
        waitFor(() -> chart.getSupportFragmentManager().findFragmentById(R.id.nursing_fragment_container) instanceof DemographicsSummaryFragment);
        await(chart, "0001001");
        viewAll(chart, R.id.demogsummary_patient_demog_card);
        await(chart, "Married");
        assertTrue(texts(chart).toString(), texts(chart).contains("English"));
        back(chart);
        viewAll(chart, R.id.demogsummary_encounter_details_card);
        await(chart, "Pneumonia");
        assertTrue(texts(chart).toString(), texts(chart).contains("Brown, Carol MD"));
        back(chart);
        viewAll(chart, R.id.demogsummary_insurance_card);
        await(chart, "Medicare Part A");
        assertTrue(texts(chart).toString(), texts(chart).contains("M-1001"));
    }

    /**
     * Waits for the card to be laid out, then clicks the view-all text found inside that card,
     * because each card holds a view with the same id.
     */
    private void viewAll(PatientListActivity chart, int card) {
        waitFor(() -> chart.findViewById(card) != null);
        chart.findViewById(card).findViewById(R.id.listcard_viewAllText).performClick();
        idle();
    }

    /**
     * Going back counts as done once the insurance card can be found again, which shows the
     * summary is on screen.
     */
    private void back(PatientListActivity chart) {
        chart.onBackPressed();
        waitFor(() -> chart.findViewById(R.id.demogsummary_insurance_card) != null);
    }
}
