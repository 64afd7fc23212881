/*
 * Setup screen that offers biometric unlock when the device can authenticate with biometrics, and
 * otherwise shows help. onCreate chooses the message text and the single button's label and
 * listener from BiometricUtils.isBiometricAvailable. The options menu adds a skip item that writes
 * the biometric reminder preference and closes the screen.
 */
package com.ixravio.ion.security.authentication.biometrics;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.TextView;

import com.ixravio.ion.log.Logger;
import com.ixravio.ion.security.IonActivity;
import com.ixravio.ion.security.PermissionOrBiometricClickListener;
import com.ixravio.nursing.nursing.R;

import app.biometric.ui.BiometricCreateClickListener;

/**
 * Wizard to allow the user to set an application fingerprint
 */
public class BiometricCreateWizardActivity extends IonActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_biometric_create_wizard);
        setTitle(R.string.biometric_setup_title);
        final TextView message = (TextView) findViewById(R.id.biometric_information);
        // Despite the removeFingerprintButton id, both branches below replace this button's text
        // and listener.
        final Button disableButton = (Button) findViewById(R.id.removeFingerprintButton);
        // isBiometricAvailable is true unless canAuthenticate reports code 12 or 11. When it is
        // true, the button goes to BiometricCreateClickListener; for codes 11 and 12 it gets the
        // more-information label and a listener built with code 1.
        if (BiometricUtils.isBiometricAvailable(this)) {
            message.setText(getString(R.string.biometric_setup_create_biometric_message));
            disableButton.setText(getString(R.string.biometric_create_button));
            disableButton.setOnClickListener(new BiometricCreateClickListener(this));
        }
        else {
            message.setText(getString(R.string.biometric_create_help_message));
            disableButton.setText(getString(R.string.more_information_button));
            disableButton.setOnClickListener(new PermissionOrBiometricClickListener(this, 1));
        }
	}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Logger.debug("BiometricCreateWizardActivity", "onCreateOptionsMenu");
        final MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.biometric_skip_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Logger.debug("BiometricCreateWizardActivity", "onOptionsItemSelected");
        final int id = item.getItemId();
        // Skip stores false under the biometric reminder key and finishes. The call still falls
        // through to the superclass, so the value returned is the superclass's.
        if (id == R.id.biometric_skip_menu) {
            BiometricUtils.setBiometricPromptSuppressed(false);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
