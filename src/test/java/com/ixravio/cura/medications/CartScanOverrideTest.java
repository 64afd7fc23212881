/*
 * Turns on the tenant's scan override feature and the medication scan requirement, then skips the
 * scan with a coded reason. It checks the reason charted on the first activity.
 */
package com.ixravio.cura.medications;

import static org.junit.Assert.assertEquals;

import com.ixravio.nursing.nursing.ui.MedsAdminActivity;

import org.junit.Test;

public class CartScanOverrideTest extends MedsTestBase {
    @Test
    public void medicationScanOverriddenWithReason() throws Exception {
        // The feature sits on the tenant and the requirement on the meds context, two separate
        // objects in the server data, and both are written before the cart opens.
        server.data().getAsJsonObject("tenants").getAsJsonObject("t1").getAsJsonObject("features").addProperty("android/allow_scan_override", true);
        server.data().getAsJsonObject("medsContexts").getAsJsonObject("ctx-1").addProperty("medScanRequired", true);
        MedsAdminActivity meds = toCart();
        click(meds, "Override");
        await(meds, () -> find(meds, "Reason") != null);
        click(meds, "Reason");
        await(meds, () -> find(meds, "Barcode damaged") != null);
        click(meds, "Barcode damaged");
        // the step is left for the cart, which finds the reason charted
        await(meds, () -> find(meds, "Ready for signature") != null);
        assertEquals("Barcode damaged", activity("act-101").getAsJsonObject("chartingDetails").getAsJsonObject("medicationWarningDetail")
                .getAsJsonObject("medNotScannedCodifiedReason").get("display").getAsString());
    }
}
