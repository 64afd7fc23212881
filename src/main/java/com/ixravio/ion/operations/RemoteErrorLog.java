package com.ixravio.ion.operations;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.system.ErrnoException;
import android.system.OsConstants;
import android.util.Log;

import com.ixravio.ion.app.AppUtils;
import com.ixravio.ion.log.Logger;
import com.ixravio.ion.reporting.ProcessUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import process.ProcessErrorDrainer;

/**
 * Provides a more capable logging mechanism that provides a number of details
 * related to a given error when calling {@link #reportError(Context, String)}.
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public class RemoteErrorLog {

    private static final String TAG = "RemoteErrorLog";

    // Sent as WebviewVersion in every report and keeps this placeholder until something assigns
    // it.
    public static String webviewVersion = "None Available";

    public final Gson gson;

    public RemoteErrorLog() {
        GsonBuilder builder = new GsonBuilder();
        builder.setPrettyPrinting();
        builder.disableHtmlEscaping();
        gson = builder.create();
    }

    /**
     * Add a series of log lines to JsonArray, splitting on new lines and
     * replacing hard tabs with spaces
     *
     * @param lines JsonArray of strings for the RemoteErrorLog format
     * @param str A string for the RemoteErrorLog format
     */
    public static void addLines(JsonArray lines, String str) {
        // Each tab becomes two spaces. A run of CR, LF or FF characters counts as one break, so
        // blank lines disappear: "a\r\n\r\nb" gives ["a", "b"]. An empty string still adds one
        // empty entry, and a null string throws.
        String prepped = str.replaceAll("\t", "  ");
        for (String line : prepped.split("[\\n\\r\\f]+")) {
            lines.add(new JsonPrimitive(line));
        }
    }

    /**
     * Add a series of log lines to JsonArray, splitting on new lines and
     * replacing hard tabs with spaces
     *
     * @param lines JsonArray of strings for the RemoteErrorLog format
     * @param strs List of multi-line strings that need to be split into
     *             individual entries for the RemoteErrorLog format
     */
    public static void addAllLines(JsonArray lines, Collection<String> strs) {
        for (String str : strs) {
            addLines(lines, str);
        }
    }

    /**
     * Whether the given error is an ErrnoException signalling that no space is left on the device.
     */
    public static boolean isNoSpaceError(Throwable e) {
        // Wrapping e and asking for the cause returns e itself, so the cast reads e's own errno.
        // The instanceof test guarantees that the cast succeeds.
        return e instanceof ErrnoException &&
                ((ErrnoException) new Exception(e).getCause()).errno == OsConstants.ENOSPC;
    }

    /**
     * Create the report using the ReportingService and then sends it!
     *
     * @param context The application context
     * @param message The message to associate with the issue being reported
     * @param thread The thread that encountered an error
     * @param e The error that was encountered
     * @param save Whether or not the report should be sent or serialized
     */
    public final void createAndSendReport(Context context, String message, Thread thread, Throwable e, boolean save) {
        Logger.verbose(TAG, "createAndSendReport start");
        // A null thread is replaced by the current thread before the report is built.
        JsonArray reportData = buildReport(
                context, message, thread == null ? Thread.currentThread() : thread, e, save);

        //Only save if this is a crash!
        if (save) {
            // Crash reports are archived under the app's files directory instead of being sent
            // right away.
            File filesDir = context.getFilesDir();
            //noinspection deprecation
            ReportingService.ArchiveReportTask.archive(filesDir, gson.toJson(reportData));
        } else {
            //We can't write to the file system we need to just toss it across
            //the internets!
            if( isNoSpaceError(e) )
            {
                Logger.verbose(TAG, "reportData start");
                Intent reportingServiceStartIntent = new Intent(ReportingService.ACTION_REPORT);
                // The disk is full, so the report is rebuilt without the error. It is then carried
                // to the service as an intent extra instead of being saved to a file first.
                reportData = buildReport(
                        context, "ENOSPC_ERROR_ENCOUNTERED", Thread.currentThread(), null, false);
                reportingServiceStartIntent.putExtra("ENOSPC_ERROR_ENCOUNTERED", gson.toJson(reportData));
                reportingServiceStartIntent.setPackage(context.getPackageName());
                try {
                    // On newer Android releases, starting a service while the app is in the
                    // background can throw IllegalStateException. When that happens the report is
                    // dropped and only a debug line is logged.
                    context.startService(reportingServiceStartIntent);
                } catch (IllegalStateException exception) {
                    Logger.debug(TAG, "Reporting service called from backgrounded app.");
                }
                Logger.verbose(TAG, "reportData finish");
            }
            else
                sendReport(context, reportData);
        }
        Logger.verbose(TAG, "createAndSendReport finish");
    }

    /**
     * Build the report from the elements of context, message, thread, the
     * details of the error, and the current Type of report, crash or error.
     *
     * @param context The application context
     * @param message The message to associate with the issue being reported
     * @param thread The thread that encountered an error
     * @param e The error that was encountered
     * @param save Whether or not the report should be sent or serialized
     * */
    @SuppressLint("HardwareIds")
    public JsonArray buildReport(Context context, String message, Thread thread, Throwable e, boolean save) {
        JsonArray reportArray = new JsonArray();
        JsonObject logSegment1 = new JsonObject();
        // The result is a one-element array that wraps [header, stack trace, debug statements,
        // logcat], in that order.
        reportArray.add(logSegment1);

        //We will be reporting.
        if (save) {
            logSegment1.addProperty("CrashReportVersion", "2.1");
            logSegment1.addProperty("MessageType", "CrashReport");
        } else {
            logSegment1.addProperty("MessageType", "ErrorReport");
        }

        //Set the message
        if (null == message) {
            // Falls back to the error's message and then to an empty string, so ExceptionReason is
            // never null.
            message = (null != e && null != e.getMessage()) ? e.getMessage() : "";
        }
        logSegment1.addProperty("ExceptionReason", message);

        //Annotate device data
        logSegment1.addProperty("DeviceModel", String.format("%s %s", Build.MANUFACTURER, Build.MODEL));
        logSegment1.addProperty("DeviceName", String.format("%s %s %s", Build.USER, Build.SERIAL, Build.PRODUCT));
        //noinspection deprecation
        logSegment1.addProperty("DeviceOS", String.format(
                Locale.getDefault(), "Android %d", Build.VERSION.SDK_INT));
        logSegment1.addProperty("IpAddress", new NetworkUtil().getIpAddress());
        logSegment1.addProperty("ThreadId", Thread.currentThread().toString());
        logSegment1.addProperty("WebviewVersion", webviewVersion);

        UUID uuid = UUID.randomUUID();
        String uuidString = uuid.toString();
        logSegment1.addProperty("EventIdentifier", uuidString);

        if (null != context) {
            logSegment1.addProperty("AppVersion", AppUtils.getVersionName(context));
            logSegment1.addProperty("BuildDateTime", AppUtils.getBuildDate(context));
            logSegment1.addProperty("AppName", AppUtils.getAppLabel(context));
            logSegment1.addProperty("PID", ProcessUtil.getProcessName(context));
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (null != cm) {
                logSegment1.addProperty("NetworkStatus", CheckpointService.getNetworkStatus(cm.getActiveNetworkInfo()));
            }
        }

        Date now = new Date();
        long timestamp = now.getTime();
        // Z writes a numeric offset without a colon, so the value ends like 14:05:09-0500.
        String pattern = "yyyy-MM-dd'T'HH:mm:ssZ";
        SimpleDateFormat iso8601DateFormat = new SimpleDateFormat(pattern, Locale.getDefault());
        logSegment1.addProperty("TimeStamp", iso8601DateFormat.format(timestamp));

        JsonObject logSegment2 = new JsonObject();
        reportArray.add(logSegment2);
        JsonArray stackTrace = new JsonArray();
        logSegment2.add("StackTrace", stackTrace);

        //Add the stack trace of the exception, if present
        if (e != null) {
            logSegment1.addProperty("ExceptionName", e.getClass().getName());
            addLines(stackTrace, Log.getStackTraceString(e));
        } else {
            // Without an error, the current thread's frames are used, one entry per frame. This
            // means the trace includes this method and its callers.
            StackTraceElement[] currentTrace = Thread.currentThread().getStackTrace();
            for (StackTraceElement trace : currentTrace) {
                stackTrace.add(new JsonPrimitive(trace.toString()));
            }
        }

        //Add the set of internal debug messages.
        JsonObject logSegment3 = new JsonObject();
        List<String> debugMessages = Logger.getMessages(Log.DEBUG);
        JsonArray debugStatements = new JsonArray();
        addAllLines(debugStatements, debugMessages);
        logSegment3.add("DebugStatements", debugStatements);
        reportArray.add(logSegment3);

        JsonObject logcatSegment = new JsonObject();
        reportArray.add(logcatSegment);

        JsonArray logcatStatements = new JsonArray();

        logcatSegment.add("LogcatStatements", logcatStatements);
        ArrayList<String> commandLine = new ArrayList<>();
        commandLine.add("logcat");

        //Collect the last 100 lines of logcat output
        String[] opts = new String[] {
                "-t",  Integer.toString(100), "-v",  "time"
        };
        ArrayList<String> options = new ArrayList<>(Arrays.asList(opts));

        List<String> log = new LinkedList<>();
        // -t 100 makes logcat print its last 100 lines and then exit, which lets the read loop
        // below reach end of stream. Without -t, logcat keeps running and the loop never ends. -v
        // time puts a timestamp on each line.
        commandLine.addAll(options);

        BufferedReader reader = null;
        try {
            Process proc = Runtime.getRuntime().exec(
                    commandLine.toArray(new String[commandLine.size()]));
            reader = new BufferedReader(new InputStreamReader(
                    proc.getInputStream()), 8192);

            Logger.verbose("LogCatCollector", "Retrieving logcat output...");
            // The process's error stream goes to ProcessErrorDrainer on its own thread while
            // stdout is read here. If a pipe fills up and nobody reads it, the child process can
            // stall.
            new Thread(new ProcessErrorDrainer(proc)).start();

            String line;
            while ((line = reader.readLine()) != null) {
                log.add(line);
            }
        } catch (IOException e1) {
            // On failure, the logcat section keeps whatever lines were already read, possibly
            // none, and the report is still returned.
            Logger.log(Log.ERROR, "LogCatCollector", "collectLogCat could not retrieve data.", e1);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e1) {
                    Logger.log(Log.ERROR, "LogCatCollector", "Error closing reader: ", e1);
                }
            }
        }

        // These lines go through addLines, so tabs and blank lines are handled the same way as in
        // the other sections.
        addAllLines(logcatStatements, log);
        JsonArray wrapperArray = new JsonArray();
        wrapperArray.add(reportArray);
        return wrapperArray;
    }

    // Adds no new report and only starts the reporting service, so it can handle reports that were
    // already saved.
    public void flush(Context context) {
        Logger.info(TAG, "flush");
        sendReport(context, null);
    }

    /**
     * Intended to be the main entry point for reporting errors that should be
     * recorded remotely!
     *
     * @param context The application context.
     * @param message An annotation for the report.
     */
    public void reportError(final Context context, final String message) {
        createAndSendReport(context, message, null, null, false);
    }

    public void sendReport(Context context, JsonArray reportData) {
        Logger.verbose(TAG, "reportData start");
        Intent reportingServiceStartIntent = new Intent(ReportingService.ACTION_REPORT);
        // Null or empty report data saves nothing, but the service is started either way.
        if (reportData != null && reportData.size() > 0) {
            //noinspection deprecation
            ReportingService.saveReport(context, gson.toJson(reportData));
        }
        // Setting the package keeps this implicit intent inside this app.
        reportingServiceStartIntent.setPackage(context.getPackageName());
        try {
            context.startService(reportingServiceStartIntent);
        } catch (IllegalStateException exception) {
            Logger.debug(TAG, "Reporting service called from backgrounded app.");
        }
        Logger.verbose(TAG, "reportData finish");
    }

}
