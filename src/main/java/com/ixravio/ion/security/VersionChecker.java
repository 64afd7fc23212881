/*
 * Gates app use on a server version check. checkVersion skips the network when the last passed
 * check is under a day old. Otherwise it shows a progress dialog and sends a GET through
 * getVersionInfo. VersionResponseListener and VersionCheckListener take the reply.
 * showUpdateRequiredDialog builds the update prompt, with UpdateNowClickListener behind the update
 * button. The shared preferenceHelper and the last-check timestamp stored in it link the check to
 * the response listener.
 */
package com.ixravio.ion.security;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.android.volley.Request;
import com.android.volley.Response;
import com.ixravio.ion.apiclient.versioning.VersioningResponse;
import com.ixravio.ion.app.AppUtils;
import com.ixravio.ion.app.BuildSettings;
import com.ixravio.ion.log.Logger;
import com.ixravio.ion.operations.IonAuthnCheckpointLogger;
import com.ixravio.ion.provisioning.ProvisionedTenant;
import com.ixravio.ion.request.CernJsonRequest;
import com.ixravio.ion.request.CernResponse;
import com.ixravio.ion.request.security.IonSecurityRequestHelper;
import com.ixravio.ion.session.IonAuthnSessionUtils;
import com.ixravio.ion.util.PreferenceHelper;
import com.ixravio.ion.util.PreferenceHelperImpl;
import com.ixravio.nursing.nursing.R;
import app.meds.dialog.VersionCheckListener;

public final class VersionChecker {
    /**
     * Created lazily by the first checkVersion call. VersionResponseListener reads it to store the
     * check time, so it is set before any version request is sent.
     */
    public static PreferenceHelper preferenceHelper = null;
    public static final Uri fallbackUpdateUri;

    static {
        // The URL is read once, when the class loads. If it is missing from the build settings,
        // class loading fails with the IllegalArgumentException.
        String fallbackUpdateUrl = new BuildSettings(IonApplication.getInstance()).getString("fallbackUpdateUrl");
        if (fallbackUpdateUrl == null) {
            throw new IllegalArgumentException("fallbackUpdateUrl must be configured in assets/buildsettings.json");
        }
        fallbackUpdateUri = Uri.parse(fallbackUpdateUrl);
    }

    private VersionChecker() {
        //This is purposefully empty: this final class is not instantiable, only its static methods are used.
    }

    /**
     * Checks if the version is up-to-date, showing the update dialog if not, and otherwise calling the provided
     * OnClickListener.
     * @param activity The activity visible in the caller's foreground
     * @param listener The <code>DialogInterface.OnClickListener</code> to call following the completion of
     *                 the version check.
     */
    public static void checkVersion(final IonActivity activity, final DialogInterface.OnClickListener listener) {
        Logger.debug("VersionChecker", "checkVersion");

        PreferenceHelper helper;
        // The class lock makes sure only one helper is ever created, even when calls run
        // concurrently.
        synchronized (VersionChecker.class) {
            if (preferenceHelper == null) {
                preferenceHelper = new PreferenceHelperImpl(activity);
            }
            helper = preferenceHelper;
        }

        // Returns -1 when no check has been stored yet, and -1 means a check is needed.
        long lastVersionCheck = ((PreferenceHelperImpl) helper).preferences
                .getLong(PreferenceHelperImpl.LAST_VERSION_CHECK_KEY, -1L);
        // A check is recent when it happened less than 86,400,000 ms (24 hours) ago. For example,
        // a check stored at 1,000,000,000,000 ms counts as recent at 1,000,050,000,000 ms, since
        // only 50,000,000 ms have passed.
        boolean checkedVersionRecently = (lastVersionCheck != -1) &&
                (lastVersionCheck > (System.currentTimeMillis() - 86_400_000L)); //do not check for 1 day

        if (checkedVersionRecently) {
            Logger.debug("VersionChecker", "already checked version recently, continuing without check");
            // The listener is called with a null dialog and 0, so every listener given here must
            // accept a null DialogInterface.
            listener.onClick(null, 0);
        } else {
            Response.Listener<CernResponse<VersioningResponse>> responseListener =
                    new VersionResponseListener(activity, listener);
            Response.ErrorListener errorListener = new VersionCheckListener(activity, listener);
            Logger.debug("VersionChecker", "performing version check");
            // The progress dialog stays up until the response listener dismisses it or shows the
            // update dialog.
            activity.getDialogs().showProgressDialog();

            // getVersionInfo returns false only when there is no provisioned tenant. In that case
            // no request is sent, and the app is relaunched.
            if (!getVersionInfo(responseListener, errorListener)) {
                IonAuthnHelper.relaunchApp(IonApplication.getInstance().getBaseContext(), false);
            }
        }
    }

