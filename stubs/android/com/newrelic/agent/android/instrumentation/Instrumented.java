/*
 * Stand-in for the New Relic Android agent's @Instrumented marker (no public registry serves the
 * agent): marks classes whose calls the agent's build plugin rewrote.
 */
package com.newrelic.agent.android.instrumentation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface Instrumented {
}
