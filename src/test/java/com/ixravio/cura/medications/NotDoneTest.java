/*
 * Charts metoprolol as not done straight from the medication list, picking a reason, and checks
 * the record the stub server stores and the list the app returns to afterward.
 */
package com.ixravio.cura.medications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.ixravio.nursing.nursing.R;
import com.ixravio.cura.medications.ui.MedsSignCompleteFragment;
import com.ixravio.nursing.nursing.ui.MedsAdminActivity;

import org.junit.Test;

import java.time.Duration;

public class NotDoneTest extends MedsTestBase {
    @Test
    public void chartNotDoneWithReasonFromList() throws Exception {
        MedsAdminActivity meds = openMeds();
        check(meds, "metoprolol tartrate");
        // With one row ticked, the list's action reads "Not done (1)".
        click(meds, "Not done (1)");
        await(meds, () -> find(meds, "Patient off unit") != null);
        click(meds, "Patient off unit");
        // The positive button confirms the picked reason.
        meds.findViewById(R.id.actionmode_textview_positive).performClick();
        await(meds, () -> meds.getSupportFragmentManager().findFragmentById(R.id.nursing_fragment_container) instanceof MedsSignCompleteFragment);
        // admin-1 is the key the stub server gives the first administration it records.
        JsonObject admin = server.data().getAsJsonObject("medsAdministrations").getAsJsonObject("admin-1");
        assertEquals("NOT_DONE", admin.get("kind").getAsString());
        assertEquals("act-101", admin.get("activityId").getAsString());
        assertEquals("Patient off unit", admin.getAsJsonObject("reason").get("display").getAsString());
        // the confirmation returns to the list, which no longer offers the dose
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Two reads of medication-activities mean the list was read on opening and again after
        // returning; "Administer (0)" shows nothing is selected.
        await(meds, () -> server.calls().stream().filter(c -> c.endsWith("/medication-activities")).count() == 2 && find(meds, "Administer (0)") != null);
        // find returns null when no visible text starts with the name, so the dose is gone from
        // the list.
        assertNull(find(meds, "metoprolol tartrate"));
    }
}
