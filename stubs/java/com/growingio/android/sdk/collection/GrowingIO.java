/*
 * Stand-in for the GrowingIO analytics SDK, which no registry serves: it records the pages and
 * events the app reports on this device and sends nothing anywhere.
 */
package com.growingio.android.sdk.collection;

import android.app.Activity;
import android.app.Application;

import androidx.fragment.app.Fragment;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class GrowingIO {
    private static final GrowingIO instance = new GrowingIO();

    private Configuration configuration;
    private final List<String> trackedPages = new ArrayList<>();
    public final List<String> trackedEvents = new ArrayList<>();

    /**
     * application is ignored here, unlike in the real SDK, which starts with it.
     */
    public static GrowingIO startWithConfiguration(Application application, Configuration configuration) {
        instance.configuration = configuration;
        return instance;
    }

    public static GrowingIO getInstance() {
        return instance;
    }

    public void trackFragment(Activity activity, Fragment fragment) {
        trackedPages.add(activity.getClass().getSimpleName() + "/" + fragment.getClass().getSimpleName());
    }

    public void track(String eventId, JSONObject variable) {
        trackedEvents.add(eventId + " " + variable);
    }
}
