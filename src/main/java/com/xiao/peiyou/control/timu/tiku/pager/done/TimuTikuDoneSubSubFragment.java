/*
 * Shows the graded view of one sub-question inside a question that has sub-questions. Instead of
 * loading data itself, it asks the parent TimuTikuHasSubFragment for the status and sub-question
 * at smallPosition, and renders only when both exist. bindContent builds HTML from them, sets the
 * result icon from the right flag, and rebuilds contentLayout as an optional choice-type tip, a
 * question web view and an optional video section. defaultIndex records the kind of the last view
 * added so adjoining views can drop their top margin. The header video button scrolls to the item
 * tagged "video_0" when there are several videos, or plays the only one.
 */
package com.xiao.peiyou.control.timu.tiku.pager.done;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.image.ImageLoader;
import app.util.DisplayUtils;
import base.app.main.module.timu.TeacherCommentDecoder;
import base.app.main.module.timu.pager.answer.BlankAnswerHost;

import com.xiao.peiyou.R;
import com.xiao.peiyou.control.demand.NormalVideoActivity;
import com.xiao.peiyou.control.other.TimuImagesPreviewActivity;
import com.xiao.peiyou.control.timu.BaseWebView;
import com.xiao.peiyou.control.timu.tiku.pager.base.TimuTikuCommonSubSubFragment;
import com.xiao.peiyou.control.timu.tiku.pager.sub.TimuTikuHasSubFragment;
import com.xiao.peiyou.domain.storage.video.VideoPlayUrl;
import com.xiao.peiyou.domain.timu.status.TimuVideoEntity;

import java.util.ArrayList;

/**
 * 题库批改（有子题）：单个子题
 */
public class TimuTikuDoneSubSubFragment extends TimuTikuCommonSubSubFragment {


    /*
     * 重写
     */

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The video listener is set before the activity check, so the header button is wired even
        // when this method returns early.
        videoLayout.setOnClickListener(videoClickListener);

