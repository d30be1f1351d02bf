/*
 * Stand-in for ijkplayer's Utils (never published in a registry): the screen orientation helper.
 */
package tv.danmaku.ijk.media;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.Surface;

public class Utils {

    /**
     * The orientation the screen is in now, as an ActivityInfo constant.
     */
    public static int getScreenOrientation(Activity activity) {
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        switch (rotation) {
            case Surface.ROTATION_90:
                return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            case Surface.ROTATION_180:
                return ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
            case Surface.ROTATION_270:
                return ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
            default:
                return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }
    }
}
