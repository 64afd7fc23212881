package com.ixravio.ion.operations;

import android.content.Context;
import android.util.Log;

import com.ixravio.ion.log.Logger;

import listeners.ActivityDismissListener;

public class IonExceptionReporter implements Thread.UncaughtExceptionHandler {

    public static final int flags = 0;

    public final Context context;
    public RemoteErrorLog remoteErrorLog;
    public Thread.UncaughtExceptionHandler defaultHandler;

    /**
     * Simple IonExceptionReporter constructor to associate a context with this UncaughtExceptionHandler
     *
     * @param context The context used when sending the error reports.
     */
    public IonExceptionReporter(Context context) {
        super();
        this.remoteErrorLog = new RemoteErrorLog();
        defaultHandler = ActivityDismissListener.INSTANCE;
        this.context = context;
    }

    /**
     * Called once the reporter is installed: sends the reports saved by earlier runs (crashes are
     * archived, not sent, while the process ends).
     */
    public void initialize() {
        remoteErrorLog.flush(context);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Logger.log(Log.ERROR, "IonExceptionReporter", "uncaughtException", ex);
        try {
            if (RemoteErrorLog.isNoSpaceError(ex)) {
                Logger.log(Log.ERROR, "IonExceptionReporter", "Encountered End of Space Error: ", ex);
                remoteErrorLog.createAndSendReport(context, "IonExceptionReporter", thread, ex, false);
            }
            else {
                remoteErrorLog.createAndSendReport(context, null, thread, ex, true);
                CheckpointService.flushCheckpoints(context);
            }
        } catch (Throwable exceptionReportingEx) {
            Logger.log(Log.ERROR, "IonExceptionReporter", "Exception reporting exception: ", exceptionReportingEx);
        } finally {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
