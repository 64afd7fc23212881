/*
 * Logs at the errorLocal level: errors, warnings and exceptions with their stack trace go to
 * Android's log under the tag IMDA SDK, and info messages are dropped.
 */
package com.zenvovo.imda.sdk.utils.logger;

import android.util.Log;

class ErrorLocalMdaSdkLogger extends BaseMdaSdkLogger {

    public ErrorLocalMdaSdkLogger() {}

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
        // Info messages are not logged at this level
    }

    @Override
    public void x(String message, Throwable e) {
        // Message and stack trace form one log entry, split by a newline.
        Log.e("IMDA SDK", message + "\n" + getStackTraceAsString(e));
    }

    @Override
    public LogLevel getLogLevel() {
        return LogLevel.errorLocal;
    }
}
