package common.framework.core.support.statistics;

import com.growingio.android.sdk.collection.GrowingIO;

import org.json.JSONObject;

import java.util.Map;

/**
 * Reports the app's own events, with their attributes, to the analytics SDK.
 */
public class Statistics {
    private static final Statistics instance = new Statistics();

    public static Statistics getInstance() {
        return instance;
    }

    /**
     * All attributes go as one JSON object of string values under the event id.
     */
    public void onEvent(String eventId, Map<String, String> attrs) {
        GrowingIO.getInstance().track(eventId, new JSONObject(attrs));
    }
}
