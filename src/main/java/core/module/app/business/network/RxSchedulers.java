package core.module.app.business.network;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The two schedulers requests use: io to run on, the main thread to deliver on.
 */
public class RxSchedulers {

    public static Scheduler io() {
        // Grows its thread pool for blocking calls.
        return Schedulers.io();
    }

    public static Scheduler mainThread() {
        // Delivered here, subscribers may touch views.
        return AndroidSchedulers.mainThread();
    }
}
