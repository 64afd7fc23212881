package com.ixravio.cura.medications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixravio.nursing.nursing.ui.MedsAdminActivity;

import com.ixravio.nursing.nursing.R;

import org.junit.Test;

public class AlertsWizardTest extends MedsTestBase {
    @Test
    public void overdueReasonInAlertsWizard() throws Exception {
        MedsAdminActivity meds = openMeds();
        check(meds, "cefazolin");
        click(meds, "Administer (1)");
        await(meds, () -> find(meds, "Reason") != null);
        click(meds, "Reason");
        await(meds, () -> find(meds, "Patient unavailable") != null);
        click(meds, "Patient unavailable");
        await(meds, () -> find(meds, "Save") != null);
        meds.findViewById(R.id.actionmode_textview_positive).performClick();
        await(meds, () -> find(meds, "Apply (1)") != null && find(meds, "Apply (1)").isEnabled());
        click(meds, "Apply (1)");
        await(meds, () -> find(meds, "Alerts") != null);
        assertTrue(activity("act-102").toString().contains("\"display\":\"Patient unavailable\""));
    }
}
