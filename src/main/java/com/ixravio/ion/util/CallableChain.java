/*
 * Runs Boolean callables one after another on a single-thread executor, hooking each step onto the
 * future of the step before it. chain() uses Guava's transformAsync, so the submit function runs
 * only after f1 succeeds. complete() sets an outer result to true. Only the first call that
 * actually sets it starts a background task, on a new thread, with the chain future.
 */
package com.ixravio.ion.util;

import app.async.ChainedSubmitFunction;
import com.ixravio.ion.security.BackgroundTask;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.common.util.concurrent.MoreExecutors;
import com.google.common.util.concurrent.SettableFuture;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

/**
 * Executes multiple callables sequentially in a chain.
 */
public class CallableChain {

    /**
     * Wraps a callable so that a null result or a cleared enabled flag both give FALSE. The
     * delegate is still called in either case, so its side effects happen even when the wrapper is
     * disabled.
     */
    public static class PropagatingCallable implements Callable {

        public final Callable<Boolean> delegate;
        public Boolean enabled = Boolean.TRUE;

        public PropagatingCallable(final Callable<Boolean> delegate) {
            this.delegate = delegate;
        }

        @Override
        public Object call() throws Exception {
            final Boolean result = delegate.call();

            if (result == null || !enabled) {
                // a missing result or a disabled callable counts as failure
                return Boolean.FALSE;
            }

            return result;
        }
    }

    public final int limit;
    public final Set<Callable<Boolean>> callables = new LinkedHashSet<>();
    /**
     * With a single thread, chained steps never run at the same time.
     */
    public final ListeningExecutorService executor = MoreExecutors.listeningDecorator(Executors.newSingleThreadExecutor());

    public CallableChain(int limit) {
        this.limit = limit;
    }

    public final ListenableFuture<Boolean> chain(final ListenableFuture<Boolean> f1, final Callable<Boolean> f2) {
        return Futures.transformAsync(f1, new ChainedSubmitFunction(this, f2), executor);
    }

    /**
     * SettableFuture.set returns false once the future is already done, so repeated or racing
     * calls start at most one background thread.
     */
    public final void complete(SettableFuture<Boolean> result, ListenableFuture<Boolean> chainFuture) {
        // only the call that actually completes the result starts the follow-up task
        if (result.set(Boolean.TRUE)) {
            new Thread(new BackgroundTask(this, chainFuture, 1)).start();
        }
    }
}
