package app.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Toasts. Callers pass (context, text, icon, duration, gravity flag); no icon or gravity is used,
 * and a null context shows nothing.
 */
public class ToastUtils {

    public static void show(Context context, CharSequence text, Object icon, int duration, int flag) {
        if (context != null) {
            // Only the text and duration reach Toast, so duration should be Toast.LENGTH_SHORT or
            // Toast.LENGTH_LONG.
            Toast.makeText(context, text, duration).show();
        }
    }

    public static void show(Context context, int resId, Object icon, int duration, int flag) {
        // The null check comes before getString, which needs a context.
        if (context != null) {
            show(context, context.getString(resId), icon, duration, flag);
        }
    }

    /**
     * Same as show with a string resource id.
     */
    public static void showToast(Context context, int resId, Object icon, int duration, int flag) {
        show(context, resId, icon, duration, flag);
    }

    public static void showToastText(Context context, String text, Object icon, int duration, int flag) {
        show(context, text, icon, duration, flag);
    }
}
