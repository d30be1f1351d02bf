package lib.common.base.core.util;

import android.os.Build;

import app.util.RomUtil;

public class ThemeUtils {

    /**
     * True where the system can't draw dark status bar icons (before Android 6, and on vivo), so
     * the bar needs a dark background behind light icons.
     */
    public static boolean isDarkStatusBarNeeded() {
        // Light status bar icons need API 23 (M), hence the version check.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || RomUtil.isVivo();
    }
}
