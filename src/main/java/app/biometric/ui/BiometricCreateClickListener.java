/*
 * Click handler for the biometric setup wizard's confirm step. It turns biometric unlock on, lets
 * the biometric prompt show again, and then opens a success alert whose button is handled by a
 * TenantDialogClickListener built for this activity with kind 2.
 */
package app.biometric.ui;

import android.view.View;

import com.ixravio.ion.security.authentication.biometrics.BiometricCreateWizardActivity;
import com.ixravio.ion.security.authentication.biometrics.BiometricUtils;
import com.ixravio.nursing.nursing.R;

import app.meds.dialog.TenantDialogClickListener;

public final class BiometricCreateClickListener implements View.OnClickListener {
    public final BiometricCreateWizardActivity activity;

    public BiometricCreateClickListener(final BiometricCreateWizardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View view) {
        final BiometricCreateWizardActivity activity = this.activity;
        // Both settings are stored before the alert appears, so they hold even if the alert is
        // never confirmed.
        BiometricUtils.setBiometricUnlockEnabled(true);
        BiometricUtils.setBiometricPromptSuppressed(false);
        // Title, message and button label come from string resources; the button listener gets
        // this wizard activity as its target.
        activity.getDialogs()
                .createAlertDialog(activity.getString(R.string.biometric_created_title), activity.getString(R.string.biometric_success_message),
                activity.getString(R.string.biometric_done_button), new TenantDialogClickListener(activity, 2));
    }
}
