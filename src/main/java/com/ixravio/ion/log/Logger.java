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
     * Also sends the logs to the Android Log (ADB) when logging is otherwise disabled (debug settings).
     */
    public static boolean adbLoggingEnabled;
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
            if (enabled || adbLoggingEnabled) {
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

    /** Same as {@link #debug(String, String)}. */
    public static void a(String tag, String message) {
        debug(tag, message);
    }

    /** Same as {@link #debug(String, String)}. */
    public static void d(String tag, String message) {
        debug(tag, message);
    }

    /** Same as {@link #debug(String, String)}. */
    public static void diagnostic(String tag, String message) {
        debug(tag, message);
    }

    /** Same as {@link #debug(String, String)}. */
    public static void log(String tag, String message) {
        debug(tag, message);
    }

    /** Same as {@link #log(int, String, String, Throwable)}. */
    public static void error(int level, String tag, String message, Throwable throwable) {
        log(level, tag, message, throwable);
    }

    /** Same as {@link #warning(String, String)}. */
    public static void warn(String tag, String message) {
        warning(tag, message);
    }

    /**
     * Receives every message logged through the Logger.
     */
    public interface LogHandler {
        void onLog(int level, String tag, String message, Throwable throwable);
    }

    /**
     * One logged message with its time.
     */
    public static final class LogMessage {
        public final String tag;
        public final String message;
        public final int level;
        public final Throwable throwable;
        public final long time = System.currentTimeMillis();
        public final String thread = Thread.currentThread().getName();

        public LogMessage(String tag, String message, int level, Throwable throwable) {
            this.tag = tag;
            this.message = message;
            this.level = level;
            this.throwable = throwable;
        }

        /**
         * @return The message with the name of the calling thread.
         */
        public String getFormattedMessage() {
            return "[" + thread + "] " + message;
        }

        @Override
        public String toString() {
            String text = String.format(java.util.Locale.US, "%1$tF %1$tT.%1$tL %2$s/%3$s: %4$s", time,
                    levelName(level), tag, message);
            return throwable == null ? text : text + "\n" + Log.getStackTraceString(throwable);
        }

        private static String levelName(int level) {
            switch (level) {
                case Log.VERBOSE:
                    return "V";
                case Log.DEBUG:
                    return "D";
                case Log.INFO:
                    return "I";
                case Log.WARN:
                    return "W";
                default:
                    return "E";
            }
        }
    }

}
