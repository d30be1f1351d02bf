package com.xiao.peiyou.control.tab.learn;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiao.peiyou.R;

/**
 * A feed row of the Learn tab's header: a line of text with a picture on its right.
 */
public class TabLearningFeedItem extends FrameLayout {
    public TextView textView;
    public ImageView rightImageView;

    public TabLearningFeedItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The row layout is inflated into this frame, so the views below are its children.
        LayoutInflater.from(context).inflate(R.layout.tab_learn_feed_item, this);
        textView = findViewById(R.id.feed_item_textview);
        rightImageView = findViewById(R.id.feed_item_imageview);
    }

    public void setTextString(String text) {
        textView.setText(text);
    }

    /**
     * Takes a drawable resource id.
     */
    public void setRightImage(int resId) {
        rightImageView.setImageResource(resId);
    }
}
