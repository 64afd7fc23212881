/*
 * Drives an influenza vaccine through charting in the medication cart with the tenant feature that
 * requires an immunization scan turned on. It then checks that signing leaves the unscanned
 * vaccine out while metoprolol is signed. After each field the test waits until the server's copy
 * of act-105 holds the value before it moves on. The ingredient and statements helpers read
 * act-105's charting details straight from the stub server's data, so the waits and assertions
 * check what reached the server rather than what the screen shows.
 */
package com.ixravio.cura.medications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;

import com.google.gson.JsonObject;
import com.ixravio.cura.medications.ui.MedsCartFragment;
import com.ixravio.cura.medications.ui.MedsSignCompleteFragment;
import com.ixravio.nursing.nursing.R;
import com.ixravio.nursing.nursing.ui.MedsAdminActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ImmunizationTest extends MedsTestBase {
    @Test
    public void immunizationChartedAndUnscannedVaccineLeftOutOfSigning() throws Exception {
        // The flag goes into the tenant's features in the server data before any screen is opened.
        server.data().getAsJsonObject("tenants").getAsJsonObject("t1").getAsJsonObject("features").addProperty("nursing/require_immunization_scan", true);
        // Ticks both rows, taps "Administer (2)", passes decision support and waits until
        // "influenza vaccine", the last name given, shows in the cart.
        MedsAdminActivity meds = toCart("metoprolol tartrate", "influenza vaccine");
        // Tapping the vaccine's row opens its charting details, where the fields below are listed.
        click(meds, "influenza vaccine");
        // the lot number's free-text editor
        await(meds, () -> find(meds, "Lot number") != null);
        click(meds, "Lot number");
        // The free-text editor is found by its hint, since edit matches an EditText whose hint
        // equals the text exactly.
        await(meds, () -> edit(meds, "Enter a value") != null);
        edit(meds, "Enter a value").setText("FLU2026A");
        // The action mode's positive button confirms the typed value.
        meds.findViewById(R.id.actionmode_textview_positive).performClick();
        // The lot number is JSON null in act-105 until the app saves it, so this wait orders the
        // steps: the next field is only touched once the previous save has landed.
        await(meds, () -> !ingredient().getAsJsonObject("lotNumber").get("value").isJsonNull());
        // the manufacturer's code list
        await(meds, () -> find(meds, "Manufacturer") != null);
        click(meds, "Manufacturer");
        await(meds, () -> find(meds, "Northfield Biologics") != null);
        click(meds, "Northfield Biologics");
        await(meds, () -> !ingredient().getAsJsonObject("manufacturer").get("display").isJsonNull());
        // the expiration date's picker
        await(meds, () -> find(meds, "Expiration date") != null);
        click(meds, "Expiration date");
        // The tap on the row is expected to have shown a DatePickerDialog, which Robolectric
        // reports as the latest dialog.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so index 5 is the sixth month, which is why the
        // assertion below expects "06" in the stored value.
        picker.updateDate(2027, 5, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(meds, () -> !ingredient().getAsJsonObject("expirationDate").get("value").isJsonNull());
        // a vaccine information statement from the chooser
        await(meds, () -> find(meds, "Add vaccine statement") != null);
        click(meds, "Add vaccine statement");
        await(meds, () -> find(meds, "Influenza Vaccine (Inactivated) VIS") != null);
        click(meds, "Influenza Vaccine (Inactivated) VIS");
        // A size of 1 means exactly one statement was charted from the chooser.
        await(meds, () -> statements().getAsJsonArray("givenVaccineInformationStatements").size() == 1);
        // back in the cart, signing asks for the vaccine's scan; accepting leaves the vaccine out and signs the rest
        await(meds, () -> find(meds, "Lot number") != null);
        // Back leaves the details for the cart, and the wait confirms that the cart fragment fills
        // the container before Sign is tapped.
        meds.onBackPressed();
        await(meds, () -> meds.getSupportFragmentManager().findFragmentById(R.id.nursing_fragment_container) instanceof MedsCartFragment);
        click(meds, "Sign");
        await(meds, () -> find(meds, "Scan the vaccine before signing.") != null);
        meds.findViewById(R.id.actionmode_textview_positive).performClick();
        // Only one administration may exist: the vaccine is left out, so the one signed dose is
        // the sole record.
        await(meds, () -> server.data().getAsJsonObject("medsAdministrations").size() == 1
                && meds.getSupportFragmentManager().findFragmentById(R.id.nursing_fragment_container) instanceof MedsSignCompleteFragment);
        // The single record, stored under admin-1, belongs to act-101 and not to the vaccine's
        // act-105.
        assertEquals("act-101", server.data().getAsJsonObject("medsAdministrations").getAsJsonObject("admin-1").get("activityId").getAsString());
        // The vaccine's activity is no longer activated, so it has left the cart.
        assertFalse(activity("act-105").getAsJsonObject("activated").get("value").getAsBoolean());
        // The charted details stay on act-105 even though it was not signed.
        assertEquals("FLU2026A", ingredient().getAsJsonObject("lotNumber").get("value").getAsString());
        assertEquals("Northfield Biologics", ingredient().getAsJsonObject("manufacturer").get("display").getAsString());
        assertEquals("2027-06-30", ingredient().getAsJsonObject("expirationDate").get("value").getAsString());
        assertTrue(statements().getAsJsonArray("givenVaccineInformationStatements").get(0).getAsJsonObject().getAsJsonObject("given").get("value").getAsBoolean());
    }

    /**
     * Returns the first entry of act-105's ingredients array; Gson throws if the array is empty.
     */
    private JsonObject ingredient() {
        return activity("act-105").getAsJsonObject("chartingDetails").getAsJsonArray("ingredients").get(0).getAsJsonObject();
    }

    private JsonObject statements() {
        return activity("act-105").getAsJsonObject("chartingDetails").getAsJsonObject("immunization").getAsJsonObject("vaccineStatements");
    }
}
