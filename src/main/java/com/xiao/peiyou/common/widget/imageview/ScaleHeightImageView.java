/*
 * An ImageView that, when a positive width-to-height ratio comes from the RatioView attribute,
 * forces its height to the measured width divided by that ratio. Without such a ratio it measures
 * like a plain ImageView.
 */
package com.xiao.peiyou.common.widget.imageview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.xiao.peiyou.R;

/**
 * An ImageView whose height follows its width by the ratio width / height given in the layout
 * (widthDHeight), as ScaleHeightRelativeLayout does.
 */
public class ScaleHeightImageView extends ImageView {
    /**
     * -1 means no ratio. Any value of 0 or less leaves measuring unchanged.
     */
    public float widthHeightRatio = -1;

    public ScaleHeightImageView(Context context) {
        super(context);
    }

    public ScaleHeightImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RatioView);
        // Reads index 0 of the RatioView styleable. A view built with the one-argument constructor
        // keeps -1.
        widthHeightRatio = array.getFloat(0, -1f);
        array.recycle();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (widthHeightRatio > 0) {
            // Uses the width spec's size whatever its mode. For example, width 300 with ratio 1.5
            // gives height 200; fractions are truncated toward zero.
            int height = (int) (MeasureSpec.getSize(widthMeasureSpec) / widthHeightRatio);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public float getWidthDHeight() {
        return widthHeightRatio;
    }
}
