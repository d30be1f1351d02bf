/*
 * LinearLayout variant of the press-effect layouts. It overrides the drawable-state refresh so
 * that pressed or selected is pushed to PressStateHelper together with the view, and its
 * constructors only forward to LinearLayout.
 */
package com.xiao.peiyou.common.widget.presslayout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import app.res.id.common.widget.presslayout.PressStateHelper;

/**
 * Wrapped with LinearLayout to deal with the press effect.
 * Its pressed or selected state is handed to {@link PressStateHelper}.
 */
public class PressLinearLayout extends LinearLayout {
    
    public PressLinearLayout(Context context) {
        super(context);
    }
    
    /**
     * The helper is called after super.refreshDrawableState(), so it sees the updated flags.
     * Pressed and selected are merged into one boolean, so the helper cannot tell which of the two
     * caused the effect.
     */
    @Override
    public void refreshDrawableState() {
        super.refreshDrawableState();
        PressStateHelper.applyPressed(true, this, isPressed() | isSelected());
    }
    
    public PressLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    /**
     * NewApi lint warnings are suppressed instead of checked at runtime, so callers must make sure
     * the platform provides the matching LinearLayout constructor.
     */
    @SuppressLint("NewApi")
    public PressLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    
    @SuppressLint("NewApi")
    public PressLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
    
}
