/*
 * Success handler for the version request sent by VersionChecker. When the server reports a
 * version that is not the latest, it shows the update dialog and stops there. Otherwise it
 * dismisses the progress dialog, stores the time of this check and calls the caller's listener.
 */
package com.ixravio.ion.security;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.android.volley.Response;
import com.ixravio.ion.apiclient.versioning.VersioningResponse;
import com.ixravio.ion.log.Logger;
import com.ixravio.ion.request.CernResponse;
import com.ixravio.ion.util.PreferenceHelperImpl;

public final class VersionResponseListener implements Response.Listener<CernResponse<VersioningResponse>> {
    public final IonActivity activity;
    public final DialogInterface.OnClickListener listener;

    public VersionResponseListener(IonActivity activity, DialogInterface.OnClickListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public final void onResponse(CernResponse<VersioningResponse> versioningResponseCernResponse) {
        final IonActivity mActivity = activity;
        final DialogInterface.OnClickListener mListener = listener;
        Logger.debug("VersionChecker", "version response: " + (versioningResponseCernResponse == null ? null : versioningResponseCernResponse.data));
        // The update dialog is shown only when the data is present and says the version is not the
        // latest. A null response or null data counts as a pass.
        if (versioningResponseCernResponse != null && versioningResponseCernResponse.data != null) {
            if (!versioningResponseCernResponse.data.isLatestVersion()) {
                VersionChecker.showUpdateRequiredDialog(mActivity, mActivity, false, versioningResponseCernResponse.data, mListener);
                // Returning here means no check time is stored, so the next checkVersion call
                // queries the server again. The caller's listener is reached only through the
                // dialog.
                return;
            }
        }

        Logger.debug("VersionChecker", "version check passed, continuing");
        // dismissAll also removes the progress dialog that checkVersion showed.
        if (mActivity.getDialogs() != null) {
            mActivity.getDialogs().dismissAll();
        }

        // remember when the version was last checked
        PreferenceHelperImpl preferenceHelperImpl = (PreferenceHelperImpl) VersionChecker.preferenceHelper;
        long currentTimeMillis = System.currentTimeMillis();
        SharedPreferences.Editor editor = preferenceHelperImpl.preferences.edit();
        editor.putLong(PreferenceHelperImpl.LAST_VERSION_CHECK_KEY, currentTimeMillis);
        // apply writes the value in the background. checkVersion reads this key to skip checks for
        // the next 24 hours.
        editor.apply();

        // The listener is called with a null dialog, as in the skipped-check path of checkVersion.
        if (mListener != null) {
            mListener.onClick(null, 0);
        }
    }
}
