/*
 * Stand-in for the New Relic Android agent (com.newrelic.agent.android), which no public registry
 * serves. It holds only the members the app calls; with no agent there is nothing to start and no
 * data is sent anywhere.
 */
package com.newrelic.agent.android;

import android.content.Context;

public final class NewRelic {

    private NewRelic() {
    }

    public static NewRelic withApplicationToken(String applicationToken) {
        return new NewRelic();
    }

    /** Would start the agent's data collection; the stand-in collects nothing. */
    public void start(Context context) {
    }
}
