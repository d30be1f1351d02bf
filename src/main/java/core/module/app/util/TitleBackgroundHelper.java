package core.module.app.util;

import android.app.Activity;
import android.view.View;

/**
 * The colour band behind a transparent title bar: hidden while the page is at its top, shown once
 * the content scrolls under the bar.
 */
public class TitleBackgroundHelper {

    public static void applyScrolled(Activity activity, View titleBgColorView) {
        titleBgColorView.setVisibility(View.VISIBLE);
    }

    public static void applyAtTop(Activity activity, View titleBgColorView) {
        // GONE rather than INVISIBLE, so the hidden band takes no room in its layout.
        titleBgColorView.setVisibility(View.GONE);
    }
}
