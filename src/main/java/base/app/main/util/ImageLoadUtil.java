/*
 * Makes a view visible and then plays an animation resource on it, so the animation runs on a view
 * that is shown.
 */
package base.app.main.util;

import android.content.Context;
import android.view.View;
import android.view.animation.AnimationUtils;

/**
 * Shows a view with an animation.
 */
public class ImageLoadUtil {

    public static void startAnimation(Context context, View view, int animRes) {
        view.setVisibility(View.VISIBLE);
        view.startAnimation(AnimationUtils.loadAnimation(context, animRes));
    }
}
