/*
 * Executor that runs the runnable stored at construction immediately on the calling thread,
 * whatever runnable execute is handed.
 */
package com.ixravio.ion.security;

import java.util.concurrent.Executor;

public final class DirectExecutor implements Executor {
    public DirectExecutor(Runnable runnable) {
        this.runnable = runnable;
    }

    @Override // java.util.concurrent.Executor
    public final void execute(Runnable r) {
        Runnable runnable = this.runnable;
        runnable.run();
    }


    public final Runnable runnable;
}
