/*
 * RelativeLayout whose height can be derived from its width and a width-to-height ratio read from
 * the RatioView attribute or set at runtime. A ratio of zero or less leaves measuring unchanged.
 */
package com.xiao.peiyou.common.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.xiao.peiyou.R;

public class ScaleHeightRelativeLayout extends RelativeLayout {


    /**
     * Width divided by height. It stays -1 with the one-argument constructor, which reads no
     * attributes.
     */
    public float widthHeightRatio = -1;

    public ScaleHeightRelativeLayout(Context context) {
        super(context);
    }

    public ScaleHeightRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0, 0);
    }

    public ScaleHeightRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr, 0);
    }

    @TargetApi(21)
    public ScaleHeightRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(context, attrs, defStyleAttr, defStyleRes);
    }

    public final void initAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RatioView, defStyleAttr, defStyleRes);
        widthHeightRatio = array.getFloat(0, -1f);
        array.recycle();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (widthHeightRatio > 0) {
            // The parent's height spec is replaced entirely, so the layout's own height setting
            // has no effect while the ratio is positive.
            int heightMeasureSpecZoom = getHeightMeasureSpec(widthMeasureSpec);
            super.onMeasure(widthMeasureSpec, heightMeasureSpecZoom);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public final int getHeightMeasureSpec(int widthMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // Truncates toward zero. For example, a width of 601 with a ratio of 1.5 gives 400.67, so
        // the height is exactly 400.
        int height = (int)(widthSize / widthHeightRatio);
        return MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
    }

    public void setWidthDHeight(float widthDHeight) {
        this.widthHeightRatio = widthDHeight;
        // Requests layout so the new ratio takes effect on the next measure pass.
        requestLayout();
    }
}
