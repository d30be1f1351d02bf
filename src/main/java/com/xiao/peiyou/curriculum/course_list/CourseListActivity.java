/*
 * Shows the courses of one course class as a three-column grid, using the "classId" and
 * "curriculumName" intent extras, and switches the page between the login, loading, network-error,
 * empty and content states. Control runs from checkLoginAndLoad into loadCourses, and its
 * subscriber picks the state from the response. The adapter field also records whether content has
 * been shown, which changes how errors are reported. In the content state one header block is
 * shown with three animated images, whose animators are stopped in onPause and onStop and released
 * in onDestroy.
 */
package com.xiao.peiyou.curriculum.course_list;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.res.id.AppSession;
import app.res.ids.CourseListAdapter;
import app.res.ids.ResourceIds;
import app.network.client.ApiClient;
import app.network.client.BaseSubscriber;
import app.model.Triple;
import app.image.ImageLoader;
import app.image.ImageRequestOptions;
import app.shared.core.ui.widget.ImageAnimator;
import core.lib.app.listener.click.ViewClickListener;
import app.util.ToastUtils;

import app.util.DisplayUtils;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.xiao.peiyou.R;
import com.xiao.peiyou.common.activity.BaseActivity;
import com.xiao.peiyou.common.widget.tipslayout.CommonTipsView;
import com.xiao.peiyou.common.widget.tipslayout.GifTipsView;
import com.xiao.peiyou.control.user.LoginActivity;
import com.xiao.peiyou.control.webreport.PYReportWebActivity;
import com.xiao.peiyou.domain.curriculum.CourseData;

import java.util.ArrayList;

/**
 * 具体某一课类的课程列表 Activity
 */

public class CourseListActivity extends BaseActivity {

    public CommonTipsView tipsView;
    public GifTipsView gifTipsView;
    public ImageView kqyxTopBg1,kqyxTopBg2,kqyxTopBg3,kqyxTopBg4;
    public ImageView khzyTopBg1,khzyTopBg2,khzyTopBg3,khzyTopBg4,khzyTopBg5;
    public ImageView pyKtbgTopBg1;
    public ImageView pyKtbgTopLeftImage,pyKtbgTopMiddleImage,pyKtbgTopRightImage;

    /**
     * Created lazily by the start*Animation methods, so each stays null until the content state is
     * first reached; the stop and release helpers check for null for this reason.
     */
    public ImageAnimator leftAnimator,middleAnimator,rightAnimator;

    public ImageView pyKqyxTopBg1;
    public ImageView pyKqyxTopLeftImage,pyKqyxTopMiddleImage,pyKqyxTopRightImage;
    public ImageView ktfxTopBg2,ktfxTopBg3,ktfxTopBg4;
    public ImageView ttKqyxTopBg,ttKttTopBg,ttKhzyTopBg,ttKtbgTopBg;

    public FrameLayout pyKtbgTopLayout,pyKqyxTopLayout;
    public FrameLayout kqyxTopLayout;
    public FrameLayout ktfxTopLayout;
    public ConstraintLayout khzyTopLayout;
    public FrameLayout ttKqyxTopLayout,ttKttTopLayout,ttKhzyTopLayout,ttKtbgTopLayout;
    public FrameLayout stateLayout;
    public FrameLayout titleLayout;
    public View backView;
    public View successLayout;
    public RecyclerView recyclerView;

    /**
     * Null until the first non-empty response is shown, and set back to null by clearCookies and
     * onNewIntent; loadCourses reads it to tell a first load from a refresh.
     */
    public CourseListAdapter adapter;  //数据列表适配器

    public String courseClassId;   //课程分类ID
    public String curriculumName;  //课程名称

    public ImageRequestOptions requestOptions;