        // An inactive fragment stops here, leaving timuStatus and subQuestion as they were.
        if(!isActive()) return;
        BlankAnswerHost activity = (BlankAnswerHost) getActivity();
        if(activity != null && activity.isDataLoaded()) {
            // The cast assumes this fragment is nested in TimuTikuHasSubFragment. If either lookup
            // by smallPosition returns null, nothing is rendered and no loading state is shown.
            TimuTikuHasSubFragment fragment = (TimuTikuHasSubFragment) getParentFragment();
            timuStatus = fragment.getTimuStatus(smallPosition);
            subQuestion = fragment.getSubQuestion(smallPosition);
            if(timuStatus != null && subQuestion != null) {
                bindContent();
            }
        }
    }

    @Override
    public void setViewListeners() {
        videoLayout.setOnClickListener(videoClickListener);
    }

    public void bindContent() {
        //生成题目内容
        questionUrl = TeacherCommentDecoder.buildHtml(getContext(), timuPageType, false, timuStatus, subQuestion, null);

        takePhotoLayout.setVisibility(View.GONE);

        updateStateIcon();
        // The old web view is released and contentLayout is cleared first, so calling bindContent
        // again replaces the content rather than appending a second copy.
        releaseWebView();
        contentLayout.removeAllViews();

        //记录上一个添加的布局类型
        defaultIndex = -1;

        Context context = getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        // Question views must come before video views, because the spacer reads defaultIndex 4
        // left by the web view and drops its 36dp top margin to 0.
        addQuestionViews(context, inflater);
        addVideoViews(context, inflater);

        //增加一个底部留白
        contentLayout.setPadding(0, 0, 0, DisplayUtils.dpToPx(context, 36));
    }


    /*
     * UI
     */

    public final void updateStateIcon() {
        // Visibility is restored on every call because the default flag branch hides the state
        // layout; without the reset, it would stay hidden after the data changes.
        stateLayout.setVisibility(View.VISIBLE);

        if(timuStatus.hasVideo()) {
            videoLayout.setVisibility(View.VISIBLE);
        } else {
            videoLayout.setVisibility(View.GONE);
        }

        // Types other than choice and fill-in-the-blank that are not corrected show the
        // uncorrected icon regardless of the flag. Choice and fill-in-the-blank always use the
        // flag.
        if(!timuStatus.isTypeChoice() && !timuStatus.isTypeFillBlank() && !timuStatus.isCorrected()) {
            //非选择填空，且没有批改
            answerImage.setImageResource(R.drawable.timu_icon_pager_state_uncorrect);
        } else {
            int answerFlag = timuStatus.getRightFlag();
            switch (answerFlag) {
                case -2:
                case -1:
                    //空
                    answerImage.setImageResource(R.drawable.timu_icon_pager_state_empty);
                    break;
                case 0:
                    //错
                    answerImage.setImageResource(R.drawable.timu_icon_pager_state_wrong);
                    break;
                case 2:
                    //半对
                    answerImage.setImageResource(R.drawable.timu_icon_pager_state_half);
                    break;
                case 1:
                    //对
                    answerImage.setImageResource(R.drawable.timu_icon_pager_state_right);
                    break;
                // A flag outside -2 to 2 hides the state area entirely.
                default:
                    //其他：隐藏状态
                    stateLayout.setVisibility(View.GONE);
                    break;
            }
        }
    }

    public final void addQuestionViews(Context context, LayoutInflater inflater) {
        // Only multi-answer choice types get a tip. Type 10 shows the double-choice label, 13 the
        // multiple-choice label, and every other such type the indefinite-choice label.
        if(timuStatus.isTypeChoice() && !timuStatus.isTypeSingleChoice()) {
            TextView typeTipsView = (TextView) inflater.inflate(R.layout.timu_item_type_tips, contentLayout, false);
            contentLayout.addView(typeTipsView);
            LinearLayout.LayoutParams typeTipsParams = (LinearLayout.LayoutParams) typeTipsView.getLayoutParams();
            typeTipsParams.setMargins(paddingPx, DisplayUtils.dpToPx(context, 24), paddingPx, 0);
            defaultIndex = 5;

            switch (timuStatus.getQuestionType()) {
                case 10:
                    typeTipsView.setText("(双选题)");
                    break;
                case 13:
                    typeTipsView.setText("(多选题)");
                    break;
                default:
                    typeTipsView.setText("(不定项选择题)");
                    break;
            }
        }

        webView = new BaseWebView(getContext().getApplicationContext());
        contentLayout.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayout.LayoutParams webViewParams = (LinearLayout.LayoutParams) webView.getLayoutParams();
        // For example, after a tip (defaultIndex 5) the web view's top margin is 0; otherwise it
        // is 24dp in pixels.
        webViewParams.setMargins(0, 5 == defaultIndex ? 0 : DisplayUtils.dpToPx(context, 24), 0, 0);
        defaultIndex = 4;

        webView.setHtml(questionUrl);
        // Only types that are neither choice nor fill-in-the-blank get the web listener, so
        // answer-picture taps reach webListener only for them.
        if(!timuStatus.isTypeChoice() && !timuStatus.isTypeFillBlank())
            webView.setTikuTimuWebListener(webListener);
    }

    public final void addVideoViews(Context context, LayoutInflater inflater) {
        // Without video, the content ends with the web view and defaultIndex stays at 4.
        if(!timuStatus.hasVideo()) return;

        View spaceView = inflater.inflate(R.layout.timu_item_space, contentLayout, false);
        contentLayout.addView(spaceView);
        LinearLayout.LayoutParams spaceParams = (LinearLayout.LayoutParams) spaceView.getLayoutParams();
        spaceParams.setMargins(0, 4 == defaultIndex ? 0 : DisplayUtils.dpToPx(context, 36), 0, 0);
        defaultIndex = 7;

        View tipsView = inflater.inflate(R.layout.timu_item_flag_tips, contentLayout, false);
        contentLayout.addView(tipsView);
        LinearLayout.LayoutParams tipsParams = (LinearLayout.LayoutParams) tipsView.getLayoutParams();
        tipsParams.setMargins(paddingPx, DisplayUtils.dpToPx(context, 36), paddingPx, 0);
        defaultIndex = 1;

        TextView tipsText = (TextView) tipsView.findViewById(R.id.flag_text);
        tipsText.setText("视频讲解");

        int width = DisplayUtils.getScreenWidth(context);

        // Each item is added, tagged with its index, given its margin, then bound. The first gets
        // 16dp on top and the rest 8dp, so two videos get 16 and 8.
        for (int i = 0; i < timuStatus.getVideoInfoList().size(); i++) {
            View videoItem = inflater.inflate(R.layout.timu_item_video, contentLayout, false);
            contentLayout.addView(videoItem);
            videoItem.setTag("video_" + i);
            LinearLayout.LayoutParams itemParams = (LinearLayout.LayoutParams) videoItem.getLayoutParams();
            itemParams.setMargins(paddingPx, DisplayUtils.dpToPx(context, 0 == i ? 16 : 8), paddingPx, 0);
            // bindVideoItem indexes the same video list with i, so each item shows its own cover
            // and length.
            bindVideoItem(videoItem, i, width);
        }
        defaultIndex = 6;
    }

    public final void bindVideoItem(View itemView, final int position, int width) {
        ImageView coverImage = (ImageView) itemView.findViewById(R.id.video_cover_image);
        TextView infoText = (TextView) itemView.findViewById(R.id.video_info_text);

        coverImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VideoPlayUrl urlData = new VideoPlayUrl();
                // The entity is read from timuStatus when tapped. Its FD, LD and OD URLs go into
                // the SD, HD and UD slots.
                TimuVideoEntity videoData = timuStatus.getVideoInfoList().get(position);
                urlData.setVideoSD(videoData.getVideoPlayUrlFD());
                urlData.setVideoHD(videoData.getVideoPlayUrlLD());
                urlData.setVideoUD(videoData.getVideoPlayUrlOD());
                NormalVideoActivity.startVideo(getContext(), videoData.getVideoName(), urlData);
            }
        });

        TimuVideoEntity videoInfo = timuStatus.getVideoInfoList().get(position);
        // The cover is requested at full screen width; the info line joins duration and size with
        // " / ".
        ImageLoader.with(this).load(videoInfo.getVideoCoverUrl(), width, coverImage, ImageLoader.DEFAULT_OPTIONS);
        infoText.setText(videoInfo.getVideoTimeLengthString() + " / " + videoInfo.getVideoSizeString(getContext()));
    }


    /*
     * 监听器
     */

    public View.OnClickListener videoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == videoLayout) {
                if(!timuStatus.getVideoInfoList().isEmpty()) {
                    // Several videos scroll the view to the first item; a single video plays at
                    // once; an empty list does nothing.
                    if(timuStatus.getVideoInfoList().size() > 1) {
                        //多个视频：滚动到第一个视频
                        int targetY = -1;
                        for (int i = 0, c = contentLayout.getChildCount(); i < c; i++) {
                            View child = contentLayout.getChildAt(i);
                            Object tag = child.getTag();
                            if (tag != null && tag instanceof String && ((String) tag).equals("video_0")) {
                                targetY = child.getTop();
                                break;
                            }
                        }
                        // If the "video_0" child is not found, targetY remains -1 and no scroll
                        // happens.
                        if (targetY >= 0) scrollView.scrollTo(0, targetY);
                    } else {
                        VideoPlayUrl urlData = new VideoPlayUrl();
                        TimuVideoEntity videoData = timuStatus.getVideoInfoList().get(0);
                        urlData.setVideoSD(videoData.getVideoPlayUrlFD());
                        urlData.setVideoHD(videoData.getVideoPlayUrlLD());
                        urlData.setVideoUD(videoData.getVideoPlayUrlOD());
                        NormalVideoActivity.startVideo(getContext(), videoData.getVideoName(), urlData);
                    }
                }
            }
        }
    };

    public BaseWebView.TimuWebListener webListener = new BaseWebView.TimuWebListener() {
        @Override
        public void onOptionsSelected(ArrayList<String> list) {}

        @Override
        public void onAnswerImageClicked() {
            // Nothing opens when the fragment is inactive or the student answer has no pictures;
            // otherwise the preview starts at index 0.
            if(!isActive()) return;
            ArrayList<String> imageList = timuStatus.getStuAnswerPicList();
            if(imageList.isEmpty()) return;

            TimuImagesPreviewActivity.start(contentLayout.getContext(), imageList, 0);
        }
    };


    /*
     * 定义
     */

    @Override
    public String getLogTag() {
        // The log tag is this class's simple name as a fixed string.
        return "TimuTikuDoneSubSubFragment";
    }
}
