/*
 * Sends saved reports and an optional in-memory report to the server through a transmitter that
 * each subclass supplies. onHandleIntent first copies the intent's extras into static fields, then
 * asks the transmitter whether sending is allowed. If it is, the handed-over report goes first,
 * then each file in the reports directory, oldest first. ArchiveReportTask writes those files; its
 * file names set the send order. The static fields live for the whole process, so values from one
 * intent carry over to later runs.
 */
package com.ixravio.ion.operations;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ixravio.ion.log.Logger;
import com.ixravio.ion.request.CernResponse;
import com.ixravio.ion.request.CernResponseListenerImpl;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;

import org.apache.commons.io.FileUtils;

/**
 * Sends the saved error reports and checkpoint batches (files under the app's files directory,
 * each a JSON array) and a report handed over in the intent, through the transmitter of the app.
 * A file is deleted once the server has taken it.
 */
public abstract class ReportingService extends IntentService {

    public static final String TAG = "ReportingService";
    public static final String ACTION = "com.ixravio.ion.operations.ReportingService.ACTION";
    public static final String ACTION_REPORT = "com.ixravio.ion.operations.ReportingService.ACTION_REPORT";
    /**
     * Base URL and session id, separated by ';'.
     */
    public static final String EXTRA_SERVER_INFO = "com.ixravio.ion.operations.ReportingService.EXTRA_SERVER_INFO";
    /**
     * A report that could not be saved because the disk is full.
     */
    public static final String EXTRA_UNSAVED_REPORT = "ENOSPC_ERROR_ENCOUNTERED";
    static final String REPORTS_DIRECTORY = "reports";

    /**
     * These are static, so server info from an earlier intent stays in force for a later intent
     * that carries no EXTRA_SERVER_INFO.
     */
    public static String serverBaseUrl;
    public static String serverSessionId;
    /**
     * Set only by readIntentExtras, and held until a run whose transmitter may send.
     */
    public static String unsavedReport;

    public ReportingService() {
        super(TAG);
    }

    /**
     * @return the transmitter that sends the reports
     */
    public abstract ServerTransmitter createTransmitter();

    /**
     * Saves a report to be sent on the next run of the service.
     */
    public static void saveReport(Context context, String report) {
        ArchiveReportTask.archive(context.getFilesDir(), report);
    }

    /**
     * Reads the server information and the unsaved report the intent carries.
     */
    public static void readIntentExtras(Intent intent) {
        String serverInfo = intent.getStringExtra(EXTRA_SERVER_INFO);
        if (serverInfo != null) {
            // The limit of 2 splits at the first ';' only, so "u;s1;x" gives base "u" and session
            // "s1;x"; a value with no ';' leaves the session null.
            String[] parts = serverInfo.split(";", 2);
            serverBaseUrl = parts[0];
            serverSessionId = parts.length > 1 ? parts[1] : null;
        }
        String report = intent.getStringExtra(EXTRA_UNSAVED_REPORT);
        // Only a non-null extra overwrites, so a report still waiting from an earlier intent is
        // kept when a later intent has none.
        if (report != null) {
            unsavedReport = report;
        }
    }

