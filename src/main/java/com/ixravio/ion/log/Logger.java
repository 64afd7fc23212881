package com.ixravio.ion.log;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Set;

/**
 * Wraps Android's Log class, keeps the latest log messages and forwards them to registered LogHandlers.
 */
public final class Logger {

    /**
     * The messages queue to store all incoming log messages.
     */
    public static final Queue<LogMessage> messages = new LinkedList<>();
    public static final Object lock = new Object();
    public static boolean enabled;
    /**
     * The set of LogHandlers registered to this Logger to receive log message.
     */
    public static final Set<LogHandler> handlers = new HashSet<>();
    /**
     * The Tag used for reporting errors in the logger itself such as issues log handlers.
     * Logger only uses this tag to create its own logs.
     */
    public static final String tag = "Logger";

    /**
     * Sends a log with the DEBUG level.
     *
     * @param tag     The tag of the caller.
     * @param message The debug message.
     */
    public static void debug(String tag, String message) {
        log(Log.DEBUG, tag, message, null);
    }

    /**
     * Sends a log with the ERROR level.
     *
     * @param tag     The tag of the caller.
     * @param message The error message.
     */
    public static void error(String tag, String message) {
        log(Log.ERROR, tag, message, null);
    }

    /**
     * Retrieves all log messages stored by the Logger.
     *
     * @param level The level of all messages to retrieve formatted, any lower will be ignored.
     * @return The log messages formatted and stored by the Logger.
     */
    public static List<String> getMessages(int level) {
        synchronized (lock) {
            List<String> ret = new ArrayList<>();
            for (LogMessage m : messages) {
                if (m.level >= level) {
                    ret.add(m.toString());
                }
            }
            return ret;
        }
    }

    /**
     * Sends a log with the INFO level.
     *
     * @param tag     The tag of the caller.
     * @param message The info message.
     */
    public static void info(String tag, String message) {
        log(Log.INFO, tag, message, null);
    }

    /**
     * Logs a single message with its data to all handlers and to the Android Log as well.
     *
     * @param level     The log level constant see LogMessage.
     * @param tag       The tag message.
     * @param message   The log message.
     * @param throwable The exception or null.
     */
    public static void log(int level, String tag, String message, Throwable throwable) {
        if (message != null && tag != null) {
            LogMessage logMessage = new LogMessage(tag, message, level, throwable);
            if (enabled) {
                switch (level) {
                    case Log.VERBOSE:
                        Log.v(tag, logMessage.getFormattedMessage(), throwable);
                        break;
                    case Log.DEBUG:
                        Log.d(tag, logMessage.getFormattedMessage(), throwable);
                        break;
                    case Log.INFO:
                        Log.i(tag, logMessage.getFormattedMessage(), throwable);
                        break;
                    case Log.WARN:
                        Log.w(tag, logMessage.getFormattedMessage(), throwable);
                        break;
                    default:
                        Log.e(tag, logMessage.getFormattedMessage(), throwable);
                        break;
                }
            }

            synchronized (lock) {
                // keep at most the 100 latest messages
                if (messages.size() >= 100) {
                    messages.poll();
                }
                messages.add(logMessage);
                // notify registered handler(s) of this new message
                for (LogHandler handler : handlers) {
                    try {
                        handler.onLog(level, tag, message, throwable);
                    } catch (Exception e) {
                        if (enabled) {
                            Log.e(Logger.tag, String.format("Error submitting log to %1$s.",
                                    handler.getClass().getSimpleName()), e);
                        }
                    }
                }
            }
        }
    }

    /**
     * Sends a log with the VERBOSE level.
     *
     * @param tag     The tag of the caller.
     * @param message The verbose message.
     */
    public static void verbose(String tag, String message) {
        log(Log.VERBOSE, tag, message, null);
    }

    /**
     * Sends a log with the WARNING level.
     *
     * @param tag     The tag of the caller.
     * @param message The warning message.
     */
    public static void warning(String tag, String message) {
        log(Log.WARN, tag, message, null);
    }

}
