/*
 * FrameLayout that reports its touch feedback to PressStateHelper: each time the framework
 * refreshes the drawable state, the view passes itself and a pressed-or-selected flag to the
 * helper. The constructors only forward to FrameLayout.
 */
package com.xiao.peiyou.common.widget.presslayout;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import app.res.id.common.widget.presslayout.PressStateHelper;

/**
 * Wrapped with {@link FrameLayout} to deal with the press effect.
 * Its pressed or selected state is handed to {@link PressStateHelper}.
 */
public class PressFrameLayout extends FrameLayout {

  public PressFrameLayout(Context context) {
    super(context);
  }

  /**
   * Runs after the framework has recomputed the drawable state, so isPressed() and isSelected()
   * are current. A plain | (no short-circuit) combines them, so a selected but unpressed view is
   * reported the same as a pressed one.
   */
  @Override public void refreshDrawableState() {
    super.refreshDrawableState();
    PressStateHelper.applyPressed(true, this, isPressed() | isSelected());
  }

  public PressFrameLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public PressFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  /**
   * The four-argument FrameLayout constructor exists only from Lollipop on, so this overload must
   * not be called on older platforms.
   */
  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public PressFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }
}
