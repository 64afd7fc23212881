/*
 * Builds the security settings screen by removing views from one settings layout rather than
 * hiding them. onCreate prunes the PIN buttons and their footers according to the session user's
 * PIN state (service down, no PIN, or has PIN), attaches click listeners to the buttons that
 * remain, drops the PIN wizard outside debug builds, and then either sets up or hides the
 * biometric unlock section depending on a feature flag and device support. onResume runs after
 * onCreate and on every return to the screen, rechecking biometric eligibility and the user's PIN,
 * and swapping the switch's listener. The view fields that onCreate fills are the state the later
 * methods share.
 */
package com.ixravio.ion.security;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SwitchCompat;

import com.ixravio.ion.log.Logger;
import com.ixravio.ion.security.authentication.biometrics.BiometricUtils;
import com.ixravio.ion.session.IonAuthnSessionUtils;
import com.ixravio.ion.session.User;
import com.ixravio.nursing.nursing.R;

/**
 * The Activity that presents the Security settings page.
 */
public class SecuritySettingsActivity extends IonAuthnActivity {
    public static final int FLAG_NONE = 0x0000;
    public View createPinButton;
    public View changePinButton;
    public View removePinButton;
    public LinearLayout settingsLayout;
    /**
     * Stays null unless the biometric feature flag was on when onCreate reached that section, and
     * onResume uses this null to skip its refresh.
     */
    public SwitchCompat biometricUnlockSwitch;

    /**
     * Configure the UI
     */
    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        setContentView(R.layout.activity_manage_security_settings);

