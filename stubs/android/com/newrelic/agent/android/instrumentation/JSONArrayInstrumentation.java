/*
 * Stand-in for the New Relic Android agent's JSONArray wrapper (no public registry serves the
 * agent): hands on to JSONArray.
 */
package com.newrelic.agent.android.instrumentation;

import org.json.JSONArray;

public final class JSONArrayInstrumentation {

    private JSONArrayInstrumentation() {
    }

    public static String toString(JSONArray jsonArray) {
        return jsonArray.toString();
    }
}
