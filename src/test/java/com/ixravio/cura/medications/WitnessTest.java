/*
 * Adds a witness for two cart doses: morphine starts selected, metoprolol is ticked by hand, a
 * colleague is searched for and picked, two pages are stepped through and the witness password is
 * typed. It then waits until the server has charted the witness on metoprolol's act-101 and checks
 * that the user was validated.
 */
package com.ixravio.cura.medications;

import static org.junit.Assert.assertTrue;

import android.widget.SearchView;

import com.ixravio.nursing.nursing.R;
import com.ixravio.nursing.nursing.ui.MedsAdminActivity;

import org.junit.Test;

public class WitnessTest extends MedsTestBase {
    @Test
    public void witnessSignsWithPassword() throws Exception {
        MedsAdminActivity meds = toCart("metoprolol tartrate", "morphine");
        click(meds, "Witness");
        await(meds, () -> find(meds, "Continue (") != null && find(meds, "metoprolol tartrate") != null);
        // morphine needs a witness: it starts selected
        assertTrue(find(meds, "Continue (1)") != null);
        check(meds, "metoprolol tartrate");
        click(meds, "Continue (2)");
        await(meds, () -> meds.findViewById(R.id.user_search_searchview) != null);
        SearchView search = meds.findViewById(R.id.user_search_searchview);
        search.requestFocus();
        // The second argument submits the query as well as typing it.
        search.setQuery("Ortiz", true);
        await(meds, () -> find(meds, "Ortiz, Sam") != null);
        click(meds, "Ortiz, Sam");
        // Next is pressed on the page showing Oral, then on the one showing IV Push.
        await(meds, () -> find(meds, "Next") != null && find(meds, "Oral") != null);
        click(meds, "Next");
        await(meds, () -> find(meds, "IV Push") != null);
        click(meds, "Next");
        await(meds, () -> edit(meds, "Witness password") != null);
        edit(meds, "Witness password").setText("witness1");
        // Waits on the server's charting rather than the screen, since nothing here confirms the
        // password.
        await(meds, () -> "Ortiz, Sam".equals(witness()));
        // The stub server records calls as strings of method and path.
        assertTrue(server.calls().contains("POST /medication/reference/validate_user"));
    }

    /** The witness the server has charted on metoprolol. */
    private String witness() {
        // Returns null while the charted name is JSON null, so the wait above keeps polling.
        com.google.gson.JsonElement name = activity("act-101").getAsJsonObject("chartingDetails").getAsJsonObject("witnessedByPersonnel").get("name");
        return name.isJsonNull() ? null : name.getAsString();
    }
}
