package com.xiao.peiyou.common.widget.presslayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import app.res.id.common.widget.presslayout.PressStateHelper;

/**
 * Wrapped with {@link RelativeLayout} to deal with the press effect.
 * Its pressed or selected state is handed to {@link PressStateHelper}.
 */
public class PressRelativeLayout extends RelativeLayout {
    
    public PressRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    /**
     * Pressed or selected both count as pressed. The helper runs after super, so the state flags
     * are already updated.
     */
    @Override
    public void refreshDrawableState() {
        super.refreshDrawableState();
        PressStateHelper.applyPressed(true, this, isPressed() | isSelected());
    }
    
    public PressRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
