/*
 * Stand-in for the JPush SDK's entry class, which no registry serves: only the members the app
 * calls. It keeps the SDK's state (debug mode, started, crash handler) on this device; no push
 * server is reached.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    private static boolean debugMode;
    private static Context context;
    private static boolean crashHandlerStopped;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static void stopCrashHandler(Context ctx) {
        crashHandlerStopped = true;
    }
}
