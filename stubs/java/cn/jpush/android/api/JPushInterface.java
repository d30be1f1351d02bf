/*
 * Stand-in for the JPush SDK's entry class, which no registry serves: only the members the app
 * calls. It keeps the SDK's state on this device and answers tag requests the way the SDK does,
 * with a RECEIVE_MESSAGE broadcast to the app's JPushMessageReceiver; no push server is reached.
 * Pushes arrive as the SDK's NOTIFICATION_RECEIVED and NOTIFICATION_OPENED broadcasts.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

public class JPushInterface {
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_RECEIVE_MESSAGE = "cn.jpush.android.intent.RECEIVE_MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    private static boolean debugMode;
    private static Context context;
    private static boolean crashHandlerStopped;
    private static final Set<String> tags = new LinkedHashSet<>();

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    /**
     * Starts the SDK; with no push server to reach, the connection is up at once.
     */
    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
        context.sendBroadcast(new Intent(ACTION_RECEIVE_MESSAGE).setPackage(context.getPackageName())
                .addCategory(context.getPackageName()).putExtra("operation", "connected").putExtra("connected", true));
    }

    public static void stopCrashHandler(Context ctx) {
        crashHandlerStopped = true;
    }

    /**
     * Replaces the device's tags and reports the result to the app's message receiver.
     */
    public static void setTags(Context ctx, int sequence, Set<String> newTags) {
        tags.clear();
        tags.addAll(newTags);
        // errorCode is always 0 here; the real SDK reports a failed tag operation through a
        // nonzero code.
        ctx.sendBroadcast(new Intent(ACTION_RECEIVE_MESSAGE).setPackage(ctx.getPackageName())
                .addCategory(ctx.getPackageName())
                .putExtra("operation", "tag").putExtra("sequence", sequence).putExtra("errorCode", 0)
                .putStringArrayListExtra("tags", new ArrayList<>(tags)));
    }
}
