/*
 * Animates five dots by cycling their alphas. updateAlphas gives dot i the alpha at index
 * (currentIndex + i) mod 5, and animationTask moves currentIndex back by one every 350 ms while
 * running is true. Visibility changes call start or stop, and detaching from the window stops the
 * loop. initView fills five slots of dots, so dotAlphas must keep five entries.
 */
package com.xiao.peiyou.common.widget.viewpager;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiao.peiyou.R;

public class LoadingDotsView extends FrameLayout {

    /**
     * One alpha per dot, from faint to full; its length sets the size of dots.
     */
    public final static float[] dotAlphas = {
            0.2f, 0.4f, 0.6f, 0.8f, 1.0f
    };
    public View[] dots = new View[dotAlphas.length];

    /**
     * Stays in the range 0 to 4 and shifts the pattern in updateAlphas.
     */
    public int currentIndex = 0;

    public boolean running = false;


    public LoadingDotsView(@NonNull Context context) {
        this(context, null);
    }

    public LoadingDotsView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingDotsView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LoadingDotsView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs, defStyleAttr);
    }

    @Override
    public void onDetachedFromWindow() {
        // Stopping before super means no tick stays queued after the view leaves the window.
        stop();
        super.onDetachedFromWindow();
    }

    @Override
    public void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Only this view's own visibility counts. If an ancestor changes while this view stays
        // VISIBLE, the animation restarts instead of stopping.
        if (getVisibility() == VISIBLE) {
            start();
        } else {
            stop();
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // Returns early when nothing changes. super.setVisibility may already call start or stop
        // through onVisibilityChanged, and the call below repeats it. Because start stops first,
        // this only resets the timer.
        if (getVisibility() == visibility) {
            return;
        }
        super.setVisibility(visibility);
        if (getVisibility() == VISIBLE) {
            start();
        } else {
            stop();
        }
    }


    public final void start() {
        // Removes any queued tick so that repeated start calls never leave two loops running.
        stop();
        running = true;
        updateAlphas();
        postDelayed(animationTask, 350);
    }

    public final void stop() {
        running = false;
        removeCallbacks(animationTask);
    }

    public final void updateAlphas() {
        for (int i = 0; i < dots.length; i++) {
            // With currentIndex 0, the dots get 0.2, 0.4, 0.6, 0.8 and 1.0. At 4, dot0 gets 1.0
            // and dot1 gets 0.2, so the full-alpha dot moves one place right each tick and wraps
            // around.
            dots[i].setAlpha(dotAlphas[(currentIndex + i) % dotAlphas.length]);
        }
    }

    public final void initView(Context context, AttributeSet attrs, int defStyle) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.dots_layout, this, true);

        dots[0] = findViewById(R.id.dot1);
        dots[1] = findViewById(R.id.dot2);
        dots[2] = findViewById(R.id.dot3);
        dots[3] = findViewById(R.id.dot4);
        dots[4] = findViewById(R.id.dot5);

        // Shows the gradient before any start call, so a view that never animates still shows the
        // faint-to-full pattern.
        currentIndex = 0;
        updateAlphas();
    }

    public Runnable animationTask = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            // Shift the alpha pattern back by one dot each tick
            currentIndex = (currentIndex - 1 + dotAlphas.length) % dotAlphas.length;
            updateAlphas();
            // Posts itself again, so the loop only ends when stop removes it or running is false.
            postDelayed(this, 350);
        }
    };


    /**
     * Gives all five dots the same white drawable. Their alphas still come from updateAlphas, so
     * the animation keeps working.
     */
    public void setDotBackgrounds() {
        dots[0].setBackgroundResource(R.drawable.bg_loading_dot_white);
        dots[1].setBackgroundResource(R.drawable.bg_loading_dot_white);
        dots[2].setBackgroundResource(R.drawable.bg_loading_dot_white);
        dots[3].setBackgroundResource(R.drawable.bg_loading_dot_white);
        dots[4].setBackgroundResource(R.drawable.bg_loading_dot_white);
    }
}
