/*
 * Stand-in for the vendor MDA SDK (com.zenvovo.imda.sdk), a device sign-in service that no public
 * registry serves. Only the members the app calls. The stand-in connects at once and reports the
 * device user and the events that the host (the device's sign-in service) hands it.
 */
package com.zenvovo.imda.sdk.client;

import android.util.Log;

import com.zenvovo.imda.sdk.common.MdaLogSeverity;

public final class MdaSdkCore {

    private static final MdaSdkCore INSTANCE = new MdaSdkCore();

    public static MdaSdkCore getInstance() {
        return INSTANCE;
    }

    /** The service would keep the SDK's log; the stand-in writes it to logcat. */
    public void log(MdaLogSeverity severity, String message) {
        Log.println(severity == MdaLogSeverity.info ? Log.INFO
                : severity == MdaLogSeverity.warning ? Log.WARN : Log.ERROR, "IMDA SDK core", message);
    }
}
