/*
 * Introductory screen shown before PIN creation that explains why a PIN is needed. If the
 * authentication manager reports no login, it closes at once. Otherwise it logs a checkpoint,
 * fills the message with the tenant display name, and connects the reminder switch and the cancel
 * and continue buttons to their listeners.
 */
package com.ixravio.ion.security.authentication.pin;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.ixravio.ion.operations.IonAuthnCheckpointLogger;
import com.ixravio.ion.provisioning.ProvisionedTenant;
import com.ixravio.ion.security.IonAuthnActivity;
import com.ixravio.ion.session.IonAuthnSessionUtils;
import com.ixravio.nursing.nursing.R;

import app.meds.dialog.ActivityClickListener;
import app.pin.ui.PinRemindCheckListener;
import scan.ScanOverrideClickListener;

/**
 * The start wizard to explain that the user will need a PIN to perform various functions
 */
public class PinCreateWizardActivity extends IonAuthnActivity {


    ///////////////////////////
    //
    //  Lifecycle
    //
    ///////////////////////////


    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// finish() does not stop onCreate from running on, which is why the layout and listeners
		// sit in the else branch.
		if( !getAuthenticationManager().isLoggedIn() ) {
			finish();
		}
		else {
            setContentView(R.layout.activity_pin_create_wizard);
            IonAuthnCheckpointLogger.logEventByName(this, "PIN_SETUP_MESSAGE_WILL_DISPLAY");
			final TextView pinExplainTextView = (TextView) findViewById(R.id.PinMessageTextArea);
			final ProvisionedTenant provisionedTenant = IonAuthnSessionUtils.getProvisionedTenant();
			// With no provisioned tenant the message is filled with an empty string instead of
			// failing on a null tenant.
			final String defaultString = provisionedTenant != null ? provisionedTenant.tenantDisplay :"";
            pinExplainTextView.setText(this.getString(R.string.pin_setup_create_pin_message, new Object[] { defaultString }));
			final SwitchCompat pinSeenSwitch = (SwitchCompat) findViewById(R.id.pin_remind_switch);
            pinSeenSwitch.setOnCheckedChangeListener(PinRemindCheckListener.INSTANCE);
			final Button cancelButton = (Button) findViewById(R.id.pin_cancel_button);
			cancelButton.setOnClickListener(new ScanOverrideClickListener(this, 4));
			final Button continueButton = (Button) findViewById(R.id.pin_continue_button);
			continueButton.setOnClickListener(new ActivityClickListener(this, 2));
		}
	}
}
