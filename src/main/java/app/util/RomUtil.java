/*
 * Compares Build.MANUFACTURER with one fixed name, ignoring letter case.
 */
package app.util;

import android.os.Build;

public class RomUtil {

    public static boolean isVivo() {
        return "vivo".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
