/*
 * Switch listener that saves the new checked state under the logout preference key each time the
 * switch changes.
 */
package com.ixravio.ion.security;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.CompoundButton;

import com.ixravio.ion.util.PreferenceHelperImpl;

public final class PreferenceCheckListener implements CompoundButton.OnCheckedChangeListener {
    public PreferenceCheckListener(Context context) {
        this.context = context;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton button, boolean checked) {
        // A new PreferenceHelperImpl is built from the stored context on each change. apply then
        // updates the in-memory value immediately and persists it in the background.
        SharedPreferences preferences = new PreferenceHelperImpl(this.context).preferences;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(PreferenceHelperImpl.getLogoutKey(), checked);
        editor.apply();
    }


    public final Context context;
}
