package lib.core.app.util;

import android.view.View;
import android.view.Window;

/**
 * Window helpers.
 */
public class WindowUtils {

    /**
     * Lays the window out under the status and navigation bars and hides them until swiped in.
     */
    public static void setImmersive(Window window, boolean immersive) {
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        if (immersive) {
            // Sticky: a swipe shows the bars for a moment and they hide again; the layout flags
            // above stay either way.
            flags |= View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        window.getDecorView().setSystemUiVisibility(flags);
    }
}
