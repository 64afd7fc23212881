/*
 * Edits the fake server's version data so the running version counts as expired, then enters an
 * access code and checks that the login screen shows the expired-version text in a dialog.
 */
package com.ixravio.ion.security;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixravio.nursing.nursing.AppTestBase;
import com.ixravio.nursing.nursing.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The version check before login shows the update dialog for an expired version. */
public class VersionCheckTest extends AppTestBase {
    @Test
    public void expiredVersionAsksForUpdate() {
        JsonObject versions = server.data().getAsJsonObject("appVersions");
        // Raising latest and dropping the 2.17.1 entry from daysTillExpired are both done before
        // the access code is entered, so the check sees them.
        versions.addProperty("latest", "2.18.0");
        versions.getAsJsonObject("daysTillExpired").remove("2.17.1");
        LoginActivity login = follow(enterAccessCode("VALID1"), LoginActivity.class);
        // A dialog can exist before its message view does, so the test waits for both.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != null);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(login.getString(R.string.version_expired_body), message.getText().toString());
    }
}
