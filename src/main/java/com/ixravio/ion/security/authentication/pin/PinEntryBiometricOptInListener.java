/*
 * Records that the user now has a PIN when the dialog's opt-in button is pressed. It may then
 * start the biometric setup wizard, and it always finishes the hosting activity, so the PIN-create
 * flow ends here whichever path is taken.
 */
package com.ixravio.ion.security.authentication.pin;

import android.content.DialogInterface;
import android.os.Build;

import com.ixravio.ion.provisioning.ProvisionedTenant;
import com.ixravio.ion.security.IonActivity;
import com.ixravio.ion.security.authentication.biometrics.BiometricManager;
import com.ixravio.ion.security.authentication.biometrics.BiometricUtils;
import com.ixravio.ion.security.authentication.biometrics.IonBiometricManager;
import com.ixravio.ion.session.IonAuthnSessionUtils;

public final class PinEntryBiometricOptInListener implements DialogInterface.OnClickListener {
    public final PinEntryFragment.PinCreateListener parentListener;

    public PinEntryBiometricOptInListener(PinEntryFragment.PinCreateListener parentListener) {
        this.parentListener = parentListener;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        IonActivity context = this.parentListener.fragment.getIonActivity();

        //direct biometrics opt in
        IonAuthnSessionUtils.setUserHasPin(context, true);
        // Below API 28 the biometric wizard is never offered, but the PIN flag set above still
        // stands.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            ProvisionedTenant tenant = IonAuthnSessionUtils.getProvisionedTenant();
            // The wizard starts only when the device is eligible, biometrics are enrolled, a
            // tenant is provisioned and that tenant is not shared.
            if (BiometricUtils.isBiometricEligible(context) && BiometricUtils.hasEnrolledBiometrics() && tenant != null && !tenant.isSharedTenant()) {
                ((IonBiometricManager) BiometricManager.Factory.create()).startBiometricWizard(IonActivity.getCurrentIONBaseActivity());
            }
        }
        context.finish();
    }
}
