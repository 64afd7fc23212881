package com.ixravio.ion.log;

import android.content.Context;
import android.util.Log;

import com.ixravio.ion.operations.IonAuthnRemoteErrorLog;

/**
 * Sends an error report when error level logs have been stored, then clears the stored logs and
 * the registered handlers.
 */
public final class LogPusher {

    public static final IonAuthnRemoteErrorLog errorLog = new IonAuthnRemoteErrorLog();

    /**
     * Will push the logs to the server if the context is set and if there are any logs to send.
     *
     * @param context The context to use to send the error report.
     */
    public static void pushLogs(Context context) {
        if (!Logger.getMessages(Log.ERROR).isEmpty()) {
            if (context == null) {
                Logger.error("LogPusher", "Context not set when pushing logs");
            } else {
                errorLog.reportError(context, "Error encountered");
                synchronized (Logger.lock) {
                    Logger.messages.clear();
                    Logger.handlers.clear();
                }
            }
        }
    }
}
