/*
 * Footer row for XListView that shows a spinner, a load-failed or no-more hint, or nothing,
 * according to an integer state. XListView resizes it through setVisibleHeight and reads its state
 * to decide whether to start or retry a load. setState skips repeated values, so the stored state
 * must match what is shown.
 */
package com.xiao.peiyou.common.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xiao.peiyou.R;
import com.xiao.peiyou.common.widget.viewpager.LoadingCircleView;

public class XListViewFooter extends LinearLayout {
    public final static int STATUS_NORMAL = 0;
    public final static int STATUS_LOADING = 2;
    public final static int STATUS_LOAD_FAILED = 3;
    public final static int STATUS_FINISH= 4;

    /**
     * Starts at STATUS_NORMAL, so a first setState(STATUS_NORMAL) is ignored and the visibilities
     * set in initView stay.
     */
    public int state = STATUS_NORMAL;
    public FrameLayout footerLayout;
    public LoadingCircleView loadingView;
    public TextView hintTextView;
    public RelativeLayout contentLayout;
    
    public XListViewFooter(Context context) {
        super(context);
        initView(context);
    }
    
    public XListViewFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }
    
    public RelativeLayout getContentLayout() {
        return contentLayout;
    }
    
    public void setState(int state) {
        // Repeated states return early, so the hint text and visibilities are not reset again.
        if (state == this.state) {
            return;
        }
        
        switch (state) {
        case STATUS_NORMAL:
            hideLoading();
            loadingView.setVisibility(View.GONE);
            hintTextView.setVisibility(View.GONE);
            break;
        case STATUS_LOAD_FAILED:
            hideLoading();
            loadingView.setVisibility(View.GONE);
            hintTextView.setVisibility(View.VISIBLE);
            hintTextView.setText(R.string.xlist_footer_hint_load_failed);
            break;
        case STATUS_FINISH:
            hideLoading();
            loadingView.setVisibility(View.GONE);
            hintTextView.setVisibility(View.VISIBLE);
            hintTextView.setText(R.string.xlist_footer_hint_no_more);
            break;
        // Unknown values change no views, but the value is still stored below and later compared
        // against.
        default:
            break;
        case STATUS_LOADING:
            loadingView.setVisibility(View.VISIBLE);
            hintTextView.setVisibility(View.GONE);
            showLoading();
            break;
        }
        
        this.state = state;
    }
    
    public int getState() {
        return this.state;
    }
    
    public void setVisibleHeight(int height) {
        // Negative heights are clamped to 0. The cast works because initView added footerLayout
        // with LinearLayout params.
        height = Math.max(height, 0);
        LayoutParams lp = (LayoutParams) footerLayout
                .getLayoutParams();
        lp.height = height;
        footerLayout.setLayoutParams(lp);
    }

    public int getVisibleHeight() {
        // This returns the laid-out height, not the height just requested, so it lags
        // setVisibleHeight until the next layout pass.
        return this.footerLayout.getHeight();
    }
    
    public void setBackgroundColor(int color) {
        footerLayout.setBackgroundColor(color);
    }
    
    public final void initView(Context context) {
        // The layout is inflated without attaching, then added with explicit full-width,
        // wrap-height params that setVisibleHeight later changes.
        footerLayout = (FrameLayout) LayoutInflater.from(context).inflate(
                R.layout.xlistview_footer, this, false);
        addView(footerLayout, new LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        
        contentLayout = (RelativeLayout) footerLayout.findViewById(R.id.xlistview_footer_content_layout);
        loadingView = (LoadingCircleView) footerLayout.findViewById(R.id.loadingview);
        hintTextView = (TextView) footerLayout.findViewById(R.id.xlistview_footer_hint_textview);
        
        // The hint starts visible and the spinner hidden, before any state has been applied.
        loadingView.setVisibility(View.GONE);
        hintTextView.setVisibility(View.VISIBLE);
    }
    
    public final void showLoading() {
        // hideLoading runs first, so every show starts from a hidden spinner.
        hideLoading();
        loadingView.setVisibility(View.VISIBLE);
    }
    
    public final void hideLoading() {
    	loadingView.setVisibility(View.GONE);
    }
}
