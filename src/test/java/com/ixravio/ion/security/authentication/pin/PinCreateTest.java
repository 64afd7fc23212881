/*
 * Goes from access code and sign-in to the PIN offer and PIN entry, where typeTwice enters a PIN
 * and its confirmation. Four equal digits must bring up a too-easy dialog and leave the server's
 * PIN null. After that dialog closes, a second PIN typed on the same screen must be stored on the
 * server and announced as created. The flow then returns to the patient list. message() gives the
 * text of the latest showing dialog, or null.
 */
package com.ixravio.ion.security.authentication.pin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ixravio.ion.security.AccessCodeActivity;
import com.ixravio.nursing.nursing.AppTestBase;
import com.ixravio.nursing.nursing.R;
import com.ixravio.nursing.nursing.ui.PatientListActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** After the first login the nurse accepts the PIN offer: an obvious PIN is refused, a good one is kept. */
public class PinCreateTest extends AppTestBase {
    @Test
    public void createsPinAfterRefusingObviousOne() throws Exception {
        AccessCodeActivity codes = enterAccessCode("VALID1");
        signIn(codes, "nurse1", "secret1");
        PinCreateWizardActivity offer = follow(codes, PinCreateWizardActivity.class);
        offer.findViewById(R.id.pin_continue_button).performClick();
        PinEntryActivity entry = follow(offer, PinEntryActivity.class);

        typeTwice(entry, "1111");
        // Null means no dialog is showing yet, so contains is only called on real text.
        waitFor(() -> message() != null && message().contains("too easy"));
        // The refused PIN never reaches the server record, which still holds JSON null.
        assertTrue(server.data().getAsJsonObject("users").getAsJsonObject("nurse1").get("pin").isJsonNull());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();

        // After the neutral button closes the dialog, the same entry screen takes the second try.
        typeTwice(entry, "2580");
        waitFor(() -> message() != null && message().contains("created"));
        // Only the accepted PIN is written to the server record.
        assertEquals("2580", server.data().getAsJsonObject("users").getAsJsonObject("nurse1").get("pin").getAsString());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        follow(entry, PatientListActivity.class);
    }

    /** Types the PIN key by key, waits for the pad to clear, and types it again to confirm. */
    private static void typeTwice(PinEntryActivity entry, String pin) {
        EditText field = entry.findViewById(R.id.pin_entry_field);
        for (int pass = 0; pass < 2; pass++) {
            for (char digit : pin.toCharArray()) {
                field.append(String.valueOf(digit));
            }
            // 800 ms of main-looper time lets the pad clear between passes.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        }
    }

    private static String message() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null when there is no dialog or it has closed, so a dismissed dialog's old text never
        // matches.
        TextView text = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(android.R.id.message);
        return text == null ? null : text.getText().toString();
    }
}
