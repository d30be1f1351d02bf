/*
 * Builds the answering view for one question with no sub-questions, keeping the answer in an
 * AnswerItem taken from the pager activity at index (position, 0). onInfoLoaded renders the
 * question HTML in a fresh BaseWebView and adds one of three answer areas by question type:
 * choices reported by the web page through webListener, a single text answer edited in the host's
 * input panel, or a list of photo answers with per-image upload state. Each change is written into
 * answerItem and then reported to TimuTikuPagerActivity, and upload events rebuild the photo rows.
 */
package com.xiao.peiyou.control.timu.tiku.pager.doing;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.image.ImageLoader;
import app.util.DisplayUtils;
import app.util.ToastUtils;
import base.app.main.module.event.ImageUploadEvent;
import base.app.main.module.timu.TeacherCommentDecoder;
import base.app.main.module.timu.pager.answer.BlankAnswerHost;
import base.app.main.module.timu.pager.answer.model.AnswerItem;

import com.xiao.peiyou.R;
import com.xiao.peiyou.common.view.activity.CommonActivity;
import com.xiao.peiyou.common.widget.viewpager.LoadingDotsView;
import com.xiao.peiyou.control.other.TimuImagesPreviewActivity;
import com.xiao.peiyou.control.timu.BaseWebView;
import com.xiao.peiyou.control.timu.tiku.pager.TimuTikuPagerActivity;
import com.xiao.peiyou.control.timu.tiku.pager.base.TimuTikuCommonNoSubFragment;

import java.util.ArrayList;

/**
 * 题库作答（无子题）: the question page while answering. Choices are picked in the page, a blank
 * is typed in the pager's input panel, other questions are answered with up to 9 photos.
 */
public class TimuTikuDoingNoSubFragment extends TimuTikuCommonNoSubFragment {

