/*
 * Checks one runtime permission through ContextCompat. The result is true only for
 * PERMISSION_GRANTED, and nothing is requested.
 */
package core.kit.app.util;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public class PermissionUtil {

    public static boolean isGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
