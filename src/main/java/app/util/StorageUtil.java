package app.util;

import android.os.Environment;
import android.os.StatFs;

public class StorageUtil {

    /**
     * Free bytes on the external storage the camera writes to.
     */
    public static long getAvailableBytes() {
        // Uses the root of the primary external storage and reads the file system at call time.
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return stat.getAvailableBytes();
    }
}
