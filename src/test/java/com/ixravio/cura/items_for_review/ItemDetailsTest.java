/*
 * Walks two detail screens of the items-for-review module within one activity. It opens a result's
 * details, goes back to the list, then opens an order's details, checking each by text from the
 * seeded server data.
 */
package com.ixravio.cura.items_for_review;

import static com.ixravio.cura.device_association.DeviceAssociationTest.click;
import static com.ixravio.cura.device_association.DeviceAssociationTest.shows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ixravio.cura.device_association.DeviceTestBase;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** From items for review the user opens a result's details, then an order's with its history. */
@Config(qualifiers = "h2000dp")
public class ItemDetailsTest extends DeviceTestBase {
    @Test
    public void resultAndOrderDetails() throws Exception {
        Activity summary = openModule("Items for Review");
        shows(summary, "Temperature");
        click(summary, "Temperature");
        shows(summary, "Rechecked orally");
        assertTrue(texts(summary).contains("Modified"));
        // Back pops the result details so the order row can be reached on the list again.
        summary.onBackPressed();
        shows(summary, "Neuro checks");
        click(summary, "Neuro checks");
        shows(summary, "Every 4 hours");
        assertTrue(texts(summary).contains("Comment: Frequency changed"));
        assertTrue(texts(summary).contains("Entered by: Clerk, Casey"));
    }
}
