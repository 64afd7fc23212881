/*
 * Handles the update-later button of a version dialog. It stores the click time in shared
 * preferences. Then, only when a wrapped listener exists, it logs a checkpoint event and forwards
 * the click to that listener with the same dialog and button.
 */
package com.ixravio.ion.security;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.ixravio.ion.operations.IonAuthnCheckpointLogger;
import com.ixravio.ion.util.PreferenceHelperImpl;

/**
 * Ask later dialog click listener.
 */
public final class VersionUpdateLaterListener implements DialogInterface.OnClickListener {
    public final DialogInterface.OnClickListener listener;
    public final IonActivity activity;

    public VersionUpdateLaterListener(final DialogInterface.OnClickListener listener,
                               final IonActivity activity) {
        this.listener = listener;
        this.activity = activity;

    }

    @Override
    public final void onClick(final DialogInterface dialog, final int whichButton) {
        DialogInterface.OnClickListener listener = this.listener;
        IonActivity activity = this.activity;
        // The cast assumes the checker's helper is a PreferenceHelperImpl; any other type throws
        // ClassCastException here.
        PreferenceHelperImpl preferenceHelper = (PreferenceHelperImpl) VersionChecker.preferenceHelper;
        // Remember when the user chose to update later
        long currentTimeMillis = System.currentTimeMillis();
        SharedPreferences.Editor editor = preferenceHelper.preferences.edit();
        editor.putLong(PreferenceHelperImpl.KEY_UPDATE_LATER_TIME, currentTimeMillis);
        // apply writes asynchronously, so the stored time is visible in memory at once but may
        // reach disk later.
        editor.apply();
        if (listener != null) {
            IonAuthnCheckpointLogger.logEventByName(activity, "APP_VERSION_SUPPORTED_UPDATE_LATER");
            listener.onClick(dialog, whichButton);
        }
    }
}
