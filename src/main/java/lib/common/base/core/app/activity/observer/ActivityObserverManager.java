/*
 * One app-wide instance keeps the registered observers in a list, in the order they were added.
 * Unregistering removes only the first equal entry, so an observer registered twice is still
 * listed once after one unregister.
 */
package lib.common.base.core.app.activity.observer;

import java.util.ArrayList;
import java.util.List;

/**
 * The screens that are open, in the order they were created.
 */
public class ActivityObserverManager {
    private static final ActivityObserverManager instance = new ActivityObserverManager();

    private final List<ActivityObserver> observers = new ArrayList<>();

    public static ActivityObserverManager getInstance() {
        return instance;
    }

    public void registerObserver(ActivityObserver observer) {
        observers.add(observer);
    }

    public void unregisterObserver(ActivityObserver observer) {
        observers.remove(observer);
    }
}
