/*
 * Runs when the user confirms PIN removal. It shows a progress dialog, sends a DELETE request
 * whose reply goes to PinDeleteResponseListener, and then clears the local PIN and
 * biometric-unlock flags.
 */
package com.ixravio.ion.security.authentication.pin;

import android.view.View;

import com.android.volley.Request;
import com.ixravio.ion.apiclient.pin.PinApiClient;
import com.ixravio.ion.security.IonAuthnApplication;
import com.ixravio.ion.security.authentication.biometrics.BiometricUtils;
import com.ixravio.ion.session.IonAuthnSessionUtils;

public final class PinRemoveClickListener implements View.OnClickListener {
    public final PinRemoveWizardActivity activity;

    public PinRemoveClickListener(PinRemoveWizardActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        PinRemoveWizardActivity activity = this.activity;
        activity.getDialogs().showProgressDialog();
        // The endpoint path depends on whether SSO is enabled.
        PinApiClient.createPinRequest(null, "Pin Delete", Request.Method.DELETE, new PinRemoveWizardActivity.PinDeleteResponseListener(activity), activity, IonAuthnApplication.isSSOEnabled() ? "api/v2/authn/pin" : "/authn/pin");
        // Both flags are cleared unconditionally once the request call returns, whatever the
        // server later answers.
        IonAuthnSessionUtils.setUserHasPin(activity, false);
        BiometricUtils.setBiometricUnlockEnabled(false);
    }
}
