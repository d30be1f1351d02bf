package app.lib.common.media.image;

import android.graphics.drawable.Drawable;

/**
 * Told when an image load ends; returning true means the listener has handled the view itself.
 */
public interface RequestListener {
    /**
     * model is the loaded path as text, or "null" when none was given.
     */
    boolean onLoadFailed(Exception e, String model);

    boolean onResourceReady(Drawable resource, String model);
}
