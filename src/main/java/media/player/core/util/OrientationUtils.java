/*
 * Any orientation other than landscape counts as portrait, including an undefined one.
 */
package media.player.core.util;

import android.content.Context;
import android.content.res.Configuration;

public class OrientationUtils {

    public static boolean isPortrait(Context context) {
        return context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }
}
