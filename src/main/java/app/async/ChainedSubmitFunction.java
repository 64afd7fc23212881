package app.async;

import com.ixravio.ion.util.CallableChain;
import com.google.common.util.concurrent.AsyncFunction;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.Callable;

/**
 * Functor for chaining continuations of a CallableChain.
 */

public final class ChainedSubmitFunction implements AsyncFunction {

    public final CallableChain chain;

    public final Callable task;

    public ChainedSubmitFunction(CallableChain chain, Callable task) {
        this.chain = chain;
        this.task = task;
    }

    @Override
    public ListenableFuture apply(Object input) {
        // Input must be a Boolean or null, or this cast throws. Only null stops the chain; false
        // still submits the next task.
        Boolean proceed = (Boolean) input;
        // A null result cancels the rest of the chain
        return proceed == null ? Futures.immediateCancelledFuture() : chain.executor.submit(task);
    }
}
