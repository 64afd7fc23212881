package com.ixravio.cura.vitals;

import static org.junit.Assert.assertTrue;

import com.ixravio.cura.ChartTestBase;
import com.ixravio.nursing.nursing.ui.PatientListActivity;

import org.junit.Test;

public class VitalsTest extends ChartTestBase {
    /** Summary card → vitals and measurements → heart rate history → the latest result's details with its comment. */
    @Test
    public void vitalsHistoryAndResultDetails() throws Exception {
        PatientListActivity chart = openPatient("Smith, Anna");
        tap(chart, "Vitals and Measurements");
        await(chart, "Heart Rate");
        assertTrue(texts(chart).toString(), texts(chart).contains("37.1"));
        tap(chart, "Heart Rate");
        await(chart, "84");
        tap(chart, "112");
        await(chart, "Patient anxious after walk");
        assertTrue(server.calls().contains("GET /vitalsigns/encounter/2001/concept/HEART_RATE"));
    }
}
