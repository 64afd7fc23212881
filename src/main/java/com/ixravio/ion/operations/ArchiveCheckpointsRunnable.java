/*
 * Runs the pending-checkpoint archiving as a task: run builds a CheckpointService archive task on
 * the app's files directory and hands it to the New Relic AsyncTask wrapper.
 */
package com.ixravio.ion.operations;

import android.content.Context;

import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;

/**
 * Archive Checkpoints
 */

public final class ArchiveCheckpointsRunnable implements Runnable {

    public final Context context;

    @Override public final void run() {
        Context context = this.context;
        boolean enabled = CheckpointService.enabled;
        CheckpointService.ArchivePendingCheckpointsTask task =
                new CheckpointService.ArchivePendingCheckpointsTask(context.getFilesDir());
        // The task runs as an AsyncTask, so run returns before archiving finishes.
        AsyncTaskInstrumentation.execute(task);
    }

    public ArchiveCheckpointsRunnable(Context context) {
        this.context = context;
    }
}
