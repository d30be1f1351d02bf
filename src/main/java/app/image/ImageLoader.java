/*
 * Wraps a Glide RequestManager so that callers load images into an ImageView with one of three
 * shared option sets or with their own. A loader made with a Context, Fragment or View uses
 * Glide's manager for that owner, so its requests are paused and cleared along with that owner.
 * Each load applies the options and can fix the decoded size with override. Loads from a String
 * path can also adapt Glide's listener to the app's RequestListener before the request starts.
 */
package app.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import app.lib.common.media.image.RequestListener;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.xiao.peiyou.R;

/**
 * Loads images into views through Glide, bound to the lifetime of what it was made with.
 */
public class ImageLoader {
    public static final RequestOptions DEFAULT_OPTIONS = new RequestOptions();
    /**
     * Avatars are cropped to a circle, and the same default avatar drawable shows while loading
     * and after a failed load.
     */
    public static final RequestOptions AVATAR_OPTIONS = new RequestOptions().circleCrop()
            .placeholder(R.drawable.personal_avatar).error(R.drawable.personal_avatar);
    /**
     * Scales the image to fill the view and crops whatever falls outside it.
     */
    public static final RequestOptions BACKGROUND_OPTIONS = new RequestOptions().centerCrop();

    private final RequestManager requestManager;

    private ImageLoader(RequestManager requestManager) {
        this.requestManager = requestManager;
    }

    public static ImageLoader with(Context context) {
        return new ImageLoader(Glide.with(context));
    }

    public static ImageLoader with(Fragment fragment) {
        return new ImageLoader(Glide.with(fragment));
    }

    public static ImageLoader with(View view) {
        return new ImageLoader(Glide.with(view));
    }

    public void load(Object model, ImageView view, RequestOptions options) {
        requestManager.load(model).apply(options).into(view);
    }

    public void load(Object model, int size, ImageView view, RequestOptions options) {
        // override(size) sets both width and height, so passing 200 makes Glide decode for a
        // 200x200 target instead of the view's measured size.
        requestManager.load(model).apply(options).override(size).into(view);
    }

    /**
     * Only String paths take a listener, and the model is passed back as a string so that the
     * listener can tell which path finished.
     */
    public void load(String path, ImageView view, RequestOptions options, RequestListener listener) {
        listen(requestManager.load(path).apply(options), listener).into(view);
    }

    public void load(String path, int size, ImageView view, RequestOptions options, RequestListener listener) {
        listen(requestManager.load(path).apply(options).override(size), listener).into(view);
    }

    public void clear(ImageView view) {
        requestManager.clear(view);
    }

    /**
     * Adapts Glide's generic listener to the app's interface and passes its boolean straight back,
     * so returning true stops Glide from setting the placeholder or the resource on the target
     * itself.
     */
    private static RequestBuilder<Drawable> listen(RequestBuilder<Drawable> builder, final RequestListener listener) {
        return builder.listener(new com.bumptech.glide.request.RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                return listener.onLoadFailed(e, String.valueOf(model));
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                return listener.onResourceReady(resource, String.valueOf(model));
            }
        });
    }
}
