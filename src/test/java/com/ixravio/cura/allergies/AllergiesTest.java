/*
 * Checks the allergy list of the seeded patient: both allergies are listed, and opening Penicillin
 * shows Hives while Latex is not on the screen.
 */
package com.ixravio.cura.allergies;

import static org.junit.Assert.assertFalse;

import com.ixravio.cura.ChartTestBase;
import com.ixravio.nursing.nursing.ui.PatientListActivity;

import org.junit.Test;

public class AllergiesTest extends ChartTestBase {
    /** Summary card → allergies → one allergy's details with its reactions. */
    @Test
    public void allergyDetails() throws Exception {
        PatientListActivity chart = openPatient("Smith, Anna");
        tap(chart, "Allergies");
        await(chart, "Penicillin");
        await(chart, "Shellfish");
        tap(chart, "Penicillin");
        await(chart, "Hives");
        // The assertion message is the screen's texts, so a failure shows what was displayed.
        assertFalse(texts(chart).toString(), texts(chart).contains("Latex"));
    }
}
