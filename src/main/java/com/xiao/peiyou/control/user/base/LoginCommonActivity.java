/*
 * Keeps the login button visible above the soft keyboard by shrinking a content view when the
 * visible window area shrinks, and growing it back when the area expands. watchKeyboard records a
 * starting visible bottom (screen height minus status bar height) and registers a global layout
 * listener on rootView. On each layout the listener compares the bottom edge of actionText on
 * screen with the visible frame's bottom plus a spacing dimension. keyboardOffset keeps the total
 * amount removed from the content, and animateContentHeight changes contentView's height over 150
 * ms. rootView, contentView and actionText must be assigned before watchKeyboard runs, and
 * onDestroy unregisters the listener.
 */
package com.xiao.peiyou.control.user.base;

import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.DisplayUtils;
import app.util.Logger;

import com.xiao.peiyou.R;

/**
 * 登录页面基类
 */

public abstract class LoginCommonActivity extends LoginLoadingCommonActivity {

    public View rootView;
    public View contentView;
    public TextView actionText;
    public ImageView logoView;

    /**
     * 上次记录的可见区域底部位置
     */
    public int windowHeight = 0;
    /**
     * 键盘的高度(近似)
     */
    public int keyboardOffset = 0;
    /**
     * 监听屏幕键盘状态的Listener
     */
    public ViewTreeObserver.OnGlobalLayoutListener keyboardListener = null;

    @Override
    public void onDestroy() {
        // The listener exists only after watchKeyboard has run; clearing the field afterwards
        // prevents a second removal.
        if (rootView != null && keyboardListener != null) {
            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardListener);
            keyboardListener = null;
        }
        super.onDestroy();
    }

    /**
     * 键盘与登录按钮的间隔
     */
    public int getKeyboardSpace() {
        // Pixel value of the gap kept between the keyboard top and the bottom of actionText.
        return this.getResources().getDimensionPixelSize(R.dimen.login_btn_keyboard_space);
    }

    /**
     * 根据键盘动态上移登录按钮
     */
    public void watchKeyboard() {
        // Baseline for the first comparison, so a layout whose visible bottom still equals this
        // value is ignored.
        windowHeight = DisplayUtils.getScreenHeight(this)
                - DisplayUtils.getStatusBarHeight(this);
        keyboardListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int[] location = new int[2];
                actionText.getLocationOnScreen(location);
                // Bottom edge of actionText in screen coordinates.
                int global = location[1] + actionText.getMeasuredHeight();
                Logger.debugIfEnabled(getLogTag(), "global " + global);
                Rect rect = new Rect();
                rootView.getWindowVisibleDisplayFrame(rect);
                // Layout passes that leave the visible bottom unchanged return here, including
                // passes caused by the height animation's requestLayout.
                if (rect.bottom == windowHeight) {
                    return;
                }
                windowHeight = rect.bottom;
                //评测出来的键盘高度大于0
                int offset = global - rect.bottom + getKeyboardSpace();
                // Every positive offset adds to the kept amount, so a taller keyboard raises the
                // content further and closing the keyboard restores all of it.
                if (offset > 0) {
                    keyboardOffset += offset;
                }
                //键盘弹出或收回
                if (keyboardOffset > 0) {
                    if (offset > 0) {
                        contentView.postDelayed(() -> animateContentHeight(offset), 150);
                    } else {
                        // A negative offset grows the content back by the room freed, at most the
                        // kept amount.
                        final int grow = Math.min(-offset, keyboardOffset);
                        // Example: actionText bottom 1500, keyboard moves visible bottom to 1200,
                        // space 40 gives offset 340, so the content shrinks by 340. When the
                        // keyboard closes with bottom 1800, actionText now ends at 1160, so offset
                        // is -600 and grow is min(600, 340) = 340.
                        keyboardOffset -= grow;
                        contentView.postDelayed(() -> animateContentHeight(- grow), 150);
                    }
                }
            }
        };
        //监听根布局变化
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(keyboardListener);
    }

    /**
     * A positive offset shrinks the content and a negative one grows it; the target height never
     * drops below 0. The early return covers delayed posts that run after the activity is
     * finishing or destroyed.
     */
    public final void animateContentHeight(int offset) {
        if (isDestroyed() || isFinishing()) {
            return;
        }
        ValueAnimator shiftUpAnimation =
                ValueAnimator.ofInt(contentView.getMeasuredHeight(),
                        Math.max(0, contentView.getMeasuredHeight() - offset));
        shiftUpAnimation.addUpdateListener(animation -> {
            // Writes each animated value straight into the layout params; requestLayout is what
            // makes the new height take effect.
            contentView.getLayoutParams().height = (int) animation.getAnimatedValue();
            contentView.requestLayout();
        });
        shiftUpAnimation.setDuration(150);
        shiftUpAnimation.start();
    }
}
