/*
 * Logs in, marks the server session appNotAuthorised, then taps a patient so the next call meets
 * that state. The authorisation dialog is expected, and its neutral button should leave the app
 * with no session user.
 */
package com.ixravio.ion.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ixravio.cura.ChartTestBase;
import com.ixravio.ion.session.IonAuthnSessionUtils;
import com.ixravio.nursing.nursing.R;
import com.ixravio.nursing.nursing.ui.PatientListActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** A call answered 420 (the app is not authorised for the user) says so and logs out. */
public class AppNotAuthorisedTest extends ChartTestBase {
    @Test
    public void notAuthorisedAppLogsOut() throws Exception {
        PatientListActivity list = login(PatientListActivity.class);
        await(list, "Smith, Anna");
        // Sets the state on the first entry in the server's sessions, so later calls on that
        // session are answered differently.
        server.data().getAsJsonObject("sessions").entrySet().iterator().next().getValue().getAsJsonObject().addProperty("state", "appNotAuthorised");
        tap(list, "Smith, Anna");
        waitFor(() -> dialogShows(list.getString(R.string.application_authorization_body)));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The neutral button is the one expected to log out. idle() then lets the logout run
        // before the user is checked.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        assertNull(IonAuthnSessionUtils.getUser());
    }
}
