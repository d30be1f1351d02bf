package com.xiao.peiyou.control.user.base;

import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.Logger;
import app.util.DisplayUtils;

import com.xiao.peiyou.R;

/**
 * 功能描述：登录模块界面基类
 */
public abstract class LoginBaseActivity extends LoginLoadingBaseActivity {

    /**
     * Holds the last window visible bottom seen by the layout listener; seeded from DisplayUtils in
     * registerLayoutListener so the first layout pass can be skipped when nothing changed.
     */
    public int keyboardHeight = 0;

    /**
     * Pixels the bottom view was first shrunk by; zero means no shrink has happened yet, and it is
     * reused to grow the view back by the same amount.
     */
    public int visibleBottom = 0;
    public View rootView;
    public View bottomView;
    public TextView actionTextView;
    public ImageView logoImageView;

    public ViewTreeObserver.OnGlobalLayoutListener layoutListener = null;

    /**
     * The listener captures this activity, so it is removed before destruction to stop layout
     * callbacks reaching torn-down views.
     */
    @Override
    public void onDestroy() {
        if (null != rootView && null != layoutListener) {
            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            layoutListener = null;
        }
        super.onDestroy();
    }

    public int getKeyboardSpace() {
        return getResources().getDimensionPixelSize(R.dimen.login_btn_keyboard_space);
    }

    /**
     * rootView, bottomView and actionTextView must be set before this is called, because the
     * listener reads them on every layout pass.
     */
    public void registerLayoutListener() {
        keyboardHeight = DisplayUtils.getScreenHeight(this) - DisplayUtils.getStatusBarHeight(this);
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int[] location = new int[2];
                actionTextView.getLocationOnScreen(location);
                int y = location[1] + actionTextView.getMeasuredHeight();
                Logger.debugIfEnabled(getPageTag(), "global " + y);

                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);

                // Layout passes that do not move the visible bottom are ignored, so the same
                // shrink is not posted repeatedly.
                if (r.bottom == keyboardHeight) {
                    return;
                }

                keyboardHeight = r.bottom;

                // How far the action text bottom, plus a spacing margin, sits below the visible
                // frame, e.g. y 1800, bottom 1500, space 40 gives 340; positive means it is
                // covered.
                int shrink = y - r.bottom + getKeyboardSpace();

                // Every positive shrink adds to the recorded amount, so a taller keyboard shrinks
                // the view further and closing the keyboard restores all of it.
                if (shrink > 0) {
                    visibleBottom += shrink;
                }

                if (visibleBottom > 0) {
                    if (shrink > 0) {
                        final int finalShrink = shrink;
                        // Delayed by 150 ms and run on the view, so the animation starts after the
                        // keyboard settles.
                        bottomView.postDelayed(() -> shrinkBottomView(finalShrink), 150);
                    } else {
                        // A negative height makes shrinkBottomView grow the view back by the room
                        // freed, at most the recorded amount.
                        final int grow = Math.min(-shrink, visibleBottom);
                        visibleBottom -= grow;
                        bottomView.postDelayed(() -> shrinkBottomView(-grow), 150);
                    }
                }
            }
        };
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    /**
     * Positive height shrinks and negative height grows; the target is clamped at zero so the
     * height never goes negative.
     */
    public final void shrinkBottomView(int height) {
        if (isDestroyed() || isFinishing()) {
            return; // 界面已经销毁
        }
        ValueAnimator animator = ValueAnimator.ofInt(bottomView.getMeasuredHeight(),
                Math.max(0, bottomView.getMeasuredHeight() - height));
        animator.addUpdateListener(animation -> {
            int value = (int) animation.getAnimatedValue();
            bottomView.getLayoutParams().height = value;
            bottomView.requestLayout();
        });
        animator.setDuration(150);
        animator.start();
    }
}
