/*
 * RecyclerView adapter base that tracks the scroll state through its own scroll listener. Each
 * time scrolling stops, it calls onBindItem for every child currently attached. The listener must
 * be added to the RecyclerView, as the class comment shows, or scrollState stays idle and no idle
 * rebind happens.
 */
package app.ui.scroll;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 控制 RecyclerView.Adapter 在停止滚动时，只处理显示在屏幕上的 ItemView
 * <p>
 * <code>
 * recyclerView.addOnScrollListener(scrollStateAdapter.getScrollListener());
 * recyclerView.setAdapter(scrollStateAdapter);
 * </code>
 */
public abstract class ScrollStateAdapter<VH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<VH> {

    private int scrollState = RecyclerView.SCROLL_STATE_IDLE;
    private RecyclerView.OnScrollListener scrollListener
            = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            scrollState = newState;

            if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {

                // Only attached children are visited, so off-screen items are not rebound.
                for (int i = 0; i < recyclerView.getChildCount(); i++) {

                    final View view = recyclerView.getChildAt(i);
                    VH holder = (VH) recyclerView.getChildViewHolder(view);
                    // For a child with no known adapter position this is RecyclerView.NO_POSITION,
                    // passed on unchanged.
                    final int position = recyclerView.getChildAdapterPosition(view);
                    onBindItem(holder, position);
                }
            }
        }
    };

    public RecyclerView.OnScrollListener getScrollListener() {
        return scrollListener;
    }

    /**
     * True only while settling, for example after a fling, not while the user drags or when idle.
     */
    public boolean isSettling() {
        return scrollState != RecyclerView.SCROLL_STATE_DRAGGING
                && scrollState != RecyclerView.SCROLL_STATE_IDLE;
    }

    public abstract void onBindItem(VH holder, int position);

}
