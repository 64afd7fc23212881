/*
 * Enters an access code the server treats as expired and checks that the dialog's message is the
 * expired-message resource formatted with that code.
 */
package com.ixravio.ion.security;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.ixravio.nursing.nursing.AppTestBase;
import com.ixravio.nursing.nursing.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** An expired access code shows its message. */
public class AccessCodeExpiredTest extends AppTestBase {
    @Test
    public void expiredCodeShowsItsMessage() {
        AccessCodeActivity codes = enterAccessCode("EXPIRED1");
        // Waits for the message view as well as the dialog, so the lookup on the next line does
        // not return null.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != null);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        // The expected text is formatted with the entered code, so the message must name the code
        // the user typed.
        assertEquals(codes.getString(R.string.access_code_expired_message, "EXPIRED1"), message.getText().toString());
    }
}
