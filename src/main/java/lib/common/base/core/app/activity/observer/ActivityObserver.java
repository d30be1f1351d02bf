package lib.common.base.core.app.activity.observer;

import android.os.Bundle;

/**
 * The steps a screen goes through in onCreate: read its data, then set up its views and their
 * listeners.
 */
public interface ActivityObserver {
    void initData(Bundle savedInstanceState);

    void initializeViews();

    /**
     * Comes after initializeViews, so the views it wires already exist.
     */
    void setViewListeners();
}
