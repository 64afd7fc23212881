/*
 * Runs each command on the Android main thread, either at once or through a handler on the main
 * looper.
 */
package com.ixravio.ion.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * Runs future listeners on the main (UI) thread.
 */
public final class UIExecutor implements Executor {

    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void execute(Runnable command) {
        // Already on the main thread, the command runs before execute returns; from any other
        // thread it runs later, in posting order.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            command.run();
        } else {
            handler.post(command);
        }
    }
}
