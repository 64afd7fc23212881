package com.ixravio.cura.medications;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.ixravio.cura.medications.ui.MedsSignCompleteFragment;
import com.ixravio.nursing.nursing.R;
import com.ixravio.nursing.nursing.ui.MedsAdminActivity;

import org.junit.Test;

public class PumpProgramFailureTest extends MedsTestBase {
    @Test
    public void signWizardAppliesFailedPumpProgram() throws Exception {
        // the pump program for the saline bag failed: the infusion stopped with an error
        JsonObject infusion = salineOnPump(false, "ERROR");
        infusion.add("infusionDeviceData", new JsonObject());
        MedsAdminActivity meds = toCart("sodium chloride 0.9%");
        await(meds, () -> find(meds, "Ready for signature") != null);
        click(meds, "Sign");
        await(meds, () -> find(meds, "The pump program failed") != null);
        // the saline bag comes selected; applying skips the pump's confirmation and signs
        click(meds, "Apply (1)");
        await(meds, () -> server.data().getAsJsonObject("medsAdministrations").size() == 1
                && meds.getSupportFragmentManager().findFragmentById(R.id.nursing_fragment_container) instanceof MedsSignCompleteFragment);
        assertEquals("SKIP_INFUSER_CONFIRMATION", infusion.get("associationStatus").getAsString());
    }
}
