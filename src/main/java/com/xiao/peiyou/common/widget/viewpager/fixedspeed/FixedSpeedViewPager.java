package com.xiao.peiyou.common.widget.viewpager.fixedspeed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

/**
 * A ViewPager whose page changes take a fixed time, set with setScrollDuration.
 */
public class FixedSpeedViewPager extends ViewPager {

    public FixedSpeedViewPager(Context context) {
        super(context);
    }

    public FixedSpeedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces ViewPager's private scroller with one that always takes duration ms; if that
     * fails, the pager keeps its own speed.
     */
    public void setScrollDuration(final int duration) {
        try {
            // Reads private ViewPager fields by name. If either is missing, the exception is
            // caught and the pager keeps its own scroller.
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            // A static field, so it is read with a null target. Reusing the pager's interpolator
            // means only the duration changes.
            Field interpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
            interpolatorField.setAccessible(true);
            scrollerField.set(this, new Scroller(getContext(), (Interpolator) interpolatorField.get(null)) {
                @Override
                public void startScroll(int startX, int startY, int dx, int dy, int ignored) {
                    super.startScroll(startX, startY, dx, dy, duration);
                }
            });
        } catch (ReflectiveOperationException e) {
            e.printStackTrace();
        }
    }
}
