package com.ixravio.ion.app;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.ixravio.ion.log.Logger;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Utility class for getting APK information.
 */
public final class AppUtils {

    /** The name of the .apk package. */
    public static String packageName;

    /** The informational model for the .apk package. */
    public static PackageInfo packageInfo;

    /** The human readable name or label for the .apk package. */
    public static String appLabel;

    /** The build date of the .apk. */
    public static String buildDate;

    /** Method that looks up the package info information. */
    public static void loadPackageInfo(Context context) {
        // A null context clears packageInfo, so getVersionName then returns null.
        if (context != null) {
            String pkgName = context.getPackageName();
            // Reloads only when nothing is cached or the context belongs to a different package.
            // Otherwise the cached PackageInfo is reused.
            if ((packageInfo == null) || ((packageName != null) && !packageName.contentEquals(pkgName))) {
                packageName = pkgName;
                try {
                    packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
                } catch (PackageManager.NameNotFoundException e) {
                    Logger.error("AppUtils", "Error getting package info for" + packageName);
                    // packageName keeps the new name while packageInfo is null, so the next call
                    // retries the lookup.
                    packageInfo = null;
                }
            }
        } else {
            packageInfo = null;
        }
    }

    /**
     * @param context The Context for a look-up.
     * @return The human readable name or label for the .apk.
     */
    public static String getAppLabel(Context context) {
        if (appLabel == null) {
            // Set to "" before the lookup, so a missing label is cached as "" and never looked up
            // again.
            appLabel = "";
            int labelResId = context.getApplicationInfo().labelRes;
            // A labelRes of 0 means there is no label resource, so the plain nonLocalizedLabel is
            // used instead.
            if (labelResId > 0) {
                appLabel = context.getString(labelResId);
            } else {
                CharSequence label = context.getApplicationInfo().nonLocalizedLabel;
                if (label != null) {
                    appLabel = label.toString();
                }
            }
        }
        return appLabel;
    }

    /**
     * @param context The Context for a look-up.
     * @return The version name.
     */
    public static String getVersionName(Context context) {
        loadPackageInfo(context);
        if (packageInfo != null) {
            return packageInfo.versionName;
        }
        return null;
    }

    /**
     * @param context The Context for a look-up.
     * @return The build date of the .apk.
     */
    public static String getBuildDate(Context context) {
        if (buildDate == null) {
            // Cached as "" before the lookup, so any failure below leaves "" for the life of the
            // process with no retry.
            buildDate = "";
            try {
                Context ctx = context.getApplicationContext();
                if (ctx != null) {
                    PackageManager packageMgr = ctx.getPackageManager();
                    if (packageMgr != null) {
                        PackageInfo info = packageMgr.getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                        if (info == null) {
                            Logger.warning("AppUtils", "PackageInfo not configured like an Android OS, returning empty build date.");
                        } else {
                            // The formatted value is the package's lastUpdateTime in epoch
                            // milliseconds. 0 is treated as unavailable.
                            long time = info.lastUpdateTime;
                            if (time == 0) {
                                Logger.warning("AppUtils", "PackageInfo not configured like an Android OS, returning empty build date.");
                            } else {
                                // Z appends the zone offset, as in "+0000". Digits follow the
                                // default locale.
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault());
                                String formattedDate = sdf.format(time);
                                buildDate = formattedDate;
                            }
                        }
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                Logger.error("AppUtils", "Error getting application build date " + e.getMessage());
            }
        }
        return buildDate;
    }
}
