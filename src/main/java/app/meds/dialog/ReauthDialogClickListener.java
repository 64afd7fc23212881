/*
 * Dispatches a dialog click by kind. Kind 0 cancels a look-forward change on a
 * MedsActivityListFragment, and kind 1 starts reauthentication for the IonActivity returned by the
 * PinEntryFragment. Any other value logs out, using target as a Context.
 */
package app.meds.dialog;

import android.content.Context;
import android.content.DialogInterface;

import com.ixravio.cura.medications.ui.MedsActivityListFragment;
import com.ixravio.cura.utils.ActivityUtils;
import com.ixravio.ion.security.IonFragment;
import com.ixravio.ion.security.authentication.AuthenticationManager;
import com.ixravio.ion.security.authentication.pin.PinEntryFragment;

public final class ReauthDialogClickListener implements DialogInterface.OnClickListener {

	public final Object target;

	public final int kind;

	public ReauthDialogClickListener(final Object target, final int kind) {
		this.kind = kind;
		this.target = target;
	}

	@Override
	public void onClick(final DialogInterface dialogInterface, final int which) {
		switch (kind) {
			case 0:
				MedsActivityListFragment.onLookForwardChangeCancelled((MedsActivityListFragment) target, dialogInterface, which);
				return;
			case 1: {
				IonFragment fragment = (PinEntryFragment) target;
				AuthenticationManager.Factory.getInstance().startReauthentication(fragment.getIonActivity(), null);
				return;
			}
			default:
				// On this path target must be a Context, such as an Activity, rather than a
				// fragment.
				ActivityUtils.logout((Context) target);
				return;
		}
	}
}
