/*
 * Logs at the full level: each message goes to Android's log under the tag IMDA SDK and is also
 * passed to the MdaSdkCore instance with the matching severity. For exceptions the two outputs
 * differ in content.
 */
package com.zenvovo.imda.sdk.utils.logger;

import android.util.Log;

import com.zenvovo.imda.sdk.client.MdaSdkCore;
import com.zenvovo.imda.sdk.common.MdaLogSeverity;

class FullMdaSdkLogger extends BaseMdaSdkLogger {

    public FullMdaSdkLogger() {}

    @Override
    public void e(String message) {
        Log.e("IMDA SDK", message);
        MdaSdkCore.getInstance().log(MdaLogSeverity.error, message);
    }

    @Override
    public void w(String message) {
        Log.w("IMDA SDK", message);
        MdaSdkCore.getInstance().log(MdaLogSeverity.warning, message);
    }

    @Override
    public void i(String message) {
        Log.i("IMDA SDK", message);
        MdaSdkCore.getInstance().log(MdaLogSeverity.info, message);
    }

    @Override
    public void x(String message, Throwable e) {
        Log.e("IMDA SDK", message + "\n" + getStackTraceAsString(e));
        // Only the message is forwarded with exception severity, so the stack trace reaches
        // Android's log alone.
        MdaSdkCore.getInstance().log(MdaLogSeverity.exception, message);
    }

    @Override
    public void x(Throwable e) {
        // With no message, the stack trace text itself is both logged and forwarded.
        String stackTrace = getStackTraceAsString(e);
        Log.e("IMDA SDK", stackTrace);
        MdaSdkCore.getInstance().log(MdaLogSeverity.exception, stackTrace);
    }

    @Override
    public LogLevel getLogLevel() {
        return LogLevel.full;
    }
}
