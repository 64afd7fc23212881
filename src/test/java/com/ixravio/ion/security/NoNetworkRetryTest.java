/*
 * Opens a patient's chart, cuts the network on the device and marks the server session
 * unreachable, then sends a relationship change. After the network error dialog shows, it restores
 * both, presses Retry, and checks the change reached the server.
 */
package com.ixravio.ion.security;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;
import com.ixravio.cura.ChartTestBase;
import com.ixravio.nursing.nursing.R;
import com.ixravio.nursing.nursing.ui.PatientListActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** A change sent while the device is offline shows the network error dialog; Retry, once online, sends it again. */
public class NoNetworkRetryTest extends ChartTestBase {
    @Test
    public void offlineChangeRetries() throws Exception {
        PatientListActivity chart = openPatient("Jones, Robert");
        await(chart, "Covering Nurse");
        JsonObject session = server.data().getAsJsonObject("sessions").entrySet().iterator().next().getValue().getAsJsonObject();
        ConnectivityManager connectivity = (ConnectivityManager) chart.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Keeps the current network info so it can be put back before Retry.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // A null active network makes the device look offline to the app.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // The server session is marked unreachable as well, so the change cannot get through by
        // either path.
        session.addProperty("state", "unreachable");
        tap(chart, "Nurse");
        // The action mode's positive button confirms the Nurse row tapped above, and that sends
        // the change.
        chart.findViewById(R.id.actionmode_textview_positive).performClick();
        waitFor(() -> dialogShows(chart.getString(R.string.network_error_message)));
        // The state and the network are both restored before Retry, or the repeated call would
        // fail again.
        session.remove("state");
        shadowOf(connectivity).setActiveNetworkInfo(online);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(chart, "Patient Modules");
        // Relationship 2002 now holding type 11 shows that the retried change was applied on the
        // server.
        assertEquals(11, server.data().getAsJsonObject("relationships").getAsJsonObject("2002").get("relationshipTypeId").getAsInt());
    }
}
