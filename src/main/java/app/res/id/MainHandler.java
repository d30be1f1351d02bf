/*
 * Shares one Handler bound to the main looper, for posting work to the UI thread.
 */
package app.res.id;

import android.os.Handler;
import android.os.Looper;

public class MainHandler {
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static Handler getHandler() {
        return handler;
    }
}
