/*
 * Tells whether an activity is still usable: it is not null, not finishing and not destroyed.
 */
package core.kit.app.util;

import android.app.Activity;

public class ActivityUtils {

    public static boolean isAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
