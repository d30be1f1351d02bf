/*
 * Displays one curriculum's detail: it checks login, fetches the detail by id, then fills a list
 * header with teacher names and a one-item feature grid, a course list with a collapsible "ended
 * courses" section, and a "next class" bar that slides in and out. Control runs onCreate →
 * initViews → checkLoginState → showLoading and loadCurriculumDetail, whose onData stores
 * curriculumDetail and calls refreshViews, which calls bindCurriculumDetail and then showContent.
 * The reminder bar's behaviour is shared state across the click handler, the scroll listener, the
 * posted runnables and animateNextRemind: panelState, autoHide, nextRemindOffset and the two
 * runnable fields. initViews must run before anything that touches a view.
 */
package com.xiao.peiyou.curriculum.detail;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.res.id.AppSession;
import app.curriculum.detail.CurriculumDetailAdapter;
import app.network.client.ApiClient;
import app.network.client.BaseSubscriber;
import app.image.ImageLoader;
import core.lib.app.listener.click.ViewClickListener;
import app.util.DateUtils;
import app.util.DisplayUtils;
import app.util.ToastUtils;
import app.util.ViewFader;

import com.xiao.peiyou.R;
import com.xiao.peiyou.common.activity.BaseActivity;
import com.xiao.peiyou.common.widget.pulltorefresh.XListView;
import com.xiao.peiyou.common.widget.tipslayout.CommonTipsView;
import com.xiao.peiyou.common.widget.tipslayout.GifTipsView;
import com.xiao.peiyou.control.user.LoginActivity;
import com.xiao.peiyou.curriculum.course_list.CourseListActivity;
import com.xiao.peiyou.domain.curriculum.CurriculumDetailData;

import io.reactivex.Observable;

import java.util.ArrayList;

public class CurriculumDetailActivity extends BaseActivity implements XListView.OnRefreshLoadListener {

	/**
	 * Serves both as the only entry put in studyReportItems and as the marker onBindViewHolder
	 * compares against to style that cell.
	 */
	public static final String CURRICULUM_DETAIL_CLASS_REPORT = "学习报告";

	/**
	 * Values of panelState; the click handler acts only on OPEN or CLOSE, so taps while a slide
	 * runs (DOING) are ignored.
	 */
	public static final int OPEN = 1;// 已打开的状态
	public static final int CLOSE = 2;// 已关闭的状态
	public static final int DOING = 3;// 正在执行动画的状态
	/**
	 * Starts as OPEN; animateNextRemind sets DOING when a slide starts and the target state when
	 * it ends.
	 */
	public int panelState = OPEN;// 下次提醒栏状态
	/**
	 * Cleared when the user taps the bar or scrolls it closed; once false, bindCurriculumDetail
	 * posts no show or hide runnables and a pending hideRunnable leaves the bar alone.
	 */
	public boolean autoHide = true;// 下次提醒栏是否需要自动关闭
	/**
	 * Most recently posted instances; each runnable compares itself with its field so that
	 * superseded posts do nothing.
	 */
	public Runnable hideRunnable;
	public Runnable showRunnable;
	/**
	 * Set by the first pre-draw pass so that later binds keep the first measured offset instead of
	 * re-measuring.
	 */
	public boolean nextRemindPositioned = false;// 下次提醒栏x轴的默认位置是否设定
	/**
	 * Distance the bar is shifted right when closed: the reminder text's measured width, or its
	 * on-screen x when that width is 0.
	 */
	public float nextRemindOffset;// 下次提醒栏向右的偏移量

	public CurriculumDetailData curriculumDetail;
	public FrameLayout stateLayout;
	public FrameLayout titleLayout;
	public FrameLayout showTitleLayout;
	public View backView;
	public TextView titleText;
	public FeaturesAdapter featuresAdapter;
	/**
	 * Backing list for FeaturesAdapter; initDailyTaskRecycler fills it with a single entry.
	 */
	public ArrayList<String> studyReportItems;
	// =========== content layout
	public View successLayout;
	public View headerView;
	public LinearLayout leftTeacherNameLayout;
	public LinearLayout rightTeacherNameLayout;
	public ImageView headerImage1;
	public ImageView headerImage2;
	public RelativeLayout headerTitleLayout;
	public TextView headerTitle;
	public View headerLink1;
	public View headerLink2;
	public View headerLink3;
	public View headerLink4;
	public View dailyTaskTitleLayout;
	public ImageView headerBg2;
	public View teacherNameLayout;
	public View dailyTaskLayout;
	public TextView leftTeacherName;
	public TextView rightTeacherName;
	public ImageView leftTeacherImage;
	public ImageView rightTeacherImage;
	public RecyclerView dailyTaskRecyclerView;
	public View classAlreadyLayout;
	public TextView classAlreadyText;
	public XListView listView;

