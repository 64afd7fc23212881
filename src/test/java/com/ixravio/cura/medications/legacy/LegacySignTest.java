package com.ixravio.cura.medications.legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.ixravio.nursing.nursing.R;
import com.ixravio.nursing.nursing.ui.MedsAdminActivity;

import org.junit.Test;

/**
 * Signing a task neither the patient's wristband nor the medication was scanned for: the sign wizard asks why for
 * each (a tapped reason is kept and the user signs again from the cart), and the server charts the dose given with
 * the reasons.
 */
public class LegacySignTest extends LegacyMedsTestBase {

    @Test
    public void signsWithScanOverrides() throws Exception {
        MedsAdminActivity meds = openTaskList();
        administer(meds, "metoprolol");
        step(meds.findViewById(R.id.actionmode_textview_positive));
        giveReason(meds, "Wristband unreadable");
        step(meds.findViewById(R.id.actionmode_textview_positive));
        step(meds.findViewById(R.id.medsactionbar_positive_textview));
        giveReason(meds, "Barcode damaged");
        step(meds.findViewById(R.id.actionmode_textview_positive));
        step(meds.findViewById(R.id.medsactionbar_positive_textview));

        waitFor(() -> server.data().getAsJsonObject("medsAdministrations").size() == 1);
        JsonObject admin = server.data().getAsJsonObject("medsAdministrations").getAsJsonObject("admin-1");
        assertEquals("GIVEN", admin.get("kind").getAsString());
        assertEquals(3001, admin.get("taskId").getAsLong());
        assertTrue(admin.get("reasons").toString(), admin.get("reasons").toString().contains("Wristband unreadable"));
        assertTrue(admin.get("reasons").toString(), admin.get("reasons").toString().contains("Barcode damaged"));
    }

    /** Opens the step's reason list and taps {@code reason}, which keeps it and leaves the wizard for the cart. */
    private void giveReason(MedsAdminActivity meds, String reason) {
        for (String row : new String[] {"Reason", reason}) {
            waitFor(() -> rowOf(meds.getWindow().getDecorView(), row) != null);
            step(rowOf(meds.getWindow().getDecorView(), row));
        }
        waitFor(() -> texts(meds).contains("Sign"));
    }
}
