/*
 * Checks the medication list's activation flow: a stat marker on one order, a pharmacy-rejected
 * label, a rejected product scan that must tick nothing, and activating one ticked order on the
 * fake server.
 */
package com.ixravio.cura.medications;

import static com.ixravio.cura.ChartTestBase.dialogShows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.ixravio.nursing.nursing.R;
import com.ixravio.nursing.nursing.ui.MedsAdminActivity;

import org.junit.Test;

public class ActivateTest extends MedsTestBase {
    @Test
    public void selectAndActivate() throws Exception {
        MedsAdminActivity meds = openMeds();
        View stat = find(meds, "aspirin");
        // Climbs from the order's text until it reaches the ancestor that holds the stat badge.
        while (stat.findViewById(R.id.order_stat) == null) {
            stat = (View) stat.getParent();
        }
        assertTrue(stat.findViewById(R.id.order_stat).isShown());
        assertTrue(find(meds, meds.getString(R.string.pharmacy_rejected)) != null);
        // the rejected order's product scanned on the list: its reason, nothing ticked
        scanned("MED-KETOROLAC-30");
        deliverToTop(meds);
        // Waits for either outcome, so a wrong tick fails at the next assertion instead of waiting
        // out the timeout.
        await(meds, () -> dialogShows("The pharmacy rejected this order.") || find(meds, "Administer (1)") != null);
        assertTrue(dialogShows("The pharmacy rejected this order.") && find(meds, "Administer (1)") == null);
        check(meds, "metoprolol tartrate");
        click(meds, "Administer (1)");
        waitFor(() -> server.calls().contains("POST /user-contexts/ctx-1/activated-medication-activities"));
        assertTrue(activity("act-101").getAsJsonObject("activated").get("value").getAsBoolean());
    }
}
