/*
 * Drives one pump's details screen against the fake server in a single activity. The test opens
 * the device list through the shared base, taps the pump, checks the orders shown, edits one
 * order's time through the shared picker helper, then disassociates orders. After each write it
 * checks the correlations stored on association DA-1. Each step builds on the one before it, so a
 * later check fails if an earlier edit did not land.
 */
package com.ixravio.cura.device_association;

import static com.ixravio.cura.device_association.DeviceAssociationTest.click;
import static com.ixravio.cura.device_association.DeviceAssociationTest.pick;
import static com.ixravio.cura.device_association.DeviceAssociationTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.google.gson.JsonArray;
import com.ixravio.cura.utils.TimeCalculator;
import com.ixravio.nursing.nursing.ui.DeviceAssociationActivity;

import org.joda.time.DateTime;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * A pump's details list the orders on its channels; the user views an order's ingredients, moves
 * an order's association time, disassociates one order, then all of them.
 */
@Config(qualifiers = "h2000dp")
public class DeviceDetailsTest extends DeviceTestBase {
    @Test
    public void ordersOfAPump() throws Exception {
        DeviceAssociationActivity devices = openDevices();
        click(devices, "Pump IP-100");
        shows(devices, "Disassociate all orders");
        assertTrue(texts(devices).contains("heparin 25,000 units"));
        // Proves that the collapsed row hides the later ingredients until More… is tapped.
        assertFalse(texts(devices).contains("calcium gluconate 1 g"));

        // Channel B's order has four ingredients: the row shows two and "More…", which opens them all.
        click(devices, "More…");
        shows(devices, "calcium gluconate 1 g");
        devices.onBackPressed();

        // Channel A's order moves to 00:05 today.
        shows(devices, TimeCalculator.getDateTimeString(devices, new DateTime("2026-12-17T06:35:00.000Z")));
        // The label comes from the same formatter the screen uses, so the test does not hard-code
        // a date format.
        click(devices, TimeCalculator.getDateTimeString(devices, new DateTime("2026-12-17T06:35:00.000Z")));
        // Joda's new DateTime() takes the current instant in the JVM's default zone, so the date
        // changes from run to run while the time of day stays fixed.
        DateTime when = new DateTime().withTime(0, 5, 0, 0);
        pick(devices, when);
        click(devices, "Save");
        shows(devices, TimeCalculator.getDateTimeString(devices, when));
        // Compares instants in milliseconds rather than strings, so an offset or format difference
        // in the stored text still matches.
        assertEquals(when.getMillis(), new DateTime(correlations().get(0).getAsJsonObject().get("startDateTime").getAsString()).getMillis());

        click(devices, "Disassociate order");
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Disassociate");
        waitFor(() -> !texts(devices).contains("heparin 25,000 units"));
        // With channel A's order gone, the remaining correlation moves to index 0, so its id shows
        // which one was removed.
        assertEquals("DA-1-C-2", correlations().get(0).getAsJsonObject().get("correlationId").getAsString());

        click(devices, "Disassociate all orders");
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Disassociate");
        waitFor(() -> !texts(devices).contains("Disassociate all orders"));
        // An empty array shows the bulk action cleared the server's correlations, not just the
        // rows on screen.
        assertEquals(0, correlations().size());
        assertFalse(texts(devices).contains("potassium chloride 20 mEq"));
    }

    private JsonArray correlations() {
        return server.data().getAsJsonObject("deviceAssociations").getAsJsonObject("DA-1").getAsJsonArray("correlations");
    }
}
