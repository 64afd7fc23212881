package com.ixravio.cura.medications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixravio.nursing.nursing.ui.MedsAdminActivity;

import org.junit.Test;

public class ChartingDetailsTest extends MedsTestBase {
    @Test
    public void chartingDetailsSite() throws Exception {
        MedsAdminActivity meds = toCart();
        click(meds, "metoprolol tartrate");
        await(meds, () -> find(meds, "Site") != null);
        click(meds, "Site");
        await(meds, () -> find(meds, "Left deltoid") != null);
        click(meds, "Left deltoid");
        await(meds, () -> !site().isJsonNull());
        assertEquals("Left deltoid", site().getAsString());
        await(meds, () -> find(meds, "Left deltoid") != null);
    }

    private com.google.gson.JsonElement site() {
        return activity("act-101").getAsJsonObject("chartingDetails").getAsJsonObject("site").get("display");
    }
}
