/*
 * Button handler that starts the PIN-change flow on the current IonActivity, then finishes the
 * settings screen that owns the button.
 */
package com.ixravio.ion.security;

import android.view.View;

import com.ixravio.ion.security.authentication.pin.PinManager;

import java.util.Objects;

public final class ChangePinClickListener implements View.OnClickListener {
    public ChangePinClickListener(SecuritySettingsActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        SecuritySettingsActivity activity = this.activity;
        Objects.requireNonNull(activity);
        // The flow is started on the activity returned by getCurrentIONBaseActivity, not on this
        // settings activity, which is finished on the next line.
        PinManager.Factory.getInstance().startChangePin(IonActivity.getCurrentIONBaseActivity());
        activity.finish();
    }


    public final SecuritySettingsActivity activity;
}
