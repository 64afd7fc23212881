/*
 * Stand-in for the vendor MDA SDK (com.zenvovo.imda.sdk), a device sign-in service that no public
 * registry serves. Only the members the app calls. The stand-in connects at once and reports the
 * device user and the events that the host (the device's sign-in service) hands it.
 */
package com.zenvovo.imda.sdk.utils.logger;

import android.util.Log;

abstract class BaseMdaSdkLogger {

    public abstract void e(String message);

    public abstract void w(String message);

    public abstract void i(String message);

    public abstract void x(String message, Throwable e);

    public void x(Throwable e) {
        x(String.valueOf(e.getMessage()), e);
    }

    public abstract LogLevel getLogLevel();

    protected String getStackTraceAsString(Throwable e) {
        return Log.getStackTraceString(e);
    }
}
