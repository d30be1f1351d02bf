/*
 * Lets the user drag a handle child up and down inside this layout, between a top bound read from
 * a dimension and a bottom bound of the layout height minus another dimension. ViewDragHelper is
 * created in every constructor. The handle and the scroll view are looked up in onFinishInflate,
 * so touch handling and drag callbacks depend on inflation having completed. On each move of the
 * handle, the scroll view's height is set to the handle's bottom edge, so the area above grows or
 * shrinks with the drag.
 */
package com.xiao.peiyou.control.timu.tiku.pager.sub;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.customview.widget.ViewDragHelper;

import com.xiao.peiyou.R;

public class TimuSubDragLayout extends RelativeLayout {

    private ViewDragHelper dragHelper;

    private View dragView;

    private View scrollView;

    /**
     * A value of -1 means not yet computed; the bound is filled on first use and then reused.
     */
    private int minY = -1;

    private int maxY = -1;

    public TimuSubDragLayout(Context context) {
        super(context);

        initDragHelper(context);
    }

    public TimuSubDragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        initDragHelper(context);
    }

    public TimuSubDragLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initDragHelper(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TimuSubDragLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        initDragHelper(context);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        dragView = findViewById(R.id.timu_sub_drag_layout);
        scrollView = findViewById(R.id.timu_main_scrollView);
        View subPager = findViewById(R.id.timu_sub_viewpager);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        float curY = ev.getY();
        // Only the Y coordinate is tested. For example, with the handle at top 300 and bottom 360,
        // a touch at y=320 is intercepted whatever its X. That sends the rest of the gesture to
        // onTouchEvent and the helper.
        if (curY < dragView.getTop() || curY > dragView.getBottom()) {
            return dragHelper.shouldInterceptTouchEvent(ev);
        } else {
            return true;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true keeps the move and up events coming, so the helper can finish the drag.
        dragHelper.processTouchEvent(event);
        return true;
    }

    private void initDragHelper(Context context) {
        dragHelper = ViewDragHelper.create(this, 1f, new ViewDragHelper.Callback() {

            @Override
            public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                super.onViewPositionChanged(changedView, left, top, dx, dy);

                // the scroll view ends where the drag handle ends
                ViewGroup.LayoutParams params = scrollView.getLayoutParams();
                // For example, a handle dragged to top 400 with a height of 60 leaves the scroll
                // view 460 px tall.
                params.height = dragView.getBottom();
                scrollView.setLayoutParams(params);
            }

            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                // Only the handle can be captured; other children ignore drags.
                return child == dragView;
            }

            @Override
            public int clampViewPositionVertical(View child, int top, int dy) {
                // For example, with bounds 100 and 900, a proposed top of 50 becomes 100 and a
                // proposed top of 1000 becomes 900.
                int result = Math.min(
                        Math.max(getDragLayoutMinY(), top),
                        getDragLayoutMaxY());

                return result;
            }

        });
    }

    private int getDragLayoutMinY() {
        if (minY < 0) {
            minY = getContext().getResources().getDimensionPixelSize(R.dimen.timu_tiku_sub_drag_min_y);
        }
        return minY;
    }

    private int getDragLayoutMaxY() {
        if (maxY < 0) {
            // If the layout has not been measured yet, the height is 0 and the result is negative,
            // so it stays uncached and is computed again on the next call. With a height of 1200
            // and a bottom dimension of 200, the bound is 1000.
            maxY = getHeight() - getContext().getResources().getDimensionPixelSize(R.dimen.timu_tiku_sub_drag_max_y_bottom);
        }
        return maxY;
    }
}
