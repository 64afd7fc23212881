package com.ixravio.ion.security.authentication.biometrics;

import android.app.Application;
import android.content.Intent;

import com.ixravio.ion.log.Logger;
import com.ixravio.ion.security.IonActivity;
import com.ixravio.ion.security.IonApplication;

/**
 * Starts the biometric screens: the unlock prompt and the wizard that offers biometric unlock.
 */
public class IonBiometricManager implements BiometricManager {

    public final IonApplication application;

    public IonBiometricManager(Application application) {
        // The cast requires an IonApplication, as for the PIN manager.
        this.application = (IonApplication) application;
    }

    /**
     * Unlocks the session with the biometric prompt.
     *
     * @param activity the activity that starts the prompt
     */
    public void authenticate(IonActivity activity) {
        Logger.debug("IonBiometricManager", "authenticate");
        BiometricUtils.biometricPromptActive = true;
        final Intent intent = new Intent(activity, BiometricAuthenticationActivity.class);
        // Avoids a second prompt when one is already on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

    /**
     * Offers biometric unlock to a user who may use it and hasn't set it up yet.
     *
     * @param activity the activity that starts the wizard
     * @return true when the wizard was started
     */
    public boolean startBiometricWizard(IonActivity activity) {
        if (activity == null || !BiometricUtils.isEnrollmentPending()) {
            return false;
        }
        Logger.debug("IonBiometricManager", "showBiometricWizard");
        final Intent intent = new Intent(application, BiometricCreateWizardActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivityForResult(intent, 12);
        return true;
    }
}
