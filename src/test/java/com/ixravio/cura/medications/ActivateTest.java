package com.ixravio.cura.medications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.ixravio.nursing.nursing.R;
import com.ixravio.nursing.nursing.ui.MedsAdminActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ActivateTest extends MedsTestBase {
    @Test
    public void selectAndActivate() throws Exception {
        MedsAdminActivity meds = openMeds();
        View stat = find(meds, "aspirin");
        while (stat.findViewById(R.id.order_stat) == null) {
            stat = (View) stat.getParent();
        }
        assertTrue(stat.findViewById(R.id.order_stat).isShown());
        assertTrue(find(meds, meds.getString(R.string.pharmacy_rejected)) != null);
        // the rejected order's product scanned on the list: its reason, nothing ticked
        scanned("MED-KETOROLAC-30");
        deliverToTop(meds);
        await(meds, () -> rejectedShown() || find(meds, "Administer (1)") != null);
        assertTrue(rejectedShown() && find(meds, "Administer (1)") == null);
        check(meds, "metoprolol tartrate");
        click(meds, "Administer (1)");
        waitFor(() -> server.calls().contains("POST /user-contexts/ctx-1/activated-medication-activities"));
        assertTrue(activity("act-101").getAsJsonObject("activated").get("value").getAsBoolean());
    }

    /** Whether the dialog in front tells that the pharmacy rejected the order. */
    private static boolean rejectedShown() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && find(dialog.getWindow().getDecorView(), view -> view instanceof TextView
                && "The pharmacy rejected this order.".contentEquals(((TextView) view).getText())) != null;
    }
}
