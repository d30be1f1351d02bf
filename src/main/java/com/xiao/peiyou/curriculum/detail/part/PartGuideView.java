/*
 * Builds a full-size translucent overlay from a layout holding a background image and a close
 * button, scaled to the screen width. It starts hidden with visible false; dismiss plays fade-out
 * and exit animations and clears the background image load through listener when one is set.
 * recycleImages drops both image drawables.
 */
package com.xiao.peiyou.curriculum.detail.part;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.image.ImageLoader;
import app.image.ImageRequestOptions;
import app.util.DisplayUtils;
import base.app.main.util.ImageLoadUtil;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.xiao.peiyou.R;

public class PartGuideView extends FrameLayout {

    public ImageView bgImage;
    public ImageView closeImage;

    /**
     * Optional; when null, dismiss and recycleImages skip clearing bgImage's load.
     */
    public ImageLoader listener;

    /**
     * Tracks the shown state separately from view visibility so dismiss can ignore repeat calls.
     */
    public boolean visible;

    public PartGuideView(Context context) {
        super(context);

        new ImageRequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE);

        initView(context);
    }

    public PartGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);

        new ImageRequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE);

        initView(context);
    }

    public PartGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        new ImageRequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE);

        initView(context);
    }

    @TargetApi(21)
    public PartGuideView(Context context, AttributeSet attrs, int defStyleAttr,
                         int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        new ImageRequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE);

        initView(context);
    }

    public final void initView(Context context) {
        // 0x99 alpha over black gives a half-dark backdrop behind the guide images.
        setBackgroundColor(0x99000000);
        // The layout is designed for a 360dp-wide screen; e.g. a 1080px screen at density 3 gives
        // 1080 / 1080 = 1.0, and a 1440px screen at density 3 gives about 1.33.
        float scale = DisplayUtils.getScreenWidth(context) * 1.0f / DisplayUtils.dpToPx(context, 360.0f);
        // With attachToRoot true, inflate returns this view, so the scaling below applies to the
        // whole overlay.
        View view = LayoutInflater.from(context).inflate(R.layout.view_part_guide, this, true);
        bgImage = (ImageView) view.findViewById(R.id.bg_image);
        closeImage = (ImageView) view.findViewById(R.id.close_image);
        view.setScaleX(scale);
        view.setScaleY(scale);

        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // Setting a click listener, even null, marks the view clickable, so taps on the backdrop
        // are consumed rather than passed to views beneath.
        setOnClickListener(null);

        visible = false;
        setVisibility(GONE);
    }

    public void dismiss() {
        // Returning early keeps the animations from running again on an overlay already dismissed
        // or never shown.
        if (!visible) {
            return;
        }
        visible = false;
        ImageLoadUtil.startAnimation(getContext(), this, R.anim.fade_out_250);
        // The first child is the inflated layout's root, which gets its own exit animation on top
        // of the overlay's fade.
        ImageLoadUtil.startAnimation(getContext(), getChildAt(0), R.anim.part_guide_view_exit);
        if (listener != null) {
            listener.clear(bgImage);
        }
    }

    public boolean isVisible() {
        return visible;
    }

    public void recycleImages() {
        if (listener != null) {
            listener.clear(bgImage);
        }
        bgImage.setImageDrawable(null);
        closeImage.setImageDrawable(null);
    }
}
