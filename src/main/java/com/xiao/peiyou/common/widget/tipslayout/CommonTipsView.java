/*
 * Shows a tip made of an optional image, title, subtitle and button, each hidden when its argument
 * is null or empty. Every constructor passes its context, attributes and style to initView, which
 * inflates the layout into this view and looks up the four child views. setTipsFull then sets
 * visibility and content for each child, and setTips is the same call with no subtitle. The child
 * views are public fields, so callers can also change them directly.
 */
package com.xiao.peiyou.common.widget.tipslayout;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiao.peiyou.R;

public class CommonTipsView extends FrameLayout {

    public ImageView imageView;
    public TextView titleView;
    public TextView subtitleView;
    public TextView buttonView;

    public CommonTipsView(@NonNull Context context) {
        super(context);
        initView(context, null, 0);
    }

    /**
     * Must run before any setTips call, since the four fields stay null until these lookups
     * succeed. The layout is inflated with this view as its parent, so its views become children
     * here.
     */
    public final void initView(@NonNull Context context, AttributeSet attrs, int defStyle) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.common_image_text_text_tips, this);

        imageView = findViewById(R.id.tips_image);
        titleView = findViewById(R.id.tips_text0);
        subtitleView = findViewById(R.id.tips_text1);
        buttonView = findViewById(R.id.tips_button);

        if (attrs != null) {
            // The styled attributes are read and recycled at once without taking any value, so XML
            // attributes change nothing yet.
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CommonTipsView, defStyle, 0);
            array.recycle();
        }
    }

    public TextView getButtonTextView() {
        return buttonView;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public CommonTipsView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0);
    }

    public CommonTipsView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CommonTipsView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs, defStyleAttr);
    }

    public void setTips(Integer resId, String title, String buttonText) {
        // The null subtitle makes the subtitle view GONE.
        setTipsFull(resId, title, null, buttonText);
    }

    public void setTipsFull(Integer resId, String title, String subtitle, String button) {
        // A null resId makes the image GONE, so it takes no space in the layout.
        if (resId == null) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(resId);
        }

        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }

        if (TextUtils.isEmpty(subtitle)) {
            subtitleView.setVisibility(View.GONE);
        } else {
            subtitleView.setVisibility(View.VISIBLE);
            subtitleView.setText(subtitle);
        }

        // Unlike the other three views, an empty button becomes INVISIBLE, not GONE, so it keeps
        // its space. For example, setTips(icon, "No data", null) shows the icon and title, with an
        // empty gap where the button would be.
        if (TextUtils.isEmpty(button)) {
            buttonView.setVisibility(View.INVISIBLE);
        } else {
            buttonView.setVisibility(View.VISIBLE);
            buttonView.setText(button);
        }
    }
}
