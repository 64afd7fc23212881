/*
 * Toggle listener that saves the checked state as the biometric-unlock setting and then sets the
 * prompt-suppressed flag to false, on both checking and unchecking.
 */
package com.ixravio.ion.security;

import android.widget.CompoundButton;

import com.ixravio.ion.security.authentication.biometrics.BiometricUtils;

public final class BiometricToggleListener implements CompoundButton.OnCheckedChangeListener {
    /**
     * There is no per-instance state, so this single instance serves every toggle it is attached
     * to.
     */
    public static final BiometricToggleListener instance = new BiometricToggleListener();

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        BiometricUtils.setBiometricUnlockEnabled(isChecked);
        BiometricUtils.setBiometricPromptSuppressed(false);
    }
}