	public LinearLayout nextRemindLayout;
	public TextView nextRemindText;

	public View arrowView;
	/**
	 * Stays null until the first successful load; showError uses that to choose between the full
	 * error page and a toast.
	 */
	public CurriculumDetailAdapter courseAdapter;
	// =========== end content layout

	// =========== error layout
	public CommonTipsView commonTipsView;
	public GifTipsView gifTipsView;
	// =========== end error layout

	public int offsetPx;
	/**
	 * 49dp on Lollipop and later, where the status bar is transparent and padding is added for it,
	 * otherwise 24dp; used as the lower clamp of scrollY.
	 */
	public int titleBarHeight;
	public int scrollY;
	/**
	 * Read from the "curriculum_id" extra; passed to the detail request and to CourseListActivity.
	 */
	public String curriculumId;

	/**
	 * The extra key must match the one onCreate reads.
	 */
	public static void start(Context context, String curriculumId) {
		Intent intent = new Intent(context, CurriculumDetailActivity.class);
		intent.putExtra("curriculum_id", curriculumId);
		context.startActivity(intent);
	}

	@Override
	public int getLayoutResId() {
		return R.layout.curriculum_detail_activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		curriculumId = getIntent().getStringExtra("curriculum_id");
		offsetPx = DisplayUtils.dpToPx(this, 10);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			titleBarHeight = DisplayUtils.dpToPx(this, 49);
		} else {
			titleBarHeight = DisplayUtils.dpToPx(this, 24);
		}
		// initViews must come first because checkLoginState immediately switches view visibility
		// through showLoading or showNotLogin.
		initViews();
		checkLoginState();
	}

	@Override
	public String getPageTag() {
		return "CurriculumDetailActivity";
	}

	@Override
	public void onDestroy() {
		// Detaches the grid's child views and drops the adapter reference before the base class
		// tears the activity down.
		if (dailyTaskRecyclerView != null) {
			dailyTaskRecyclerView.removeAllViews();
		}
		featuresAdapter = null;
		super.onDestroy();
	}

	@Override
	public boolean isTransparentStatusBar() {
		return true;
	}

	/**
	 * When logged in, shows the loading state and starts the request; otherwise shows the
	 * not-logged-in page whose button opens LoginActivity.
	 */
	public final void checkLoginState() {
		if (AppSession.getInstance().isLoggedIn()) {
			showLoading();
			loadCurriculumDetail();
		} else {
			showNotLogin();
		}
	}

	/**
	 * Four-column grid; with a single item in studyReportItems only the first cell is filled.
	 */
	public final void initDailyTaskRecycler() {
		dailyTaskRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));
		studyReportItems = new ArrayList<>();
		studyReportItems.add(CURRICULUM_DETAIL_CLASS_REPORT);
		featuresAdapter = new FeaturesAdapter();
		dailyTaskRecyclerView.setAdapter(featuresAdapter);
	}

	/**
	 * One listener shared by the back view, the reminder bar and the ended-courses row, dispatched
	 * by view identity. Tapping the bar clears autoHide so the scheduled hide cannot close it
	 * again after the user's choice.
	 */
	public ViewClickListener onClickListener = new ViewClickListener() {
		@Override
		public void onViewClick(View view) {
			if (view == backView) {
				closeActivity();
			} else if (view == nextRemindLayout) {
				autoHide = false;
				if (panelState == CLOSE) {
					animateNextRemind(OPEN);
				} else if (panelState == OPEN) {
					animateNextRemind(CLOSE);
				}
			} else if(view == classAlreadyLayout) { //已上的课点击
				toggleStudyList();
			}
		}
	};

	/**
	 * 显示（隐藏）已上的课
	 */
	public final void toggleStudyList() {
		// courseAdapter is null before the first load, so a tap before data arrives does nothing.
		if(courseAdapter != null) {
			arrowView.clearAnimation();
			ValueAnimator valueAnimator;
			// When collapsed the arrow turns from 90 to -90 degrees over 250 ms, and back when
			// expanded; the direction is chosen from the old showAll value before it is flipped
			// below, matching the 90-degree rotation refreshViews sets for the collapsed state.
			if(!courseAdapter.isShowAll()) {
				valueAnimator = ValueAnimator.ofFloat(90.0f,-90.0f);
				valueAnimator.addUpdateListener((animation)-> {
					arrowView.setRotation((float)animation.getAnimatedValue());
				});
			} else {
				valueAnimator = ValueAnimator.ofFloat(-90.0f,90.0f);
				valueAnimator.addUpdateListener((animation)-> {
					arrowView.setRotation((float)animation.getAnimatedValue());
				});
			}
			valueAnimator.setDuration(250);
			valueAnimator.start();
			courseAdapter.setShowAll(!courseAdapter.isShowAll());
			courseAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 关闭页面
	 */
	public final void closeActivity() {
		finish();
	}

	public AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// As the header scrolls up its top goes negative, so the negation is the scrolled
			// distance. Example with titleBarHeight 147px and offsetPx 30px: top -200 gives 200,
			// clamped to 177, which reaches the threshold and fades the title in; top 0 gives 0,
			// clamped up to 147, which fades it out.
			scrollY = -headerView.getTop();
			scrollY = Math.max(scrollY, titleBarHeight);
			scrollY = Math.min(scrollY, titleBarHeight + offsetPx);

			if (scrollY >= titleBarHeight + offsetPx) {
				ViewFader.fadeIn(CurriculumDetailActivity.this, showTitleLayout);
			} else {
				ViewFader.fadeOut(CurriculumDetailActivity.this, showTitleLayout);
			}
			//这次滚动的位置不是标题栏所在位置那么下次提醒栏必定是关的
			if (scrollY != titleBarHeight) {
				if(panelState == OPEN) {
					animateNextRemind(CLOSE);
					autoHide = false;
				}
			}
		}
	};

	/**
	 * Adapter for the feature grid; each cell's sizes are fixed in code when its holder is
	 * created, and every cell opens the course list.
	 */
	public class FeaturesAdapter extends RecyclerView.Adapter<FeaturesAdapter.FeatureViewHolder> {

		@Override
		public int getItemCount() {
			return studyReportItems == null ? 0 : studyReportItems.size();
		}

		@Override
		public int getItemViewType(int position) {
			// Returning the position as view type gives each position its own holder type, so
			// holders are never recycled between positions; the type is also stored as the item
			// view's tag.
			return position;
		}

		@Override
		public FeatureViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// Overrides the inflated layout: 95dp cell height, fixed top margins for the content,
			// name, number and dot views, and a grey name text.
			FeatureViewHolder holder = new FeatureViewHolder(getLayoutInflater()
					.inflate(R.layout.curriculum_detail_features_rv_item, parent, false));
			ViewGroup.LayoutParams params = holder.layoutView.getLayoutParams();
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.contentLayout.getLayoutParams();
			RelativeLayout.LayoutParams nameParams = (RelativeLayout.LayoutParams) holder.nameText.getLayoutParams();
			RelativeLayout.LayoutParams numberParams = (RelativeLayout.LayoutParams) holder.numberText.getLayoutParams();
			RelativeLayout.LayoutParams pointParams = (RelativeLayout.LayoutParams) holder.pointView.getLayoutParams();

			params.height = DisplayUtils.dpToPx(CurriculumDetailActivity.this, 95);
			layoutParams.setMargins(layoutParams.leftMargin, DisplayUtils.dpToPx(CurriculumDetailActivity.this, 20), layoutParams.rightMargin, layoutParams.bottomMargin);
			nameParams.setMargins(nameParams.leftMargin, DisplayUtils.dpToPx(CurriculumDetailActivity.this, 11), nameParams.rightMargin, nameParams.bottomMargin);
			numberParams.setMargins(numberParams.leftMargin, DisplayUtils.dpToPx(CurriculumDetailActivity.this, 17), numberParams.rightMargin, numberParams.bottomMargin);
			pointParams.setMargins(pointParams.leftMargin, DisplayUtils.dpToPx(CurriculumDetailActivity.this, 20), pointParams.rightMargin, pointParams.bottomMargin);
			// Size is given in pixels converted from 13dp, so it follows screen density but not
			// the user's font scale.
			holder.nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtils.dpToPx(CurriculumDetailActivity.this, 13));
			holder.nameText.setTextColor(Color.parseColor("#5A5A5A"));
			holder.layoutView.setLayoutParams(params);
			holder.contentLayout.setLayoutParams(layoutParams);
			holder.nameText.setLayoutParams(nameParams);
			holder.numberText.setLayoutParams(numberParams);
			holder.pointView.setLayoutParams(pointParams);
			holder.itemView.setTag(viewType);
			return holder;
		}

		@Override
		public void onBindViewHolder(FeatureViewHolder holder, int position) {
			holder.nameText.setText(studyReportItems.get(position));
			// For the report entry the cell gets a white background and its icon, shows the label
			// "课堂报告" instead of the raw entry text, and hides both count badges.
			if(CURRICULUM_DETAIL_CLASS_REPORT.equals(studyReportItems.get(position))) {
				holder.layoutView.setBackgroundResource(R.color.white);
				holder.iconView.setImageResource(R.drawable.curriculum_detail_study_report);
				holder.nameText.setText("课堂报告");
				holder.numberText.setVisibility(View.GONE); //隐藏红点
				holder.pointView.setVisibility(View.GONE); //隐藏小红点
			}

            // Passes the course name only when the detail has loaded, otherwise null.
            holder.layoutView.setOnClickListener(new ViewClickListener() {
                @Override
                public void onViewClick(View view) {
                    CourseListActivity.start(CurriculumDetailActivity.this, curriculumId
                            , curriculumDetail == null ? null : curriculumDetail.getCourseName());
                }
            });
		}

		public class FeatureViewHolder extends RecyclerView.ViewHolder {
			public View layoutView;
			public FrameLayout contentLayout;
			public ImageView iconView;
			public TextView nameText;
			public TextView numberText;
			public View pointView;
			public FeatureViewHolder(View itemView) {
				super(itemView);
				layoutView = itemView.findViewById(R.id.layout);
				contentLayout = (FrameLayout) itemView.findViewById(R.id.content_layout);
				iconView = (ImageView) itemView.findViewById(R.id.icon);
				nameText = itemView.findViewById(R.id.name);
				numberText = itemView.findViewById(R.id.number);
				pointView = itemView.findViewById(R.id.point);
			}
		}
	}

	/**
	 * Looks up the activity views, inflates the list header and adds it to the list, pads for the
	 * status bar, applies fixed margins and backgrounds, and attaches the scroll listener.
	 */
	public final void initViews() {
		stateLayout = findViewById(R.id.state_layout);
		titleLayout = findViewById(R.id.title_layout);
		showTitleLayout = findViewById(R.id.show_title_layout);
		backView = findViewById(R.id.back_view);
		backView.setOnClickListener(onClickListener);
		titleText = findViewById(R.id.title_text);

		successLayout = findViewById(R.id.success_layout);
		commonTipsView = findViewById(R.id.common_tips_view);
		gifTipsView = findViewById(R.id.gifTipsView);

		listView = findViewById(R.id.list_view);

		nextRemindLayout = findViewById(R.id.next_remind_layout);
		nextRemindLayout.setOnClickListener(onClickListener);
		nextRemindText = findViewById(R.id.next_remind_text);

		// Inflated with the list as parent but not attached, so the root gets layout params; it is
		// added as a list header further down.
		headerView = LayoutInflater.from(this).inflate(R.layout.curriculum_detail_header_view, listView, false);
		leftTeacherNameLayout = headerView.findViewById(R.id.left_teacher_name_layout);
		rightTeacherNameLayout = headerView.findViewById(R.id.right_teacher_name_layout);
		headerImage1 = headerView.findViewById(R.id.py_header_image1);
		headerImage2 = headerView.findViewById(R.id.py_header_image2);
		headerTitleLayout = headerView.findViewById(R.id.header_title_layout);
		headerTitle = headerView.findViewById(R.id.header_title);
		headerLink1 = headerView.findViewById(R.id.header_link1);
		headerLink2 = headerView.findViewById(R.id.header_link2);
		headerLink3 = headerView.findViewById(R.id.header_link3);
		headerLink4 = headerView.findViewById(R.id.header_link4);
		dailyTaskTitleLayout = headerView.findViewById(R.id.daily_task_title_recycler_layout);
		headerBg2 = headerView.findViewById(R.id.header_bg2);
		teacherNameLayout = headerView.findViewById(R.id.teacher_name_layout);
		dailyTaskLayout = headerView.findViewById(R.id.daily_task_layout);
		listView.addHeaderView(headerView);

		headerTitle = headerView.findViewById(R.id.header_title);
		leftTeacherName = headerView.findViewById(R.id.left_teacher_name);
		rightTeacherName = headerView.findViewById(R.id.right_teacher_name);
		leftTeacherImage = headerView.findViewById(R.id.left_teacher_image);
		rightTeacherImage = headerView.findViewById(R.id.right_teacher_image);
		dailyTaskRecyclerView = headerView.findViewById(R.id.daily_task_title_recycler_view);
		classAlreadyLayout = headerView.findViewById(R.id.class_already_layout);
		classAlreadyLayout.setOnClickListener(onClickListener); //已上的课
		classAlreadyText = headerView.findViewById(R.id.class_already_text);
		arrowView  = headerView.findViewById(R.id.arrow);

		// Needs dailyTaskRecyclerView, assigned just above.
		initDailyTaskRecycler();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { //5.0以上状态栏透明，顶部留出状态栏高度
			// The top padding equals the status bar height so content starts below the transparent
			// bar.
			stateLayout.setPadding(0, DisplayUtils.getStatusBarHeight(this), 0, 0);
			titleLayout.setPadding(0, DisplayUtils.getStatusBarHeight(this), 0, 0);
			listView.getHeaderView().setPadding(0, DisplayUtils.getStatusBarHeight(this), 0, 0);
		} else {
			stateLayout.setPadding(0, 0, 0, 0);
			titleLayout.setPadding(0, 0, 0, 0);
			listView.getHeaderView().setPadding(0, 0, 0, 0);
		}

		// The casts assume these views sit inside LinearLayouts in the header layout.
		LinearLayout.LayoutParams paramsTitle = (LinearLayout.LayoutParams)headerTitleLayout.getLayoutParams();
		paramsTitle.setMargins(DisplayUtils.dpToPx(this, 0),DisplayUtils.dpToPx(this,0),DisplayUtils.dpToPx(this, 0),DisplayUtils.dpToPx(this, 0));
		headerTitleLayout.setLayoutParams(paramsTitle);
		teacherNameLayout.setPadding(DisplayUtils.dpToPx(this, 6.5f),
				teacherNameLayout.getPaddingTop(),DisplayUtils.dpToPx(this, 6.5f),
				teacherNameLayout.getPaddingBottom());
		LinearLayout.LayoutParams paramsDaily = (LinearLayout.LayoutParams) dailyTaskLayout.getLayoutParams();
		paramsDaily.setMargins(paramsDaily.leftMargin, DisplayUtils.dpToPx(this, 28),paramsDaily.rightMargin, paramsDaily.bottomMargin);
		dailyTaskLayout.setLayoutParams(paramsDaily);
		dailyTaskTitleLayout.setPadding(DisplayUtils.dpToPx(this, 0),DisplayUtils.dpToPx(this,0),
				DisplayUtils.dpToPx(this,0),DisplayUtils.dpToPx(this,0));
		findViewById(R.id.py_cloud_layout).setVisibility(View.VISIBLE);
		headerImage1.setVisibility(View.VISIBLE);
		headerImage2.setVisibility(View.VISIBLE);
		ImageLoader.with(this).load(R.drawable.curriculum_detail_bg4, headerImage1, ImageLoader.DEFAULT_OPTIONS);
		ImageLoader.with(this).load(R.drawable.curriculum_detail_monter_icon, headerImage2, ImageLoader.DEFAULT_OPTIONS);
		ImageLoader.with(this).load(R.drawable.curriculum_detail_bg2, headerBg2, ImageLoader.DEFAULT_OPTIONS);
		headerTitleLayout.setBackgroundResource(R.drawable.curriculum_detail_title_bg);//普通头部背景
		headerLink1.setBackgroundResource(R.drawable.curriculum_detail_bg1);
		headerLink2.setBackgroundResource(R.drawable.curriculum_detail_bg1);
		headerLink3.setBackgroundResource(R.drawable.curriculum_detail_bg1);
		headerLink4.setBackgroundResource(R.drawable.curriculum_detail_bg1);
		leftTeacherNameLayout.setBackgroundResource(R.drawable.curriculum_detail_name_bg1);//普通老师项背景
		rightTeacherNameLayout.setBackgroundResource(R.drawable.curriculum_detail_name_bg2);//普通老师项背景
		// Attached last, after headerView exists, because onScroll reads headerView.getTop().
		listView.setOnScrollListener(scrollListener);
	}

	/**
	 * Requests the detail for curriculumId and registers the subscriber with the base activity. On
	 * error the pull-to-refresh is stopped; with no course list yet the full error page is shown,
	 * otherwise a toast appears only when showLocalError is false. onData stores the result and
	 * redraws.
	 */
	public final void loadCurriculumDetail() {
		Observable<CurriculumDetailData> observable = ApiClient.getInstance().getRetrofit().getCurriculumApi().getSmallClassDetail(curriculumId);
		BaseSubscriber<CurriculumDetailData> subscriber = new BaseSubscriber<CurriculumDetailData>() {
			@Override
			public void showError(int errorCode, String errorText, boolean showLocalError) {
				listView.stopRefresh();
				if (courseAdapter == null) {
					showNetError();
				} else if (!showLocalError) {
					ToastUtils.showToast(CurriculumDetailActivity.this, R.string.local_net_error, null, 0, 1);
				}
			}

			@Override
			public void onData(CurriculumDetailData data) {
				curriculumDetail = data;
				refreshViews();
			}

			@Override
			public boolean shouldShowLocalError() {
				return false;
			}
		};
		ApiClient.subscribe(observable, subscriber);
		addRetrofitSubscriber(subscriber);
	}

	/**
	 * A null detail shows the error page. Otherwise the adapter is created once and fed the course
	 * list. With ended courses and none ongoing the list is shown fully, the arrow hidden and the
	 * row disabled; with ongoing courses the ended ones start collapsed with the arrow at 90
	 * degrees. With no ended courses these settings are left as they were.
	 */
	public final void refreshViews() {
		if(curriculumDetail == null) {
			showNetError();
		} else {
			listView.stopRefresh();
			if (courseAdapter == null) {
				courseAdapter = new CurriculumDetailAdapter(this);
				listView.setAdapter(courseAdapter);
			}
			courseAdapter.setCourses(curriculumDetail.getCourseList());
			//设置已上的课是否展开
			if (courseAdapter.getEndedCount() > 0) {
				if(courseAdapter.getOngoingCount() <=0) { //展开已上的课程列表
					courseAdapter.setShowAll(true);
					arrowView.setVisibility(View.GONE);
					classAlreadyLayout.setEnabled(false);
				} else { //隐藏已上的课程列表
					courseAdapter.setShowAll(false);
					arrowView.setVisibility(View.VISIBLE);
					arrowView.setRotation(90);
					classAlreadyLayout.setEnabled(true);
				}
			}
			courseAdapter.notifyDataSetChanged();
			// Must follow setCourses, since bindCurriculumDetail reads the adapter's ended count.
			bindCurriculumDetail();
			showContent();
		}
	}

	public final void bindCurriculumDetail() {
		// A null detail collapses the header to zero height; refreshViews only calls this with
		// non-null data.
		if (curriculumDetail == null) {
			ViewGroup.LayoutParams params = headerView.getLayoutParams();
			params.height = 0;
			headerView.setLayoutParams(params);
			return;
		}
		ViewGroup.LayoutParams params = headerView.getLayoutParams();
		params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		headerView.setLayoutParams(params);

		String title = curriculumDetail.getCourseName();
		if (TextUtils.isEmpty(title)) {
			title = "星辰课堂";
		}
		// Titles over 16 characters get the smaller dimension, applied to the floating title only;
		// the header title keeps its size.
		if (title.length() > 16) {
			titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.title_title_text_size_small));
		} else {
			titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.title_title_text_size));
		}
		headerTitle.setText(title);
		// Bold typeface plus fake bold on the paint, which thickens glyphs even where the font has
		// no bold face.
		headerTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		headerTitle.getPaint().setFakeBoldText(true);
		titleText.setText(title);

		// An empty name dims the label to 0.5 and the image to 0x80 (128 of 255) and shows a
		// placeholder; a present name restores full opacity.
		if(TextUtils.isEmpty(curriculumDetail.getSubjectTeacher())) {//授课老师不显示姓名
			leftTeacherName.setAlpha(0.5f); //透明度设置
			leftTeacherImage.setImageAlpha(0x80); //透明度设置
			leftTeacherName.setText("授课老师：" + "未填写");
		} else { //授课老师显示姓名
			leftTeacherName.setAlpha(1.0f); //透明度设置
			leftTeacherImage.setImageAlpha(0xFF); //透明度设置
			leftTeacherName.setText("授课老师：" + curriculumDetail.getSubjectTeacher());
		}

		if(TextUtils.isEmpty(curriculumDetail.getStudyManagerName())) {//助教老师不显示姓名
			rightTeacherName.setAlpha(0.5f); //透明度设置
			rightTeacherImage.setImageAlpha(0x80); //透明度设置
			rightTeacherName.setText("助教老师：" + "未填写");
		} else { //助教老师显示姓名
			rightTeacherName.setAlpha(1.0f); //透明度设置
			rightTeacherImage.setImageAlpha(0xFF); //透明度设置
			rightTeacherName.setText("助教老师：" + curriculumDetail.getStudyManagerName());
		}

		// Either timestamp equal to 0 hides the bar; otherwise the formatted range is shown and
		// the bar is placed on the next pre-draw, once its text has been measured.
		if((curriculumDetail.getNextCourseStartAt() == 0) || (curriculumDetail.getNextCourseEndAt() == 0)) {
			nextRemindLayout.setVisibility(View.GONE);
		} else {
			nextRemindText.setText(DateUtils.formatDateRange(this, curriculumDetail.getNextCourseStartAt(), curriculumDetail.getNextCourseEndAt()));
			nextRemindLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
				@Override
				public boolean onPreDraw() {
					// Removes itself so it runs once per bind. When the position is already set it
					// returns false, which skips that frame's drawing; the first time it shifts
					// the bar right by the offset into its closed position and makes it visible.
					nextRemindLayout.getViewTreeObserver().removeOnPreDrawListener(this);
					if (nextRemindPositioned) { //下次提醒栏x轴的默认位置已经设定
						return false;
					} else {
						nextRemindOffset = nextRemindText.getMeasuredWidth();
						// A zero width means the text has not been measured yet, so its on-screen
						// x is used as the offset.
						if (nextRemindOffset == 0) {
							int[] location = DisplayUtils.getLocationOnScreen(nextRemindText);
							nextRemindOffset = location[0];
						}
						float offset = nextRemindOffset;
						nextRemindLayout.setTranslationX(offset);
						nextRemindLayout.setVisibility(View.VISIBLE);
						nextRemindPositioned = true;
					}
					return true;
				}
			});
		}

		// With autoHide still set, earlier runnables are cancelled and replaced: the bar opens
		// after 300 ms and closes 3000 ms after that, at 3300 ms.
		if(autoHide) {
			if(hideRunnable != null) {
                successLayout.removeCallbacks(hideRunnable);
            }
			if(showRunnable != null) {
				successLayout.removeCallbacks(showRunnable);
			}
			hideRunnable = new Runnable() {
				@Override
				public void run() {
					// A later bindCurriculumDetail call removes and replaces hideRunnable, so an
					// older posted instance returns without acting.
					if (hideRunnable != this) {
						return;
					}
					// Checked again at run time because a tap or scroll during the 3.3 s clears
					// autoHide, and the bar is then left as the user set it.
					if (autoHide) {
						animateNextRemind(CLOSE);
						autoHide = false;
					}
					hideRunnable = null;
				}
			};
			showRunnable = new Runnable() {
				@Override
				public void run() {
					if (showRunnable != this) {
						return;
					}
					// Opens without checking autoHide; only the identity check above can stop it.
					animateNextRemind(OPEN);
					showRunnable = null;
				}
			};
			nextRemindLayout.postDelayed(showRunnable, 300); //延迟展开下次提醒栏
			successLayout.postDelayed(hideRunnable, 300 + 3000); // 展开 3 秒后自动关闭
		}

		// courseAdapter is non-null here because refreshViews creates it before calling this
		// method.
		if (courseAdapter.getEndedCount() <= 0) { //没有已上的课
			classAlreadyLayout.setVisibility(View.GONE); //隐藏已上的课布景
		} else { //维护已上的课数量
			classAlreadyLayout.setVisibility(View.VISIBLE); //展示已上的课布景
			// With 3 ended courses the row reads "已上的课（ 3 ）".
			classAlreadyText.setText("已上的课（ " + courseAdapter.getEndedCount() + " ）");
		}

	}

	/**
	 * One of three exclusive page states with showLoading and the two error pages; each sets the
	 * visibility of the GIF tips, the common tips and the content layout, and only this one makes
	 * the title background transparent.
	 */
	public final void showContent() {
		titleLayout.setBackgroundColor(Color.TRANSPARENT);
		gifTipsView.hide();
		commonTipsView.setVisibility(View.GONE);
		successLayout.setVisibility(View.VISIBLE);
		showTitleLayout.setBackgroundColor(Color.parseColor("#F8B92D"));
		successLayout.setBackgroundResource(R.drawable.curriculum_detail_bg);
		nextRemindLayout.setBackgroundResource(R.drawable.curriculum_detail_next_class_bg);
	}

	/**
	 * Shows the loading GIF over a grey title background and hides both the content and the common
	 * tips view.
	 */
	public void showLoading() {
		titleLayout.setBackgroundResource(R.drawable.curriculum_detail_top_bg_gray);
		gifTipsView.showGif(R.drawable.tips_timu_gif, getString(R.string.loading));
		commonTipsView.setVisibility(View.GONE);
		successLayout.setVisibility(View.GONE);
	}

	/**
	 * The button's retry repeats the loading state and the request, so a failure can bring this
	 * page back.
	 */
	public void showNetError() { //网络请求出错
		titleLayout.setBackgroundResource(R.drawable.curriculum_detail_top_bg_gray);
		gifTipsView.hide();
		commonTipsView.setVisibility(View.VISIBLE);
		successLayout.setVisibility(View.GONE);
		commonTipsView.setTips(
				R.drawable.tips_not_net,
				getString(R.string.net_error),
				getString(R.string.tips_onClick_refresh)
		);
		commonTipsView.getButtonTextView().setOnClickListener(new ViewClickListener() {
			@Override
			public void onViewClick(View view) {
				showLoading();
				loadCurriculumDetail();
			}
		});
	}

	/**
	 * Same layout as the network error page, but the button opens LoginActivity.
	 */
	public void showNotLogin() {
		titleLayout.setBackgroundResource(R.drawable.curriculum_detail_top_bg_gray);
		gifTipsView.hide();
		commonTipsView.setVisibility(View.VISIBLE);
		successLayout.setVisibility(View.GONE);
		commonTipsView.setTips(R.drawable.tips_not_login,
				getString(R.string.curriculum_no_login),
				getString(R.string.not_login_button_tips)
		);
		commonTipsView.getButtonTextView().setOnClickListener(new ViewClickListener() {
			@Override
			public void onViewClick(View view) {
				LoginActivity.start(CurriculumDetailActivity.this);
			}
		});
	}

	/**
	 * 展开（隐藏）下次提醒动画
	 * @param targetState OPEN：展开动画，CLOSE：隐藏动画
	 */
	public final void animateNextRemind(int targetState) {
		Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {
			@Override
			public void onAnimationEnd(Animator animation) {
				if (targetState == OPEN) {
					panelState = OPEN;
				} else if (targetState == CLOSE) {
					panelState = CLOSE;
				} else {
					panelState = DOING;
				}
			}

			@Override
			public void onAnimationStart(Animator animation) {
				panelState = DOING;
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}
		};
		if (targetState == OPEN) {
			nextRemindLayout.setTranslationX(nextRemindOffset);
			nextRemindLayout.animate()
					.translationX(0)
					.setDuration(200)
					.setListener(animatorListener)
					.start();
		} else if (targetState == CLOSE) {
			nextRemindLayout.setTranslationX(0);
			nextRemindLayout.animate()
					.translationX(nextRemindOffset)
					.setDuration(200)
					.setListener(animatorListener)
					.start();
		}
	}

	/**
	 * Required by XListView.OnRefreshLoadListener; both callbacks do nothing in this class.
	 */
	@Override
	public void onLoadMore() {

	}

	@Override
	public void onRefresh() {

	}
}
