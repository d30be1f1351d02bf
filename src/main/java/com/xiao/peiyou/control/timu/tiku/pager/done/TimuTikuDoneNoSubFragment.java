/*
 * Shows the graded view of a question-bank item that has no sub-questions. It builds question HTML
 * from timuStatus and timuInfo and sets a result icon from the status's right flag. It then
 * rebuilds scrollContentLayout as an optional choice-type tip, a web view holding the question,
 * and an optional video section. onActivityCreated either renders at once or shows loading and
 * calls loadInfo. onInfoLoaded clears and rebuilds everything, and defaultIndex carries the kind
 * of the last view added so the next view's top margin can collapse. The header video button
 * either scrolls to the first video item, found by its "video_0" tag, or plays a lone video.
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
import com.xiao.peiyou.control.timu.tiku.pager.base.TimuTikuCommonNoSubFragment;
import com.xiao.peiyou.domain.storage.video.VideoPlayUrl;
import com.xiao.peiyou.domain.timu.status.TimuVideoEntity;

import java.util.ArrayList;

/**
 * 题库批改（无子题）
 */
public class TimuTikuDoneNoSubFragment extends TimuTikuCommonNoSubFragment {


    /*
     * 重写
     */

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The cast assumes the host activity implements BlankAnswerHost. Nothing is built until
        // the host reports its data loaded.
        BlankAnswerHost activity = (BlankAnswerHost) getActivity();
        if(activity != null && activity.isDataLoaded()) {
            // With no info yet, the loading state is shown and loadInfo is called; with info
            // present, the content is rendered directly.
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
        videoLayout.setOnClickListener(videoClickListener);
    }

    @Override
    public void onInfoLoaded() {
        //生成题目内容
        questionUrl = TeacherCommentDecoder.buildHtml(getContext(), timuPageType, false, timuStatus, timuInfo, null);

        takePhotoLayout.setVisibility(View.GONE);

        updateStateIcon();
        // The old web view is released and all children are removed before rebuilding, so a
        // repeated call does not stack a second question and video list under the first.
        releaseWebView();
        scrollContentLayout.removeAllViews();

        //记录上一个添加的布局类型
        defaultIndex = -1;

        Context context = getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        // The order matters: addVideoViews reads the defaultIndex left by addQuestionViews. That
        // value is always 4 after the web view, so the video spacer's top margin drops to 0.
        addQuestionViews(context, inflater);
        addVideoViews(context, inflater);

        //增加一个底部留白
        scrollContentLayout.setPadding(0, 0, 0, DisplayUtils.dpToPx(context, 36));
    }


    /*
     * UI
     */

