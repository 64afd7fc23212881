/*
 * Logs at the fullLocal level: every overridden severity, info included, goes only to Android's
 * log under the tag IMDA SDK, with nothing passed to MdaSdkCore.
 */
package com.zenvovo.imda.sdk.utils.logger;

import android.util.Log;

class FullLocalMdaSdkLogger extends BaseMdaSdkLogger {

    public FullLocalMdaSdkLogger() {}

    @Override
    public void e(String message) {
        Log.e("IMDA SDK", message);
    }

    @Override
    public void w(String message) {
        Log.w("IMDA SDK", message);
    }

    @Override
    public void i(String message) {
        Log.i("IMDA SDK", message);
    }

    @Override
    public void x(String message, Throwable e) {
        // The stack trace text comes from the base class helper and follows the message on a new
        // line.
        Log.e("IMDA SDK", message + "\n" + getStackTraceAsString(e));
    }

    @Override
    public LogLevel getLogLevel() {
        return LogLevel.fullLocal;
    }
}
