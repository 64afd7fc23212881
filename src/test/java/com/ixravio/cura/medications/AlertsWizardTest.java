/*
 * Steps through the administration alerts wizard for four seeded orders, one warning type each:
 * overdue reason, discontinued order, pharmacy verification and nurse review. Each test ticks one
 * order and presses Administer. It then answers that order's step and checks what the fake server
 * stored for the order's activity.
 */
package com.ixravio.cura.medications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
        // Matches on the activity's JSON text, so the test needs only the reason's display to
        // appear somewhere in it.
        await(meds, () -> activity("act-102").toString().contains("\"display\":\"Patient unavailable\""));
        // the step is left for the list; administering again finds the reason charted and goes on past the step
        await(meds, () -> find(meds, "Administer (0)") != null);
        // The box is ticked again because the list came back with nothing selected, as the
        // Administer (0) wait shows.
        check(meds, "cefazolin");
        click(meds, "Administer (1)");
        passDecisionSupport(meds);
        await(meds, () -> find(meds, "cefazolin") != null);
    }

    @Test
    public void discontinuedStepInAlertsWizard() throws Exception {
        MedsAdminActivity meds = openMeds();
        check(meds, "furosemide");
        click(meds, "Administer (1)");
        await(meds, () -> find(meds, "The order for this medication was discontinued") != null);
        click(meds, "Continue (1)");
        passDecisionSupport(meds);
        await(meds, () -> find(meds, "furosemide") != null);
    }

    @Test
    public void pharmacyVerifyStepInAlertsWizard() throws Exception {
        MedsAdminActivity meds = openMeds();
        check(meds, "ondansetron");
        click(meds, "Administer (1)");
        await(meds, () -> find(meds, "Needs pharmacy verification") != null);
        click(meds, "Continue (1)");
        passDecisionSupport(meds);
        assertTrue(activity("act-108").getAsJsonObject("chartingDetails").getAsJsonObject("medicationWarningDetail")
                .getAsJsonObject("pharmacyVerified").get("value").getAsBoolean());
    }

    @Test
    public void nurseReviewStepInAlertsWizard() throws Exception {
        MedsAdminActivity meds = openMeds();
        check(meds, "ceFAZolin");
        click(meds, "Administer (1)");
        await(meds, () -> find(meds, "Nurse review") != null);
        click(meds, "Review (1)");
        passDecisionSupport(meds);
        // the reviewed order leaves the encounter's items for review
        assertEquals(1, server.data().getAsJsonObject("itemsForReview").getAsJsonObject("2001").getAsJsonArray("ordersForReview").size());
        // The nurse review warning is gone from the stored warning details once the step is
        // answered.
        assertFalse(activity("act-109").getAsJsonObject("chartingDetails").getAsJsonObject("medicationWarningDetail").has("nurseReviewWarning"));
    }
}
