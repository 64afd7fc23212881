package com.ixravio.ion.security.authentication.pin;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ixravio.ion.security.LoginActivity;
import com.ixravio.ion.security.authentication.SecurityTestBase;
import com.ixravio.nursing.nursing.R;
import com.ixravio.nursing.nursing.ui.PatientListActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** After too many wrong PINs the lock screen sends the nurse to sign in again, which unlocks the app; her PIN then unlocks it again. */
public class PinAttemptsTest extends SecurityTestBase {
    @Test
    public void tooManyWrongPinsNeedSignIn() throws Exception {
        nurseWithPin("2580", 0);
        PinUnlockActivity lock = lock(loginWithPin(PatientListActivity.class));
        View error = lock.findViewById(R.id.pin_error_message_area);
        for (int attempt = 1; attempt < 3; attempt++) {
            type(lock, "1111");
            waitFor(() -> error.getVisibility() == View.VISIBLE);
            error.setVisibility(View.INVISIBLE);
        }
        type(lock, "1111");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(lock.getString(R.string.pin_maximum_attempts_exceeded),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();

        LoginActivity login = signIn(lock, "nurse1", "secret1");
        assertEquals("com.ixravio.ion.security.REAUTHENTICATION_ACTION", login.getIntent().getAction());
        // The new sign-in leaves no failed attempts: locked again, the right PIN unlocks.
        PinUnlockActivity again = lock(follow(lock, PatientListActivity.class));
        type(again, "2580");
        follow(again, PatientListActivity.class);
    }
}
