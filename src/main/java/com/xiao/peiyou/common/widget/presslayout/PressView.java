package com.xiao.peiyou.common.widget.presslayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * View that passes its pressed state on to a child view.
 */
public class PressView extends View {
    /**
     * Null until setChlidView is called. While it is null, pressed changes are not forwarded.
     */
    public View childView;

    public PressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only the pressed state is copied to childView. Selected is not forwarded, unlike in the
     * press layouts.
     */
    @Override public void refreshDrawableState() {
        super.refreshDrawableState();
        if (childView != null) {
            childView.setPressed(isPressed());
        }
    }

    /**
     * Set the view that receives this view's pressed state.
     * @param childView child of this view
     */
    public void setChlidView(View childView) {
        this.childView = childView;
    }

    public PressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
