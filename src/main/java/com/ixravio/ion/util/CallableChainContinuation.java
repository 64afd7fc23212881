package com.ixravio.ion.util;

import com.google.common.util.concurrent.AsyncFunction;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.Callable;

/**
 * An "async function" which continues a {@link CallableChain} with the given {@link Callable}.
 * A null input cancels the continuation; otherwise the callable is submitted to the chain's executor.
 *
 * @param <O>
 *            the output type of the {@link Callable} and thereby this AsyncFunction
 */
public final class CallableChainContinuation<O> implements AsyncFunction<Boolean, O>
{

    /**
     * The delegate {@link Callable} of this continuation.
     */
    public final Callable<O> callable;

    /**
     * The {@link CallableChain} which this function is continuing.
     */
    public final CallableChain chain;

    /**
     * @param callable
     *            the callable to continue execution
     * @param chain
     *            the chain to continue execution
     */
    public CallableChainContinuation(CallableChain chain, Callable<O> callable)
    {
        // Constructor arguments come as chain first, then callable.
        this.chain = chain;
        this.callable = callable;
    }

    /*
     * @see com.google.common.util.concurrent.AsyncFunction#apply(java.lang.Object)
     */
    @Override
    @SuppressWarnings("unchecked")
    public ListenableFuture<O> apply(Boolean enableDelegate)
    {
        ListenableFuture<O> future;
        // Null input stops the chain here: a cancelled future is returned and the callable never
        // runs.
        if(enableDelegate == null)
        {
            future = Futures.immediateCancelledFuture();
        }
        else
        {
            CallableChain.PropagatingCallable propagatingCallable = new CallableChain.PropagatingCallable((Callable<Boolean>) this.callable);
            // Both true and false go on to the executor; the flag itself is handed to the wrapping
            // callable.
            propagatingCallable.enabled = enableDelegate;
            // Runs on the chain's executor, not the thread that completed the previous step.
            future = this.chain.executor.submit(propagatingCallable);
        }
        return future;
    }
}
