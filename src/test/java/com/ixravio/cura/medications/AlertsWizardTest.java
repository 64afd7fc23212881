package com.ixravio.cura.medications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixravio.nursing.nursing.ui.MedsAdminActivity;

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
        await(meds, () -> activity("act-102").toString().contains("\"display\":\"Patient unavailable\""));
        // the step is left for the list; administering again finds the reason charted and goes on past the step
        await(meds, () -> find(meds, "Administer (0)") != null);
        check(meds, "cefazolin");
        click(meds, "Administer (1)");
        passDecisionSupport(meds);
        await(meds, () -> find(meds, "cefazolin") != null);
    }
}
