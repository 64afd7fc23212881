/*
 * Removes the metoprolol dose from the cart and waits until the server's act-101 is no longer
 * activated.
 */
package com.ixravio.cura.medications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixravio.nursing.nursing.ui.MedsAdminActivity;

import org.junit.Test;

public class RemoveTest extends MedsTestBase {
    @Test
    public void removeFromCart() throws Exception {
        MedsAdminActivity meds = toCart();
        click(meds, "Remove");
        // The removal list opens with no row ticked.
        waitFor(() -> find(meds, "Apply (0)") != null);
        check(meds, "metoprolol tartrate");
        click(meds, "Apply (1)");
        waitFor(() -> !activity("act-101").getAsJsonObject("activated").get("value").getAsBoolean());
    }
}
