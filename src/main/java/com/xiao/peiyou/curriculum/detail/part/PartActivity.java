/*
 * Shows the parts of one homework assignment as a carousel of cards, along with a bar for overall
 * completion. start packs the launch extras, and initData reads them back. onCreate shows the
 * loading state and fetches the WorkContent for assignmentId. The response leads to exactly one of
 * the error, empty or success states. On success, setWorkContent builds a PartPagerAdapter over
 * the part list and fills in the progress. A type-7 RefreshEvent marks a part as finished, updates
 * the bar and sets needsRefresh, so that onResume can then animate the bar from lastProgress to
 * the new completion rate.
 */
package com.xiao.peiyou.curriculum.detail.part;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import app.image.ImageLoader;
import app.image.ImageRequestOptions;
import app.network.client.ApiClient;
import app.network.client.BaseSubscriber;
import app.util.DisplayUtils;
import core.lib.app.listener.click.ViewClickListener;
import com.xiao.peiyou.R;
import com.xiao.peiyou.common.view.activity.CommonActivity;
import com.xiao.peiyou.common.widget.imageview.ScaleHeightImageView;
import com.xiao.peiyou.common.widget.tipslayout.CommonTipsView;
import com.xiao.peiyou.common.widget.tipslayout.GifTipsView;
import com.xiao.peiyou.data.event.RefreshEvent;
import com.xiao.peiyou.domain.curriculum.part.PartInfo;
import com.xiao.peiyou.domain.curriculum.part.WorkContent;

import io.reactivex.Observable;

import java.util.ArrayList;

/**
 * Apart from the launch extras, all shared state lives in workContent, pagerAdapter, lastProgress,
 * needsRefresh and progressAnimator. The event handler, updateProgress, onResume and
 * animateProgress read and write these fields in turn.
 */
public class PartActivity extends CommonActivity {
    public View stateLayout;
    public View successLayout;
    public CommonTipsView tipsView;
    public GifTipsView gifTipsView;
    public ScaleHeightImageView bgTopImage;
    public ImageView bgMiddleImage;
    public ScaleHeightImageView bgBottomImage;
    public PartGuideView guideView;
    public ViewPager viewPager;
    public ImageView titleBackImage;
    public TextView titleText;
    public TextView homeworkCountText;
    public TextView finishPercentText;
    public ProgressBar finishProgressBar;
    public PartPagerAdapter pagerAdapter;
    public WorkContent workContent;
    public ImageLoader imageLoader;
    public View topCutoutView;
    public View bottomInfoLayout;
    public View titleLayout;
    public ValueAnimator progressAnimator;

    public int assignmentId;
    public int lessonNum;
    public int flag;

    public String curriculumId;
    public String lessonId;
    /**
     * This flag is set by the part-finished event and consumed once in onResume, so the animation
     * plays when the user returns to this screen rather than while another screen covers it.
     */
    public boolean needsRefresh = false;

    /**
     * Holds the bar value from just before the latest updateProgress call and is the start point
     * of the next animation. animateProgress resets it to 0 after starting.
     */
    public int lastProgress = 0;

    /**
     * The extra keys must match the ones initData reads; a renamed key silently falls back to that
     * key's default.
     */
    public static void start(Context context, int assignmentId, int lessonNum, int flag, String curriculumId, String lessonId) {
        Intent intent = new Intent(context, PartActivity.class);
        intent.putExtra("flag", flag);
        intent.putExtra("assignmentId", assignmentId);
        intent.putExtra("lessonNum", lessonNum);
        intent.putExtra("curriculumId", curriculumId);
        intent.putExtra("lessonId", lessonId);
        context.startActivity(intent);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // A missing int extra becomes 0, except flag, which becomes 6. The two string extras are
        // null when absent. All of these are passed on unchanged to every card fragment.
        Intent intent = getIntent();
        assignmentId = intent.getIntExtra("assignmentId", 0);
        lessonNum = intent.getIntExtra("lessonNum", 0);
        flag = intent.getIntExtra("flag", 6);
        curriculumId = intent.getStringExtra("curriculumId");
        lessonId = intent.getStringExtra("lessonId");
    }

