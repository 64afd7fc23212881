/*
 * Turns biometric unlock on from the offer shown after a PIN login, then locks the app and
 * finishes the BiometricPrompt by hand. sensorRecognises reaches through reflection into the
 * androidx.biometric view model for the client callback and gives it a success result. The state
 * must be PIN_REQUIRED while locked and LOGGED_IN once the success has led back to the patient
 * list.
 */
package com.ixravio.ion.security.authentication.biometrics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.biometric.BiometricPrompt;
import androidx.biometric.BiometricViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.ixravio.ion.security.AuthnState;
import com.ixravio.ion.security.IonAuthnApplication;
import com.ixravio.ion.security.authentication.SecurityTestBase;
import com.ixravio.nursing.nursing.R;
import com.ixravio.nursing.nursing.ui.PatientListActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/** A nurse with a PIN turns on the biometric unlock the app offers; when the app locks, her fingerprint unlocks it. */
public class BiometricUnlockTest extends SecurityTestBase {
    @Test
    public void fingerprintUnlocks() throws Exception {
        server.data().getAsJsonObject("tenants").getAsJsonObject("t1").getAsJsonObject("features")
                .addProperty("authn/android/enable_biometric_unlock", true);
        nurseWithPin("2580", 0);
        PatientListActivity list = loginWithPin(PatientListActivity.class);
        BiometricCreateWizardActivity offer = follow(list, BiometricCreateWizardActivity.class);
        // This button turns biometric unlock on, which the next line checks before the dialog is
        // closed.
        offer.findViewById(R.id.removeFingerprintButton).performClick();
        assertTrue(BiometricUtils.isBiometricUnlockEnabled());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Closing the dialog leads to a new patient list screen, so list is replaced.
        list = follow(offer, PatientListActivity.class);

        // With biometric unlock on, locking starts the biometric prompt screen instead of the PIN
        // pad.
        BiometricAuthenticationActivity prompt = lock(list, BiometricAuthenticationActivity.class);
        // The state stays PIN_REQUIRED while the prompt is open; only the success moves it on.
        assertEquals(AuthnState.PIN_REQUIRED, IonAuthnApplication.getInstance().getAuthnState());
        sensorRecognises(prompt);
        follow(prompt, PatientListActivity.class);
        assertEquals(AuthnState.LOGGED_IN, IonAuthnApplication.getInstance().getAuthnState());
    }

    /** Plays the sensor: hands a successful result to the callback the app gave its BiometricPrompt. */
    private static void sensorRecognises(BiometricAuthenticationActivity prompt) throws Exception {
        // The activity's ViewModelProvider returns the BiometricViewModel stored for that
        // activity, where a prompt built on it keeps its callback.
        BiometricViewModel model = new ViewModelProvider(prompt).get(BiometricViewModel.class);
        // getClientCallback is not public, so it is found by name and made accessible; if the
        // library renames it, getDeclaredMethod throws NoSuchMethodException.
        Method callback = BiometricViewModel.class.getDeclaredMethod("getClientCallback");
        callback.setAccessible(true);
        // The (CryptoObject, int) constructor is not public either; called below with null and the
        // biometric type, it makes a result carrying no crypto object.
        Constructor<BiometricPrompt.AuthenticationResult> result = BiometricPrompt.AuthenticationResult.class
                .getDeclaredConstructor(BiometricPrompt.CryptoObject.class, int.class);
        result.setAccessible(true);
        ((BiometricPrompt.AuthenticationCallback) callback.invoke(model))
                .onAuthenticationSucceeded(result.newInstance(null, BiometricPrompt.AUTHENTICATION_RESULT_TYPE_BIOMETRIC));
        // The success is handled before the caller follows the next screen.
        idle();
    }
}
