/*
 * Stand-in for the New Relic Android agent's TraceFieldInterface (no public registry serves the
 * agent). The agent hands its current trace to instrumented classes through this method.
 */
package com.newrelic.agent.android.api.v2;

import com.newrelic.agent.android.tracing.Trace;

public interface TraceFieldInterface {
    void _nr_setTrace(Trace trace);
}