    @Override
    public void initializeViews() {
        findViews();
        applyScreenLayout();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_part_list;
    }

    @Override
    public String getLogTag() {
        return "PartActivity";
    }

    /**
     * Reacts only when the clicked view is titleBackImage; any other view wired to this listener
     * is ignored.
     */
    public ViewClickListener backClickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View view) {
            if (view == titleBackImage) {
                exitPage();
            }
        }
    };

    @Override
    public void subscribeEvents() {
        super.subscribeEvents();
        subscribeEvent(RefreshEvent.class, event -> {
            // 7: a part of the work was finished
            if (event.getType() == 7) {
                // The event data must be a decimal integer string, or Integer.valueOf throws. The
                // loop stops at the first part whose paper part id matches. Only that match takes
                // the event's completion rate.
                int partId = Integer.valueOf(event.getData());
                if (pagerAdapter != null) {
                    // The list is the same one the adapter hands to its fragments, so setting the
                    // finish flag here changes the data that instantiateItem later passes to
                    // updateArguments.
                    for (int i = 0; i < pagerAdapter.getPartInfoList().size(); ++i) {
                        if (pagerAdapter.getPartInfoList().get(i).getPaperPartId() == partId) {
                            pagerAdapter.getPartInfoList().get(i).setFinishFlag(1);
                            workContent.setCompletionRate(event.getValue());
                            break;
                        }
                    }
                    // These two steps run even when no part matched, so the bar is refreshed from
                    // whatever rate workContent already holds.
                    updateProgress();
                    needsRefresh = true;
                }
            }
        });
    }

    @Override
    public void setViewListeners() {
        titleBackImage.setOnClickListener(backClickListener);
    }

    public final void exitPage() {
        finish();
    }

    @Override
    public boolean isExtendIntoCutout() {
        return true;
    }

    @Override
    public Integer getDefaultNavigationBarColor() {
        return -1;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // showLoadingState touches successLayout, gifTipsView, tipsView, titleLayout and
        // guideView, so those fields must already be bound by the time super.onCreate returns.
        showLoadingState();
        loadWorkContent();
    }

    public final void loadWorkContent() {
        // The subscriber's callbacks pick the next screen state. An error shows the retry screen.
        // A null result, or one with no parts, shows the empty screen. Otherwise the success
        // layout is made visible before setWorkContent fills it.
        Observable<WorkContent> observable =
                ApiClient.getInstance().getRetrofit().getCurriculumApi().getWorkContent(assignmentId);
        BaseSubscriber<WorkContent> workContentSubscriber = new BaseSubscriber<WorkContent>() {
            @Override
            public void showError(int errorCode, String message, boolean isCache) {
                showNetErrorState();
            }

            @Override
            public void onData(WorkContent result) {
                if (result == null || result.getPartInfoList().isEmpty()) {
                    showEmptyState();
                } else {
                    showSuccessState();
                    setWorkContent(result);
                }
            }
        };
        ApiClient.subscribe(observable, workContentSubscriber);
        addRetrofitSubscriber(workContentSubscriber);
    }

    @Override
    public void onBackPressed() {
        // When the guide overlay is showing, the first back press only dismisses it and the
        // activity stays open.
        if (guideView.isVisible()) {
            guideView.dismiss();
            return;
        }

        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        // The animator is cancelled and the three background images are cleared before
        // super.onDestroy, so no update callback or image request keeps touching these views
        // afterwards.
        if (progressAnimator != null) {
            if (progressAnimator.isRunning()) {
                progressAnimator.cancel();
            }
            progressAnimator = null;
        }

        if (guideView != null) {
            guideView.recycleImages();
        }

        clearImage(bgTopImage);
        clearImage(bgMiddleImage);
        clearImage(bgBottomImage);

        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (needsRefresh) {
            needsRefresh = false;
            // The bar already shows the new value because updateProgress set it directly. This
            // animation replays the move from lastProgress. For example, with the bar at 40 and an
            // event setting the rate to 60, it animates 40 to 60 over one second.
            animateProgress(finishProgressBar, (int) workContent.getCompletionRate());
        }
    }

    @Override
    public void logCutoutInsets(int left, int top, int right, int bottom) {
        super.logCutoutInsets(left, top, right, bottom);
        // A real top cutout overrides the status-bar padding set in applyScreenLayout with the
        // inset height. Without a cutout, the placeholder view over that area is hidden instead.
        if (top > 0) {
            stateLayout.setPadding(0, top, 0, 0);
            titleLayout.setPadding(0, top, 0, 0);
        } else {
            topCutoutView.setVisibility(View.GONE);
        }
    }

    public final void findViews() {
        topCutoutView = this.findViewById(R.id.top_cutout_view);
        successLayout = this.findViewById(R.id.success_layout);
        stateLayout = this.findViewById(R.id.state_layout);
        titleLayout = this.findViewById(R.id.title_layout);
        guideView = (PartGuideView) this.findViewById(R.id.pyPartGuideView);
        bgTopImage = (ScaleHeightImageView) this.findViewById(R.id.bg_top_imageview);
        bgMiddleImage = (ImageView) this.findViewById(R.id.bg_middle_imageview);
        bgBottomImage = (ScaleHeightImageView) this.findViewById(R.id.bg_bottom_imageview);
        homeworkCountText = (TextView) this.findViewById(R.id.homework_count_textview);
        bottomInfoLayout = this.findViewById(R.id.bottom_info_layout);
        finishPercentText = (TextView) findViewById(R.id.homework_finish_percent_textview);
        finishProgressBar = (ProgressBar) findViewById(R.id.homework_finish_percent_progress_bar);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tipsView = (CommonTipsView) findViewById(R.id.common_tips_view);
        gifTipsView = (GifTipsView) findViewById(R.id.gifTipsView);
        titleBackImage = (ImageView) findViewById(R.id.title_back_image);
        titleText = (TextView) findViewById(R.id.title_title_text);

        // Keeping two pages alive on each side, together with a negative page margin of 74dp,
        // makes the neighbouring cards overlap and show at the edges of the current one.
        this.viewPager.setOffscreenPageLimit(2);
        this.viewPager.setPageMargin(-DisplayUtils.dpToPx(this, 74));
        // Shrink the pages beside the current one around their centers
        this.viewPager.setPageTransformer(true, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // The scale falls by one eighth per page of distance. Position 0 gives 1.0,
                // position -1 gives 0.875, position 1 gives 0.875 and position 2 gives 0.75. Pages
                // beyond position 2 are not touched and keep whatever scale they last had.
                if (position <= 0)
                {
                    float c = (position + 8) / 8;
                    page.setPivotX(page.getWidth() / 2.0f);
                    page.setPivotY(page.getHeight() / 2.0f);
                    page.setScaleX(c);
                    page.setScaleY(c);

                } else if (position <= 2)
                {
                    float c = (8 - position) / 8;
                    page.setPivotX(page.getWidth() / 2.0f);
                    page.setPivotY(page.getHeight() / 2.0f);
                    page.setScaleX(c);
                    page.setScaleY(c);
                }
            }
        });
    }

    public final void updateProgress() {
        if (workContent == null) {
            return;
        }
        // The old bar value is saved before it is overwritten, so that onResume can animate from
        // it.
        lastProgress = finishProgressBar.getProgress();
        // The completion rate is truncated toward zero, so 66.9 shows as 66%. Secondary progress
        // is set to full only when some progress exists and is cleared at 0.
        int percent = (int) (workContent.getCompletionRate());
        if (percent > 0) {
            finishProgressBar.setSecondaryProgress(100);
            finishProgressBar.setProgress(percent);
        } else {
            finishProgressBar.setSecondaryProgress(0);
            finishProgressBar.setProgress(percent);
        }
        finishPercentText.setText(percent + "%");
    }

    public final void applyScreenLayout() {
        // All three backgrounds are loaded from drawables without disk caching. clearImage
        // releases them again in onDestroy.
        imageLoader = ImageLoader.with(this);
        ImageRequestOptions options = new ImageRequestOptions();
        options.setDiskCacheStrategy(DiskCacheStrategy.NONE);
        imageLoader.load(R.drawable.part_bg_top, bgTopImage, options);
        imageLoader.load(R.drawable.part_bg_middle, bgMiddleImage, options);
        imageLoader.load(R.drawable.part_bg_bottom, bgBottomImage, options);

        // Sizes are designed for a 360dp-wide screen and scaled by the ratio of the real width to
        // that. For example, on a 1440px-wide screen at density 3, 360dp is 1080px, so the factor
        // is about 1.333 and the 96dp top margin becomes about 384px.
        float screenWidth = DisplayUtils.getScreenWidth(this);
        float factor = 1.0f * screenWidth / DisplayUtils.dpToPx(this, 360);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) homeworkCountText.getLayoutParams();
        params.topMargin = (int) (factor * DisplayUtils.dpToPx(this, 96));
        homeworkCountText.setTextSize(TypedValue.COMPLEX_UNIT_PX, factor * DisplayUtils.dpToPx(this, 13));
        // Pivoting at half of 360dp horizontally and 115dp down makes the bottom info block grow
        // or shrink around that point instead of its top-left corner.
        bottomInfoLayout.setPivotX(DisplayUtils.dpToPx(this, 360) / 2);
        bottomInfoLayout.setPivotY(DisplayUtils.dpToPx(this, 115));
        bottomInfoLayout.setScaleX(factor);
        bottomInfoLayout.setScaleY(factor);

        FrameLayout.LayoutParams bannerParams = (FrameLayout.LayoutParams) viewPager.getLayoutParams();
        // Each margin divides the screen width by the image's getWidthDHeight() value, then takes
        // 283/490 of that for the top and 223/350 for the bottom. This places the pager between
        // the top and bottom background images.
        bannerParams.topMargin = (int) ((screenWidth / bgTopImage.getWidthDHeight()) * 283.0f / 490.0f);
        bannerParams.bottomMargin = (int) ((screenWidth / bgBottomImage.getWidthDHeight()) * 223.0f / 350.0f);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            stateLayout.setPadding(0, DisplayUtils.getStatusBarHeight(this), 0, 0);
            titleLayout.setPadding(0, DisplayUtils.getStatusBarHeight(this), 0, 0);
        } else {
            stateLayout.setPadding(0, 0, 0, 0);
            titleLayout.setPadding(0, 0, 0, 0);
        }

        // The title shows lessonNum, which is 0 when the extra was missing.
        titleText.setText("第" + lessonNum + "次课");
    }

    /**
     * Each of the four state methods sets the success layout, the gif tips, the plain tips view,
     * the title background and the guide view together. A new state should set all five, or it
     * will leave parts of the previous one visible.
     */
    public final void showEmptyState() {
        successLayout.setVisibility(View.GONE);
        gifTipsView.hide();
        tipsView.setVisibility(View.VISIBLE);

        titleLayout.setBackgroundResource(R.drawable.bg_part_top_gray);
        guideView.dismiss();

        tipsView.setTips(R.drawable.tips_not_search, "没有题目", null);
    }

    public final void showNetErrorState() {
        successLayout.setVisibility(View.GONE);
        gifTipsView.hide();
        tipsView.setVisibility(View.VISIBLE);

        titleLayout.setBackgroundResource(R.drawable.bg_part_top_gray);
        guideView.dismiss();

        tipsView.setTips(R.drawable.tips_not_net, getString(R.string.net_error),
                getString(R.string.tips_onClick_refresh));
        // The retry click shows the loading state again and repeats the request. Each error
        // replaces the earlier listener, so a retry never fires twice.
        tipsView.getButtonTextView().setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                showLoadingState();
                loadWorkContent();
            }
        });
    }

    public final void showSuccessState() {
        successLayout.setVisibility(View.VISIBLE);
        gifTipsView.hide();
        tipsView.setVisibility(View.GONE);

        titleLayout.setBackgroundResource(R.drawable.transparent);
        guideView.dismiss();

        // The success state is the only one that colours the cutout strip; the other states leave
        // it as it was.
        this.topCutoutView.setBackgroundColor(Color.parseColor("#f6c074"));
    }

    public final void showLoadingState() {
        successLayout.setVisibility(View.GONE);
        gifTipsView.showGif(R.drawable.tips_timu_gif, null);
        tipsView.setVisibility(View.GONE);

        titleLayout.setBackgroundResource(R.drawable.bg_part_top_gray);
        guideView.dismiss();
    }

    /**
     * Each call creates a new adapter with an empty fragment cache, so every card is rebuilt from
     * the new part list. The new WorkContent is stored first because updateProgress reads it.
     */
    public final void setWorkContent(WorkContent workContent) {
        this.workContent = workContent;
        homeworkCountText.setText("共 " + workContent.getPartInfoList().size() + " 部 分");
        pagerAdapter = new PartPagerAdapter(getSupportFragmentManager(), workContent.getPartInfoList());
        viewPager.setAdapter(pagerAdapter);
        updateProgress();
    }

    /**
     * Cards are created lazily per index and cached in an array sized once from the initial list.
     */
    public class PartPagerAdapter extends FragmentStatePagerAdapter {
        public ArrayList<PartInfo> partInfos;
        public PartCardFragment[] cardFragments;

        public PartPagerAdapter(FragmentManager fm, ArrayList<PartInfo> partInfos) {
            super(fm);
            this.partInfos = partInfos;
            cardFragments = new PartCardFragment[this.partInfos.size()];
        }

        @Override
        public int getCount() {
            return partInfos.size();
        }

        @Override
        public Fragment getItem(int i) {
            // A cached card is reused for its index, so getItem builds each position's fragment at
            // most once per adapter.
            if (cardFragments[i] == null) {
                cardFragments[i] =
                        PartCardFragment.newInstance(partInfos.get(i), i, partInfos.size(), flag, assignmentId,
                                curriculumId, lessonId);
            }
            return cardFragments[i];
        }

        public ArrayList<PartInfo> getPartInfoList() {
            return partInfos;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super.instantiateItem can return a fragment restored from saved state rather than
            // one from getItem. Refreshing its arguments here keeps every shown card in step with
            // the current list, including finish flags set by the refresh event.
            PartCardFragment fragment = (PartCardFragment) super.instantiateItem(container, position);
            fragment.updateArguments(partInfos.get(position), position, partInfos.size());
            return fragment;
        }

        @Override
        public int getItemPosition(Object object) {
            // -2 is POSITION_NONE: pages are rebuilt on every data change
            return -2;
        }
    }

    /**
     * Null-safe: the pending loader request is cleared only when a loader exists, and the drawable
     * is always dropped.
     */
    public final void clearImage(ImageView imageView) {
        if (imageView != null) {
            if (imageLoader != null) {
                imageLoader.clear(imageView);
            }
            imageView.setImageDrawable(null);
        }
    }

    public final void animateProgress(final ProgressBar progressBar, int progress) {
        // Any earlier animation is cancelled first, so only one animator drives the bar at a time.
        if (progressAnimator != null) {
            if (progressAnimator.isRunning()) {
                progressAnimator.cancel();
            }
            progressAnimator = null;
        }
        // The animation runs from lastProgress to the target over 1000ms. lastProgress is reset to
        // 0 once the animation starts, so the next animation starts from 0 unless updateProgress
        // records a value first.
        progressAnimator = ValueAnimator.ofInt(lastProgress, progress).setDuration(1000);
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progressBar.setProgress((int) animation.getAnimatedValue());
            }
        });
        progressAnimator.start();
        lastProgress = 0;
    }

    @Override
    public boolean isTransparentStatusBar() {
        return true;
    }
}
