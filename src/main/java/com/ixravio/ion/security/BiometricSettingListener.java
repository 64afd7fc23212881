/*
 * Switch listener that stores the new biometric-unlock choice and then resets the
 * prompt-suppressed flag to false, whether the switch was checked or unchecked.
 */
package com.ixravio.ion.security;

import android.widget.CompoundButton;

import com.ixravio.ion.security.authentication.biometrics.BiometricUtils;

public final class BiometricSettingListener implements CompoundButton.OnCheckedChangeListener {
    /**
     * The listener keeps no fields, so this one shared instance can be attached to every switch
     * that needs it.
     */
    public static final BiometricSettingListener instance = new BiometricSettingListener();

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        BiometricUtils.setBiometricUnlockEnabled(isChecked);
        BiometricUtils.setBiometricPromptSuppressed(false);
    }
}
