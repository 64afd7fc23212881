/*
 * Stand-in for the New Relic Android agent's Trace (no public registry serves the agent): one traced
 * method call, handed to instrumented classes through TraceFieldInterface.
 */
package com.newrelic.agent.android.tracing;

public class Trace {
}
