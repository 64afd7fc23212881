/*
 * Builds on SecurityTestBase, so a nurse who already holds PIN 2580 signs in. The sensor can
 * authenticate and both the single-page and biometric-unlock features are on, so login lands on
 * the web screen and the biometric offer follows. The test skips the offer from its menu, then
 * asks the page's JavaScript bridge for the security settings. It checks that the switch starts
 * enabled and off, then clicks it on and off.
 */
package com.ixravio.ion.security.authentication.biometrics;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.appcompat.widget.SwitchCompat;

import com.google.gson.JsonObject;
import com.ixravio.ion.security.SecuritySettingsActivity;
import com.ixravio.ion.security.authentication.SecurityTestBase;
import com.ixravio.ion.webview.IonWebView;
import com.ixravio.ion.webview.JSMessageInterface;
import com.ixravio.nursing.nursing.R;
import com.ixravio.nursing.nursing.ui.NursingWebActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;

/** A nurse with a PIN skips the biometric offer, then turns biometric unlock on and off in the security settings. */
public class BiometricSwitchTest extends SecurityTestBase {
    @Test
    public void switchTurnsBiometricUnlockOnAndOff() throws Exception {
        ShadowBiometricManager sensor = Shadow.extract(RuntimeEnvironment.getApplication()
                .getSystemService(android.hardware.biometrics.BiometricManager.class));
        sensor.setCanAuthenticate(true);
        JsonObject features = server.data().getAsJsonObject("tenants").getAsJsonObject("t1").getAsJsonObject("features");
        features.addProperty("urn:ixravio:nursing:use-single-page-application", true);
        features.addProperty("authn/android/enable_biometric_unlock", true);
        // The 0 is the PIN's age in milliseconds, so the PIN is fresh; PinExpiredTest passes 91
        // days here to make it expire.
        nurseWithPin("2580", 0);
        NursingWebActivity web = loginWithPin(NursingWebActivity.class);
        BiometricCreateWizardActivity offer = follow(web, BiometricCreateWizardActivity.class);
        follow(offer); // the offer screen's own start offers it again: that request reaches this screen
        shadowOf(offer).clickMenuItem(R.id.biometric_skip_menu);
        // Skipping leads to a new web screen, so web is reassigned to the one that receives the
        // page message.
        web = follow(offer, NursingWebActivity.class);

        // The message goes through the interface registered as "Android", as page script would
        // send it, and its messageType selects the security settings.
        IonWebView view = web.findViewById(R.id.nursing_web_view);
        ((JSMessageInterface) shadowOf(view).getJavascriptInterface("Android"))
                .sendMessage("{\"messageId\":\"s1\",\"messageType\":\"AuthenticationShowSecuritySettings\",\"source\":\"web\"}");
        SecuritySettingsActivity settings = follow(web, SecuritySettingsActivity.class);
        SwitchCompat toggle = settings.findViewById(R.id.biometric_unlock_switch);
        // The switch must be usable yet unchecked, since the offer was skipped.
        assertTrue(toggle.isEnabled() && !toggle.isChecked());
        toggle.performClick();
        // Each click changes the setting at once; the reads follow with no wait.
        assertTrue(BiometricUtils.isBiometricUnlockEnabled());
        toggle.performClick();
        assertFalse(BiometricUtils.isBiometricUnlockEnabled());
    }
}
