package com.ixravio.ion.operations;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.util.Log;

import com.ixravio.ion.log.Logger;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;

/**
 * Keeps the checkpoints of this app. Logged checkpoints are queued in memory; each start of the
 * service appends the queue to a pending file. Once the app is in the background (or crashes) the
 * pending checkpoints are archived as one batch among the reports, and the reporting service is
 * started to send them. It runs in the app's main process, which holds the queue.
 */
public class CheckpointService extends IntentService {

    public static final String TAG = "CheckpointService";
    public static final String ACTION = "com.ixravio.ion.operations.CheckpointService.ACTION";
    static final String PENDING_FILE = "checkpoints_pending";

    public static final long processStartTime = System.currentTimeMillis();
    public static final long processStartElapsedRealtime = SystemClock.elapsedRealtime();
    public static boolean appInForeground;
    public static boolean backgroundRecorded;
    /**
     * False when the checkpoints are turned off (debug settings); then nothing is archived.
     */
    public static boolean enabled = true;

    private static final List<JsonObject> queue = new ArrayList<>();

    public CheckpointService() {
        super(TAG);
    }

    /**
     * Queues a checkpoint until the service next runs.
     */
    public static void enqueue(JsonObject checkpoint) {
        synchronized (queue) {
            queue.add(checkpoint);
        }
    }

    @Override
    public void onHandleIntent(Intent intent) {
        writePending(getFilesDir());
        if (!appInForeground) {
            archive(getFilesDir());
            try {
                startService(createReportingIntent());
            } catch (IllegalStateException e) {
                Logger.debug(TAG, "Reporting service called from backgrounded app.");
            }
        }
    }

    /**
     * @return the intent that starts the reporting service to send the archived checkpoints
     */
    public Intent createReportingIntent() {
        Intent intent = new Intent(ReportingService.ACTION);
        intent.setPackage(getPackageName());
        return intent;
    }

    /**
     * Appends the queued checkpoints to the pending file, one JSON object a line.
     */
    static synchronized void writePending(File filesDir) {
        List<JsonObject> drained;
        synchronized (queue) {
            drained = new ArrayList<>(queue);
            queue.clear();
        }
        if (drained.isEmpty() || !enabled) {
            return;
        }
        StringBuilder lines = new StringBuilder();
        for (JsonObject checkpoint : drained) {
            lines.append(checkpoint.toString()).append('\n');
        }
        try {
            FileUtils.writeStringToFile(new File(filesDir, PENDING_FILE), lines.toString(), StandardCharsets.UTF_8, true);
        } catch (IOException e) {
            Logger.log(Log.ERROR, TAG, "Unable to store checkpoints", e);
        }
    }

    /**
     * Called when the last activity stops: records the background checkpoint once; the service run
     * it starts archives and sends the checkpoints.
     */
    public static void handleAppBackground(Context context) {
        appInForeground = false;
        if (backgroundRecorded) {
            return;
        }
        backgroundRecorded = true;
        CheckpointLogger.logEventByName(context, "APP_DID_ENTER_BACKGROUND");
    }

    /**
     * Archives every checkpoint at once, on the calling thread (the process may be ending).
     */
    public static void flushCheckpoints(Context context) {
        writePending(context.getFilesDir());
        archive(context.getFilesDir());
    }

    /**
     * Moves the pending checkpoints into one report batch.
     */
    static synchronized void archive(File filesDir) {
        File pending = new File(filesDir, PENDING_FILE);
        if (!pending.exists()) {
            return;
        }
        try {
            JsonArray batch = new JsonArray();
            for (String line : FileUtils.readLines(pending, StandardCharsets.UTF_8)) {
                if (!line.trim().isEmpty()) {
                    batch.add(JsonParser.parseString(line));
                }
            }
            if (batch.size() > 0) {
                ReportingService.ArchiveReportTask.archive(filesDir, batch.toString());
            }
            FileUtils.deleteQuietly(pending);
        } catch (IOException | RuntimeException e) {
            Logger.log(Log.ERROR, TAG, "Unable to archive checkpoints", e);
        }
    }

    /**
     * @return the kind of the active network, as put in the checkpoints and reports
     */
    public static String getNetworkStatus(NetworkInfo networkInfo) {
        if (networkInfo == null || !networkInfo.isConnected()) {
            return "NotConnected";
        }
        switch (networkInfo.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return "WiFi";
            case ConnectivityManager.TYPE_MOBILE:
                return "Cellular";
            default:
                return networkInfo.getTypeName();
        }
    }

    /**
     * Archives the pending checkpoints off the main thread.
     */
    public static class ArchivePendingCheckpointsTask extends AsyncTask<Void, Void, Void> {
        private final File filesDir;

        public ArchivePendingCheckpointsTask(File filesDir) {
            this.filesDir = filesDir;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            writePending(filesDir);
            archive(filesDir);
            return null;
        }
    }
}
