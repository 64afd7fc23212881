package com.ixravio.nursing.nursing.ui;

import static org.junit.Assert.assertEquals;

import com.ixravio.cura.base.PatientContext;

import org.junit.Test;

/** The patient list after login: a tapped patient is loaded (relationship, context) into the patient summary. */
public class PatientListTest extends NursingTestBase {

    @Test
    public void pickedPatientOpensSummary() throws Exception {
        PatientListActivity summary = pickPatient("Smith, Anna");
        assertEquals("ctx-1", PatientContext.getContextId());
        waitFor(() -> texts(summary).contains("Smith, Anna") && texts(summary).contains("Allergies"));
    }
}
