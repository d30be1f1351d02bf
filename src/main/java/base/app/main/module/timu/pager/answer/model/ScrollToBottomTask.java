package base.app.main.module.timu.pager.answer.model;

import android.view.View;

import com.xiao.peiyou.control.timu.tiku.pager.doing.TimuTikuDoingSubSubFragment;

/**
 * Scrolls a question page to its bottom, where a new answer image was added, if the page is
 * still shown.
 */
public class ScrollToBottomTask implements Runnable {
    public final TimuTikuDoingSubSubFragment fragment;

    public ScrollToBottomTask(TimuTikuDoingSubSubFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Skipped when the page is not active, so a page closed before the task runs is left
        // alone.
        if (fragment.isActive()) {
            fragment.scrollView.fullScroll(View.FOCUS_DOWN);
        }
    }
}
