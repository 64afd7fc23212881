/*
 * Signs the metoprolol dose from the cart and checks the GIVEN record the server stores, as well
 * as the list the app returns to, which no longer shows the dose.
 */
package com.ixravio.cura.medications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.ixravio.cura.medications.ui.MedsSignCompleteFragment;
import com.ixravio.nursing.nursing.R;
import com.ixravio.nursing.nursing.ui.MedsAdminActivity;

import org.junit.Test;

import java.time.Duration;

public class SignTest extends MedsTestBase {
    @Test
    public void signShowsGivenDoseOnNextList() throws Exception {
        MedsAdminActivity meds = toCart();
        click(meds, "Sign");
        await(meds, () -> server.data().getAsJsonObject("medsAdministrations").size() == 1
                && meds.getSupportFragmentManager().findFragmentById(R.id.nursing_fragment_container) instanceof MedsSignCompleteFragment);
        // Advances the main looper's clock by 3 seconds, so the sign-complete screen's delayed
        // return runs at once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Two reads of medication-activities mean the list was read again after signing, and
        // "Administer (0)" means no row is ticked.
        await(meds, () -> server.calls().stream().filter(c -> c.endsWith("/medication-activities")).count() == 2 && find(meds, "Administer (0)") != null);
        JsonObject admin = server.data().getAsJsonObject("medsAdministrations").getAsJsonObject("admin-1");
        assertEquals("GIVEN", admin.get("kind").getAsString());
        assertEquals("act-101", admin.get("activityId").getAsString());
        // A null from find means no visible text starts with the dose's name.
        assertEquals(null, find(meds, "metoprolol tartrate"));
    }
}
