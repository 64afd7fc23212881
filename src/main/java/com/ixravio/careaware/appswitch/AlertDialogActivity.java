/*
 * Shows an alert dialog whose title and message come from the launching intent's "title" and
 * "message" extras, with one OK button. onCreate is wrapped in New Relic tracing, and onStart and
 * onStop report activity visibility to ApplicationStateMonitor. AppSwitchUtil starts this activity
 * when no app can handle a switch intent.
 */
package com.ixravio.careaware.appswitch;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;

import com.ixravio.nursing.nursing.R;
import com.newrelic.agent.android.api.v2.TraceFieldInterface;
import com.newrelic.agent.android.background.ApplicationStateMonitor;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.tracing.Trace;
import com.newrelic.agent.android.tracing.TraceMachine;

import alerts.AlertDialogClickListener;

@Instrumented
public class AlertDialogActivity extends Activity implements TraceFieldInterface {

    /** The mode in which the dialog opens. */
    public static final int DEFAULT_MODE = 0;

    /**
     * Holds the trace handed in through _nr_setTrace.
     */
    public /* synthetic */ Trace _nr_trace;

    public void _nr_setTrace(Trace trace) {
        try {
            this._nr_trace = trace;
        } catch (Exception e) {
        }
    }

    @Override // android.app.Activity
    public void onCreate(Bundle savedInstanceState) {
        TraceMachine.startTracing("AlertDialogActivity");
        try {
            // If the first call fails with NoSuchFieldError, the same call is tried once more in
            // the catch.
            TraceMachine.enterMethod(null, "AlertDialogActivity#onCreate", null);
        } catch (NoSuchFieldError e) {
            TraceMachine.enterMethod(null, "AlertDialogActivity#onCreate", null);
        }
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // A missing extra yields null, which leaves the dialog without that title or message.
        String title = intent.getStringExtra("title");
        String message = intent.getStringExtra("message");
        AlertDialog alertDialog = new AlertDialog.Builder(this).setTitle(title).setMessage(message).setPositiveButton(getString(R.string.button_ok), new AlertDialogClickListener(this, 0)).create();
        alertDialog.show();
        // Closes the trace opened by enterMethod after the dialog has been shown.
        TraceMachine.exitMethod();
    }

    @Override // android.app.Activity
    public void onStart() {
        super.onStart();
        // Each start is paired with a stop report in onStop, so the monitor can track whether the
        // app is in the foreground.
        ApplicationStateMonitor.getInstance().activityStarted();
    }

    @Override // android.app.Activity
    public void onStop() {
        super.onStop();
        ApplicationStateMonitor.getInstance().activityStopped();
    }
}
