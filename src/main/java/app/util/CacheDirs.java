package app.util;

import android.content.Context;

import java.io.File;

public class CacheDirs {

    /**
     * Where the camera writes a new photo; FileProvider's paths cover this folder.
     */
    public static String getPhotoPath(Context context) {
        // The photo folder is not created here. The file name is the current time in milliseconds.
        return new File(new File(context.getExternalCacheDir(), "photo"),
                System.currentTimeMillis() + ".jpg").getPath();
    }

    public static String getImageCacheDir(Context context) {
        return new File(context.getCacheDir(), "image").getPath();
    }
}
