/*
 * Stand-in for the New Relic Android agent's TraceFieldInterface (no public registry serves the
 * agent). The agent hands its current trace to instrumented classes through this method; its
 * instrumentation adds the method to classes that don't write it, as the default does here.
 */
package com.newrelic.agent.android.api.v2;

import com.newrelic.agent.android.tracing.Trace;

public interface TraceFieldInterface {
    default void _nr_setTrace(Trace trace) {
    }
}
