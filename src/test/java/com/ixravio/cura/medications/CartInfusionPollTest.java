/*
 * Checks that the cart polls the pump infusions endpoint again and again while the bag already
 * runs on a pump channel.
 */
package com.ixravio.cura.medications;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixravio.nursing.nursing.ui.MedsAdminActivity;

import org.junit.Test;

import java.time.Duration;

public class CartInfusionPollTest extends MedsTestBase {
    @Test
    public void cartPollsPumpInfusions() throws Exception {
        // the saline bag already runs on a pump channel
        salineOnPump(true, "INFUSING");
        MedsAdminActivity meds = toCart("sodium chloride 0.9%");
        await(meds, () -> polls() == 1);
        // Advancing the main looper by 16 seconds brings the second poll due without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        await(meds, () -> polls() == 2);
    }

    private long polls() {
        return server.calls().stream().filter("GET /user-contexts/ctx-1/infusions"::equals).count();
    }
}
