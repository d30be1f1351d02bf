/*
 * Glide module for the whole app. It stores images on disk in the app's image cache directory and
 * decodes bitmaps by default as RGB_565 without hardware bitmaps.
 */
package com.xiao.peiyou.common.glide;

import android.content.Context;

import app.util.CacheDirs;
import app.util.Logger;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.annotation.Excludes;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.integration.okhttp3.OkHttpLibraryGlideModule;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

@GlideModule
@Excludes(OkHttpLibraryGlideModule.class)
public class GlideConfiguration extends AppGlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        String cacheDir = CacheDirs.getImageCacheDir(context);
        File cacheDirFile = new File(cacheDir);
        // A failed mkdirs is only logged, and the directory is still passed to the disk cache.
        if(!cacheDirFile.exists() && !cacheDirFile.mkdirs()) {
            Logger.error("GlideConfiguration", " create cache dir failed ");
        }
        // 300 MiB, that is 314,572,800 bytes.
        int diskCacheSize = 300 * 1024 * 1024;
        builder.setDiskCache(new DiskLruCacheFactory(cacheDir, diskCacheSize));
        // RGB_565 takes 2 bytes per pixel against 4 for ARGB_8888. Disallowing the hardware config
        // keeps decoded bitmaps in ordinary memory.
        builder.setDefaultRequestOptions(new RequestOptions()
                .format(DecodeFormat.PREFER_RGB_565)
                .disallowHardwareConfig());
    }

    @Override
    public boolean isManifestParsingEnabled() {
        // Modules are not looked up in manifest metadata; only annotated modules are used.
        return false;
    }
}
