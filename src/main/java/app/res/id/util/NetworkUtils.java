/*
 * Reads the active network from ConnectivityManager and reduces it to either a connected check or
 * a type code. Both public methods go through activeNetwork, which yields null when the service is
 * missing.
 */
package app.res.id.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    /**
     * 1 for wifi, 0 for a mobile network, -1 when not connected.
     */
    public static int getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return -1;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 1;
        }
        // A connected network of any other type, such as ethernet or Bluetooth, also gives -1, the
        // same as being offline.
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? 0 : -1;
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
