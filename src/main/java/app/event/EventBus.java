package app.event;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * The app's one event bus: events posted here reach every subscriber of their type.
 */
public class EventBus {
    private static final EventBus instance = new EventBus();

    /**
     * Serialized so post can be called from any thread. A PublishSubject replays nothing, so only
     * subscribers present at post time receive the event.
     */
    private final Subject<Object> bus = PublishSubject.create().toSerialized();

    public static EventBus getInstance() {
        return instance;
    }

    public void post(Object event) {
        bus.onNext(event);
    }

    public <T> Observable<T> ofType(Class<T> eventType) {
        return bus.ofType(eventType);
    }

    public <T> Observable<T> toObservable(Class<T> eventType) {
        return ofType(eventType);
    }
}
