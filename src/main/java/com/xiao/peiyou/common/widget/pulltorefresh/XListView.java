/*
 * ListView with a pull-down refresh header and an automatic load-more footer. Touch moves resize
 * the header; releasing it beyond a threshold calls onRefresh, and scrolling to the last row calls
 * onLoadMore. Two Scrollers animate the header and footer heights, and computeScroll applies them
 * frame by frame. The flags refreshing and loadingMore are shared between touch, scroll and
 * callback handling. After each callback the owner is expected to call stopRefresh, finishLoadMore
 * or loadMoreFailed to clear them.
 */
package com.xiao.peiyou.common.widget.pulltorefresh;


import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;


import com.xiao.peiyou.R;

public class XListView extends ListView implements AbsListView.OnScrollListener {
    /**
     * -1 means no pointer position is being tracked; it is reset to this value on UP or CANCEL.
     */
    public float lastRawY = -1;
    public Scroller headerScroller;
    public Scroller footerScroller;
    
    public XListViewHeader headerView;
    public int headerHeight;
    public int headerBackgroundColor;
    public int maxHeaderHeight;
    /**
     * Extra pixels the header must exceed beyond headerHeight before a release starts a refresh.
     */
    public int releaseExtraHeight = 0;
    public boolean pullRefreshEnable = false;
    public boolean refreshing = false;
    
    public XListViewFooter footerView;
    public int footerHeight;
    public int footerBackgroundColor;
    public boolean pullLoadEnable = false;
    public boolean loadingMore = false;
    public boolean reachedBottom = false;
    
    public int scrollDuration = 500;
    public OnRefreshLoadListener refreshListener;
    public AbsListView.OnScrollListener scrollListener;
    /**
     * When true, every header resize also jumps the list to position 0.
     */
    public boolean sectionToTop = true;
    
    public XListView(Context context) {
        this(context, null, 0);
    }
    
