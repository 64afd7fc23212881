package com.ixravio.ion.operations;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.ixravio.ion.app.AppUtils;
import com.ixravio.ion.log.Logger;
import com.ixravio.ion.reporting.ProcessUtil;
import com.ixravio.ion.util.Validate;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Base class for logging checkpoints from a client device.
 * A Checkpoint is identified by its eventName, with an optional sub event name and meta data
 * given either as a string or as a JsonObject.
 */
@Instrumented
public class CheckpointLogger {


    public static final Gson gson = new GsonBuilder()
            .setPrettyPrinting()
            .disableHtmlEscaping()
            .create();

    /**
     * Converts a checkpoint, together with app, process, device and network information, into JSON.
     *
     * @param checkpoint A Checkpoint POJO for all checkpoint data.
     * @param context    The context used to read app, process and network information.
     * @return A JsonObject representation of this Java Checkpoint class.
     */
    public static JsonObject toJsonObject(
            Checkpoint checkpoint,
            Context context) {
        JsonObject result = new JsonObject();
        result.addProperty("EventName", checkpoint.eventName);
        result.addProperty("SubEventName", checkpoint.subEventName);
        String metaDataString;
        if (checkpoint.metaString != null && checkpoint.metaJson == null) {
            metaDataString = checkpoint.metaString;
            result.addProperty("MetaData", metaDataString);
        } else if (checkpoint.metaString == null && checkpoint.metaJson != null) {
            metaDataString = checkpoint.metaJson.toString();
            result.add("MetaData", (JsonElement) (!(gson instanceof Gson)
                    ? gson.fromJson(metaDataString, JsonObject.class)
                    : GsonInstrumentation.fromJson(gson, metaDataString, JsonObject.class)));
        } else if (checkpoint.metaString != null) {
            throw new IllegalArgumentException("Cannot have both a string metadata and a JsonObject metadata");
        }
        result.addProperty("Offset", checkpoint.offsetNanos);
        result.addProperty("ProcessStartTime", CheckpointService.processStartTime);
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        String timestampString = dateFormat.format(checkpoint.timestamp);
        result.addProperty("EventTime", timestampString);
        result.addProperty("AppName", AppUtils.getAppLabel(context));
        result.addProperty("Version", AppUtils.getVersionName(context));
        result.addProperty("ProcessId", android.os.Process.myPid());
        result.addProperty("ProcessName", ProcessUtil.getProcessName(context));
        result.addProperty("ThreadId", Thread.currentThread().toString());
        result.addProperty("DeviceOS", String.format(Locale.getDefault(), "Android %d", Build.VERSION.SDK_INT));
        result.addProperty("DeviceModel", String.format("%s %s", Build.MANUFACTURER, Build.MODEL));
        result.addProperty("IpAddress", new NetworkUtil().getIpAddress());
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
            result.addProperty("NetworkStatus", CheckpointService.getNetworkStatus(activeNetwork));
        }
        return result;
    }

    /**
     * Register a checkpoint event that occurred at the time this method is called.
     *
     * @param context    The application context to use when extracting app information.
     * @param checkpoint The POJO for Checkpoint class
     */
    public static void logEvent(Context context, Checkpoint checkpoint) {
        Validate.requireNonNull(context, "Context passed to logEvent");
        Validate.requireNotEmpty(checkpoint.eventName, "EventName passed to logEvent");
        Intent checkpointIntent = new Intent(CheckpointService.ACTION);
        checkpointIntent.setPackage(context.getPackageName());
        JsonObject checkpointJsonObject = toJsonObject(checkpoint,context);
        CheckpointService.enqueue(checkpointJsonObject);
        try {
            context.startService(checkpointIntent);
        } catch (IllegalStateException ex) {
            Logger.debug("CheckpointLogger",
                    "Checkpoint service called from backgrounded app.");
        }
    }

    /**
     * Registers a checkpoint event that only has an event name.
     *
     * @param context   The application context to use when extracting app information.
     * @param eventName The generic name of the event, see the doc of this class for more information.
     */
    public static void logEventByName(Context context, String eventName) {
        Checkpoint checkpoint = new Checkpoint(eventName, null, (String)null);
        logEvent(context, checkpoint);
    }

}
