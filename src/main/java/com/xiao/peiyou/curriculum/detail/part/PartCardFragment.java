/*
 * Shows one practice part of a lesson as a card: a "Part N" header, either a video preview or a
 * question count, and a button that opens the exercise or its results. newInstance packs the
 * inputs into the argument bundle, initData copies them into fields, and initializeViews must bind
 * the views before updateUi fills them. A RefreshEvent subscription marks the part finished and
 * redraws the button without rebuilding the card. bindViews also wires the two click targets and a
 * one-shot layout pass that caps the video area's height.
 */
package com.xiao.peiyou.curriculum.detail.part;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.image.ImageLoader;
import app.util.DisplayUtils;
import common.framework.core.support.statistics.Statistics;
import core.lib.app.listener.click.ViewClickListener;

import com.xiao.peiyou.R;
import com.xiao.peiyou.common.view.fragment.CommonFragment;
import com.xiao.peiyou.common.widget.ScaleHeightRelativeLayout;
import com.xiao.peiyou.control.demand.NormalVideoActivity;
import com.xiao.peiyou.control.timu.tiku.pager.TimuTikuPagerActivity;
import com.xiao.peiyou.control.timu.tiku.result.TimuTikuAnswerResultActivity;
import com.xiao.peiyou.data.event.RefreshEvent;
import com.xiao.peiyou.domain.curriculum.part.PartInfo;
import com.xiao.peiyou.domain.storage.video.VideoPlayUrl;

import java.util.HashMap;

/**
 * 练习卡，一个part对应一张卡片
 */
public class PartCardFragment extends CommonFragment {
    /**
     * Card state copied from the argument bundle in initData; updateArguments changes only the
     * bundle, so new values reach these fields once initData reads it again.
     */
    public PartInfo partInfo;
    public int position;
    public int totalCount;
    public int flag;
    public int assignmentId;
    public String curriculumId;
    public String lessonId;

    /**
     * View references set by bindViews; they are null until it runs, so updateUi and
     * refreshWorkButton must not be called before that.
     */
    public TextView partName;
    public View partLine;
    public View hasVideoLayout;
    public ImageView videoCover;
    public TextView videoName;
    public TextView videoInfo;
    public View noVideoLayout;
    public TextView timuCountTextView;
    public View doWorkButton;
    public TextView doWorkButtonText;
    public View homeworkStateImage;

    @Override
    public String getLogTag() {
        return "PartCardFragment";
    }

    @Override
    public int getDefaultPageType() {
        return 11;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Assumes the fragment was built by newInstance; with no arguments bundle this dereference
        // throws.
        Bundle bundle = getArguments();
        partInfo = bundle.getParcelable("PartInfo");
        position = bundle.getInt("position");
        totalCount = bundle.getInt("totalCount");
        flag = bundle.getInt("flag");
        assignmentId = bundle.getInt("assignmentId");
        curriculumId = bundle.getString("curriculumId");
        lessonId = bundle.getString("lessonId");
    }

    @Override
    public void initializeViews() {
		// Order matters: updateUi reads every bound view, so binding must come first.
		bindViews(getView());
        updateUi();
    }

