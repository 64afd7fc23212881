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
        waitFor(() -> find(meds, "Reason") != null);
        dump(meds);
        click(meds, "Reason");
        waitFor(() -> find(meds, "Patient unavailable") != null);
        dump(meds);
        click(meds, "Patient unavailable");
        dump(meds);
    }
}
