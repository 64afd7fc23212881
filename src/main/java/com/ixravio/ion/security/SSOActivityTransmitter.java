package com.ixravio.ion.security;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 *  Keeps the time of the latest user activity and runs a periodic background task for it.
 */
public final class SSOActivityTransmitter {

    /**
     * Starts at class-load time, so before the first recordActivity it holds the time the class
     * was loaded.
     */
    public static long lastActivityMillis = System.currentTimeMillis();
    public static ScheduledExecutorService executor = null;

    /**
     * Records the time of the latest user activity.
     *
     * On the first call, a task is scheduled on a single background thread to run at once and then
     * every 30 seconds.
     */
    public static void recordActivity() {
        lastActivityMillis = System.currentTimeMillis();

        if (executor == null){
            synchronized(SSOActivityTransmitter.class) {
                // Checked again under the lock so that only the first caller creates the executor.
                // The task runs immediately, then every 30 seconds.
                if (executor == null) {
                    executor = Executors.newSingleThreadScheduledExecutor();
                    executor.scheduleAtFixedRate(SSOActivityReporter.instance, 0L, 30, TimeUnit.SECONDS);
                }
            }
        }
    }
}