    @Override
    public void setViewListeners() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_part_card;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the drawable releases the cover image while the fragment itself may be kept
        // alive without its view.
        if (videoCover != null) {
            videoCover.setImageDrawable(null);
        }
    }

    /**
     * 订阅事件
     */
    @Override
    public void subscribeEvents() {
        super.subscribeEvents();
        // Reacts only when flag is 6 and the event type is 7; the event data must be a decimal
        // part id, since Integer.valueOf throws on anything else.
        subscribeEvent(RefreshEvent.class, refreshEvent -> {
            if (flag == 6 &&
                    refreshEvent.getType() == 7) {
                int paperPartId = Integer.valueOf(refreshEvent.getData());
                // Only the card whose part id matches is updated, so each card on screen can
                // receive the same event safely.
                if (partInfo != null && partInfo.getPaperPartId() == paperPartId) {
                    // Setting the finish flag locally lets refreshWorkButton switch to the
                    // view-results state without reloading the part.
                    partInfo.setFinishFlag(1);
                    refreshWorkButton();
                }
            }
        });
    }

    /**
     * Requires partInfo and the bound views to be non-null; the button state follows only whether
     * the question list is empty and whether the part is finished.
     */
    public final void refreshWorkButton() {
        if (partInfo.getWorkQuestionList().isEmpty()) {
            // 本节课不需要做作业，不显示
            doWorkButton.setVisibility(View.GONE);
            homeworkStateImage.setVisibility(View.GONE);
        } else {
            // 本节课有作业
            doWorkButton.setVisibility(View.VISIBLE);
            if (partInfo.isFinished()) {
                doWorkButtonText.setText("查看题目");
                homeworkStateImage.setVisibility(View.VISIBLE);
            } else {
                doWorkButtonText.setText("练习一下");
                homeworkStateImage.setVisibility(View.GONE);
            }
        }
    }

    public final void updateUi() {
        // Position is zero-based, so position 0 shows "Part 1".
        partName.setText("Part " + (position + 1));
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) doWorkButton.getLayoutParams();
        // A single part (totalCount 0 or 1) hides the header and uses a 56dp bottom margin for the
        // button; several parts use 36dp.
        if (totalCount <= 1) {
            // 只有一个part，不显示part名
            partName.setVisibility(View.GONE);
            partLine.setVisibility(View.GONE);
            layoutParams.bottomMargin = DisplayUtils.dpToPx(getContext(), 56.0f);
        } else {
            // 多个part，显示part名
            partName.setVisibility(View.VISIBLE);
            partLine.setVisibility(View.VISIBLE);
            layoutParams.bottomMargin = DisplayUtils.dpToPx(getContext(), 36.0f);
        }
        // Showing the video area and the question count are exclusive: exactly one of the two
        // layouts is visible.
        if (partInfo.getTpcWorkVideo() != null) {
            // 显示视频
            hasVideoLayout.setVisibility(View.VISIBLE);
            noVideoLayout.setVisibility(View.GONE);
            int coverResId;
            // The cover cycles through three drawables by part id, e.g. id 7 gives 7 % 3 = 1 and
            // the second cover; a negative id gives a negative remainder and falls through to the
            // third.
            if (partInfo.getPaperPartId() % 3 == 0) {
                coverResId = R.drawable.part_py_cover1;
            } else if (partInfo.getPaperPartId() % 3 == 1) {
                coverResId = R.drawable.part_py_cover2;
            } else {
                coverResId = R.drawable.part_py_cover3;
            }
            ImageLoader.with(getContext()).load(coverResId, videoCover, ImageLoader.DEFAULT_OPTIONS);
            videoName.setText(partInfo.getTpcWorkVideo().getVideoName());
            // Text has the form "length / size", both formatted by the video object.
            videoInfo.setText(partInfo.getTpcWorkVideo().getVideoTimeLengthString() + " / " +
                    partInfo.getTpcWorkVideo().getVideoSizeString(getContext()));
        } else {
            // 不显示视频
            hasVideoLayout.setVisibility(View.GONE);
            noVideoLayout.setVisibility(View.VISIBLE);
            timuCountTextView.setText(partInfo.getWorkQuestionList().size() + "题");
        }
        // Runs last so the button reflects the same partInfo the rest of the card was drawn from.
        refreshWorkButton();
    }

    public static PartCardFragment newInstance(PartInfo partInfo, int position, int totalCount,
                                               int flag, int assignmentId, String curriculumId, String lessonId) {
        PartCardFragment fragment = new PartCardFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("PartInfo", partInfo);
        bundle.putInt("position", position);
        bundle.putInt("totalCount", totalCount);
        bundle.putInt("flag", flag);
        bundle.putInt("assignmentId", assignmentId);
        bundle.putString("curriculumId", curriculumId);
        bundle.putString("lessonId", lessonId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Writes into the existing bundle, so it needs a fragment created by newInstance; flag,
     * assignmentId and the string ids are left unchanged.
     */
    public void updateArguments(PartInfo partInfo, int position, int totalCount) {
        Bundle bundle = getArguments();
        bundle.putParcelable("PartInfo", partInfo);
        bundle.putInt("position", position);
        bundle.putInt("totalCount", totalCount);
    }

	public final void bindViews(View rootView) {
		partName = (TextView) rootView.findViewById(R.id.part_name);
		partLine = rootView.findViewById(R.id.part_line);
		hasVideoLayout = rootView.findViewById(R.id.has_video_layout);
		videoCover = (ImageView) rootView.findViewById(R.id.video_cover);
		videoName = (TextView) rootView.findViewById(R.id.video_name);
		videoInfo = (TextView) rootView.findViewById(R.id.video_info);
		noVideoLayout = rootView.findViewById(R.id.no_video_layout);
		timuCountTextView = (TextView) rootView.findViewById(R.id.timu_count_textview);
		doWorkButton = rootView.findViewById(R.id.dowork_btn);
		doWorkButtonText = (TextView) rootView.findViewById(R.id.dowork_btn_text);
		homeworkStateImage = rootView.findViewById(R.id.homework_state_image);
		
		// The click reads partInfo at click time, so a finish flag set by the refresh event sends
		// the user to the results screen instead of the exercise.
		doWorkButton.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View view) {
                if (partInfo.isFinished()) {
                    // 查看题目
					TimuTikuAnswerResultActivity.start(PartCardFragment.this.getContext(), 7,
							String.valueOf(assignmentId), String.valueOf(partInfo.getPaperPartId()),
							curriculumId, lessonId);
                } else {
                    // 做题
					TimuTikuPagerActivity.start(PartCardFragment.this.getContext(), 7,
							String.valueOf(assignmentId), String.valueOf(partInfo.getPaperPartId()),
							curriculumId, lessonId, 0, false, false);
                }
            }
        });
		hasVideoLayout.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View view) {
                // The three play URLs are copied from the video's FD, LD and OD fields into SD, HD
                // and UD in that order.
                VideoPlayUrl url = new VideoPlayUrl();
                url.setVideoSD(partInfo.getTpcWorkVideo().getVideoPlayUrlFD());
                url.setVideoHD(partInfo.getTpcWorkVideo().getVideoPlayUrlLD());
                url.setVideoUD(partInfo.getTpcWorkVideo().getVideoPlayUrlOD());
                NormalVideoActivity.startVideo(PartCardFragment.this.getActivity(), partInfo.getTpcWorkVideo().getVideoName(), url);

                HashMap<String, String> attrMap = new HashMap<>();
                attrMap.put("curriculum_id", curriculumId);
                attrMap.put("lesson_id", lessonId);
                attrMap.put("part_id", String.valueOf(partInfo.getPaperPartId()));
                attrMap.put("page_source", "videoList");
                // Every video click logs a "video" event whose template is "KQYX" when flag is 6
                // and "KHZY" otherwise.
                attrMap.put("template", flag == 6 ? "KQYX" : "KHZY");
                Statistics.getInstance().onEvent("video", attrMap);
            }
        });

		// Runs after layout to keep the video area within its parent's height minus its own
		// vertical margins.
		hasVideoLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Width stays 0 until the view is measured (or while it is GONE), so the check
                // waits for a real layout before the listener is removed.
                if (hasVideoLayout.getWidth() <= 0) {
                    return;
                }
                // Removing the listener first makes the adjustment run once, even though the
                // change it makes triggers another layout.
                hasVideoLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int width = hasVideoLayout.getWidth();
                int height = hasVideoLayout.getHeight();
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) hasVideoLayout.getLayoutParams();
                int parentHeight = ((ViewGroup) hasVideoLayout.getParent()).getHeight() - layoutParams.topMargin - layoutParams.bottomMargin;
                // Example: width 300, height 200, parent space 180 gives 200 > 180, so the
                // width-to-height ratio passed is 300 / 180 ≈ 1.67.
                if (height > parentHeight) {
                    ((ScaleHeightRelativeLayout) hasVideoLayout).setWidthDHeight(width * 1.0f / parentHeight);
                }
            }
        });
		
	}
}
