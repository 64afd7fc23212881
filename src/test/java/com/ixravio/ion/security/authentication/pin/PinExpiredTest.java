/*
 * Seeds nurse1 with PIN 2580 set 91 days ago, signs in, locks the app and types the right PIN. The
 * app must show the PIN-expired dialog. After its neutral button, a sign-in started with the
 * reauthentication action must lead back to the patient list.
 */
package com.ixravio.ion.security.authentication.pin;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ixravio.ion.security.LoginActivity;
import com.ixravio.ion.security.authentication.SecurityTestBase;
import com.ixravio.nursing.nursing.R;
import com.ixravio.nursing.nursing.ui.PatientListActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** A PIN older than the tenant allows still matches, but the server (207) sends the nurse to sign in again. */
public class PinExpiredTest extends SecurityTestBase {
    @Test
    public void expiredPinNeedsSignIn() throws Exception {
        // 91 days in milliseconds is 91 × 86,400,000 = 7,862,400,000, beyond the int range, so the
        // L keeps the product a long.
        nurseWithPin("2580", 91L * 24 * 3600 * 1000);
        PinUnlockActivity lock = lock(loginWithPin(PatientListActivity.class));
        type(lock, "2580");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(lock.getString(R.string.pin_duration_exceeded),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();

        LoginActivity login = signIn(lock, "nurse1", "secret1");
        // The login screen must carry the reauthentication action, not start as a plain login.
        assertEquals("com.ixravio.ion.security.REAUTHENTICATION_ACTION", login.getIntent().getAction());
        // After the sign-in, the flow returns to a patient list screen.
        follow(lock, PatientListActivity.class);
    }
}
