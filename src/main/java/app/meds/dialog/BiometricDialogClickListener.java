/*
 * Dispatches a dialog button click by kind. Kind 0 passes it to the overdue-meds back-cancel
 * handler, with target cast to a DialogInterface.OnClickListener. Kind 1 tells PPRUtils that a
 * message was closed for a DemogUtils message-closed listener. Any other value starts
 * reauthentication on a BiometricAuthenticationActivity through the shared AuthenticationManager.
 */
package app.meds.dialog;

import android.content.DialogInterface;

import com.ixravio.cura.demographics.utils.DemogUtils;
import com.ixravio.cura.medications.ui.MedsAlertOverdueFragment;
import com.ixravio.cura.ppr.utils.PPRUtils;
import com.ixravio.ion.security.authentication.AuthenticationManager;
import com.ixravio.ion.security.authentication.biometrics.BiometricAuthenticationActivity;

public final class BiometricDialogClickListener implements DialogInterface.OnClickListener {

	public final Object target;

	public final int kind;

	public BiometricDialogClickListener(final Object target, final int kind) {
		this.kind = kind;
		this.target = target;
	}

	@Override
	public void onClick(final DialogInterface dialogInterface, final int which) {
		switch (kind) {
			case 0:
				MedsAlertOverdueFragment.onBackCancelWarningConfirmed((DialogInterface.OnClickListener) target, dialogInterface, which);
				return;
			case 1:
				PPRUtils.notifyMessageClosed((DemogUtils.OnMessageClosedListener) target, dialogInterface, which);
				return;
			default:
				// The dialog and button index are not used on this path, and null is passed as the
				// second argument.
				AuthenticationManager.Factory.getInstance().startReauthentication((BiometricAuthenticationActivity) target, null);
				return;
		}
	}
}
