/*
 * Click handler on the PIN screen that switches to biometric authentication. It takes the
 * fragment's IonActivity, starts authentication on it through the biometric manager, and then
 * finishes the stored activity.
 */
package app.pin.ui;

import android.app.Activity;
import android.view.View;

import com.ixravio.ion.security.IonActivity;
import com.ixravio.ion.security.authentication.biometrics.BiometricManager;
import com.ixravio.ion.security.authentication.biometrics.IonBiometricManager;
import com.ixravio.ion.security.authentication.pin.PinEntryFragment;

public final class PinBiometricClickListener implements View.OnClickListener {
    public final PinEntryFragment fragment;
    public final BiometricManager biometricManager;
    public final Activity activity;

    public PinBiometricClickListener(final PinEntryFragment fragment, final BiometricManager biometricManager, final Activity activity) {
        this.fragment = fragment;
        this.biometricManager = biometricManager;
        this.activity = activity;
    }

    @Override()
    public void onClick(final View view) {
        // The manager is cast to IonBiometricManager to reach authenticate, so it must be that
        // type or the click throws ClassCastException.
        final IonActivity ionActivity = this.fragment.getIonActivity();
        ((IonBiometricManager) this.biometricManager).authenticate(ionActivity);
        // finish() is called as soon as authenticate returns; nothing here waits for the biometric
        // result.
        this.activity.finish();
    }
}
