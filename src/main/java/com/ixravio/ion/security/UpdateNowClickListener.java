/*
 * Click handler for the dialog's update button. It opens the update page from the versioning
 * response when some app on the device can handle it, and the configured fallback page otherwise.
 * It then starts that page from finishingActivity and finishes that activity.
 */
package com.ixravio.ion.security;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.ixravio.ion.apiclient.versioning.VersioningResponse;
import com.ixravio.ion.operations.IonAuthnCheckpointLogger;

import java.util.List;

public final class UpdateNowClickListener implements DialogInterface.OnClickListener {
    public final VersioningResponse response;
    public final IonActivity activity;
    public final IonActivity finishingActivity;

    public UpdateNowClickListener(final VersioningResponse response, final IonActivity activity, final IonActivity finishingActivity) {
        this.response = response;
        this.activity = activity;
        this.finishingActivity = finishingActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int item) {
        final IonActivity mActivity = activity;
        final IonActivity mFinishingActivity = finishingActivity;
        final VersioningResponse mVersioningResponse = response;
        // The fallback URI is the default, so a null response or a null update URL leads there.
        Intent intent = new Intent(Intent.ACTION_VIEW, VersionChecker.fallbackUpdateUri);
        if (mVersioningResponse != null && mVersioningResponse.getUpdateUrl() != null) {
            PackageManager packageManager = mActivity.getPackageManager();
            intent.setData(Uri.parse(mVersioningResponse.getUpdateUrl()));
            // The query asks which installed activities can handle the update URL. The package
            // manager comes from activity, not finishingActivity.
            List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
            // When no app can handle the update URL, the intent goes back to the fallback, so
            // startActivity does not get an intent that no app can handle.
            if (list.isEmpty()) {
                intent.setData(VersionChecker.fallbackUpdateUri);
            }
        }
        IonAuthnCheckpointLogger.logEventByName(mActivity, "APP_VERSION_SUPPORTED_UPDATE_NOW");
        // The page is started before the activity is finished, so it opens from a live context.
        mFinishingActivity.startActivity(intent);
        mFinishingActivity.finish();
    }
}