    /**
     * Disables disk caching on the shared options; only the top background load in
     * showContentState uses them.
     */
    public CourseListActivity(){
        requestOptions = new ImageRequestOptions();
        requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE);
    }

    /**
     * The extra keys must match the ones read in onCreate and onNewIntent; a null id is passed on
     * unchanged and reaches getClassReports as null.
     */
    public static void start(Context context, String courseClassId, String curriculumName) {
        Intent intent = new Intent(context,CourseListActivity.class);
        intent.putExtra("classId",courseClassId);
        intent.putExtra("curriculumName",curriculumName);
        context.startActivity(intent);
    }

    /**
     * 开启中间图的动画
     */
    public final void startMiddleAnimation() {
        // The first call only builds the animator from the view, resource group and flags. start
        // is called only when this method runs again with the animator already present, for
        // example on a reload that reaches showContentState after onPause stopped it.
        if(middleAnimator == null) {
            middleAnimator = new ImageAnimator(pyKtbgTopMiddleImage, ResourceIds.idGroupTwo,84,true);
        } else {
            middleAnimator.start();
        }
    }

    public final void startRightAnimation() {
        if(rightAnimator == null) {
            rightAnimator = new ImageAnimator(pyKtbgTopRightImage,ResourceIds.idGroupThree,84,true);
        } else {
            rightAnimator.start();
        }
    }

    /**
     * Needed because onPause and onStop can run before the content state ever created the
     * animator.
     */
    public final void stopLeftAnimation() {
        if(leftAnimator == null) {
            return;
        }

        leftAnimator.stop();
    }

    public final void stopMiddleAnimation() {
        if(middleAnimator == null) {
            return;
        }

        middleAnimator.stop();
    }

    public final void stopRightAnimation() {
        if(rightAnimator == null) {
            return;
        }

        rightAnimator.stop();
    }

    @Override
    public boolean isTransparentStatusBar() {
        return true;
    }

    @Override
    public void onSessionEvent() {
        super.onSessionEvent();

        showLoadingState();
        loadCourses(true);
    }

    @Override
    public void clearCookies() {
        super.clearCookies();

        // Clearing the adapter empties the grid and makes the next loadCourses take its first-load
        // path, so errors then show the full error page instead of a toast.
        adapter = null;
        recyclerView.setAdapter(adapter);
        showLoginState();
    }

    @Override
    public void registerEventHandlers() {
        super.registerEventHandlers();

        // A Triple event refreshes silently: showErrorToast is false, so showError does nothing
        // and the page keeps its current state on failure.
        subscribeEvent(Triple.class, event -> {
            loadCourses(false);
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Either extra is null if the activity was started without them.
        courseClassId = getIntent().getStringExtra("classId");
        curriculumName = getIntent().getStringExtra("curriculumName");

        // Views must be bound first, because checkLoginAndLoad at once calls state methods that
        // touch titleLayout, tipsView and the other views.
        bindViews();
        checkLoginAndLoad();
        setLayoutInCutout(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Animators are released only here; onPause and onStop just stop them, so a later
        // showContentState can restart the same instances.
        releaseAnimator(leftAnimator);
        releaseAnimator(middleAnimator);
        releaseAnimator(rightAnimator);

        clearImage(kqyxTopBg1);
        clearImage(khzyTopBg1);
        clearImage(pyKtbgTopBg1);
        clearImage(pyKqyxTopBg1);
        clearImage(pyKtbgTopBg1);

        clearImage(ttKqyxTopBg);
        clearImage(ttKttTopBg);
        clearImage(ttKhzyTopBg);
        clearImage(ttKtbgTopBg);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);

        courseClassId = getIntent().getStringExtra("classId");
        curriculumName = getIntent().getStringExtra("curriculumName");

        // The adapter is reset for the same reason as in clearCookies, so the reload after a new
        // intent starts from an empty list.
        adapter = null;
        recyclerView.setAdapter(adapter);

        showLoadingState();
        loadCourses(true);
    }

    @Override
    public String getPageTag() {
        return "CourseListActivity";
    }

    @Override
    public int getLayoutResId() {
        return R.layout.course_list_activity;
    }

    @Override
    public void onPause() {
        super.onPause();


        // Stopping is repeated in onStop, and each stop method skips animators that were never
        // created.
        stopLeftAnimation();
        stopMiddleAnimation();
        stopRightAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();

        stopLeftAnimation();
        stopMiddleAnimation();
        stopRightAnimation();

        // The header images are cleared when the page is no longer visible; the top background
        // bitmaps are kept until onDestroy.
        clearImage(khzyTopBg2);
        clearImage(khzyTopBg3);
        clearImage(khzyTopBg4);
        clearImage(khzyTopBg5);

        clearImage(kqyxTopBg2);
        clearImage(kqyxTopBg3);

        clearImage(ktfxTopBg4);
        clearImage(ktfxTopBg2);
        clearImage(ktfxTopBg3);
        clearImage(ktfxTopBg4);

        clearImage(pyKqyxTopLeftImage);
        clearImage(pyKqyxTopMiddleImage);
        clearImage(pyKqyxTopRightImage);

        clearImage(pyKtbgTopLeftImage);
        clearImage(pyKtbgTopMiddleImage);
        clearImage(pyKtbgTopRightImage);
    }

    public final void closePage() {
        finish();
    }

    public final void checkLoginAndLoad() {
        // When logged out no request is made; the login button opens LoginActivity, and a later
        // session event triggers the load.
        boolean login = AppSession.getInstance().isLoggedIn();

        if (!login) {
            showLoginState();
            return;
        }

        showLoadingState();
        loadCourses(true);
    }

    public final void bindViews() {
        pyKqyxTopLayout = findViewById(R.id.py_kqyx_top_layout);
        pyKqyxTopBg1 = findViewById(R.id.py_kqyx_top_bg_1);
        pyKqyxTopLeftImage = findViewById(R.id.py_kqyx_top_left_image);
        pyKqyxTopMiddleImage = findViewById(R.id.py_kqyx_top_middle_image);
        pyKqyxTopRightImage = findViewById(R.id.py_kqyx_top_right_image);

        pyKtbgTopLayout = findViewById(R.id.py_ktbg_top_layout);
        pyKtbgTopBg1 = findViewById(R.id.py_ktbg_top_bg_1);
        pyKtbgTopLeftImage = findViewById(R.id.py_ktbg_top_left_image);
        pyKtbgTopMiddleImage = findViewById(R.id.py_ktbg_top_middle_image);
        pyKtbgTopRightImage = findViewById(R.id.py_ktbg_top_right_image);

        ttKqyxTopLayout = findViewById(R.id.tt_kqyx_top_layout);
        ttKqyxTopBg = findViewById(R.id.tt_kqyx_top_bg);

        ttKttTopLayout = findViewById(R.id.tt_ktt_top_layout);
        ttKttTopBg = findViewById(R.id.tt_ktt_top_bg);

        ttKhzyTopLayout = findViewById(R.id.tt_khzy_top_layout);
        ttKhzyTopBg = findViewById(R.id.tt_khzy_top_bg);

        ttKtbgTopLayout = findViewById(R.id.tt_ktbg_top_layout);
        ttKtbgTopBg = findViewById(R.id.tt_ktbg_top_bg);

        kqyxTopLayout = findViewById(R.id.kqyx_top_layout);
        kqyxTopBg1 = findViewById(R.id.kqyx_top_bg_1);
        kqyxTopBg2 = findViewById(R.id.kqyx_top_bg_2);
        kqyxTopBg3 = findViewById(R.id.kqyx_top_bg_3);
        kqyxTopBg4 = findViewById(R.id.kqyx_top_bg_4);

        ktfxTopLayout = findViewById(R.id.ktfx_top_layout);
        ImageView ktfxTopBg1 = findViewById(R.id.ktfx_top_bg_1);
        ktfxTopBg2 = findViewById(R.id.ktfx_top_bg_2);
        ktfxTopBg3 = findViewById(R.id.ktfx_top_bg_3);
        ktfxTopBg4 = findViewById(R.id.ktfx_top_bg_4);

        khzyTopLayout = findViewById(R.id.khzy_top_layout);
        khzyTopBg1 = findViewById(R.id.khzy_top_bg_1);
        khzyTopBg2 = findViewById(R.id.khzy_top_bg_2);
        khzyTopBg3 = findViewById(R.id.khzy_top_bg_3);
        khzyTopBg4 = findViewById(R.id.khzy_top_bg_4);
        khzyTopBg5 = findViewById(R.id.khzy_top_bg_5);

        stateLayout = findViewById(R.id.state_layout);
        titleLayout = findViewById(R.id.title_layout);
        backView = findViewById(R.id.back_view);
        successLayout = findViewById(R.id.success_layout);
        tipsView = findViewById(R.id.common_tips_view);
        gifTipsView = findViewById(R.id.gifTipsView);
        recyclerView = findViewById(R.id.recyclerView);


        // The factor is the screen width in pixels divided by DisplayUtils.dpToPx for 360. For
        // example, a 1440 px screen where that value is 1080 gives 1.333, so a left margin of 30
        // becomes 40. Only the left and top margins are scaled, and casting to int drops the
        // fraction.
        float args = (float) getResources().getDisplayMetrics().widthPixels*1.0f /DisplayUtils.dpToPx(this, 360.0f);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) kqyxTopBg3.getLayoutParams();
        layoutParams.setMargins((int) (layoutParams.leftMargin*args),(int) (layoutParams.topMargin*args)
                ,layoutParams.rightMargin,layoutParams.bottomMargin);
        kqyxTopBg3.setLayoutParams(layoutParams);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) kqyxTopBg4.getLayoutParams();
        lp.setMargins((int) (lp.leftMargin*args),(int) (lp.topMargin*args),lp.rightMargin,lp.bottomMargin);
        kqyxTopBg4.setLayoutParams(lp);

        // Three columns; each CourseData from the response is one cell.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        // The status bar is transparent (see isTransparentStatusBar), so the state and title
        // layouts are pushed down by its height to keep them below it.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            stateLayout.setPadding(0,DisplayUtils.getStatusBarHeight(this),0,0);
            titleLayout.setPadding(0,DisplayUtils.getStatusBarHeight(this),0,0);
        } else {
            stateLayout.setPadding(0,0,0,0);
            titleLayout.setPadding(0,0,0,0);
        }

        backView.setOnClickListener(backClickListener);

        resizeKtbgTopImages();
    }

    /**
     * 调整顶部三个图片的大小，按720px宽度的设计尺寸换算
     */
    public final void resizeKtbgTopImages() {
        // Each value is screenWidth times a design size over 720, multiplied first so integer
        // division loses only the final fraction. At 1080 px the left image is 348 by 36 with
        // margins 175 and 355 (175.5 and 355.5 truncated).
        int screenWidth = DisplayUtils.getScreenWidth(this);
        //调整左侧图片
        FrameLayout.LayoutParams lp1 = (FrameLayout.LayoutParams) pyKtbgTopLeftImage.getLayoutParams();
        lp1.width = screenWidth * 232/720;
        lp1.height = screenWidth * 24/720;
        lp1.setMargins(screenWidth * 117/720,screenWidth*237/720,0,0);

        //调整中间图片
        FrameLayout.LayoutParams lp2 = (FrameLayout.LayoutParams) pyKtbgTopMiddleImage.getLayoutParams();
        lp2.width = screenWidth * 182/720;
        lp2.height = screenWidth * 216/720;
        lp2.setMargins(screenWidth * 360/720,screenWidth *59/720,0,0);

        //调整右侧图片
        FrameLayout.LayoutParams lp3 = (FrameLayout.LayoutParams) pyKtbgTopRightImage.getLayoutParams();
        lp3.width = screenWidth *139/720;
        lp3.height = screenWidth *135/720;
        // The right image's top margin is its computed width, not a separate design value, so at
        // 1080 px the width and the top margin are both 208; changing the width also moves the
        // image.
        lp3.setMargins(screenWidth *549/720,lp3.width,0,0);
    }

    /**
     * 显示空状态
     */
    public final void showEmptyState() {
        // The gray title background is set in every non-content state; showContentState makes it
        // transparent again.
        titleLayout.setBackgroundResource(R.drawable.curriculum_detail_top_bg_gray);
        gifTipsView.hide();
        tipsView.setVisibility(View.VISIBLE);
        successLayout.setVisibility(View.GONE);

        tipsView.setTips(R.drawable.tips_not_search, "暂无学习报告", "");
    }

    public final void showNetErrorState() {
        titleLayout.setBackgroundResource(R.drawable.curriculum_detail_top_bg_gray);
        gifTipsView.hide();
        tipsView.setVisibility(View.VISIBLE);
        successLayout.setVisibility(View.GONE);

        // The retry button reloads with errors shown, so a repeated failure comes back to this
        // state while the adapter is still null.
        tipsView.setTips(R.drawable.tips_not_net, getString(R.string.net_error), getString(R.string.tips_onClick_refresh));
        // A new listener replaces the previous one each time, since the same button is also used
        // by showLoginState.
        tipsView.getButtonTextView().setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                showLoadingState();
                loadCourses(true);
            }
        });
    }
    /**
     * 显示加载态
     */
    public final void showLoadingState() {
        titleLayout.setBackgroundResource(R.drawable.curriculum_detail_top_bg_gray);
        gifTipsView.showLoading(R.drawable.tips_timu_gif, getString(R.string.loading));
        tipsView.setVisibility(View.GONE);
        successLayout.setVisibility(View.GONE);
    }

    public final void showLoginState() {
        titleLayout.setBackgroundResource(R.drawable.curriculum_detail_top_bg_gray);
        gifTipsView.hide();
        tipsView.setVisibility(View.VISIBLE);
        successLayout.setVisibility(View.GONE);

        tipsView.setTips(R.drawable.tips_not_login, getString(R.string.curriculum_no_login), getString(R.string.not_login_button_tips));
        tipsView.getButtonTextView().setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                // This only opens the login page; the reload after a successful login has to come
                // from the session event.
                LoginActivity.start(CourseListActivity.this);
            }
        });
    }

    /**
     * 显示正常状态
     */
    public final void showContentState() {
        // Color 0 is fully transparent, so the header image shows through the title bar.
        titleLayout.setBackgroundColor(0);
        gifTipsView.hide();
        tipsView.setVisibility(View.GONE);
        successLayout.setVisibility(View.VISIBLE);
        // Of all the header layouts bound in bindViews, only the pyKtbg block is made visible
        // here; the rest are hidden on every content render.
        pyKqyxTopLayout.setVisibility(View.GONE);
        pyKtbgTopLayout.setVisibility(View.VISIBLE);
        kqyxTopLayout.setVisibility(View.GONE);
        ktfxTopLayout.setVisibility(View.GONE);
        khzyTopLayout.setVisibility(View.GONE);

        ttKqyxTopLayout.setVisibility(View.GONE);
        ttKttTopLayout.setVisibility(View.GONE);
        ttKhzyTopLayout.setVisibility(View.GONE);
        ttKtbgTopLayout.setVisibility(View.GONE);

        //顶部背景
        ImageLoader.with(this).load(R.drawable.course_list_top_bg,pyKtbgTopBg1,requestOptions);

        // Runs on every successful non-empty load, so a silent refresh also restarts animators
        // that were stopped.
        startLeftAnimation();
        startMiddleAnimation();
        startRightAnimation();
    }

    /**
     * 开启左侧图的动画
     */
    public final void startLeftAnimation() {
        if(leftAnimator == null) {
            leftAnimator = new ImageAnimator(pyKtbgTopLeftImage, ResourceIds.idGroupOne,42,true);
        } else {
            leftAnimator.start();
        }
    }

    /**
     * 拉取数据
     */
    public final void loadCourses(final boolean showErrorToast) {

        // The request depends only on courseClassId; the showErrorToast flag is captured by the
        // subscriber and checked only when an error is reported.
        addRetrofitSubscriber(ApiClient.subscribe(ApiClient
                .getInstance()
                .getRetrofit()
                .getCurriculumApi()
                .getClassReports(courseClassId), new BaseSubscriber<ArrayList<CourseData>>() {
            @Override
            public boolean shouldShowLocalError() {
                return false;
            }

            @Override
            public void showError(int code,String msg,boolean isLocalError) {
                // With the flag true and nothing shown yet, the whole page switches to the
                // network-error state. With content already shown, a toast appears only for
                // non-local errors and the list stays. With the flag false every error is ignored.
                if (showErrorToast) {
                    if (adapter == null) {
                        showNetErrorState();
                    } else {
                        if(!isLocalError) {
                            ToastUtils.show(CourseListActivity.this, R.string.local_net_error, null,0,1);
                        }
                    }
                }
            }

            @Override
            public void onData(ArrayList<CourseData> data) {
                // A null or empty list shows the empty state even when an adapter already holds
                // data from an earlier load.
                if (data != null && !data.isEmpty()) {

                    // The adapter is built and attached once, with the click handler; later loads
                    // only swap its list and notify, which keeps the same adapter on the
                    // RecyclerView.
                    if(adapter == null){
                        adapter = new CourseListAdapter();
                        adapter.setCourseDataList(data);
                        adapter.setOnItemClickListener(data1 -> {
                            openReport(data1);
                        });
                        recyclerView.setAdapter(adapter);
                    }else{
                        adapter.setCourseDataList(data);
                        adapter.notifyDataSetChanged();
                    }
                    showContentState();
                } else {
                    showEmptyState();
                }
            }
        }));
    }

    @Override
    public void onSafeInsetsChanged(int top, int touch, int hit, int bottom) {
        super.onSafeInsetsChanged(top, touch, hit, bottom);
        
        View v = findViewById(R.id.top_cutout_view);
        // Only the touch inset is used. A positive value sizes the cutout strip to that many
        // pixels and fills it with a fixed color, while zero or less hides it.
        if (touch > 0) {
            v.getLayoutParams().height = touch;
            v.setBackgroundColor(Color.parseColor("#f6c074"));
            v.setVisibility(View.VISIBLE);

        } else {
            v.setVisibility(View.GONE);
        }

    }

    /**
     * 打开报告页
     * @param courseData 课程数据
     */
    public final void openReport(CourseData courseData) {

        // Only work status 2 or 3 opens the report, passing the page's class id and name along
        // with the item's fields; any other status shows the not-yet-published toast.
        if (courseData.getWorkStatus() == 2 || courseData.getWorkStatus() == 3) {
            PYReportWebActivity.start(
                    this,
                    courseData.getJsonUrl(),
                    courseClassId,
                    curriculumName,
                    courseData.getCourseId(),
                    courseData.getCourseSort(),
                    courseData.getStudentReportId());

            return;
        }

        ToastUtils.show(this, "暂未发布", null,0,1);
    }

    public final void releaseAnimator(ImageAnimator animator) {
        if(animator != null) {
            animator.release();
        }
    }

    public final void clearImage(ImageView imageView) {

        if(imageView != null) {
            imageView.setImageDrawable(null);
        }
    }


    /**
     * Initialized with the field, before the constructor body runs, so it already exists when
     * bindViews attaches it; the identity check means that attached to any other view it does
     * nothing.
     */
    public ViewClickListener backClickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            if (v == backView) {
                closePage();
            }
        }
    };
}
