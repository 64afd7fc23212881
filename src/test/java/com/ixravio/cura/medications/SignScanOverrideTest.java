/*
 * Turns on the medication context's scan requirement, so signing an unscanned dose first asks for
 * a reason. Once the reason is picked, the cart is ready again, and a second Sign records the dose
 * with the reason charted on act-101.
 */
package com.ixravio.cura.medications;

import static org.junit.Assert.assertEquals;

import com.ixravio.cura.medications.ui.MedsSignCompleteFragment;
import com.ixravio.nursing.nursing.R;
import com.ixravio.nursing.nursing.ui.MedsAdminActivity;

import org.junit.Test;

public class SignScanOverrideTest extends MedsTestBase {
    @Test
    public void signWizardAsksScanOverrideReason() throws Exception {
        // Set on ctx-1 in the server data before the cart is reached.
        server.data().getAsJsonObject("medsContexts").getAsJsonObject("ctx-1").addProperty("medScanRequired", true);
        MedsAdminActivity meds = toCart();
        // This first Sign does not sign; it opens the step that asks for the reason.
        click(meds, "Sign");
        await(meds, () -> find(meds, "Reason") != null);
        click(meds, "Reason");
        await(meds, () -> find(meds, "No barcode on product") != null);
        click(meds, "No barcode on product");
        // the step is left for the cart; signing again finds the reason charted and signs
        await(meds, () -> find(meds, "Ready for signature") != null);
        click(meds, "Sign");
        // Exactly one administration shows that the second Sign went through.
        await(meds, () -> server.data().getAsJsonObject("medsAdministrations").size() == 1
                && meds.getSupportFragmentManager().findFragmentById(R.id.nursing_fragment_container) instanceof MedsSignCompleteFragment);
        assertEquals("No barcode on product", activity("act-101").getAsJsonObject("chartingDetails").getAsJsonObject("medicationWarningDetail")
                .getAsJsonObject("medNotScannedCodifiedReason").get("display").getAsString());
    }
}
