package base.app.main.util;

import android.content.Context;
import android.text.format.Formatter;

public class FileSizeUtil {

    /**
     * A byte count as the user reads it, such as "12 MB".
     */
    public static String formatSize(Context context, long bytes) {
        // The units and number format follow the context's locale.
        return Formatter.formatFileSize(context, bytes);
    }
}
