/*
 * Button handler that starts the PIN wizard from the settings screen, but only for a session user
 * with no PIN. If a PIN exists, it shows a long toast and stops. Before launching, it sets the
 * PIN-reminder preference to true.
 */
package com.ixravio.ion.security;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.Toast;

import com.ixravio.ion.security.authentication.pin.IonPinManager;
import com.ixravio.ion.security.authentication.pin.PinManager;
import com.ixravio.ion.session.IonAuthnSessionUtils;
import com.ixravio.ion.util.PreferenceHelperImpl;

import java.util.Objects;

public final class PinWizardClickListener implements View.OnClickListener {
    public PinWizardClickListener(SecuritySettingsActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        SecuritySettingsActivity activity = this.activity;
        Objects.requireNonNull(activity);
        PreferenceHelperImpl helper = new PreferenceHelperImpl(activity.getApplicationContext());
        // A user who already has a PIN is turned away here, so the reminder flag and the wizard
        // are reached only when no PIN exists.
        if (IonAuthnSessionUtils.getSession().getUser().hasPin()) {
            // A duration of 1 is Toast.LENGTH_LONG.
            Toast.makeText(activity, "Remove PIN to launch pin wizard", 1).show();
            return;
        }
        SharedPreferences.Editor editor = helper.preferences.edit();
        editor.putBoolean(PreferenceHelperImpl.getPinReminderKey(), true);
        // apply updates the in-memory preferences at once and writes them to disk in the
        // background, so the wizard started next already sees the new value.
        editor.apply();
        ((IonPinManager) PinManager.Factory.getInstance()).startPinWizard(activity);
    }


    public final SecuritySettingsActivity activity;
}
