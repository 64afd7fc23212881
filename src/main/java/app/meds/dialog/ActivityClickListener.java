/*
 * Handles a view click in one of three ways, chosen by kind, and casts target to the matching
 * screen type only at click time. Kind 0 opens the patient-scan override cart of a
 * MedsCartFragment. Kind 1 sends the broadcast intent that IonAuthnHelper builds from an
 * SSOLockInterstitialActivity. Any other value finishes a PinCreateWizardActivity and then starts
 * PIN creation on it.
 */
package app.meds.dialog;

import android.app.Activity;
import android.view.View;

import com.ixravio.cura.medications.ui.MedsCartFragment;
import com.ixravio.ion.security.IonActivity;
import com.ixravio.ion.security.IonAuthnHelper;
import com.ixravio.ion.security.SSOLockInterstitialActivity;
import com.ixravio.ion.security.authentication.pin.PinCreateWizardActivity;
import com.ixravio.ion.security.authentication.pin.PinManager;

public final class ActivityClickListener implements View.OnClickListener {

	public final Object target;

	public final int kind;

	public ActivityClickListener(final Object target, final int kind) {
		this.kind = kind;
		this.target = target;
	}

	/**
	 * The unlock-bypass button of the SSO lock screen (kind 1).
	 */
	public ActivityClickListener(final SSOLockInterstitialActivity activity) {
		this(activity, 1);
	}

	@Override
	public void onClick(final View view) {
		switch (kind) {
			case 0:
				MedsCartFragment.openPatientScanOverrideCart((MedsCartFragment) target, view);
				return;
			case 1: {
				Activity activity = (SSOLockInterstitialActivity) target;
				activity.sendBroadcast(IonAuthnHelper.createBroadcastIntent(activity));
				return;
			}
			default: {
				// A target of the wrong type for its kind fails with ClassCastException only when
				// the view is clicked, not when the listener is built.
				IonActivity activity = (PinCreateWizardActivity) target;
				activity.finish();
				// finish() runs first, and startCreatePin still receives the finishing activity as
				// its argument.
				PinManager.Factory.getInstance().startCreatePin(activity);
				return;
			}
		}
	}
}
