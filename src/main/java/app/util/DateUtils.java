package app.util;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Times from the server are in seconds since the epoch.
 */
public class DateUtils {

    /**
     * Now, in milliseconds, for URLs that must not be answered from a cache.
     */
    public static long getTimestamp() {
        return System.currentTimeMillis();
    }

    /**
     * "03月15日 19:00".
     */
    public static String formatTime(Context context, double seconds) {
        // Formatted in the device's time zone. The context argument is not used.
        return new SimpleDateFormat("MM月dd日 HH:mm", Locale.CHINA).format(new Date((long) (seconds * 1000)));
    }

    /**
     * "03月15日 19:00-20:30".
     */
    public static String formatDateRange(Context context, long startSeconds, long endSeconds) {
        return formatTime(context, startSeconds)
                + new SimpleDateFormat("-HH:mm", Locale.CHINA).format(new Date(endSeconds * 1000));
    }
}
