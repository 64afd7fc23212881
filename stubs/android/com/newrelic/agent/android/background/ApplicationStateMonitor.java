/*
 * Stand-in for the New Relic Android agent's ApplicationStateMonitor (no public registry serves the
 * agent). The agent would count started activities to tell foreground from background for its
 * reports; the stand-in reports nothing, so it keeps no count.
 */
package com.newrelic.agent.android.background;

public class ApplicationStateMonitor {

    private static final ApplicationStateMonitor INSTANCE = new ApplicationStateMonitor();

    public static ApplicationStateMonitor getInstance() {
        return INSTANCE;
    }

    public void activityStarted() {
    }

    public void activityStopped() {
    }
}
