package core.lib.base.common.ui.page.callback;

import android.os.Bundle;

/**
 * The steps a page fragment goes through (its data, then its views and their listeners) and what
 * it reports about itself.
 */
public interface PageFragment {
    void initData(Bundle savedInstanceState);

    void initializeViews();

    /**
     * Follows initializeViews, so the views it wires up already exist.
     */
    void setViewListeners();

    boolean isUserVisible();

    boolean isActive();
}
