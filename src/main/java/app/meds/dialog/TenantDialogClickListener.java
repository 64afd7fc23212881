/*
 * Dispatches a dialog click by kind. Kind 0 confirms leaving the cart on a MedsCartFragment. Kind
 * 1 clears the intent of a TenantManagementActivity, then either opens the SSO login page or
 * recreates the activity. Any other value finishes a BiometricCreateWizardActivity.
 */
package app.meds.dialog;

import android.content.DialogInterface;

import com.ixravio.cura.medications.ui.MedsCartFragment;
import com.ixravio.ion.provisioning.ProvisionedTenant;
import com.ixravio.ion.request.security.IonSecurityRequestHelper;
import com.ixravio.ion.security.IonActivity;
import com.ixravio.ion.security.SSOLoginManager;
import com.ixravio.ion.security.TenantManagementActivity;
import com.ixravio.ion.security.authentication.biometrics.BiometricCreateWizardActivity;
import com.ixravio.ion.session.IonAuthnSessionUtils;

public final class TenantDialogClickListener implements DialogInterface.OnClickListener {

	public final Object target;

	public final int kind;

	public TenantDialogClickListener(final Object target, final int kind) {
		this.kind = kind;
		this.target = target;
	}

	@Override
	public void onClick(final DialogInterface dialogInterface, final int which) {
		switch (kind) {
			case 0:
				MedsCartFragment.onLeaveCartConfirmed((MedsCartFragment) target, dialogInterface, which);
				return;
			case 1: {
				TenantManagementActivity activity = (TenantManagementActivity) target;
				// After this call, getIntent() on this activity instance returns null, before
				// either branch below runs.
				activity.setIntent(null);
				ProvisionedTenant tenant = IonAuthnSessionUtils.getProvisionedTenant();
				// Without a provisioned tenant the activity is simply restarted
				if (tenant != null) {
					SSOLoginManager.openLoginPage(activity, false);
				} else {
					activity.recreate();
				}
				return;
			}
			default: {
				// Only finish is called on this path; the dialog and button index are unused.
				IonActivity activity = (BiometricCreateWizardActivity) target;
				activity.finish();
				return;
			}
		}
	}
}