    public XListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Attribute indices are positions in R.styleable.XListView: 0 is the max header height, 1
        // the footer color and 2 the header color.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.XListView);
        headerBackgroundColor = a.getColor(2, 0);
        footerBackgroundColor = a.getColor(1, 0);
        // A missing attribute takes the dimension resource value. initHeaderView applies the value
        // as the header's cap only when it is non-zero.
        maxHeaderHeight = a.getDimensionPixelSize(0,
                getContext().getResources().getDimensionPixelSize(R.dimen.xlistview_header_max_height));
        a.recycle();
        // init runs after the attributes are read because initHeaderView and initFooterView use
        // the colours and max height.
        init(context);
    }
    
    public void setReleaseExtraHeight(int releaseExtraHeight) {
        this.releaseExtraHeight = releaseExtraHeight;
    }
    
    public void setSectionToTop(boolean sectionToTop) {
        this.sectionToTop = sectionToTop;
    }

    /**
     * @param scrollDuration The time duration for scrolling to the final position
     */
    public void setScrollDuration(int scrollDuration) {
        this.scrollDuration = scrollDuration;
    }
    
    /**
     * The listener is only stored, not registered. init registers the list itself with the
     * superclass, and onScroll and onScrollStateChanged forward to this stored listener.
     */
    @Override
    public void setOnScrollListener(OnScrollListener l) {
        scrollListener = l;
    }
    
    /**
     * The argument is ignored and over-scroll is always disabled, so the header stretch replaces
     * the platform's edge effect.
     */
    public void setOverScrollMode(int overScrollMode) {
        overScrollMode = View.OVER_SCROLL_NEVER;
        super.setOverScrollMode(overScrollMode);
    }
    
    /**
     * enable=true shows the footer at full height. enable=false with pullEnable=true keeps it
     * visible in STATUS_FINISH. With both false the content is hidden and the footer is animated
     * away if it has height, or set straight to 0 otherwise.
     */
    public void setPullLoadEnable(boolean enable, boolean pullEnable) {
        pullLoadEnable = enable;
        if (!pullLoadEnable) {
            if (pullEnable) {
                this.footerView.getContentLayout().setVisibility(View.VISIBLE);
                footerView.setVisibleHeight(footerHeight);
                footerView.setState(XListViewFooter.STATUS_FINISH);
            } else {
                this.footerView.getContentLayout().setVisibility(View.INVISIBLE);
                if (footerView.getVisibleHeight() > 0) {
                    resetFooterHeight();
                } else {
                    this.footerView.setVisibleHeight(0);
                }
            }
        } else {
            footerView.getContentLayout().setVisibility(View.VISIBLE);
            footerView.setVisibleHeight(footerHeight);
        }
    }
    
    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
        if (!pullRefreshEnable) {
            headerView.getContentLayout().setVisibility(View.INVISIBLE);
        } else {
            headerView.getContentLayout().setVisibility(View.VISIBLE);
        }
    }
    
    public void setXListViewListener(OnRefreshLoadListener l) {
        refreshListener = l;
    }
    
    /**
     * refreshing is cleared before resetHeaderHeight so the animation targets 0 instead of
     * headerHeight.
     */
    public void stopRefresh() {
        refreshing = false;
        resetHeaderHeight();
        headerView.setState(XListViewHeader.STATUS_NORMAL);
        footerView.setState(XListViewFooter.STATUS_NORMAL);
    }
    
    /**
     * stop loading more.
     */
    public void finishLoadMore() {
        // Ignored unless a load is pending, so extra calls do not reset a failed or finished
        // footer.
        if (loadingMore) {
            loadingMore = false;
            footerView.setState(XListViewFooter.STATUS_NORMAL);
        }
    }

    /**
     * STATUS_LOAD_FAILED blocks the automatic load in onScroll. Only a tap on the footer content
     * retries.
     */
    public void loadMoreFailed() {
        loadingMore = false;
        footerView.setState(XListViewFooter.STATUS_LOAD_FAILED);
        footerView.setVisibleHeight(footerHeight);
    }
    
    /**
     * addHeaderView and addFooterView make getAdapter() return a HeaderViewListAdapter, so the
     * list's own header and footer rows are subtracted. For example, 10 items plus 1 header and 1
     * footer gives 12 - 1 - 1 = 10.
     */
    public int getDataSize() {
        ListAdapter adapter = getAdapter();
        if (adapter == null) {
            return 0;
        }
        if (adapter instanceof HeaderViewListAdapter) {
            HeaderViewListAdapter headerAdapter = (HeaderViewListAdapter) adapter;
            return headerAdapter.getCount() - headerAdapter.getFootersCount()
                    - headerAdapter.getHeadersCount();
        }
        return adapter.getCount();
    }
    
    /**
     * Only listeners that implement XListViewScrollListener are told about header and footer
     * height changes.
     */
    public final void notifyScrollListener() {
        if (scrollListener instanceof XListViewScrollListener) {
            ((XListViewScrollListener) scrollListener).onScrolled(this);
        }
    }
    
    /**
     * While a scroller is running, its current Y becomes the header or footer height, and
     * postInvalidate schedules the next frame so the animation keeps advancing.
     */
    @Override
    public void computeScroll() {
        if (headerScroller.computeScrollOffset()) {
            headerView.setVisiableHeight(headerScroller.getCurrY());
            postInvalidate();
            notifyScrollListener();
        }
        if (footerScroller.computeScrollOffset()) {
            footerView.setVisibleHeight(footerScroller.getCurrY());
            notifyScrollListener();
            postInvalidate();
        }
        super.computeScroll();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        
        // The count includes the header and footer rows. For example, first 5 + 7 visible against
        // a total of 12 gives 12 >= 12, so the bottom is reached.
        if (firstVisibleItem + visibleItemCount >= totalItemCount) {
            reachedBottom = true;
        } else {
            reachedBottom = false;
        }
        
        // Loading starts only with real items, loading enabled, no failed or active load, and a
        // listener to call.
        if (reachedBottom && getDataSize() > 0 && pullLoadEnable &&
                footerView.getState() != XListViewFooter.STATUS_LOAD_FAILED &&
                footerView.getState() != XListViewFooter.STATUS_LOADING &&
                !loadingMore &&
                refreshListener != null) {
            // The flag and state are set before the callback, so further onScroll calls made while
            // it runs cannot trigger a second load.
            loadingMore = true;
            footerView.setState(XListViewFooter.STATUS_LOADING);
            refreshListener.onLoadMore();
        }

    }
    
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }
    
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Covers gestures whose DOWN never reached this method, so the first MOVE yields a delta
        // of 0 instead of a jump from -1.
        if (lastRawY == -1) {
            lastRawY = ev.getRawY();
        }
        
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            lastRawY = ev.getRawY();
            break;
        case MotionEvent.ACTION_MOVE:
            final float deltaY = ev.getRawY() - lastRawY;
            lastRawY = ev.getRawY();
            // The header resizes only at the top of the list, and only when it is already showing
            // or the finger moves down. An upward drag therefore shrinks a visible header but
            // otherwise scrolls the list.
            if (pullRefreshEnable &&
                    getFirstVisiblePosition() == 0 &&
                    (headerView.getVisiableHeight() > 0 || deltaY > 0)) {
                // Dragging is damped: a 90 px finger move grows the header by 90 / 1.8 = 50 px.
                updateHeaderHeight(deltaY / 1.8f);
                notifyScrollListener();
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            lastRawY = -1;
            // The header must exceed headerHeight + releaseExtraHeight. With 100 and 20, for
            // example, 121 px starts a refresh but 120 px does not.
            if (getFirstVisiblePosition() == 0 &&
                    pullRefreshEnable &&
                    !refreshing &&
                    headerView.getVisiableHeight() > headerHeight + releaseExtraHeight) {
                refreshing = true;
                headerView.setState(XListViewHeader.STATUS_REFRESHING);
                if (refreshListener != null) {
                    refreshListener.onRefresh();
                }
            }
            // This always runs on release: a refresh settles the header at headerHeight, anything
            // else collapses it to 0.
            resetHeaderHeight();
            break;
        default:
            break;
        }
        
        // super still handles the event, so ordinary list scrolling keeps working alongside the
        // header drag.
        return super.onTouchEvent(ev);
    }
    
    public XListViewHeader getHeaderView() { return headerView; }
    
    /**
     * The scrollers must exist before computeScroll can run. The list registers itself through
     * super so that its own setOnScrollListener override does not capture it.
     */
    public final void init(Context context) {
        headerScroller = new Scroller(context, new DecelerateInterpolator());
        footerScroller = new Scroller(context, new DecelerateInterpolator());
        XListView.super.setOnScrollListener(this);
        initHeaderView();
        initFooterView();
    }
    
    public final void initHeaderView() {
        headerView = new XListViewHeader(getContext());
        headerView.setBackgroundColor(headerBackgroundColor);
        addHeaderView(headerView);
        headerHeight = getContext().getResources().getDimensionPixelSize(
                R.dimen.xlistview_header_height);
        // A value of 0 leaves the header's maxHeight at its own default.
        if (maxHeaderHeight != 0) {
            headerView.setMaxHeight(maxHeaderHeight);
        }
        // Pull-to-refresh starts disabled, with the header content hidden, until the owner enables
        // it.
        setPullRefreshEnable(false);
    }
    
    public final void initFooterView() {
        footerView = new XListViewFooter(getContext());
        footerView.setBackgroundColor(footerBackgroundColor);
        addFooterView(footerView);
        footerHeight = getContext().getResources().getDimensionPixelSize(
                R.dimen.xlistview_footer_height);
        // Load-more starts disabled, with the footer content hidden and zero height.
        setPullLoadEnable(false, false);
        footerView.getContentLayout().setOnClickListener(
                new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        // A tap acts only in the failed state: it retries by marking a load in
                        // progress before calling onLoadMore.
                        if (footerView.getState() == XListViewFooter.STATUS_LOAD_FAILED) {
                            loadingMore = true;
                            footerView.setState(XListViewFooter.STATUS_LOADING);
                            if (refreshListener != null) {
                                refreshListener.onLoadMore();
                            }
                        }
                    }
                });
    }
    
    /**
     * Animates from the current height to 0, or to headerHeight while refreshing. For example, 150
     * px while refreshing with headerHeight 100 gives delta -50.
     */
    public void resetHeaderHeight() {
        int height = headerView.getVisiableHeight();
        int finalHeight = 0;
        if (refreshing) {
            // keep the header shown while refreshing.
            finalHeight = headerHeight;
        }
        int delta = finalHeight - height;
        headerScroller.startScroll(0, height, 0, delta, scrollDuration);
        invalidate();
    }
    
    public final void updateHeaderHeight(float delta) {
        // The cast truncates toward zero, so moves smaller than 1.8 px are lost. For example, a
        // 1.5 px move becomes 0.83 and then 0.
        headerView.setVisiableHeight((int) delta + headerView.getVisiableHeight());
        // The label state follows the height only while not refreshing, so a drag during a refresh
        // keeps STATUS_REFRESHING.
        if (pullRefreshEnable && !refreshing) {
            if (headerView.getVisiableHeight() > headerHeight) {
                headerView.setState(XListViewHeader.STATUS_RELEASE_TO_REFRESH);
            } else {
                headerView.setState(XListViewHeader.STATUS_NORMAL);
            }
        }
        if (sectionToTop) {
            // scroll to top each time
            setSelection(0);
        }
    }
    
    /**
     * Collapses the footer unless a load is running. During a load, a taller footer is animated
     * back to footerHeight and one at or below it is left alone.
     */
    public final void resetFooterHeight() {
        int height = footerView.getVisibleHeight();
        // footer not visible: nothing to do.
        if (height == 0) return;
        // loading and the footer isn't taller than its normal height: leave it.
        if (loadingMore && height <= footerHeight) return;
        
        int finalHeight = 0; // default: scroll the footer away.
        if (loadingMore && height > footerHeight) {
            finalHeight = footerHeight;
        }
        
        int delta = finalHeight - height;
        footerScroller.startScroll(0, height, 0, delta, scrollDuration);
        invalidate();
    }
    
    /**
     * Callbacks for the owner; each must be answered with stopRefresh, or with finishLoadMore or
     * loadMoreFailed.
     */
    public interface OnRefreshLoadListener {
        public void onRefresh();

        public void onLoadMore();
    }
    
    /**
     * onScrolled fires on every drag step and every animation frame that changes the header or
     * footer height.
     */
    public interface XListViewScrollListener extends AbsListView.OnScrollListener {
        /**
         * Called when the header or footer height changes.
         * @param listView the scrolling view
         */
        public void onScrolled(View listView);
    }
    
}
