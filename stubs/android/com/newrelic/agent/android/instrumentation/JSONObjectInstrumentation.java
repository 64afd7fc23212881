/*
 * Stand-in for the New Relic Android agent's JSONObject wrapper (no public registry serves the
 * agent): hands on to JSONObject.
 */
package com.newrelic.agent.android.instrumentation;

import org.json.JSONObject;

public final class JSONObjectInstrumentation {

    private JSONObjectInstrumentation() {
    }

    public static String toString(JSONObject jsonObject) {
        return jsonObject.toString();
    }
}
