package com.ixravio.cura.medications.legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.ixravio.cura.medications.legacy.ui.MedsSignCompleteFragment;
import com.ixravio.nursing.nursing.R;
import com.ixravio.nursing.nursing.ui.MedsAdminActivity;

import org.junit.Test;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;

import stubserver.StubServer;

/**
 * Charting one task: the nurse charts the site in the task's details (verified and saved in the server's session),
 * scans, signs; the server charts the dose given at that site, and the task list that comes back shows the order's
 * dose given.
 */
public class LegacyChartTest extends LegacyMedsTestBase {

    @Test
    public void chartedTaskIsListedGiven() throws Exception {
        MedsAdminActivity meds = openTaskList();
        administer(meds, "metoprolol");
        step(rowOf(meds.getWindow().getDecorView(), "Not given within 8 days"));
        step(rowOf(meds.getWindow().getDecorView(), "Site"));
        waitFor(() -> rowOf(meds.getWindow().getDecorView(), "Left deltoid") != null);
        step(rowOf(meds.getWindow().getDecorView(), "Left deltoid"));
        waitFor(() -> texts(meds).contains("Left deltoid") && texts(meds).contains("Save"));
        step(meds.findViewById(R.id.actionmode_textview_positive));
        waitFor(() -> server.data().getAsJsonObject("medsSessions").getAsJsonObject("5001").getAsJsonObject("charting").has("3001"));
        waitFor(() -> texts(meds).contains("Sign"));

        scanPatientAndMedication(meds, "MED-METOPROLOL-25");
        step(meds.findViewById(R.id.actionmode_textview_positive));
        waitFor(() -> server.data().getAsJsonObject("medsAdministrations").size() == 1);
        JsonObject admin = server.data().getAsJsonObject("medsAdministrations").getAsJsonObject("admin-1");
        assertEquals("GIVEN", admin.get("kind").getAsString());
        assertEquals(3001, admin.get("taskId").getAsLong());
        assertEquals("Left deltoid", admin.getAsJsonObject("charting").getAsJsonObject("medEventAdmin").getAsJsonObject("givenInfo")
                .getAsJsonObject("siteCode").get("display").getAsString());

        // The sign-complete screen goes back to the task list after 2 seconds; its next 4 hours hold the order's next dose.
        waitFor(() -> meds.getSupportFragmentManager().findFragmentById(R.id.nursing_fragment_container) instanceof MedsSignCompleteFragment);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor(() -> meds.findViewById(R.id.meds_tasklist_filter) != null);
        ((Spinner) meds.findViewById(R.id.meds_tasklist_filter)).setSelection(1);
        step(null);
        waitFor(() -> texts(meds).toString().contains("Last given: "));
        String list = texts(meds).toString();
        assertEquals(1, list.split("metoprolol tartrate 25 mg, Oral, BID").length - 1);
        assertFalse(list, list.contains("Not given within 8 days, Due"));

        // A read that finds no tasks ends the session; the hours picked next are the hours read: the next 2 hours hold no dose.
        AtomicBoolean noTasks = new AtomicBoolean(true);
        server.filter(call -> call.path.endsWith("/medication/retrieval/encounter") && noTasks.getAndSet(false) ? StubServer.Reply.status(204) : null);
        ((Spinner) meds.findViewById(R.id.meds_tasklist_filter)).setSelection(2);
        step(null);
        waitFor(() -> !noTasks.get() && !texts(meds).toString().contains("metoprolol"));
        ((Spinner) meds.findViewById(R.id.meds_tasklist_filter)).setSelection(0);
        step(null);
        waitFor(() -> texts(meds).toString().contains("acetaminophen"));
        assertFalse(texts(meds).toString().contains("metoprolol"));
    }
}
