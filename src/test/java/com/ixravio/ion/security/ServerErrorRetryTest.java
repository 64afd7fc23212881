/*
 * Logs in, puts the server session in an unavailable state, and taps a patient. Once the retry
 * dialog shows, it clears the state, presses the positive button, and checks that the patient
 * screen starts for Smith, Anna.
 */
package com.ixravio.ion.security;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;
import com.ixravio.cura.ChartTestBase;
import com.ixravio.nursing.nursing.R;
import com.ixravio.nursing.nursing.ui.PatientListActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** A call answered 5xx shows the server error dialog, whose Retry sends the call again. */
public class ServerErrorRetryTest extends ChartTestBase {
    @Test
    public void serverErrorRetries() throws Exception {
        PatientListActivity list = login(PatientListActivity.class);
        await(list, "Smith, Anna");
        JsonObject session = server.data().getAsJsonObject("sessions").entrySet().iterator().next().getValue().getAsJsonObject();
        // The state takes effect on the next call, which the tap below sends.
        session.addProperty("state", "unavailable");
        tap(list, "Smith, Anna");
        waitFor(() -> dialogShows(list.getString(R.string.retry)));
        // The state is cleared before Retry is pressed, so the repeated call succeeds.
        session.remove("state");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The patient_name extra on the started intent shows the retried call finished the tap's
        // move to that patient.
        assertEquals("Smith, Anna", awaitStarted(30000).getStringExtra("patient_name"));
    }
}
