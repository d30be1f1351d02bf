package shared.lib.base.util.app.lifecycle.manager;

import core.kit.app.base.session.SessionManager;

/**
 * Leaves the app by closing every open screen.
 */
public class AppManager {
    /**
     * Created eagerly, so getInstance never returns null.
     */
    private static final AppManager instance = new AppManager();

    public static AppManager getInstance() {
        return instance;
    }

    public void exitApp() {
        SessionManager.getInstance().finishAll();
    }
}
