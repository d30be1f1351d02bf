/*
 * Deletes a file by path, does nothing for a null or empty path, and ignores the result of
 * File.delete.
 */
package base.app.main.util;

import android.text.TextUtils;

import java.io.File;

/**
 * Temporary files of answer images.
 */
public class TempFileUtils {

    public static void delete(String path) {
        if (!TextUtils.isEmpty(path)) {
            new File(path).delete();
        }
    }
}
