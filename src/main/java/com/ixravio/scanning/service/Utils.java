package com.ixravio.scanning.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.text.TextUtils;
import android.util.Log;

import com.ixravio.ion.log.Logger;
import com.ixravio.scanning.datamodel.Barcode;

import java.util.List;

/**
 * Static helpers that locate the scanning service and deliver barcodes to it.
 */
public final class Utils {
    /**
     * Find the most suitable service to bind to, this will always favor the one with the highest version in metadata
     * unless if the self flag is specified. If the flag is specified then it will try to bind to the current
     * installed service. This method will throw an exception if trying to find and bind to an app that does not have
     * intent filter and meta data defined
     *
     * @param context      context to use for getting or binding to a service.
     * @param actionString action of the intent filter of the service
     * @param self         indicate that the return intent is for the current app package
     * @return Intent of the most suitable service
     */
    public static Intent getSingleServiceIntent(final Context context, final String actionString,
                                                final boolean self) {
        if (TextUtils.isEmpty(actionString)) {
            Logger.error("Utils", "Context null or invalid action was provided");
            return null;
        }

        ResolveInfo selectedResolveInfo = null;
        // Starts at 0, so in non-self mode a service needs a version above 0. A missing version
        // key reads as 0 and is never chosen. For versions 2, 5, 5 the first 5 wins, because ties
        // keep the earlier entry.
        int highestVersion = 0;
        int version;

        // Determine if there is a service to connect to
        final PackageManager packageManager = context.getPackageManager();
        if (packageManager != null) {
            final List<ResolveInfo> services = packageManager.queryIntentServices(new Intent(actionString),
                PackageManager.GET_META_DATA);
            for (final ResolveInfo resolveInfo : services) {
                if (resolveInfo == null || resolveInfo.serviceInfo == null || resolveInfo.serviceInfo.packageName == null
                    || resolveInfo.serviceInfo.name == null) {
                    continue;
                }

                // Only apps built and signed with the same publisher are allowed to bind to the scanning
                // service, unless this is for the current installed application.
                if (!self &&
                    packageManager.checkSignatures(resolveInfo.serviceInfo.packageName, context.getPackageName()) !=
                        PackageManager.SIGNATURE_MATCH) {
                    continue;
                }

                // Self mode takes the first entry from this app's package regardless of version.
                // The version read here is only logged.
                if (self) {
                    if (!resolveInfo.serviceInfo.packageName.equals(context.getPackageName())) {
                        continue;
                    }

                    highestVersion = resolveInfo.serviceInfo.metaData.getInt("com.ixravio.scanning.service.VERSION");
                    selectedResolveInfo = resolveInfo;
                    break;
                } else {
                    // Services without meta data carry no version and are skipped.
                    if (resolveInfo.serviceInfo.metaData == null) {
                        continue;
                    }

                    version = resolveInfo.serviceInfo.metaData.getInt("com.ixravio.scanning.service.VERSION");
                    if (version > highestVersion) {
                        highestVersion = version;
                        selectedResolveInfo = resolveInfo;
                    }
                }
            }

            if (selectedResolveInfo != null) {
                Logger.debug("Utils", "Scanning service will launch version " + highestVersion + " from the app " + selectedResolveInfo.serviceInfo.packageName + " with self call = " + self);
            }
        } else {
            Logger.error("Utils", "Failed to find scanning service,  package manager is null");
        }

        // Null when nothing qualifies, either because no services were found, none matched the
        // signature, or none carried a positive version.
        if (selectedResolveInfo == null) {
            return null;
        }

        // Make it an explicit intent for the selected service
        final Intent explicitServiceIntent = new Intent();
        final ComponentName intentComponentName =
            new ComponentName(selectedResolveInfo.serviceInfo.packageName, selectedResolveInfo.serviceInfo.name);
        explicitServiceIntent.setComponent(intentComponentName);
        // The action is kept so the service's onStartCommand can recognise result intents.
        explicitServiceIntent.setAction(actionString);
        return explicitServiceIntent;
    }

    /**
     * Sends the barcode data to the most suitable scanning service
     *
     * @param context    The context to use for sending the bar code
     * @param decodeData DecodeData that needs to be sent to the receiver
     * @return boolean indicating if the barcode was sent
     */
    public static boolean sendDataToScanningService(final Context context, Barcode decodeData) {
        if (context == null || decodeData == null) {
            Logger.error("Utils", "context or decodeData is null");
            return false;
        }

        // Self mode sends the result to the service in this app's own package. That service
        // forwards it only if SCAN_SERVICE_PACKAGE equals its package name.
        Intent barcodeResult = Utils.getSingleServiceIntent(context,
            "com.ixravio.scanning.service.RESULT", true);
        if (barcodeResult == null) {
            Logger.error("Utils", "Failed to find acceptable scanning service for result.");
            return false;
        }

        barcodeResult.putExtra("decoded_data", decodeData);
        barcodeResult.putExtra("SCAN_SERVICE_PACKAGE", context.getPackageName());

        try {
            // True only means the start request was delivered. The service drops it unless a
            // client is currently bound.
            context.startService(barcodeResult);
            return true;
        } catch (SecurityException e) {
            Logger.log(Log.ERROR, "Utils", "Failed to send scanned barcode to service", e);
        }

        return false;
    }
}