    public AnswerItem answerItem;
    public View jiedaTipsView;
    public LinearLayout imagesLayout;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        BlankAnswerHost activity = (BlankAnswerHost) getActivity();
        // Nothing is built until the host has its data; with the question info missing it is
        // fetched behind a loading state, otherwise the page is built at once.
        if (activity != null && activity.isDataLoaded()) {
            if (timuInfo == null) {
                showLoading();
                loadInfo();
            } else {
                onInfoLoaded();
            }
        }
    }

    @Override
    public void setViewListeners() {
        takePhotoLayout.setOnClickListener(v -> {
            // Nine is the limit, so with 9 photos the tap only shows a toast. The picture tag is
            // the page position plus "_0", 0 being the slot index used throughout this page.
            if (answerItem != null && answerItem.getAnswers().size() >= 9) {
                ToastUtils.show(getActivity(), "一道题最多上传9张", null, 0, 1);
            } else {
                ((CommonActivity) getActivity()).takePicture(1, null, null, position + "_0");
            }
        });
    }

    @Override
    public void subscribeEvents() {
        super.subscribeEvents();

        subscribeEvent(ImageUploadEvent.class, event -> {
            // Only this page's slot 0 is rebuilt, and only while active and showing a photo list;
            // imagesLayout is null for choice and blank questions.
            if (event.getBigPosition() == position && event.getSmallPosition() == 0 && isActive() && imagesLayout != null) {
                bindImages();
            }
        });
    }

    @Override
    public void onInfoLoaded() {
        answerItem = ((TimuTikuPagerActivity) getActivity()).getTimuAnswerEntity(position, 0);
        // For a choice question the saved selection goes into the HTML so earlier picks show as
        // selected; other types pass null.
        questionUrl = TeacherCommentDecoder.buildHtml(getContext(), timuPageType, true, timuStatus, timuInfo,
                timuStatus.isTypeChoice() ? answerItem.getSelectedOptions() : null);

        stateLayout.setVisibility(View.GONE);
        // onInfoLoaded can run again on the same view, so the old web view is released and all
        // earlier content removed first.
        releaseWebView();
        scrollContentLayout.removeAllViews();
        // Cleared so upload events do not bind into a layout that was just removed; the photo
        // branch sets it again.
        imagesLayout = null;

        Context context = getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        webView = new BaseWebView(context.getApplicationContext());
        // The web view is full width, as tall as its content, and 24 dp below the top.
        scrollContentLayout.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ((LinearLayout.LayoutParams) webView.getLayoutParams()).setMargins(0, DisplayUtils.dpToPx(context, 24), 0, 0);
        webView.setHtml(questionUrl);

        if (timuStatus.isTypeChoice()) {
            // Choice answers come back from the page through webListener, so the photo button is
            // hidden.
            webView.setTikuTimuWebListener(webListener);
            takePhotoLayout.setVisibility(View.GONE);
        } else if (timuStatus.isTypeFillBlank()) {
            addBlankAnswer(context, inflater);
            takePhotoLayout.setVisibility(View.GONE);
        } else {
            // The tips view and image list are created before bindImages, which uses both.
            jiedaTipsView = inflater.inflate(R.layout.timu_item_jieda_tips, scrollContentLayout, false);
            scrollContentLayout.addView(jiedaTipsView);
            imagesLayout = new LinearLayout(context);
            imagesLayout.setOrientation(LinearLayout.VERTICAL);
            scrollContentLayout.addView(imagesLayout);
            takePhotoLayout.setVisibility(View.VISIBLE);
            bindImages();
        }
        // Adds 36 dp at the bottom of the content in every branch.
        scrollContentLayout.setPadding(0, 0, 0, DisplayUtils.dpToPx(context, 36));
    }

    /**
     * One row per answer image: the image once uploaded, dots while uploading, a retry text when
     * it failed, and a delete button.
     */
    public void bindImages() {
        // Rebuilds every row on each call; answers and upload states are parallel lists, index i
        // of one matching index i of the other.
        imagesLayout.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < answerItem.getAnswers().size(); i++) {
            // The listeners keep the path, not i, and look up its index at click time, because
            // deleting a row shifts later indices; e.g. after deleting the first of [a, b], b is
            // found at 0. With a duplicate path, indexOf finds the first copy.
            final String path = answerItem.getAnswers().get(i);
            AnswerItem.UploadState state = answerItem.getUploadStates().get(i);
            View itemView = inflater.inflate(R.layout.timu_item_image_local, imagesLayout, false);
            imagesLayout.addView(itemView);
            ((LinearLayout.LayoutParams) itemView.getLayoutParams()).setMargins(paddingPx, DisplayUtils.dpToPx(getContext(), 16), paddingPx, 0);
            ImageView imageView = itemView.findViewById(R.id.local_image);
            TextView failedText = itemView.findViewById(R.id.upload_failed_text);
            LoadingDotsView dotsView = itemView.findViewById(R.id.uploading_dots_view);
            imageView.setVisibility(state == AnswerItem.UploadState.SUCCESS ? View.VISIBLE : View.GONE);
            failedText.setVisibility(state == AnswerItem.UploadState.FAILED ? View.VISIBLE : View.GONE);
            dotsView.setVisibility(state == AnswerItem.UploadState.UPLOADING ? View.VISIBLE : View.GONE);
            if (state == AnswerItem.UploadState.SUCCESS) {
                // Only uploaded images are loaded, sized to the screen width.
                ImageLoader.with(this).load(path, DisplayUtils.getScreenWidth(getContext()), imageView, ImageLoader.DEFAULT_OPTIONS);
            }
            // The preview gets a copy of the list, opened at the tapped image.
            imageView.setOnClickListener(v -> TimuImagesPreviewActivity.start(getActivity(),
                    new ArrayList<>(answerItem.getAnswers()), answerItem.getAnswers().indexOf(path)));
            failedText.setOnClickListener(v -> {
                // The row switches to dots at once, before the host is asked to upload again.
                answerItem.getUploadStates().set(answerItem.getAnswers().indexOf(path), AnswerItem.UploadState.UPLOADING);
                bindImages();
                ((TimuTikuPagerActivity) getActivity()).reUploadImage(position, 0, path);
            });
            itemView.findViewById(R.id.delete_image).setOnClickListener(v -> {
                int index = answerItem.getAnswers().indexOf(path);
                // The state is removed at the same index as the path, so both lists stay aligned;
                // the host is told only after the rows are rebuilt.
                answerItem.getUploadStates().remove(index);
                answerItem.getAnswers().remove(index);
                bindImages();
                ((TimuTikuPagerActivity) getActivity()).deleteImage(position, 0, path);
            });
        }
        boolean empty = answerItem.getAnswers().isEmpty();
        // The tips show only when no photo is attached, and the button text changes from a first
        // upload to a further one.
        jiedaTipsView.setVisibility(empty ? View.VISIBLE : View.GONE);
        takePhotoTextView.setText(empty ? "拍照上传作答结果" : "继续上传作答结果");
    }

    /**
     * "我的答案：" and the answer box, which opens the pager's input panel.
     */
    public void addBlankAnswer(Context context, LayoutInflater inflater) {
        // A label 36 dp below the question, then the answer box 16 dp below the label, both inset
        // by paddingPx.
        View flagView = inflater.inflate(R.layout.timu_item_flag_tips, scrollContentLayout, false);
        scrollContentLayout.addView(flagView);
        ((LinearLayout.LayoutParams) flagView.getLayoutParams()).setMargins(paddingPx, DisplayUtils.dpToPx(context, 36), paddingPx, 0);
        ((TextView) flagView.findViewById(R.id.flag_text)).setText("我的答案：");

        final View answerView = inflater.inflate(R.layout.timu_item_type_blank_my_answer, scrollContentLayout, false);
        scrollContentLayout.addView(answerView);
        ((LinearLayout.LayoutParams) answerView.getLayoutParams()).setMargins(paddingPx, DisplayUtils.dpToPx(context, 16), paddingPx, 0);
        final ImageView emptyImage = answerView.findViewById(R.id.empty_image);
        final TextView answerText = answerView.findViewById(R.id.my_answer_textview);
        showBlankAnswer(answerView, emptyImage, answerText);

        answerView.setOnClickListener(v -> {
            // The box shows its focus background and is disabled while the panel is open, so
            // another tap cannot open it twice; the done callback enables it again.
            answerView.setBackgroundResource(R.drawable.bg_timu_pager_blank_my_answer_focus);
            answerView.setEnabled(false);
            ((BlankAnswerHost) getActivity()).showInputLayout(answerItem.getBlankAnswer(), new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The panel starts from the saved text, and each keystroke is copied into the
                    // box as typed.
                    answerText.setText(s.toString());
                }
            }, text -> {
                // The blank's text lives at answers index 0: added when the list is empty,
                // replaced otherwise, then saved by the host.
                if (answerItem.getAnswers().isEmpty()) {
                    answerItem.getAnswers().add(text);
                } else {
                    answerItem.getAnswers().set(0, text);
                }
                answerView.setEnabled(true);
                showBlankAnswer(answerView, emptyImage, answerText);
                ((TimuTikuPagerActivity) getActivity()).updateBlankAnswerPreferences(position, 0);
            }, null);
        });
    }

    public void showBlankAnswer(View answerView, ImageView emptyImage, TextView answerText) {
        // Null and empty both count as no answer, showing the empty background and image.
        boolean empty = TextUtils.isEmpty(answerItem.getBlankAnswer());
        answerView.setBackgroundResource(empty ? R.drawable.bg_timu_pager_blank_my_answer_empty : R.drawable.bg_timu_pager_blank_my_answer_not_empty);
        emptyImage.setVisibility(empty ? View.VISIBLE : View.GONE);
        answerText.setText(answerItem.getBlankAnswer());
    }

    public BaseWebView.TimuWebListener webListener = new BaseWebView.TimuWebListener() {
        @Override
        public void onOptionsSelected(ArrayList<String> options) {
            // Selections that arrive while the page is not active are ignored.
            if (!isActive()) return;
            // The page sends the full selection, which replaces the stored answers.
            answerItem.setAnswers(options);
            ((TimuTikuPagerActivity) getActivity()).updateChoiceAnswerPreferences(position, 0);
        }

        @Override
        public void onAnswerImageClicked() {
        }
    };

    @Override
    public String getLogTag() {
        return "TimuTikuDoingNoSubFragment";
    }
}
