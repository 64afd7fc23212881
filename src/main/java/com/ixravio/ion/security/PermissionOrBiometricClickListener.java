/*
 * View click listener whose type picks the action. Type 0 marks the PermissionActivity's
 * buttonState and opens the system settings page for this app. Any other type turns biometric
 * unlock off and opens a help page in a Custom Tab from the BiometricCreateWizardActivity.
 */
package com.ixravio.ion.security;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;

import com.ixravio.ion.security.authentication.biometrics.BiometricCreateWizardActivity;
import com.ixravio.ion.security.authentication.biometrics.BiometricUtils;

public final class PermissionOrBiometricClickListener implements View.OnClickListener {
    public final Object target;
    public final int type;

    /**
     * The constructor takes any IonActivity, but onClick casts it to the class the type expects,
     * so a mismatched pair throws ClassCastException on click.
     */
    public PermissionOrBiometricClickListener(IonActivity ionActivity, int type) {
        this.type = type;
        this.target = ionActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (type) {
            case 0:
                // open the app's system settings page
                PermissionActivity permissionActivity = (PermissionActivity) target;
                permissionActivity.buttonState = true;
                Intent intent = new Intent();
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.addCategory("android.intent.category.DEFAULT");
                // The data URI has the form package:<this app's package name>, which lets the
                // settings page open on this app's own details.
                intent.setData(Uri.fromParts("package", permissionActivity.getPackageName(), null));
                permissionActivity.startActivity(intent);
                return;
            default:
                BiometricCreateWizardActivity wizardActivity = (BiometricCreateWizardActivity) target;
                // Biometric unlock is turned off before the help page opens, so it stays off even
                // if the user never returns to the wizard.
                BiometricUtils.setBiometricUnlockEnabled(false);
                CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
                Uri uri = Uri.parse("https://support.google.com/android/?hl=en#topic=7313011");
                customTabsIntent.intent.setData(uri);
                ContextCompat.startActivity(wizardActivity, customTabsIntent.intent, null);
                return;
        }
    }
}