        final ActionBar actionBar = getSupportActionBar();
        if(actionBar != null) {
            actionBar.setTitle(R.string.security_settings_title);
            actionBar.setIcon(android.R.color.transparent);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        settingsLayout = (LinearLayout) findViewById(R.id.vw_security_settings);
        createPinButton = findViewById(R.id.btn_create_pin);
        changePinButton = findViewById(R.id.btn_change_pin);
        removePinButton = findViewById(R.id.btn_remove_pin);
        View pinWizardButton = findViewById(R.id.btn_pin_wizard);

        // Returning here skips all listener wiring and the biometric setup, so
        // biometricUnlockSwitch stays null and onResume does nothing.
        if(settingsLayout == null) {
            //Nothing to config if no layout
            return;
        }

        // The service-down check comes first, so all three PIN buttons are removed whatever hasPin
        // reports. Only this branch keeps the retry button and the unavailable footer, because the
        // other two branches call hidePinServiceUnavailableViews.
        if((IonAuthnSessionUtils.getAuthnResponse() != null) && (IonAuthnSessionUtils.getAuthnResponse().getUser() != null) && IonAuthnSessionUtils.getAuthnResponse().getUser().isPinServiceDown()) {
            Logger.debug("SecuritySettingsActivity", "PIN service unknown, removing create/change/remove PIN buttons");
            //Remove PIN buttons if PIN service down
            View changeFooterView = findViewById(R.id.vw_change_pin_footer);
            settingsLayout.removeView(changePinButton);
            settingsLayout.removeView(changeFooterView);

            View removeFooterView = findViewById(R.id.vw_remove_pin_footer);
            settingsLayout.removeView(removePinButton);
            settingsLayout.removeView(removeFooterView);

            View createFooterView = findViewById(R.id.vw_create_pin_footer);
            settingsLayout.removeView(createPinButton);
            settingsLayout.removeView(createFooterView);
        } else if((IonAuthnSessionUtils.getAuthnResponse() != null) && (IonAuthnSessionUtils.getAuthnResponse().getUser() != null) && !IonAuthnSessionUtils.getAuthnResponse().getUser().hasPin()) {
            Logger.debug("SecuritySettingsActivity", "User has no PIN, removing change/remove PIN buttons");
            //User has no PIN, remove the change and delete PIN buttons
            View changeFooterView = findViewById(R.id.vw_change_pin_footer);
            settingsLayout.removeView(changePinButton);
            settingsLayout.removeView(changeFooterView);

            View removeFooterView = findViewById(R.id.vw_remove_pin_footer);
            settingsLayout.removeView(removePinButton);
            settingsLayout.removeView(removeFooterView);

            hidePinServiceUnavailableViews();

            if(createPinButton != null) {
                createPinButton.setOnClickListener(new CreatePinClickListener(this));
            }
        } else if((IonAuthnSessionUtils.getAuthnResponse() != null) && (IonAuthnSessionUtils.getAuthnResponse().getUser() != null) && IonAuthnSessionUtils.getAuthnResponse().getUser().hasPin()) {
            Logger.debug("SecuritySettingsActivity", "User has  PIN, removing create PIN button");
            //User has PIN, remove the create PIN button
            View createFooterView = findViewById(R.id.vw_create_pin_footer);
            settingsLayout.removeView(createPinButton);
            settingsLayout.removeView(createFooterView);

            hidePinServiceUnavailableViews();

            if(changePinButton != null) {
                changePinButton.setOnClickListener(new ChangePinClickListener(this));
            }

            if(removePinButton != null) {
                removePinButton.setOnClickListener(new DeletePinClickListener(this));
            }
        } else {
            // Reached when the authn response or its user is null; returning here also skips the
            // wizard and biometric setup.
            Logger.error("SecuritySettingsActivity", "Authn response or user null - authnResponse: " + IonAuthnSessionUtils.getAuthnResponse());
            //If we get here, we'll not have a functional settings page - there was possibly a problem with the authn response
            return;
        }

        //PIN wizard button only visible on debug builds
        if (!IonApplication.getInstance().isDebugBuild()) {
            // In release builds the wizard button is removed outright, so it takes no space and
            // gets no listener.
            settingsLayout.removeView(pinWizardButton);
        } else {
            if (pinWizardButton != null) {
                pinWizardButton.setOnClickListener(new PinWizardClickListener(this));
            }
        }

        // Check for configuration for biometric section
        boolean biometricFeatureEnabled = IonAuthnSessionUtils.isFeatureEnabled("authn/android/enable_biometric_unlock");

        // The same feature key is read again in onResume, so turning the flag off hides this
        // section and also stops the resume refresh.
        if (biometricFeatureEnabled) {
            biometricUnlockSwitch = (SwitchCompat) this.findViewById(R.id.biometric_unlock_switch);

            final boolean biometricsAvailable = BiometricUtils.isBiometricAvailable(this.getApplicationContext());
            // Both device checks must pass. The listener is attached before setChecked, so
            // restoring a stored "enabled" state on the default unchecked switch fires
            // BiometricToggleListener once.
            if(biometricsAvailable && BiometricUtils.isBiometricEligible(this.getApplicationContext())) {
                biometricUnlockSwitch.setOnCheckedChangeListener(BiometricToggleListener.instance);
                biometricUnlockSwitch.setChecked(BiometricUtils.isBiometricUnlockEnabled());
            } else {
                //Cannot set biometric unlock. Disable switch and show message.
                biometricUnlockSwitch.setEnabled(false);
                ((TextView)findViewById(R.id.biometric_unable_message)).setText(
                        getString(R.string.biometric_device_cannot_support_message));
            }
        } else {
            // The biometric unlock feature is disabled, so hide all views about the biometric feature
            ((TextView)findViewById(R.id.biometrics_text_view)).setVisibility(View.INVISIBLE);
            ((LinearLayout)findViewById(R.id.biometric_unlock_switch_setting)).setVisibility(View.INVISIBLE);
            // INVISIBLE keeps the space these views occupy, unlike the removeView calls used for
            // the PIN views.
            findViewById(R.id.biometrics_section_footer).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Depends on settingsLayout being non-null, which holds because onCreate calls it only after
     * its null check.
     */
    public final void hidePinServiceUnavailableViews() {
        View pinServiceUnavailFooter = findViewById(R.id.vw_pin_service_unavailable_footer);
        View retryButton = findViewById(R.id.btn_pin_service_unavailable);

        settingsLayout.removeView(retryButton);
        settingsLayout.removeView(pinServiceUnavailFooter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item is the up arrow enabled in onCreate, and it behaves like back.
        switch(item.getItemId()) {
            case android.R.id.home:
                {
                    onBackPressed();
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Because onResume follows onCreate, on first display it repeats the device checks and
        // replaces BiometricToggleListener with BiometricSettingListener.
        if (biometricUnlockSwitch != null && IonAuthnSessionUtils.isFeatureEnabled("authn/android/enable_biometric_unlock")) {
            TextView unableMessageView = (TextView) findViewById(R.id.biometric_unable_message);
            User user = IonAuthnSessionUtils.getCurrentUser();
            // A null user counts as allowed, but a user without a PIN does not. For example,
            // hasPin false sends the switch to the else branch: it is unchecked, disabled, and the
            // message is shown.
            if ((user == null || user.hasPin()) && BiometricUtils.isBiometricEligible(this) && BiometricUtils.isBiometricAvailable(this)) {
                biometricUnlockSwitch.setEnabled(true);
                unableMessageView.setText("");
                // The new listener is attached before setChecked, so a change from the current
                // state is reported to BiometricSettingListener.
                biometricUnlockSwitch.setOnCheckedChangeListener(BiometricSettingListener.instance);
                biometricUnlockSwitch.setChecked(BiometricUtils.isBiometricUnlockEnabled());
            } else {
                // Unchecking happens while the earlier listener is still attached, so an on switch
                // notifies that listener before it is disabled.
                biometricUnlockSwitch.setChecked(false);
                biometricUnlockSwitch.setEnabled(false);
                unableMessageView.setText(getString(R.string.biometric_device_cannot_support_message));
            }
        }
    }
}
