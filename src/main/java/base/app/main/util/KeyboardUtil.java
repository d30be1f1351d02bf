/*
 * Detects the soft keyboard by listening to global layout changes on an activity's decor view. On
 * each change it measures how far the visible window frame ends above bottomPx, and calls the
 * listener only when that height differs from the last one. The constructor registers the layout
 * listener at once; dismiss removes it and drops the listener.
 */
package base.app.main.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches the soft keyboard of an activity while an answer is typed: the keyboard's height is how
 * far the visible window ends above bottomPx, the bottom of the content it covers.
 */
public class KeyboardUtil {

    public interface KeyboardListener {
        void onKeyboardShow(int lastKeyHeight, int currentKeyHeight, int keyHeightDiff);

        void onKeyboardHide(int lastKeyHeight);
    }

    public View decorView;
    public int bottomPx;
    public KeyboardListener listener;
    public int lastKeyHeight;

    public ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Rect visible = new Rect();
            decorView.getWindowVisibleDisplayFrame(visible);
            // Clamped at 0, so a visible frame that reaches below bottomPx counts as no keyboard.
            // For example, bottomPx 2000 with a visible bottom of 1200 gives 800.
            int keyHeight = Math.max(0, bottomPx - visible.bottom);
            if (keyHeight == lastKeyHeight || listener == null) {
                return;
            }
            if (keyHeight > 0) {
                // The difference is signed. Going from 800 to 600 gives -200, and it still arrives
                // through onKeyboardShow.
                listener.onKeyboardShow(lastKeyHeight, keyHeight, keyHeight - lastKeyHeight);
            } else {
                listener.onKeyboardHide(lastKeyHeight);
            }
            // The height is stored only after the listener has been called. While the listener is
            // null, the last height stays as it was.
            lastKeyHeight = keyHeight;
        }
    };

    public KeyboardUtil(Activity activity, int bottomPx, KeyboardListener listener) {
        this.decorView = activity.getWindow().getDecorView();
        this.bottomPx = bottomPx;
        this.listener = listener;
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    public void dismiss() {
        decorView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        listener = null;
    }
}
