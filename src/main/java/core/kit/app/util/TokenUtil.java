package core.kit.app.util;

import android.content.Context;

import app.res.id.AppSession;

public class TokenUtil {

    /**
     * Only a signed-in session whose expiry has not been handled yet gets the dialog.
     */
    public static boolean shouldShowTokenDialog(Context context) {
        // When signed out this is false, whatever the expiry.
        return AppSession.getInstance().isLoggedIn() && !AppSession.isTokenExpired();
    }
}
