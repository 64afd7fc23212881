package com.ixravio.cura.medications;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.ixravio.cura.medications.ui.MedsSignCompleteFragment;
import com.ixravio.nursing.nursing.R;
import com.ixravio.nursing.nursing.ui.MedsAdminActivity;

import org.junit.Test;

public class RateReviewTest extends MedsTestBase {
    @Test
    public void signWizardReviewsPumpRate() throws Exception {
        // the saline bag runs on a pump at 125 mL/hr while 100 mL/hr is charted
        JsonObject infusion = salineOnPump(true, "INFUSING");
        infusion.addProperty("rate", "125");
        MedsAdminActivity meds = toCart("sodium chloride 0.9%");
        await(meds, () -> find(meds, "Ready for signature") != null);
        click(meds, "Sign");
        await(meds, () -> find(meds, "The pump rate differs") != null);
        // the saline bag comes selected; accepting charts the pump's rate and signs
        click(meds, "Accept");
        await(meds, () -> server.data().getAsJsonObject("medsAdministrations").size() == 1
                && meds.getSupportFragmentManager().findFragmentById(R.id.nursing_fragment_container) instanceof MedsSignCompleteFragment);
        assertEquals("125", server.data().getAsJsonObject("medsAdministrations").getAsJsonObject("admin-1").get("rate").getAsString());
    }
}
