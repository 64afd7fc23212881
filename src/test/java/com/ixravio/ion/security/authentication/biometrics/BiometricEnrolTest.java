/*
 * Walks a first login while biometrics are available: the shadow BiometricManager can authenticate
 * and the tenant's biometric-unlock feature is on. After the access code and sign-in, the PIN
 * offer leads to PIN entry, where the PIN is typed twice. The dialog that follows is closed with
 * its neutral button, and the button pressed on the biometric wizard must leave biometric unlock
 * enabled.
 */
package com.ixravio.ion.security.authentication.biometrics;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.ixravio.ion.security.AccessCodeActivity;
import com.ixravio.ion.security.authentication.pin.PinCreateWizardActivity;
import com.ixravio.ion.security.authentication.pin.PinEntryActivity;
import com.ixravio.nursing.nursing.AppTestBase;
import com.ixravio.nursing.nursing.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** With a fingerprint enrolled on the device, a nurse who has just set a PIN is offered biometric unlock and turns it on. */
public class BiometricEnrolTest extends AppTestBase {
    @Test
    public void pinSetupOffersBiometricUnlock() throws Exception {
        // Device capability and feature flag are both set before the access code, so they are in
        // place during the login.
        ShadowBiometricManager sensor = Shadow.extract(RuntimeEnvironment.getApplication()
                .getSystemService(android.hardware.biometrics.BiometricManager.class));
        sensor.setCanAuthenticate(true);
        server.data().getAsJsonObject("tenants").getAsJsonObject("t1").getAsJsonObject("features")
                .addProperty("authn/android/enable_biometric_unlock", true);
        AccessCodeActivity codes = enterAccessCode("VALID1");
        signIn(codes, "nurse1", "secret1");
        PinCreateWizardActivity offer = follow(codes, PinCreateWizardActivity.class);
        offer.findViewById(R.id.pin_continue_button).performClick();
        PinEntryActivity entry = follow(offer, PinEntryActivity.class);
        EditText field = entry.findViewById(R.id.pin_entry_field);
        // Two passes, the PIN and then its confirmation, with 800 ms of main-looper time after
        // each so the pad can clear.
        for (int pass = 0; pass < 2; pass++) {
            for (char digit : "2580".toCharArray()) {
                // Digits are appended one by one, so the field sees each key as it would arrive.
                field.append(String.valueOf(digit));
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        }
        // The dialog only appears after the PIN is handled, so the test waits until it is showing.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();

        BiometricCreateWizardActivity wizard = follow(entry, BiometricCreateWizardActivity.class);
        // The assert below proves this button is the one that turns biometric unlock on.
        wizard.findViewById(R.id.removeFingerprintButton).performClick();
        assertTrue(BiometricUtils.isBiometricUnlockEnabled());
    }
}