    @Override
    public void onHandleIntent(Intent intent) {
        if (intent != null) {
            readIntentExtras(intent);
        }
        ServerTransmitter transmitter = createTransmitter();
        // Returning here leaves the unsaved report and every file untouched for a later run.
        if (!transmitter.canSendLogs()) {
            Logger.debug(TAG, "Reports kept until they can be sent");
            return;
        }
        if (unsavedReport != null) {
            // The field is cleared before sending, so later runs never send this report again,
            // whatever the outcome.
            String report = unsavedReport;
            unsavedReport = null;
            transmitter.sendBatch(report, new CernResponseListenerImpl() {

                @Override
                public void onNoContent(Object responseObj) {
                    CernResponse response = (CernResponse) responseObj;
                    int sc = response.statusCode;
                    // Both 200 and 204 count as success, and the same check runs whichever
                    // callback the response arrives through.
                    if (sc == HttpURLConnection.HTTP_NO_CONTENT || sc == HttpURLConnection.HTTP_OK) {
                        Logger.warning(ReportingService.TAG, "checkpoint report successfully sent");        }
                }

                @Override
                public void onRequestFinished() {
                    Logger.debug(ReportingService.TAG, "Checkpoint transmission onRequestFinished()");
                }

                @Override
                public void onResponse(Object responseObj) {
                    CernResponse response = (CernResponse) responseObj;
                    int sc = response.statusCode;
                    if (sc == HttpURLConnection.HTTP_NO_CONTENT || sc == HttpURLConnection.HTTP_OK) {
                        Logger.warning(ReportingService.TAG, "checkpoint report successfully sent");
                    }
                }
            });
        }
        // listFiles returns null when the reports directory does not exist or cannot be listed;
        // then there is nothing to send.
        File[] files = new File(getFilesDir(), REPORTS_DIRECTORY).listFiles();
        if (files == null) {
            return;
        }
        // File sorts by path name, and names start with a zero-padded 13-digit time, so name order
        // is time order: 999 ms becomes "0000000000999", which sorts before "0000000001000".
        Arrays.sort(files);
        for (final File file : files) {
            String batch;
            try {
                batch = FileUtils.readFileToString(file, StandardCharsets.UTF_8);
            } catch (IOException e) {
                Logger.log(Log.ERROR, TAG, "Unable to read report " + file.getName(), e);
                // An unreadable file is skipped and stays on disk for a later run.
                continue;
            }
            // Deleting the file depends only on the callback; the return value of sendBatch is not
            // used. The file is final so the listener can reach it.
            transmitter.sendBatch(batch, new CernResponseListenerImpl() {

                @Override
                public void onNoContent(Object responseObj) {
                    CernResponse response = (CernResponse) responseObj;
                    int sc = response.statusCode;
                    if (sc == HttpURLConnection.HTTP_NO_CONTENT || sc == HttpURLConnection.HTTP_OK) {
                        Logger.warning(ReportingService.TAG, "checkpoint batch success");
                        // The file is deleted only after a 200 or 204; any other status keeps it
                        // for the next run.
                        if (!file.delete()) {
                            Logger.warning(ReportingService.TAG, "failed to delete file" + file.getName());
                        }
                    }
                }

                @Override
                public void onRequestFinished() {
                    Logger.debug(ReportingService.TAG, "Checkpoint transmission onRequestFinished()");
                }

                @Override
                public void onResponse(Object responseObj) {
                    CernResponse response = (CernResponse) responseObj;
                    int sc = response.statusCode;
                    if (sc == HttpURLConnection.HTTP_NO_CONTENT || sc == HttpURLConnection.HTTP_OK) {
                        Logger.warning(ReportingService.TAG, "checkpoint batch success");
                        if (!file.delete()) {
                            Logger.warning(ReportingService.TAG, "failed to delete file" + file.getName());
                        }
                    }
                }
            });
        }
    }

    /**
     * Writes reports to the directory the service sends from.
     */
    public static final class ArchiveReportTask {

        private ArchiveReportTask() {
        }

        /**
         * Saves one report (a JSON array) as a file of its own, named so that older reports sort
         * first.
         */
        public static void archive(File filesDir, String report) {
            // The name is "<millis, 13 digits>-<uuid>.json"; the random UUID keeps two reports
            // saved in the same millisecond apart. commons-io creates the missing reports
            // directory on write.
            File file = new File(new File(filesDir, REPORTS_DIRECTORY),
                    String.format(java.util.Locale.US, "%013d-%s.json", System.currentTimeMillis(), UUID.randomUUID()));
            try {
                FileUtils.writeStringToFile(file, report, StandardCharsets.UTF_8);
            } catch (IOException e) {
                // On failure the report is only logged; no file is left to send.
                Logger.log(Log.ERROR, TAG, "Unable to save report", e);
            }
        }
    }
}
