/*
 * Shows or hides a view with a 200 ms alpha animation built fresh on each call. fadeIn sets
 * VISIBLE before animating so the view is drawn while its alpha rises.
 */
package app.util;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;

public class ViewFader {

    public static void fadeIn(Context context, View view) {
        view.setVisibility(View.VISIBLE);
        view.startAnimation(fade(0f, 1f));
    }

    public static void fadeOut(Context context, View view) {
        view.startAnimation(fade(1f, 0f));
        view.setVisibility(View.GONE);
    }

    private static AlphaAnimation fade(float from, float to) {
        AlphaAnimation animation = new AlphaAnimation(from, to);
        animation.setDuration(200);
        return animation;
    }
}
