package com.ixravio.cura.medications.legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.ixravio.nursing.nursing.ui.MedsAdminActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * The legacy task list lists the patient's tasks of the next hours, and administering one activates it in the session's cart;
 * an IV task's details show its volumes.
 */
public class LegacyMedsTest extends LegacyMedsTestBase {

    @Test
    public void listsTasksAndStartsAdministeringOne() throws Exception {
        MedsAdminActivity meds = openTaskList();
        String list = texts(meds).toString();
        // The tasks of the next 2 hours, by class; the second metoprolol dose (due in 3 hours) is not listed.
        for (String task : new String[] {"influenza vaccine", "cefazolin", "metoprolol tartrate", "acetaminophen", "sodium chloride 0.9%"}) {
            assertTrue(task, list.contains(task));
        }
        assertEquals(1, list.split("metoprolol tartrate 25 mg, Oral, BID").length - 1);

        // No warnings: the task is activated in the server's session and the cart offers to sign it.
        administer(meds, "metoprolol");
        JsonObject session = server.data().getAsJsonObject("medsSessions").entrySet().iterator().next().getValue().getAsJsonObject();
        assertEquals("3001", session.getAsJsonArray("activated").get(0).getAsString());
        List<String> cart = texts(meds);
        assertTrue(cart.toString().contains("metoprolol tartrate"));
        assertFalse(cart.toString().contains("cefazolin"));

        // Leaving the cart, the IV task's details show its total volume in mL, and its page the volume with its unit.
        meds.onBackPressed();
        step(rowOf(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Yes"));
        waitFor(() -> texts(meds).toString().contains("sodium chloride"));
        administer(meds, "sodium chloride");
        step(rowOf(meds.getWindow().getDecorView(), "Not given within 8 days"));
        waitFor(() -> texts(meds).contains("Total volume"));
        assertTrue(texts(meds).toString(), texts(meds).toString().contains("Total volume, 1000 mL"));
        step(rowOf(meds.getWindow().getDecorView(), "Total volume"));
        assertTrue(texts(meds).toString(), texts(meds).toString().endsWith("Volume, 1000, Unit, mL]"));
    }
}
