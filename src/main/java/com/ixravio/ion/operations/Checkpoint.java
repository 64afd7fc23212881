package com.ixravio.ion.operations;

import android.os.SystemClock;

import com.google.gson.JsonObject;

import java.util.concurrent.TimeUnit;

/**
 * Simple data object for defining a checkpoint of an event in the system.
 */
public class Checkpoint {

    public final String eventName;
    public final String subEventName;

    /**
     * A System.currentTimeMillis() timestamp, used for Java objects.
     */
    public long timestamp;

    /**
     * An offset of nanoseconds from the process start time, used to compile these checkpoints
     * along currently executing threads.
     */
    public long offsetNanos;

    /**
     * A pre-formatted meta data string.
     */
    public String metaString;

    /**
     * A JSON object to represent the meta data of this checkpoint.
     */
    public JsonObject metaJson;

    /**
     * Standard Checkpoint constructor, with a named event and optional sub event name, as well as
     * some additional meta data.
     *
     * @param eventName    The generic name of the event.
     * @param subEventName The optional SubEventName of the event.
     * @param metaString   Pre-formatted metaData string for a given event.
     */
    public Checkpoint(String eventName, String subEventName, String metaString) {
        /*
         *  Calculate a new offset in nanoseconds, from the timestamp taken when this process
         *  was started.
         */
        timestamp = System.currentTimeMillis();
        long processStartTime = CheckpointService.processStartElapsedRealtime;
        long millisSinceStart = SystemClock.elapsedRealtime() - processStartTime;
        offsetNanos = TimeUnit.NANOSECONDS.convert(millisSinceStart, TimeUnit.MILLISECONDS);
        this.eventName = eventName;
        this.subEventName = subEventName;
        this.metaString = metaString;
    }

    /**
     * Long form Checkpoint constructor, with a named event and optional sub event name, as well as
     * some additional meta data.
     *
     * @param eventName    The generic name of the event.
     * @param subEventName The optional SubEventName of the event.
     * @param metaJson     JsonObject form of meta data for a given event.
     */
    public Checkpoint(String eventName, String subEventName, JsonObject metaJson) {
        /*
         *  Calculate a new offset in nanoseconds, from the timestamp taken when this process
         *  was started.
         */
        timestamp = System.currentTimeMillis();
        long processStartTime = CheckpointService.processStartElapsedRealtime;
        long millisSinceStart = SystemClock.elapsedRealtime() - processStartTime;
        offsetNanos = TimeUnit.NANOSECONDS.convert(millisSinceStart, TimeUnit.MILLISECONDS);
        this.eventName = eventName;
        this.subEventName = subEventName;
        this.metaJson = metaJson;
    }
}
