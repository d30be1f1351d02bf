/*
 * Detects the soft keyboard while the layout is measured. On each onMeasure pass it compares the
 * screen height with the window's visible frame and this view's measured height. It then tells the
 * optional KeyboardListener either that the keyboard is shown, with the visible height left, or
 * that it is hidden.
 */
package com.tencent.open.c;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.widget.RelativeLayout;

public class KeyboardDetectorRelativeLayout extends RelativeLayout {
    public Rect visibleFrame = new Rect();
    public KeyboardListener listener = null;

    public KeyboardDetectorRelativeLayout(Context context) {
        super(context);
    }

    public void setKeyboardListener(KeyboardListener listener) {
        this.listener = listener;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int actualHeight = MeasureSpec.getSize(heightMeasureSpec);
        //此处context必须是Activity
        Activity keyboardActivity = (Activity) getContext();

        keyboardActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleFrame);
        int visibleTop = visibleFrame.top;

        int screenHeight = keyboardActivity.getWindowManager().getDefaultDisplay().getHeight();

        // This is the height below the visible top that this layout does not fill. For example, a
        // screen of 1920 with a visible top of 72 and a measured height of 1000 gives 848, which
        // is above 100, so the keyboard counts as shown.
        int difference = screenHeight - visibleTop - actualHeight;

        // Passes with zero height are skipped. The listener is called on every other measure pass,
        // so it can receive the same state repeatedly.
        if (listener != null && 0 != actualHeight) {
            if (difference > 100) {
                listener.onKeyboardShown(Math.abs(visibleFrame.height()) - getPaddingBottom() - getPaddingTop());
            } else {
                listener.onKeyboardHidden();
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public interface KeyboardListener {
        void onKeyboardShown(int height);

        void onKeyboardHidden();
    }
}
