/*
 * Ticks two review items by their row checkboxes, submits them, and checks both the screen and the
 * fake server's per-encounter review lists. The local check helper finds a box by climbing from
 * each touchable view to its list row and searching that row's text.
 */
package com.ixravio.cura.items_for_review;

import static com.ixravio.cura.device_association.DeviceAssociationTest.click;
import static com.ixravio.cura.device_association.DeviceAssociationTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.ixravio.cura.device_association.DeviceTestBase;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/** The patient's results and orders for review; select two, mark them reviewed, they drop out. */
@Config(qualifiers = "h2000dp")
public class ItemsForReviewTest extends DeviceTestBase {
    @Test
    public void markReviewed() throws Exception {
        Activity summary = openModule("Items for Review");
        shows(summary, "Heart Rate");
        check(summary, "Heart Rate");
        check(summary, "ceFAZolin");
        shows(summary, "Review (2)");
        click(summary, "Review (2)");
        waitFor(() -> !texts(summary).contains("Heart Rate"));
        assertTrue(server.calls().contains("POST /items_for_review/write"));
        // Encounter 2001 keeps one result and one order after the write, so each list lost exactly
        // its ticked item.
        JsonObject items = server.data().getAsJsonObject("itemsForReview").getAsJsonObject("2001");
        assertEquals(1, items.getAsJsonArray("resultsForReview").size());
        assertEquals(1, items.getAsJsonArray("ordersForReview").size());
        assertTrue(texts(summary).contains("Temperature"));
    }

    /** Ticks the box of the list row that shows {@code text}. */
    private static void check(Activity activity, String text) {
        for (View box : activity.getWindow().getDecorView().getTouchables()) {
            View row = box;
            // Climbs to the child directly under the RecyclerView, which is the whole row, so the
            // text may sit in a sibling of the box. Outside a list the climb stops at the top view
            // and the whole window is searched.
            while (row.getParent() instanceof View && !(row.getParent() instanceof RecyclerView)) {
                row = (View) row.getParent();
            }
            ArrayList<View> found = new ArrayList<>();
            row.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            // Only a CheckBox whose row holds the text is clicked, and the first one found wins
            // when two rows share that text.
            if (box instanceof CheckBox && !found.isEmpty()) {
                box.performClick();
                return;
            }
        }
        throw new AssertionError("no box for " + text);
    }
}
