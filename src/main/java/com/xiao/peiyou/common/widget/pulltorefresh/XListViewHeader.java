package com.xiao.peiyou.common.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.xiao.peiyou.R;
import com.xiao.peiyou.common.widget.tipslayout.GifTipsView;
import com.xiao.peiyou.common.widget.viewpager.LoadingDotsView;

/**
 * Header row for XListView. It starts at zero height and grows as the list is pulled.
 */
public class XListViewHeader extends LinearLayout {
    public final static int STATUS_NORMAL = 0;
    public final static int STATUS_RELEASE_TO_REFRESH = 1;
    public final static int STATUS_REFRESHING = 2;

    /**
     * -1 matches no status, so the first setState call always applies.
     */
    public int state = -1;
    public int maxHeight = -1;
    public FrameLayout headerLayout;
    public GifTipsView gifTipsView;
    public LoadingDotsView loadingDotsView;
    public RelativeLayout contentLayout;
    public int headerHeight;
    /** 1. gifTipsView 2. loadingDotsView */
    public int refreshMode = 1;
    
    public XListViewHeader(Context context) {
        super(context);
        initView(context);
    }
    
    public XListViewHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }
    
    /**
     * @return the current height of the header layout, see {@link XListViewHeader#setMaxHeight(int) setMaxHeight}
     */
    public int getVisiableHeight() {
        // This is the laid-out height, so it does not reflect a new setVisiableHeight until the
        // next layout pass.
        return headerLayout.getHeight();
    }
    
    public RelativeLayout getContentLayout() {
        return contentLayout;
    }
    
    public void setBackgroundColor(int color) {
        headerLayout.setBackgroundColor(color);
    }
    
    /**
     * Set state of header view.
     * @param state {@link XListViewHeader#STATUS_NORMAL STATUS_NORMAL}
     * {@link XListViewHeader#STATUS_RELEASE_TO_REFRESH STATUS_RELEASE_TO_REFRESH}
     * {@link XListViewHeader#STATUS_REFRESHING STATUS_REFRESHING}
     */
    public void setState(int state) {
        // Setting the current state again does nothing.
        if (state == this.state) {
            return;
        }
        // Normal and release-to-refresh both only reset the tips. Whether tips appear again
        // depends on setVisiableHeight.
        if (state == STATUS_REFRESHING) {
            showRefreshing();
        } else {
            resetTips();
        }
        this.state = state;
    }

    /**
     * set {@code maxHeight}, the upper limit applied by
     * {@link XListViewHeader#setVisiableHeight(int) setVisiableHeight(int)}.
     * @param maxHeight the header layout maximum height; a value of 0 or less means no limit.
     */
    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }
    
    public int getMaxHeight() {
        return maxHeight;
    }
    
    /**
     * set {@code height} of the header layout, limited to {@code maxHeight}. The content layout
     * grows up to the normal header height and the refresh tips scale with it.
     * @param height the header layout height.
     */
    public void setVisiableHeight(int height) {
        // Heights are clamped to 0 first, then to maxHeight when one is set. For example, -10
        // gives 0, and 500 with a max of 300 gives 300.
        height = Math.max(height, 0);

        if (maxHeight > 0) {
            height = Math.min(height, maxHeight);
        }
        
        LayoutParams lp = (LayoutParams) headerLayout
                .getLayoutParams();
        lp.height = height;
        headerLayout.setLayoutParams(lp);
        
        // The content never grows past headerHeight. Any extra pull only adds empty space to
        // headerLayout.
        int contentHeight = Math.min(height, headerHeight);
        ViewGroup.LayoutParams contentParams = contentLayout.getLayoutParams();
        contentParams.height = contentHeight;
        contentLayout.setLayoutParams(contentParams);

        // The tips scale with the pull, so 30 px of a 60 px header gives 0.5.
        float scale = Math.min(contentHeight * 1.f / headerHeight, 1.f);

        if (refreshMode == 1) {
            // gif tips view.
            gifTipsView.setScaleX(scale);
            gifTipsView.setScaleY(scale);
        } else if (refreshMode == 2) {
            // loading dots view.
            loadingDotsView.setScaleX(scale);
            loadingDotsView.setScaleY(scale);
        }
        // Tips show once the height reaches the touch slop and hide below it. The visibility
        // checks stop a visible tip from being restarted on every move.
        if (height >= ViewConfiguration.get(contentLayout.getContext()).getScaledTouchSlop()) {
            if (refreshMode == 1 && gifTipsView.getVisibility() == View.VISIBLE) {
                return;
            }
            if (refreshMode == 2 && loadingDotsView.getVisibility() == View.VISIBLE) {
                return;
            }
            showRefreshing();
        } else {
            resetTips();
        }
    }


    /**
     * Set refresh tips mode.
     * @param mode 1. {@link GifTipsView gifTipsView} mode
     *             2. {@link LoadingDotsView loadingDotsView} mode
     */
    public void setRefreshMode(int mode) {
        // Takes effect on the next height or state change. Views already shown for the old mode
        // are not hidden here.
        refreshMode = mode;
    }

    public final void initView(Context context) {
        // Must be set before any setVisiableHeight call, because that method divides by it.
        headerHeight = context.getResources().getDimensionPixelSize(R.dimen.xlistview_header_height);
        // the header starts with zero height
        headerLayout = (FrameLayout) LayoutInflater.from(context).inflate(
                R.layout.xlistview_header, this, false);
        // Added at height 0, so the header stays hidden until it is pulled.
        addView(headerLayout, new LayoutParams(
                LayoutParams.MATCH_PARENT, 0));
        
        contentLayout = (RelativeLayout) headerLayout.findViewById(R.id.xlistview_header_content_layout);
        gifTipsView = (GifTipsView) headerLayout.findViewById(R.id.xlistview_header_gifTipsView);
        loadingDotsView = (LoadingDotsView) headerLayout.findViewById(R.id.xlistview_header_loadingview);
        loadingDotsView.setDotBackgrounds();

    }

    public final void showRefreshing() {
        // Hides the current mode's tip first, so it starts again from hidden.
        resetTips();
        if (refreshMode == 1) {
            loadingDotsView.setVisibility(GONE);
            gifTipsView.showLoading(R.drawable.tips_timu_gif, "");
        } else if (refreshMode == 2) {
            gifTipsView.hide();
            loadingDotsView.setVisibility(VISIBLE);
        }
    }

    /**
     * Modes other than 1 or 2 leave both views unchanged.
     */
    public final void resetTips() {
        if (refreshMode == 1) {
            gifTipsView.hide();
        } else if (refreshMode == 2) {
            loadingDotsView.setVisibility(GONE);
        }
    }
    
}
