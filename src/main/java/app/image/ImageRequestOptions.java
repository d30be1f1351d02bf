/*
 * Subclass of Glide's RequestOptions that adds void, property-style setters. Each setter calls the
 * matching Glide method on this same object and drops the value it returns.
 */
package app.image;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * Glide request options with setter-style names beside Glide's own.
 */
public class ImageRequestOptions extends RequestOptions {

    public void setPlaceholder(int resId) {
        placeholder(resId);
    }

    public void setError(int resId) {
        error(resId);
    }

    public void setFallback(int resId) {
        fallback(resId);
    }

    public void setDiskCacheStrategy(DiskCacheStrategy strategy) {
        diskCacheStrategy(strategy);
    }
}
