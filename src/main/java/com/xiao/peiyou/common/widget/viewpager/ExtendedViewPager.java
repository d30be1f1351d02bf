/*
 * A ViewPager that asks any TouchImageView child whether it can still scroll horizontally before
 * the pager treats a drag as a page swipe; all other views use the default check.
 */
package com.xiao.peiyou.common.widget.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.xiao.peiyou.common.widget.imageview.TouchImageView;

public class ExtendedViewPager extends ViewPager {

    public ExtendedViewPager(Context context) {
        super(context);
    }

    @Override
    public boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        if (v instanceof TouchImageView) {
            // The delta is passed negated. When this returns true, the pager leaves the drag to
            // the image.
            return ((TouchImageView) v).canScrollHorizontal(-dx);
        }
        return super.canScroll(v, checkV, dx, x, y);
    }

    public ExtendedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
