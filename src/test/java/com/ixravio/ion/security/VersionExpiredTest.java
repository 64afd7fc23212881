/*
 * Checks version expiry that arrives mid-session. After login and once the patient list shows its
 * patient, the server's version data is changed so the running version counts as expired. The next
 * tap, which calls the server, must then end in the expired-version dialog.
 */
package com.ixravio.ion.security;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixravio.cura.ChartTestBase;
import com.ixravio.nursing.nursing.R;
import com.ixravio.nursing.nursing.ui.PatientListActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** A call answered 412 (the app's version expired meanwhile) fetches the version info and asks for the update. */
public class VersionExpiredTest extends ChartTestBase {
    @Test
    public void expiredVersionMidSessionAsksForUpdate() throws Exception {
        PatientListActivity list = login(PatientListActivity.class);
        // Waiting for the patient first keeps the expiry edits from affecting the login itself.
        await(list, "Smith, Anna");
        JsonObject versions = server.data().getAsJsonObject("appVersions");
        versions.addProperty("latest", "2.18.0");
        versions.getAsJsonObject("daysTillExpired").remove("2.17.1");
        tap(list, "Smith, Anna");
        // The message view may appear after the dialog, so the test waits for both.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != null);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(list.getString(R.string.version_expired_body), message.getText().toString());
    }
}
