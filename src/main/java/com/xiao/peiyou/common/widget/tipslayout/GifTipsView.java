/*
 * Shows either a loading state (an image loaded through ImageLoader, with optional text) or a
 * failed state whose tap runs a retry listener. showLoading and showFailed make the view visible
 * at once, while showGif hides it and posts a Runnable that shows it 300 ms later. pendingShow
 * holds that Runnable, and showLoading, showFailed, hide and showGif each call cancelPending
 * first, so a later call cancels an earlier delayed show. Scale set on this view is also applied
 * to the loading image and loading layout.
 */
package com.xiao.peiyou.common.widget.tipslayout;

import android.annotation.TargetApi;
import android.content.Context;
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

import app.image.ImageLoader;

import com.xiao.peiyou.R;

public class GifTipsView extends FrameLayout {


    public View loadingLayout;
    public ImageView loadingImage;
    public TextView loadingText;

    public View failedLayout;

    /**
     * Null when no delayed show is waiting; only showGif sets it and only cancelPending clears it.
     */
    public Runnable pendingShow;

    public GifTipsView(@NonNull Context context) {
        super(context);
        initView(context, null, 0);
    }

    public interface ShowListener {
        void onShown();
    }

    /**
     * Lets the anonymous Runnable in showGif read the view's current pendingShow and compare it
     * with itself.
     */
    private static Runnable getPendingShow(GifTipsView tipsView) {
        return tipsView.pendingShow;
    }

    /**
     * Same loading content as showGif, but the view becomes visible at once with no delay and no
     * listener.
     */
    public void showLoading(int resId, String text) {
        cancelPending();
        loadingLayout.setVisibility(View.VISIBLE);
        failedLayout.setVisibility(View.GONE);
        ImageLoader.with(this).load(resId, loadingImage, ImageLoader.DEFAULT_OPTIONS);
        if (!TextUtils.isEmpty(text)) {
            loadingText.setVisibility(View.VISIBLE);
            loadingText.setText(text);
        } else {
            loadingText.setVisibility(View.GONE);
        }
        setVisibility(View.VISIBLE);
    }

    /**
     * Scale is pushed to the image and the loading layout as well as to this view, once initView
     * has made them (a scale set in XML arrives from the parent constructor before that).
     */
    @Override
    public void setScaleX(float scaleX) {
        if (loadingImage != null) {
            loadingImage.setScaleX(scaleX);
            // Only loadingImage is checked; initView assigns it together with loadingLayout.
            loadingLayout.setScaleX(scaleX);
        }
        super.setScaleX(scaleX);
    }

    @Override
    public void setScaleY(float scaleY) {
        if (loadingImage != null) {
            loadingImage.setScaleY(scaleY);
            loadingLayout.setScaleY(scaleY);
        }
        super.setScaleY(scaleY);
    }

    /**
     * Inflates the layout into this view and stores the children that the show methods switch
     * between; it must finish before any show or hide call.
     */
    public final void initView(@NonNull Context context, AttributeSet attrs, int defStyle) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.view_tips_gif, this);

        loadingLayout = findViewById(R.id.loading_layout);
        loadingImage = findViewById(R.id.loading_imageview);
        loadingText = findViewById(R.id.loading_textview);

        failedLayout = findViewById(R.id.load_failed_layout);

        ImageView failedImageView;
        TextView failedTextView;

        failedImageView = findViewById(R.id.load_failed_imageview);
        failedTextView = findViewById(R.id.load_failed_textview);

    }

    public GifTipsView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0);
    }

    public GifTipsView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public GifTipsView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs, defStyleAttr);
    }


    /**
     * Removes the queued show from the view's message queue and clears the field, so neither the
     * callback nor its listener runs. Does nothing when no show is waiting.
     */
    public final void cancelPending() {
        if (pendingShow != null) {
            removeCallbacks(pendingShow);
            pendingShow = null;
        }
    }

    /**
     * Shows the failed state with text at once; a tap on it calls retry.
     */
    public void showFailed(String text, OnClickListener retry) {
        cancelPending();
        loadingLayout.setVisibility(View.GONE);
        failedLayout.setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.load_failed_textview)).setText(text);
        // Each call replaces the listener from the previous one.
        failedLayout.setOnClickListener(retry);
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        cancelPending();
        // Drops the loaded image from the view while it is hidden; the next showLoading or showGif
        // loads it again.
        loadingImage.setImageDrawable(null);
        setVisibility(View.GONE);
    }

    public void showGif(int resId, String text) {
        showGif(resId, text, null);
    }

    /**
     * For example, showGif at t=0 and again at t=100 ms: the second call removes the first
     * Runnable, so the view appears at about 400 ms and only the second listener runs.
     */
    public void showGif(int resId, String text, ShowListener listener) {
        cancelPending();
        // Hidden first so the view stays out of sight during the delay, even if it was showing
        // before.
        setVisibility(GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        failedLayout.setVisibility(View.GONE);
        ImageLoader.with(this).load(resId, loadingImage, ImageLoader.DEFAULT_OPTIONS);
        if (!TextUtils.isEmpty(text)) {
            loadingText.setVisibility(View.VISIBLE);
            loadingText.setText(text);
        } else {
            loadingText.setVisibility(View.GONE);
        }

        // Becomes visible after 300 ms unless cancelled or replaced in the meantime
        pendingShow = new Runnable() {
            @Override
            public void run() {
                // If this Runnable was cancelled or replaced but still runs, it does nothing.
                if (this != getPendingShow(GifTipsView.this)) {
                    return;
                }
                GifTipsView.this.setVisibility(View.VISIBLE);
                if (listener != null) {
                    // Runs only after the view has been made visible.
                    listener.onShown();
                }
            }
        };
        postDelayed(pendingShow, 300);
    }

}
