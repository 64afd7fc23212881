/*
 * Stand-in for the New Relic Android agent's TraceMachine (no public registry serves the agent).
 * The agent would time the traced methods and report them; the stand-in records nothing and never
 * throws, so the callers' retry loops run once.
 */
package com.newrelic.agent.android.tracing;

import java.util.ArrayList;

public final class TraceMachine {

    private TraceMachine() {
    }

    public static void startTracing(String name) {
    }

    public static void enterMethod(Trace trace, String name, ArrayList<String> annotationParams) {
    }

    public static void exitMethod() {
    }
}
