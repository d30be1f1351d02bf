package core.kit.app.base.session;

import app.res.id.AppSession;

import com.xiao.peiyou.common.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Knows the open screens, so a forced logout can close them all.
 */
public class SessionManager {
    private static final SessionManager instance = new SessionManager();

    /**
     * Holds strong references, so every register needs a matching unregister or a closed screen
     * stays listed.
     */
    private final List<BaseActivity> activities = new ArrayList<>();

    public static SessionManager getInstance() {
        return instance;
    }

    public void register(BaseActivity activity) {
        activities.add(activity);
    }

    public void unregister(BaseActivity activity) {
        activities.remove(activity);
    }

    /**
     * Signs out and finishes every open screen.
     */
    public void logout() {
        AppSession.getInstance().logout();
        finishAll();
    }

    public void finishAll() {
        // Iterates over a copy, so an unregister triggered by finish cannot change the list during
        // the loop.
        for (BaseActivity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }
}