    public final void updateStateIcon() {
        // The state layout is reset to visible on each call because the default flag branch below
        // hides it; without the reset, a hidden state would persist after a later update.
        stateLayout.setVisibility(View.VISIBLE);

        if(timuStatus.hasVideo()) {
            videoLayout.setVisibility(View.VISIBLE);
        } else {
            videoLayout.setVisibility(View.GONE);
        }

        // For types other than choice and fill-in-the-blank that are not yet corrected, the
        // uncorrected icon is shown whatever the flag holds. Choice and fill-in-the-blank always
        // go by the flag.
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
                // Any flag outside -2 to 2, for example 3, hides the whole state area instead of
                // showing an icon.
                default:
                    //其他：隐藏状态
                    stateLayout.setVisibility(View.GONE);
                    break;
            }
        }
    }

    public final void addQuestionViews(Context context, LayoutInflater inflater) {
        // The tip appears only for choice questions that are not single-choice. Question type 10
        // and 13 get their own labels, and any other such type gets the indefinite-choice label.
        if(timuStatus.isTypeChoice() && !timuStatus.isTypeSingleChoice()) {
            TextView typeTipsView = (TextView) inflater.inflate(R.layout.timu_item_type_tips, scrollContentLayout, false);
            scrollContentLayout.addView(typeTipsView);
            LinearLayout.LayoutParams typeTipsParams = (LinearLayout.LayoutParams) typeTipsView.getLayoutParams();
            typeTipsParams.setMargins(paddingPx, DisplayUtils.dpToPx(context, 24), paddingPx, 0);
            // Setting 5 here lets the web view below drop its top margin so it sits right under
            // the tip.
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
        scrollContentLayout.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayout.LayoutParams webViewParams = (LinearLayout.LayoutParams) webView.getLayoutParams();
        // For example, after a tip (defaultIndex 5) the top margin is 0; with no tip (defaultIndex
        // -1) it is 24dp converted to pixels.
        webViewParams.setMargins(0, 5 == defaultIndex ? 0 : DisplayUtils.dpToPx(context, 24), 0, 0);
        defaultIndex = 4;

        webView.setHtml(questionUrl);
        // The web listener is attached only for types that are neither choice nor
        // fill-in-the-blank, so only those reach onAnswerImageClicked below.
        if(!timuStatus.isTypeChoice() && !timuStatus.isTypeFillBlank())
            webView.setTikuTimuWebListener(webListener);
    }

    public final void addVideoViews(Context context, LayoutInflater inflater) {
        // Without video nothing is added and defaultIndex stays at 4.
        if(!timuStatus.hasVideo()) return;

        View spaceView = inflater.inflate(R.layout.timu_item_space, scrollContentLayout, false);
        scrollContentLayout.addView(spaceView);
        LinearLayout.LayoutParams spaceParams = (LinearLayout.LayoutParams) spaceView.getLayoutParams();
        spaceParams.setMargins(0, 4 == defaultIndex ? 0 : DisplayUtils.dpToPx(context, 36), 0, 0);
        defaultIndex = 7;

        View tipsView = inflater.inflate(R.layout.timu_item_flag_tips, scrollContentLayout, false);
        scrollContentLayout.addView(tipsView);
        LinearLayout.LayoutParams tipsParams = (LinearLayout.LayoutParams) tipsView.getLayoutParams();
        // The "video explanation" header always gets a 36dp top margin, whatever came before it.
        tipsParams.setMargins(paddingPx, DisplayUtils.dpToPx(context, 36), paddingPx, 0);
        defaultIndex = 1;

        TextView tipsText = (TextView) tipsView.findViewById(R.id.flag_text);
        tipsText.setText("视频讲解");

        // The screen width is passed to the image loader as the size for every cover.
        int width = DisplayUtils.getScreenWidth(context);

        for (int i = 0; i < timuStatus.getVideoInfoList().size(); i++) {
            View videoItem = inflater.inflate(R.layout.timu_item_video, scrollContentLayout, false);
            scrollContentLayout.addView(videoItem);
            // The "video_" plus index tag is how videoClickListener later finds the first item's
            // position.
            videoItem.setTag("video_" + i);
            LinearLayout.LayoutParams itemParams = (LinearLayout.LayoutParams) videoItem.getLayoutParams();
            // The first item gets a 16dp top margin and later items 8dp; for example, three videos
            // get 16, 8 and 8.
            itemParams.setMargins(paddingPx, DisplayUtils.dpToPx(context, 0 == i ? 16 : 8), paddingPx, 0);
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
                // The entity is fetched by position when clicked, not at bind time. Its FD, LD and
                // OD URLs fill the SD, HD and UD slots of VideoPlayUrl.
                TimuVideoEntity videoData = timuStatus.getVideoInfoList().get(position);
                urlData.setVideoSD(videoData.getVideoPlayUrlFD());
                urlData.setVideoHD(videoData.getVideoPlayUrlLD());
                urlData.setVideoUD(videoData.getVideoPlayUrlOD());
                NormalVideoActivity.startVideo(getContext(), videoData.getVideoName(), urlData);
            }
        });

        TimuVideoEntity videoInfo = timuStatus.getVideoInfoList().get(position);
        ImageLoader.with(this).load(videoInfo.getVideoCoverUrl(), width, coverImage, ImageLoader.DEFAULT_OPTIONS);
        infoText.setText(videoInfo.getVideoTimeLengthString() + " / " + videoInfo.getVideoSizeString(getContext()));
    }


    /*
     * 监听器
     */

    public View.OnClickListener videoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The listener acts only for videoLayout and ignores any other view it is attached to.
            if (view == videoLayout) {
                if(!timuStatus.getVideoInfoList().isEmpty()) {
                    // With more than one video the screen scrolls; with exactly one, it plays;
                    // with an empty list nothing happens.
                    if(timuStatus.getVideoInfoList().size() > 1) {
                        //多个视频：滚动到第一个视频
                        int targetY = -1;
                        for (int i = 0, c = scrollContentLayout.getChildCount(); i < c; i++) {
                            View child = scrollContentLayout.getChildAt(i);
                            Object tag = child.getTag();
                            if (tag != null && tag instanceof String && ((String) tag).equals("video_0")) {
                                targetY = child.getTop();
                                break;
                            }
                        }
                        // targetY stays -1 when no child carries the "video_0" tag, and then no
                        // scroll is made.
                        if (targetY >= 0) scrollView.scrollTo(0, targetY);
                    } else {
                        // The same URL mapping as in bindVideoItem, applied to the only video.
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
            // The call is skipped when the fragment is inactive or there are no student answer
            // pictures. Otherwise the preview opens at the first image.
            if(!isActive()) return;
            ArrayList<String> imageList = timuStatus.getStuAnswerPicList();
            if(imageList.isEmpty()) return;

            TimuImagesPreviewActivity.start(scrollContentLayout.getContext(), imageList, 0);
        }
    };


    /*
     * 定义
     */

    @Override
    public String getLogTag() {
        // The fixed class name is returned as the log tag.
        return "TimuTikuDoneNoSubFragment";
    }
}
