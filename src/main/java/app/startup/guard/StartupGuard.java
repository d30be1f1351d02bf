package app.startup.guard;

import android.app.Application;

import com.squareup.leakcanary.LeakCanary;

/**
 * The leak watcher's start-up hook: its analysis process must not start the app itself.
 */
public class StartupGuard {

    /**
     * True inside the leak analysis process, where start-up should return early. Call install only
     * after this returns false.
     */
    public static boolean shouldSkip(Application application) {
        return LeakCanary.isInAnalyzerProcess(application);
    }

    public static void install(Application application) {
        LeakCanary.install(application);
    }
}