    /**
     * Perform the network call to retrieve the version information for verification.
     */
    public static Boolean getVersionInfo(Response.Listener<CernResponse<VersioningResponse>> listener, Response.ErrorListener errorListener) {
        final Context context = IonApplication.getInstance().getApplicationContext();
        final String appVersionName = AppUtils.getVersionName(context);
        final ProvisionedTenant tenant = IonAuthnSessionUtils.getProvisionedTenant();
        // Without a tenant there is no region URL to build the request from.
        if (tenant == null) {
            Logger.debug("VersionChecker", "ProvisionedTenant was null, could not get version");
            return false;
        }
        final String versionCheckRequestUrlFormat = "%s/application/versions/%s";
        // The region URL comes from the tenant's prod flag and region id, and the app version name
        // is appended. For region URL R and version 5.2 the result is R/application/versions/5.2.
        String versionCheckRequestUrl = String.format(versionCheckRequestUrlFormat,
                IonSecurityRequestHelper.getRegionUrl(tenant.prod, tenant.regionId), appVersionName);

        Request request = new CernJsonRequest<>(Request.Method.GET, versionCheckRequestUrl, listener,
                errorListener, null, VersioningResponse.class, context);
        Logger.debug("VersionChecker", "getVersionInfo calling GET on " + versionCheckRequestUrl);

        // Caching is turned off so each check asks the server, rather than reusing an earlier
        // answer.
        request.setShouldCache(false);
        IonApplication.getInstance().getQueue().add(request);
        return true;
    }

    public static AlertDialog showUpdateRequiredDialog(IonActivity activity, final IonActivity finishingActivity, boolean
            hasUnsaved, @Nullable VersioningResponse versioningResponse, final DialogInterface.OnClickListener
                                                               onNoChoiceListener) {
        Logger.debug("VersionChecker", "showUpdateRequiredDialog");
        DialogInterface.OnClickListener onYesClickListener = null;
        String titleText = activity.getString(R.string.version_expired_title);
        // The body chosen here is the default for an expired version. It is replaced below when
        // days remain.
        String bodyText = hasUnsaved
                ? activity.getString(R.string.version_expired_body_unsaved)
                : activity.getString(R.string.version_expired_body);

        String yesText = activity.getString(R.string.version_update_button_label);
        String noText = null;

        // Update always goes through UpdateNowClickListener. finishingActivity is the activity
        // that opens the update page and is then finished.
        onYesClickListener = new UpdateNowClickListener(versioningResponse, activity, finishingActivity);

        // A positive day count means the version still works for now, so a later button is added.
        // Zero, a negative count or a null response keeps the expired text and leaves noText null.
        if (versioningResponse != null && versioningResponse.getDaysTillExpired() > 0) {
            noText = activity.getString(R.string.version_later_button_label);
            // The day count picks the plural form and is also inserted into the text. With 3 days
            // left, the form for 3 is used and shows 3.
            bodyText = hasUnsaved
                    ? activity.getResources().getQuantityString(R.plurals.version_expiring_body_unsaved,
                    versioningResponse.getDaysTillExpired(), versioningResponse.getDaysTillExpired())
                    : activity.getResources().getQuantityString(R.plurals.version_expiring_body,
                    versioningResponse.getDaysTillExpired(), versioningResponse.getDaysTillExpired());

            IonAuthnCheckpointLogger.logEventByName(activity, "APP_VERSION_SUPPORTED_ALERT_DISPLAYED");
        } else {
            IonAuthnCheckpointLogger.logEventByName(activity, "APP_VERSION_EXPIRED_ALERT_DISPLAYED");
        }

        // The caller's listener is passed to VersionUpdateLaterListener together with the
        // activity, rather than being placed on the dialog directly.
        DialogInterface.OnClickListener onNo = new VersionUpdateLaterListener(onNoChoiceListener, activity);

        return activity.getDialogs().showAlertDialog(titleText, bodyText, noText, onNo, yesText, onYesClickListener,
                null, null);
    }
}
