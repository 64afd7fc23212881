/*
 * Marks the cart's metoprolol dose as not given with a reason picked from a list, then opens the
 * step again and applies it. The pick is written to act-101 on the server while the list is still
 * open, and Save only leaves the step. Running Not given again rebuilds the step from the kept
 * reason; ticking the dose and applying it charts "given" as false. The reason helper reads the
 * codified reason straight from the server's act-101.
 */
package com.ixravio.cura.medications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.widget.PopupMenu;

import com.google.gson.JsonObject;
import com.ixravio.nursing.nursing.R;
import com.ixravio.cura.medications.ui.MedsCartFragment;
import com.ixravio.nursing.nursing.ui.MedsAdminActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowPopupMenu;

public class NotGivenTest extends MedsTestBase {
    @Test
    public void chartNotGivenWithReason() throws Exception {
        MedsAdminActivity meds = toCart();
        // Opens the Not given step for the cart through the overflow menu.
        notGiven(meds);
        await(meds, () -> find(meds, "Reason") != null);
        click(meds, "Reason");
        await(meds, () -> find(meds, "Patient refused") != null);
        click(meds, "Patient refused");
        await(meds, () -> find(meds, "Save") != null);
        // the pick is saved at once (the list stays open for a comment); Save then leaves the list
        await(meds, () -> !reason().getAsJsonObject("id").get("value").isJsonNull());
        // Lets one second of wall-clock time pass, with waitFor polling until the deadline is
        // over.
        long settled = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > settled);
        meds.findViewById(R.id.actionmode_textview_positive).performClick();
        // the step is left for the cart; Not given again rebuilds it with the kept reason
        await(meds, () -> meds.getSupportFragmentManager().findFragmentById(R.id.nursing_fragment_container) instanceof MedsCartFragment);
        notGiven(meds);
        // The rebuilt step opens with no row ticked and already shows the kept reason.
        await(meds, () -> find(meds, "Apply (0)") != null && find(meds, "metoprolol tartrate") != null && find(meds, "Patient refused") != null);
        check(meds, "metoprolol tartrate");
        click(meds, "Apply (1)");
        await(meds, () -> meds.getSupportFragmentManager().findFragmentById(R.id.nursing_fragment_container) instanceof MedsCartFragment
                && find(meds, "Not given") != null && find(meds, "metoprolol tartrate") != null);
        // The dose is now charted as not given, and the reason picked in the first pass is still
        // there.
        assertFalse(activity("act-101").getAsJsonObject("chartingDetails").getAsJsonObject("medicationChartingGiven")
                .getAsJsonObject("given").get("value").getAsBoolean());
        assertEquals("Patient refused", reason().get("display").getAsString());
    }

    /** Picks Not given from the cart's overflow menu. */
    private void notGiven(MedsAdminActivity meds) {
        // Taps the overflow and then calls the popup's click listener directly with the Not given
        // item, as a tap on the menu entry would; idle runs the work this queues on the main
        // thread.
        meds.findViewById(R.id.medsactionbar_overflow).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.meds_overflow_not_given));
        idle();
    }

    /**
     * Throws on a missing object, because Gson's getAsJsonObject returns null and the next call is
     * made on it.
     */
    private JsonObject reason() {
        return activity("act-101").getAsJsonObject("chartingDetails").getAsJsonObject("medicationChartingGiven").getAsJsonObject("notGivenCodifiedReason");
    }
}
