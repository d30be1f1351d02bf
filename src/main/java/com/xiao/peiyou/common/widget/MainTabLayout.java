/*
 * Bottom-tab item built from an inflated layout with an icon, a label, a dot and a "new" badge.
 * Both badges start hidden. The icon and label take the selected state, and playAnimation squeezes
 * the icon and springs it back.
 */
package com.xiao.peiyou.common.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiao.peiyou.R;

public class MainTabLayout extends FrameLayout {

    /**
     * Stays the transparent default when no attributes are given, for example when the
     * one-argument constructor is used.
     */
    public int imageResId = R.drawable.transparent;
    public ImageView imageView;
    public TextView textView;
    public View pointView;
    public AnimatorSet animatorSet;
    public TextView newTextView;

    public MainTabLayout(Context context) {
        super(context);
        initView(context, null, 0);
    }

    public MainTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0);
    }

    public MainTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public MainTabLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs, defStyleAttr);
    }

    public final void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        LayoutInflater.from(getContext())
                .inflate(R.layout.view_main_tab, this);
        imageView = (ImageView) findViewById(R.id.main_tab_imageview);
        textView = (TextView) findViewById(R.id.main_tab_textview);
        pointView = findViewById(R.id.main_tab_point);
        newTextView = (TextView) findViewById(R.id.main_tab_new_textview);
        if (attrs != null) {
            // Index 0 of the MainTab styleable supplies the icon and index 1 the label.
            TypedArray tab = context.obtainStyledAttributes(attrs, R.styleable.MainTab, defStyleAttr, 0);
            imageResId = tab.getResourceId(0, R.drawable.transparent);
            imageView.setImageResource(imageResId);
            textView.setText(tab.getString(1));
            tab.recycle();
        }
        pointView.setVisibility(GONE);
        newTextView.setVisibility(GONE);

        // Each animator scales the icon to 78% and, with one repeat in REVERSE mode, back to full
        // size.
        ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(imageView, "scaleX",1.0f, 0.78f)
                .setDuration(100);
        ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(imageView, "scaleY", 1.0f, 0.78f)
                .setDuration(100);
        objectAnimatorX.setRepeatCount(1);
        objectAnimatorX.setRepeatMode(ValueAnimator.REVERSE);
        objectAnimatorY.setRepeatCount(1);
        objectAnimatorY.setRepeatMode(ValueAnimator.REVERSE);

        animatorSet = new AnimatorSet();
        animatorSet.playTogether(objectAnimatorX, objectAnimatorY);
        // setDuration on the set overrides both children's 100 ms, so each pass lasts 130 ms and
        // the whole squeeze-and-return takes 260 ms.
        animatorSet.setDuration(130);
    }

    public void setText(String text) {
        textView.setText(text);
    }


    /**
     * Forwards selection to the icon and label so their selector drawables and colours follow the
     * tab's state.
     */
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        imageView.setSelected(selected);
        textView.setSelected(selected);
    }

    public void playAnimation() {
        // Cancelling first makes a repeated tap restart the animation from full size instead of
        // being ignored while it runs.
        animatorSet.cancel();
        animatorSet.start();
    }
}
