/*
 * Exercises the editors on a medication's charting details screen in the cart, one test per kind:
 * site, comment and dose with unit, assessment value, diluent, and weight. Each test opens the
 * cart, taps a medication, changes a value through the screen, and waits for the fake server's
 * stored activity to show it. The private helpers read fields of act-101 or act-110 from that
 * data. Tests that first scan a different strength expect an overdose or underdose warning.
 */
package com.ixravio.cura.medications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixravio.cura.medications.ui.IngredientDetailFragment;
import com.ixravio.nursing.nursing.R;
import com.ixravio.nursing.nursing.ui.MedsAdminActivity;

import org.junit.Test;

public class ChartingDetailsTest extends MedsTestBase {
    @Test
    public void chartingDetailsSite() throws Exception {
        server.data().getAsJsonObject("medsContexts").getAsJsonObject("ctx-1").addProperty("medScanRequired", true);
        MedsAdminActivity meds = toCart();
        scannedOtherDose(meds, "MED-METOPROLOL-50", "metoprolol tartrate 25 mg");
        click(meds, "metoprolol tartrate");
        await(meds, () -> find(meds, "Site") != null);
        assertTrue(find(meds, "Overdose: The dose is over the ordered dose.") != null);
        click(meds, "Site");
        await(meds, () -> find(meds, "Left deltoid") != null);
        click(meds, "Left deltoid");
        // Waits until the display is no longer JSON null, since Gson's getAsString throws on a
        // JSON null.
        await(meds, () -> !site().isJsonNull());
        assertEquals("Left deltoid", site().getAsString());
        await(meds, () -> find(meds, "Left deltoid") != null);
        // the free-text editor: a result comment
        await(meds, () -> find(meds, "Comments") != null);
        click(meds, "Comments");
        // scrolledDown scrolls as a side effect and always returns true, so the condition turns on
        // the comment field being found.
        await(meds, () -> scrolledDown(meds.findViewById(R.id.nursing_fragment_container)) && edit(meds, "Enter a result comment") != null);
        edit(meds, "Enter a result comment").setText("Tolerated well");
        await(meds, () -> meds.findViewById(R.id.actionmode_textview_positive) != null);
        // Commits the typed comment through the action mode's positive action.
        meds.findViewById(R.id.actionmode_textview_positive).performClick();
        await(meds, () -> "Tolerated well".equals(comment()));
        await(meds, () -> find(meds, "Left deltoid") != null);
        // the dose editor: the ordered number in g on this mg order is over the ordered dose, and the row reads in g
        click(meds, "50 mg");
        await(meds, () -> meds.findViewById(R.id.value_text_item_enabled) != null);
        android.widget.EditText dose = meds.findViewById(R.id.value_text_item_enabled);
        long now = android.os.SystemClock.uptimeMillis();
        // Sends a down and then an up event, both stamped with the current uptime, as a tap on the
        // field before its text is set.
        dose.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 0, 0, 0));
        dose.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_UP, 0, 0, 0));
        dose.setText("25");
        // Tapping the unit field is followed by a wait for the stored dose of 25 and then a pick
        // in the latest dialog.
        meds.findViewById(R.id.unit_text_item_enabled).performClick();
        await(meds, () -> "25".equals(ingredient().getAsJsonObject("dose").get("value").getAsString()));
        // The unit list is a dialog, so its choice is searched under the dialog's window rather
        // than the activity's.
        com.ixravio.cura.device_association.DeviceAssociationTest.click(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "g");
        await(meds, () -> "g".equals(ingredient().getAsJsonObject("doseUnit").get("display").getAsString()));
        meds.onBackPressed();
        await(meds, () -> find(meds, "Ingredients") != null);
        // 25 g on a 25 mg order is more than ordered, so the overdose warning stays and the row
        // reads in the new unit.
        assertTrue(find(meds, "Overdose: The dose is over the ordered dose.") != null && find(meds, "25 g") != null);
    }

    @Test
    public void assessmentEditor() throws Exception {
        server.data().getAsJsonObject("medsContexts").getAsJsonObject("ctx-1").addProperty("medScanRequired", true);
        MedsAdminActivity meds = toCart("vancomycin");
        scannedOtherDose(meds, "MED-VANCOMYCIN-500", "vancomycin 1 g");
        click(meds, "vancomycin");
        await(meds, () -> find(meds, "Heart rate") != null);
        assertTrue(find(meds, "Underdose: The dose is under the ordered dose.") != null);
        click(meds, "Heart rate");
        await(meds, () -> edit(meds, "") != null);
        edit(meds, "").setText("64");
        meds.findViewById(R.id.actionmode_textview_positive).performClick();
        // Comparing as a Gson JsonPrimitive means the stored value must be the string 64; a
        // numeric 64 would not be equal.
        await(meds, () -> new com.google.gson.JsonPrimitive("64").equals(vancomycin("chartingElements").getAsJsonArray().get(0).getAsJsonObject().get("value")));
    }

    @Test
    public void diluentEditor() throws Exception {
        MedsAdminActivity meds = toCart("vancomycin");
        click(meds, "vancomycin");
        await(meds, () -> find(meds, "Add diluent") != null);
        click(meds, "Add diluent");
        await(meds, () -> find(meds, "dextrose 5% in water") != null);
        click(meds, "dextrose 5% in water");
        // the diluent's volume comes next
        await(meds, () -> meds.getSupportFragmentManager().findFragmentById(R.id.nursing_fragment_container) instanceof IngredientDetailFragment);
        assertEquals("dextrose 5% in water", vancomycin("additionalDiluent").getAsJsonObject().get("ingredientMnemonic").getAsString());
    }

    @Test
    public void measurementEditor() throws Exception {
        MedsAdminActivity meds = toCart("vancomycin");
        click(meds, "vancomycin");
        await(meds, () -> find(meds, "Weight") != null);
        // The seeded weight is 72 before the edit.
        assertEquals("72", vancomycin("weight").getAsJsonObject().get("value").getAsString());
        click(meds, "Weight");
        await(meds, () -> find(meds, "71.4") != null);
        android.view.View row = find(meds, "71.4");
        // Climbs from the 71.4 text to the ancestor that holds the radio button.
        while (row.findViewById(R.id.item_radio) == null) {
            row = (android.view.View) row.getParent();
        }
        row.findViewById(R.id.item_radio).performClick();
        await(meds, () -> "71.4".equals(vancomycin("weight").getAsJsonObject().get("value").getAsString()));
    }

    private com.google.gson.JsonElement vancomycin(String detail) {
        return activity("act-110").getAsJsonObject("chartingDetails").get(detail);
    }

    /** Scrolls the lists under {@code view} to their last row, as the nurse does to reach the result comment. */
    private static boolean scrolledDown(android.view.View view) {
        // find is used only to visit views: the predicate scrolls each RecyclerView that has an
        // adapter to its last row and returns false, so no view ever matches.
        find(view, list -> {
            if (list instanceof androidx.recyclerview.widget.RecyclerView && ((androidx.recyclerview.widget.RecyclerView) list).getAdapter() != null) {
                ((androidx.recyclerview.widget.RecyclerView) list).scrollToPosition(((androidx.recyclerview.widget.RecyclerView) list).getAdapter().getItemCount() - 1);
            }
            return false;
        });
        return true;
    }

    private String comment() {
        com.google.gson.JsonElement value = activity("act-101").getAsJsonObject("chartingDetails").getAsJsonObject("resultComment").get("value");
        // Returns null while the comment is JSON null, since getAsString would throw on it.
        return value.isJsonNull() ? null : value.getAsString();
    }

    private com.google.gson.JsonObject ingredient() {
        return activity("act-101").getAsJsonObject("chartingDetails").getAsJsonArray("ingredients").get(0).getAsJsonObject();
    }

    private com.google.gson.JsonElement site() {
        return activity("act-101").getAsJsonObject("chartingDetails").getAsJsonObject("site").get("display");
    }
}
