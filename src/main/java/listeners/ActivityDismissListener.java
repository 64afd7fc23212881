package listeners;

import android.os.Process;

/**
 * The last uncaught-exception handler: when no platform handler was installed before the app's
 * reporter, it ends the app's process once the crash has been reported.
 */
public final class ActivityDismissListener implements Thread.UncaughtExceptionHandler {

    public static final ActivityDismissListener INSTANCE = new ActivityDismissListener();

    private ActivityDismissListener() {
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Process.killProcess(Process.myPid());
    }
}
