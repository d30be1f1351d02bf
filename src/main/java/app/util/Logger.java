package app.util;

import android.util.Log;

import lib.logging.client.LogClient;

/**
 * Tagged logging through android.util.Log, filtered by the level LogClient was set up with.
 */
public class Logger {

    public static void info(String tag, String msg) {
        log(Log.INFO, tag, msg);
    }

    public static void error(String tag, String msg) {
        log(Log.ERROR, tag, msg);
    }

    /**
     * Logs at debug level, so it shows only when LogClient's level is debug or lower.
     */
    public static void debugIfEnabled(String tag, String msg) {
        log(Log.DEBUG, tag, msg);
    }

    /**
     * Logs at info level, or not at all when enabled is false.
     */
    public static void logInfoIf(String tag, String msg, boolean enabled) {
        if (enabled) {
            info(tag, msg);
        }
    }

    public static void logThrowable(String tag, Throwable throwable) {
        log(Log.ERROR, tag, Log.getStackTraceString(throwable));
    }

    private static void log(int level, String tag, String msg) {
        // Messages below LogClient's current level are dropped. The level is read on every call,
        // so a change applies at once.
        if (level >= LogClient.getLogLevel()) {
            // String.valueOf turns a null message into "null", since Log.println would fail on
            // null.
            Log.println(level, tag, String.valueOf(msg));
        }
    }
}
