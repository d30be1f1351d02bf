/*
 * Builds an answer-sheet panel that shows a grid of question items from an AnswerSheetAdapter and
 * reports back and submit actions through an AnswerSheetListener. Every constructor runs initView,
 * which finds the child views, attaches the listeners, and then creates the grid and adapter, so
 * the adapter exists before any public setter is called. setData and selectQuestion feed the
 * adapter and call updateTips, which counts item states to set the tip text and the submit button
 * background. updateStatus changes the same widgets after a submit result. The tip panel starts
 * hidden and fades out when it is tapped or when the grid is scrolled.
 */
package com.xiao.peiyou.control.timu.tiku.pager.doing;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.lib.app.listener.click.ViewClickListener;
import app.util.ViewFader;
import base.app.main.module.timu.pager.answer.model.AnswerItem;
import core.lib.app.timu.tiku.answer.sheet.adapter.AnswerSheetAdapter;

import com.xiao.peiyou.R;

import java.util.ArrayList;

public class TimuTikuAnswerSheetView extends FrameLayout {

    public ImageView backImage;
    public RecyclerView recyclerView;
    public View tipsLayout;
    public TextView tipsText;
    public TextView submitText;

    public AnswerSheetAdapter adapter;

    public AnswerSheetListener listener;

    public TimuTikuAnswerSheetView(Context context) {
        super(context);
        initView(context);
    }

    public TimuTikuAnswerSheetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TimuTikuAnswerSheetView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(21)
    public TimuTikuAnswerSheetView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * The layout is inflated into this FrameLayout, so the findViewById lookups must run first:
     * bindListeners and setupRecyclerView both use the views they find.
     */
    public final void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_timu_answer_sheet, this, true);

        backImage = findViewById(R.id.title_back_image);
        recyclerView = findViewById(R.id.recyclerView);
        tipsLayout = findViewById(R.id.tips_layout);
        tipsText = findViewById(R.id.tips_text);
        submitText = findViewById(R.id.submit_textview);

        bindListeners();
        setupRecyclerView();
    }

    /**
     * The adapter already exists from initView, so it receives the same listener instance that
     * this view uses for back and submit clicks.
     */
    public void setTimuAnswerSheetListener(AnswerSheetListener listener) {
        this.listener = listener;
        adapter.setListener(listener);
    }

    /**
     * After the full redraw the tips are always recomputed and shown, even when every question is
     * answered.
     */
    public void setData(ArrayList<ArrayList<AnswerItem>> data) {
        adapter.setData(data);
        adapter.notifyDataSetChanged();

        updateTips();
        showTips();
    }

    /**
     * One handler serves three views and tells them apart by identity. Submit reaches the listener
     * only when adapter.canSubmit() is true; otherwise the tip panel fades in to explain why.
     */
    public ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            if (v == backImage) {
                if (listener != null) {
                    listener.onBack();
                }
            } else if (v == tipsLayout) {
                ViewFader.fadeOut(v.getContext(), tipsLayout);
            } else if (v == submitText) {
                if (adapter.canSubmit()) {
                    // ok就提交
                    if (listener != null) {
                        listener.onSubmit();
                    }
                } else {
                    ViewFader.fadeIn(v.getContext(), tipsLayout);
                }
            }
        }
    };

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            // Any drag or fling hides the tip. Reaching the idle state leaves the tip as it is.
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_SETTLING) {
                ViewFader.fadeOut(getContext(), tipsLayout);
            }
        }
    };

    private GridLayoutManager.SpanSizeLookup spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
        @Override
        public int getSpanSize(int position) {
            // The grid has 720 spans and each item takes 144, so 720 / 144 = 5 items fit in a row,
            // matching the column count of 5 passed to the adapter.
            return 144;
        }
    };

    public final void setupRecyclerView() {
        GridLayoutManager manager = new GridLayoutManager(getContext(), 720);
        manager.setSpanSizeLookup(spanSizeLookup);
        recyclerView.setLayoutManager(manager);

        // A zero change duration makes notifyItemChanged redraw an item at once, without the
        // default cross-fade.
        recyclerView.getItemAnimator().setChangeDuration(0L);

        adapter = new AnswerSheetAdapter(getContext(), 5);
        recyclerView.setAdapter(adapter);

        // The tips stay hidden until setData or a failed submit shows them.
        tipsLayout.setVisibility(View.GONE);
    }

    public final void bindListeners() {
        backImage.setOnClickListener(clickListener);
        tipsLayout.setOnClickListener(clickListener);
        submitText.setOnClickListener(clickListener);

        recyclerView.addOnScrollListener(scrollListener);
    }

    /**
     * Null data returns before any widget changes. Uploaded or skipped items add to no count.
     * Messages follow a priority order: unanswered, then failed upload, then still uploading. For
     * example, 2 unanswered items and 1 failed item show only the unanswered message. The enabled
     * button background is used only when all three counts are zero.
     */
    public final void updateTips() {
        if (adapter.getData() == null) {
            return;
        }

        int noAnswerCount = 0;
        int uploadFailedCount = 0;
        int waitingCount = 0;
        for (ArrayList<AnswerItem> list : adapter.getData()) {
            for (AnswerItem item : list) {
                if (item.isUnanswered()) {
                    ++noAnswerCount;
                } else if (item.isUploaded() || item.isSkipped()) {
                    // do nothing
                } else {
                    if (item.isUploadFailed()) {
                        ++uploadFailedCount;
                    }

                    if (item.isUploading()) {
                        ++waitingCount;
                    }
                }
            }
        }

        adapter.refreshStatus();

        if (noAnswerCount > 0) {
            // 还有题没做
            tipsText.setText("还有 " + noAnswerCount + "题 没有做完哦!!");
            submitText.setBackgroundResource(R.drawable.selector_common_button_disable);
            submitText.setText("交 卷");
        } else if (uploadFailedCount > 0) {
            // 提交了 但是上传失败啦
            tipsText.setText("有 " + uploadFailedCount + "题 答案上传失败，\n再检查一下哦~");
            submitText.setBackgroundResource(R.drawable.selector_common_button_disable);
            submitText.setText("交 卷");
        } else if (waitingCount > 0) {
            // 有的还在等待上传哦
            tipsText.setText("答案正在上传，请稍候…");
            submitText.setBackgroundResource(R.drawable.selector_common_button_disable);
            submitText.setText("交 卷");
        } else {
            tipsText.setText("好棒！全部答完啦!");
            submitText.setBackgroundResource(R.drawable.selector_common_button);
            submitText.setText("交 卷");
        }
    }

    public void showTips() {
        tipsLayout.setVisibility(View.VISIBLE);
    }

    public void setPageType(int pageType) {
    }

    /**
     * Converts a group and position into a flat adapter index by adding up the sizes of the
     * earlier groups. For example, with groups of sizes 3 and 4, group 1 position 2 gives 3 + 2 =
     * 5. This requires that setData has run and that group is no larger than the number of groups.
     */
    public void selectQuestion(int group, int position) {
        int pos = 0;
        for (int i = 0; i < group; ++i) {
            pos += adapter.getData().get(i).size();
        }

        pos += position;
        adapter.notifyItemChanged(pos);

        updateTips();
    }

    /**
     * After an accepted submit, the last question hides the whole panel; otherwise only the tip
     * text is hidden, and only while the panel is visible. A failure shows the text again and
     * turns the button into an enabled retry button. If neither flag is set, nothing changes.
     */
    public void updateStatus(boolean accepted, boolean failed, boolean isPrev, boolean isLast) {
        if (accepted) {
            // 提交成功，判断
            if (isLast) {
                tipsLayout.setVisibility(GONE);
            } else {
                if (tipsLayout.getVisibility() == View.VISIBLE) {
                    tipsText.setVisibility(GONE);
                }
            }
        } else if (failed) {
            // 失败状态
            tipsText.setVisibility(View.VISIBLE);
            tipsText.setText("出了点小问题，提交失败!");

            submitText.setBackgroundResource(R.drawable.selector_common_button);
            submitText.setText("重新交卷");
            showTips();
        }
    }

    /**
     * The host implements these callbacks. This view calls onBack and onSubmit itself, and the
     * adapter holds the same instance.
     */
    public interface AnswerSheetListener {
        void onSubmit();

        void onQuestionSelected(int group, int position);

        void onBack();
    }
}
