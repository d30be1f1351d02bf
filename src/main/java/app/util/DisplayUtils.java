/*
 * Converts dp to pixels and reads screen sizes, view positions and system bar sizes from the
 * context's resources. Status and navigation bar heights come from the framework's own dimen
 * resources, looked up by name, and are 0 when the platform defines none.
 */
package app.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;

public class DisplayUtils {

    public static int dpToPx(Context context, float dp) {
        // Rounds to the nearest pixel: 10dp at density 2.75 is 27.5, which gives 28.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * The pixel size a full-screen image is loaded at: the longer side of the screen.
     */
    public static int getScreenPlaceholder(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // On a 1080x2340 portrait screen this is 2340, so the same size also covers landscape.
        return Math.max(metrics.widthPixels, metrics.heightPixels);
    }

    public static int[] getLocationOnScreen(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location;
    }

    public static int getStatusBarHeight(Context context) {
        return dimen(context, "status_bar_height");
    }

    public static int getNavigationBarHeight(Context context) {
        return dimen(context, "navigation_bar_height");
    }

    private static int dimen(Context context, String name) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier(name, "dimen", "android");
        // getIdentifier returns 0 when no resource of that name exists, and that is the case
        // falling back to 0 here.
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
