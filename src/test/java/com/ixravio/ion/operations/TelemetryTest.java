/*
 * Checks that checkpoint events logged during sign-in reach the stub server's operations log once
 * the app goes to the background. After login it pauses and stops every activity still showing. It
 * then runs by hand each service the app started, which Robolectric only records, and waits until
 * both events appear in the log.
 */
package com.ixravio.ion.operations;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.content.Intent;

import com.google.gson.JsonArray;
import com.ixravio.nursing.nursing.AppTestBase;
import com.ixravio.nursing.nursing.ui.PatientListActivity;

import androidx.test.platform.app.InstrumentationRegistry;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The checkpoints logged while the nurse signs in reach the operations log when the app goes to the background. */
public class TelemetryTest extends AppTestBase {
    @Test
    public void checkpointsReachOperationsLog() throws Exception {
        login(PatientListActivity.class);
        // The nurse presses Home: every activity still showing stops.
        for (Stage stage : new Stage[] {Stage.RESUMED, Stage.PAUSED, Stage.STARTED}) {
            // An activity in RESUMED is paused, then stopped; one already in PAUSED or STARTED is
            // only stopped.
            for (Activity showing : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(stage)) {
                if (stage == Stage.RESUMED) {
                    InstrumentationRegistry.getInstrumentation().callActivityOnPause(showing);
                }
                InstrumentationRegistry.getInstrumentation().callActivityOnStop(showing);
            }
        }

        Application app = RuntimeEnvironment.getApplication();
        Intent started;
        // The loop polls until no started service is left, so services started while earlier ones
        // are handled are run too.
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            // The intent is resolved to the service class named in the manifest, which is then
            // loaded by that name.
            String name = app.getPackageManager().resolveService(started, 0).serviceInfo.name;
            @SuppressWarnings("unchecked")
            Class<? extends IntentService> type = (Class<? extends IntentService>) Class.forName(name);
            // The service is only created, so onHandleIntent is called directly on this thread; a
            // service of any type other than the two below is created but never handles its
            // intent.
            IntentService service = Robolectric.buildService(type, started).create().get();
            if (service instanceof CheckpointService) {
                ((CheckpointService) service).onHandleIntent(started);
            } else if (service instanceof ReportingService) {
                ((ReportingService) service).onHandleIntent(started);
            }
        }
        waitFor(() -> logged("APP_DID_ENTER_BACKGROUND") && logged("PIN_SETUP_MESSAGE_WILL_DISPLAY"));
    }

    private boolean logged(String event) {
        JsonArray entries = server.data().getAsJsonObject("operationsLogs").getAsJsonArray("entries");
        // The quoted "EventName":"..." pattern matches only that exact event name, not one that
        // merely starts with it.
        return entries.toString().contains("\"EventName\":\"" + event + "\"");
    }
}
