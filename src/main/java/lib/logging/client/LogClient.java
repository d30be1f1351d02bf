package lib.logging.client;

import android.app.Application;
import android.util.Log;

/**
 * Holds the level below which the app's log lines are dropped. The second level names the lines
 * meant for upload; nothing here uploads yet.
 */
public class LogClient {
    /**
     * VERBOSE until init or setLogLevel, so no line is dropped before then.
     */
    private static int logLevel = Log.VERBOSE;

    public static void init(Application application, int logLevel, int uploadLevel) {
        LogClient.logLevel = logLevel;
    }

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public static int getLogLevel() {
        return logLevel;
    }
}
