package com.ixravio.ion.util;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.ixravio.ion.log.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks the runtime permissions the app asks for in its manifest.
 */
public final class PermissionUtils {

    private PermissionUtils() {
    }

    /**
     * @param activity the activity that checks
     * @return the dangerous (runtime) permissions of the manifest that are not granted, in manifest
     * order
     */
    public static List<String> getMissingPermissions(Activity activity) {
        List<String> missing = new ArrayList<>();
        PackageManager packageManager = activity.getPackageManager();
        String[] requested;
        try {
            PackageInfo info = packageManager.getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS);
            requested = info.requestedPermissions;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.log(Log.ERROR, "PermissionUtils", "Package not found", e);
            return missing;
        }
        if (requested == null) {
            return missing;
        }
        for (String permission : requested) {
            try {
                PermissionInfo permissionInfo = packageManager.getPermissionInfo(permission, 0);
                boolean dangerous = (permissionInfo.protectionLevel & PermissionInfo.PROTECTION_MASK_BASE)
                        == PermissionInfo.PROTECTION_DANGEROUS;
                if (dangerous && ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            } catch (PackageManager.NameNotFoundException e) {
                // a permission this device doesn't define can't be requested
                Logger.debug("PermissionUtils", "Unknown permission " + permission);
            }
        }
        return missing;
    }
}
