/*
 * Charts the saline bag's total volume through the numeric editor and checks the value both in the
 * server's act-104 and in the cart's "500 mL" text.
 */
package com.ixravio.cura.medications;


import android.widget.EditText;

import com.ixravio.nursing.nursing.R;
import com.ixravio.nursing.nursing.ui.MedsAdminActivity;

import org.junit.Test;

public class TotalVolumeTest extends MedsTestBase {
    @Test
    public void chartingDetailsTotalVolume() throws Exception {
        MedsAdminActivity meds = toCart("sodium chloride 0.9%");
        // The cart must be ready before the saline row is tapped to open its details.
        await(meds, () -> find(meds, "Ready for signature") != null);
        click(meds, "sodium chloride 0.9%");
        // the numeric editor: the bag's total volume
        await(meds, () -> find(meds, "Total volume") != null);
        click(meds, "Total volume");
        // Waits for the editor's input field before typing into it.
        await(meds, () -> meds.findViewById(R.id.value_text_item_enabled) != null);
        ((EditText) meds.findViewById(R.id.value_text_item_enabled)).setText("500");
        await(meds, () -> meds.findViewById(R.id.actionmode_textview_positive) != null);
        meds.findViewById(R.id.actionmode_textview_positive).performClick();
        // volume returns null while the server's value is JSON null, and "500".equals(null) is
        // false, so the wait lasts until the save lands.
        await(meds, () -> "500".equals(volume()));
        // The displayed text gains its unit only after the save.
        await(meds, () -> find(meds, "500 mL") != null);
    }

    private String volume() {
        com.google.gson.JsonElement value = activity("act-104").getAsJsonObject("chartingDetails").getAsJsonObject("totalVolumeInMl").get("value");
        return value.isJsonNull() ? null : value.getAsString();
    }
}
