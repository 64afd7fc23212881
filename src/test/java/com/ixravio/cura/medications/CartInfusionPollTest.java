package com.ixravio.cura.medications;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.ixravio.nursing.nursing.ui.MedsAdminActivity;

import org.junit.Test;

import java.time.Duration;

public class CartInfusionPollTest extends MedsTestBase {
    @Test
    public void cartPollsPumpInfusions() throws Exception {
        // the saline bag already runs on a pump channel
        JsonObject infusion = new JsonObject();
        infusion.addProperty("infusionId", "INF-1");
        infusion.addProperty("contextId", "ctx-1");
        infusion.addProperty("activityId", "act-104");
        infusion.addProperty("active", true);
        infusion.addProperty("workflowStep", "INFUSING");
        server.data().getAsJsonObject("infusions").add("INF-1", infusion);
        MedsAdminActivity meds = openMeds();
        check(meds, "sodium chloride 0.9%");
        click(meds, "Administer (1)");
        passDecisionSupport(meds);
        await(meds, () -> polls() == 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        await(meds, () -> polls() == 2);
    }

    private long polls() {
        return server.calls().stream().filter("GET /user-contexts/ctx-1/infusions"::equals).count();
    }
}
