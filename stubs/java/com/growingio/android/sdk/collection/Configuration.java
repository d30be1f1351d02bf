/*
 * Stand-in for the GrowingIO analytics SDK, which no registry serves: the configuration the app
 * builds, with only the members it calls.
 */
package com.growingio.android.sdk.collection;

public class Configuration {
    boolean hashTagEnable;
    boolean trackAllFragments;
    boolean debugMode;

    public Configuration setHashTagEnable(boolean enable) {
        hashTagEnable = enable;
        return this;
    }

    public Configuration trackAllFragments() {
        trackAllFragments = true;
        return this;
    }

    public Configuration setDebugMode(boolean debug) {
        debugMode = debug;
        return this;
    }
}
