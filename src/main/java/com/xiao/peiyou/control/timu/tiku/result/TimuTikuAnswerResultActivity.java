/*
 * Shows the outcome of an answered question set. It makes sure a question template is cached,
 * fetches the answer result for the ids passed in the launch intent, and then does one of two
 * things. If the set is not finished it hands off to TimuTikuPagerActivity; otherwise it fills a
 * five-column grid with a header summary and a teacher-comment footer. Control runs onCreate →
 * loadTemplate → requestTimuList → updateResultUi, while showLoading, showNetError and showSuccess
 * switch among the loading, error and result layouts. The fetched timuList is the state shared by
 * the scroll listener and the header and footer code, and it stays null until a finished result
 * arrives.
 */
package com.xiao.peiyou.control.timu.tiku.result;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.image.ImageLoader;
import app.network.client.ApiClient;
import app.network.client.BaseSubscriber;
import app.res.id.AppSession;
import app.util.DisplayUtils;
import base.app.main.module.timu.TeacherCommentDecoder;
import core.lib.app.listener.click.ViewClickListener;
import core.module.app.business.cache.UserSession;
import core.module.app.business.network.RxSchedulers;
import core.module.app.business.timu.result.adapter.TimuResultAdapter;
import core.module.app.util.TitleBackgroundHelper;

import com.xiao.peiyou.R;
import com.xiao.peiyou.common.view.activity.CommonActivity;
import com.xiao.peiyou.common.widget.tipslayout.CommonTipsView;
import com.xiao.peiyou.common.widget.tipslayout.GifTipsView;
import com.xiao.peiyou.common.widget.titlebar.LImageRImageTitleBar;
import com.xiao.peiyou.control.timu.BaseWebView;
import com.xiao.peiyou.control.timu.tiku.pager.TimuTikuPagerActivity;
import com.xiao.peiyou.domain.timu.TimuList;
import com.xiao.peiyou.domain.timu.status.TimuStatusEntity;
import com.xiao.peiyou.domain.timu.template.QuestionTemplate;

import io.reactivex.Observable;

import java.util.Calendar;

/**
 * Launch it through start so the five extras that initData reads are present.
 */
public class TimuTikuAnswerResultActivity extends CommonActivity {

    private View titleBgColorView;

    private int pageType;

    private String assignmentId;

    private String partId;

    private String curriculumId;

    private String lessonId;

    private View stateLayout;

    private View titleLayout;

    private View successLayout;

    private CommonTipsView commonTipsView;

    private GifTipsView gifTipsView;

    private LImageRImageTitleBar titleBar;

    private RecyclerView recyclerView;

    private View seeJustAllLayout, seeAllLayout, seeWrongLayout;

    /**
     * Null until requestTimuList delivers a finished result; the scroll listener checks for null,
     * while updateResultUi and the header helpers assume it is set.
     */
    private TimuList timuList;

    private TimuResultAdapter adapter;

    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            if (v == titleBar.getLeftImageView()) {
                finish();
            } else if (v == seeJustAllLayout || v == seeAllLayout) {
                // Both see-all buttons open the pager with the 0 argument and false for the flag
                // that only the see-wrong button sets to true.
                TimuTikuPagerActivity.start(
                        TimuTikuAnswerResultActivity.this,
                        pageType,
                        assignmentId,
                        partId,
                        curriculumId,
                        lessonId, 0,
                        false,
                        true
                );
            } else if (v == seeWrongLayout) {
                // Same launch as above except for true in that flag.
                TimuTikuPagerActivity.start(
                        TimuTikuAnswerResultActivity.this,
                        pageType,
                        assignmentId,
                        partId,
                        curriculumId,
                        lessonId, 0,
                        true,
                        true
                );
            }
        }
    };

    /**
     * Extra keys here must match the ones initData reads; curriculumId is carried along for the
     * pager and adapter but is not sent in the answer-result request.
     */
    public static void start(Context context, int pageType, String assignmentId, String partId, String curriculumId, String lessonId) {
        Intent starter = new Intent(context, TimuTikuAnswerResultActivity.class);
        starter.putExtra("pageType", pageType);
        starter.putExtra("assignmentId", assignmentId);
        starter.putExtra("partId", partId);
        starter.putExtra("curriculumId", curriculumId);
        starter.putExtra("lessonId", lessonId);
        context.startActivity(starter);
    }



    @Override
    public void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // Missing extras fall back to pageType 0 and null ids.
        pageType = intent.getIntExtra("pageType", 0);
        assignmentId = intent.getStringExtra("assignmentId");
        partId = intent.getStringExtra("partId");
        curriculumId = intent.getStringExtra("curriculumId");
        lessonId = intent.getStringExtra("lessonId");
    }

    @Override
    public String getLogTag() {
        return "TimuTikuAnswerResultActivity";
    }

    @Override
    public boolean isTransparentStatusBar() {
        return true;
    }

    @Override
    public Integer getDefaultNavigationBarColor() {
        return Color.WHITE;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_timu_answer_result;
    }

    @Override
    public void initializeViews() {
        // bindViews must run first: it inflates headerView and footerView and assigns the views
        // that setupHeaderAndAdapter and showLoading use.
        bindViews();
        setupHeaderAndAdapter();
        showLoading();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loading starts after super.onCreate returns; the network callbacks touch views and the
        // adapter, so those must already exist by then.
        loadTemplate();
    }

    @Override
    public void setViewListeners() {
        seeJustAllLayout.setOnClickListener(clickListener);
        seeAllLayout.setOnClickListener(clickListener);
        seeWrongLayout.setOnClickListener(clickListener);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Scroll events before a result has been stored leave the title styling untouched.
                if (timuList == null) {
                    return;
                }

                // The manager set in bindViews is a GridLayoutManager, a LinearLayoutManager
                // subclass, so the first-visible lookups come from it.
                LinearLayoutManager layoutManager = (GridLayoutManager) TimuTikuAnswerResultActivity.this.recyclerView.getLayoutManager();
                int position = layoutManager.findFirstVisibleItemPosition();
                if (position > 0 ) {
                    TitleBackgroundHelper.applyScrolled(TimuTikuAnswerResultActivity.this, titleBgColorView);
                } else {
                    // Worked case for the check below: for a first item 300 px tall, a top of -90
                    // gives 90 < 100 and keeps the at-top style, while -120 gives the scrolled
                    // style.
                    View view = layoutManager.findViewByPosition(position);
                    // Near the top while less than a third of the first item is scrolled away
                    if (-view.getTop() < view.getHeight() / 3) {
                        TitleBackgroundHelper.applyAtTop(TimuTikuAnswerResultActivity.this, titleBgColorView);
                    } else {
                        TitleBackgroundHelper.applyScrolled(TimuTikuAnswerResultActivity.this, titleBgColorView);
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
    }

    private void setupHeaderAndAdapter () {
        int statusBarHeight = DisplayUtils.getStatusBarHeight(this);
        // isTransparentStatusBar returns true, so from Lollipop on the content sits under the
        // status bar. stateLayout is padded down by the status bar height and the title area grows
        // by the same amount; for example, a 24 px status bar and a 96 px title dimension give a
        // 120 px title layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            stateLayout.setPadding(0, statusBarHeight, 0, 0);
            titleLayout.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.title_bar_height) + statusBarHeight;
        } else {
            // Older versions get zero top padding and the plain title height.
            stateLayout.setPadding(0, DisplayUtils.dpToPx(this, 0), 0, 0);
            titleLayout.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.title_bar_height);
        }


        // headerView and footerView are passed in here, which is why bindViews has to have
        // inflated them first.
        adapter = new TimuResultAdapter(this, pageType, assignmentId, partId, curriculumId, lessonId, headerView, footerView, 5);
        recyclerView.setAdapter(adapter);
    }

    private void loadTemplate () {
        // The template is cached in UserSession; the network request runs only when none is
        // stored, and both paths end in loadTimuList.
        if (UserSession.getQuestionTemplate(getApplicationContext()) == null) {
            Observable<QuestionTemplate> from = ApiClient.getInstance().getRetrofit().getTimuApi().getTemplate()
                    .subscribeOn(RxSchedulers.io()).observeOn(RxSchedulers.mainThread());
            BaseSubscriber<QuestionTemplate> subscriber = new BaseSubscriber<QuestionTemplate>() {
                @Override
                public void showError(int code, String msg, boolean isCache) {
                    showNetError();
                }

                @Override
                public void onData(QuestionTemplate o) {
                    // Caching before loading the list means a retry after a later list failure
                    // skips this request.
                    UserSession.saveQuestionTemplate(getApplicationContext(), o);
                    loadTimuList();
                }
            };
            ApiClient.subscribe(from, subscriber);
            addRetrofitSubscriber(subscriber);
        } else {
            loadTimuList();
        }
    }

    private void loadTimuList () {
        requestTimuList();
    }

    private void updateResultUi () {
        // Order matters: the adapter receives the list before hasTeacherComment is asked, and the
        // footer is bound before refresh redraws the rows.
        adapter.setTimuList(timuList);
        updateHeaderBackground();
        if (adapter.hasTeacherComment()) {
            bindTeacherComment();
        }
        adapter.refresh();
        // With no wrong answers only the see-just-all button shows; otherwise the see-all and
        // see-wrong buttons replace it.
        if (timuList.getWrongTimuList().isEmpty()) {
            seeJustAllLayout.setVisibility(View.VISIBLE);
            seeAllLayout.setVisibility(View.GONE);
            seeWrongLayout.setVisibility(View.GONE);
        } else {
            seeJustAllLayout.setVisibility(View.GONE);
            seeAllLayout.setVisibility(View.VISIBLE);
            seeWrongLayout.setVisibility(View.VISIBLE);
        }
        // Accuracy is truncated, not rounded: 0.605 gives 60 and the second color, while 0.61
        // gives 61 and the first. The same test chooses the orange header image in
        // updateHeaderBackground, so the title and the header agree.
        int percent = (int) (timuList.getRightAccuary() * 100.0);
        if (timuList.hasToCorrectItem() || percent > 60) {
            titleBgColorView.setBackgroundColor(Color.parseColor("#ECB348"));
        } else {
            titleBgColorView.setBackgroundColor(Color.parseColor("#BABAB5"));
        }
    }

    private void showPlaceholder () {

    }

    private BaseWebView webView;


    private ImageView headerTopBgImageView;
    private View headerTopNoBoxLayout;
    private TextView headerTopNoBoxPercentTextView;
    private TextView headerTopBeforeCorrectLayout;
    private View headerView;

    private TextView toNameTextView;
    private FrameLayout commentWebViewLayout;
    private TextView fromNameTextView;
    private TextView dateTextView;
    private View footerView;

    private void bindViews() {
        stateLayout = findViewById(R.id.state_layout);
        titleLayout = findViewById(R.id.title_layout);
        successLayout = findViewById(R.id.success_layout);
        commonTipsView = (CommonTipsView) findViewById(R.id.common_tips_view);
        gifTipsView = (GifTipsView) findViewById(R.id.gifTipsView);
        titleBgColorView = findViewById(R.id.title_bg_color_view);
        titleBar = (LImageRImageTitleBar) findViewById(R.id.title_view);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        seeJustAllLayout = findViewById(R.id.see_just_all_layout);
        seeAllLayout = findViewById(R.id.see_all_layout);
        seeWrongLayout = findViewById(R.id.see_wrong_layout);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 720);
        recyclerView.setLayoutManager(gridLayoutManager);
        // Header and footer span the full row, other items take a fifth of it
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize (int position) {
                // adapter stays null until setupHeaderAndAdapter runs after bindViews, so any
                // lookup in that window treats the position as full width.
                if (adapter == null ||
                        adapter.isHeader(position) ||
                        adapter.isFooter(position)) {
                    return 720;
                } else {
                    return 144;
                }
            }
        });

        // Inflated against recyclerView without attaching; the adapter receives it as its header
        // view in setupHeaderAndAdapter.
        headerView = LayoutInflater.from(this).inflate(R.layout.header_timu_answer_result, recyclerView, false);
        headerTopBgImageView = (ImageView) headerView.findViewById(R.id.header_top_bg_imageview);
        headerTopNoBoxLayout = headerView.findViewById(R.id.header_top_no_box_layout);
        headerTopNoBoxPercentTextView = (TextView) headerView.findViewById(R.id.header_top_no_box_percent_textview);
        headerTopBeforeCorrectLayout = (TextView) headerView.findViewById(R.id.header_top_before_correct_layout);

        // Footer holding the teacher comment fields filled by bindTeacherComment.
        footerView = LayoutInflater.from(this).inflate(R.layout.footer_timu_answer_result, recyclerView, false);
        toNameTextView = (TextView) footerView.findViewById(R.id.to_name_textview);
        commentWebViewLayout = (FrameLayout) footerView.findViewById(R.id.comment_webview_layout);
        fromNameTextView = (TextView) footerView.findViewById(R.id.from_name_textview);
        dateTextView = (TextView) footerView.findViewById(R.id.date_textview);

        titleBar.getLeftImageView().setOnClickListener(clickListener);
    }

    /**
     * Error state: hides the loading and result layouts and shows the tips view. Its button
     * restarts from loadTemplate, so with a cached template the retry goes straight to the list
     * request.
     */
    private void showNetError () {
        titleLayout.setBackgroundResource(R.drawable.timu_answer_result_bg_top_gray);
        titleBgColorView.setVisibility(View.GONE);
        gifTipsView.hide();
        successLayout.setVisibility(View.GONE);
        commonTipsView.setVisibility(View.VISIBLE);
        commonTipsView.setTips(R.drawable.tips_not_net, getString(R.string.net_error), getString(R.string.tips_onClick_refresh));
        // setOnClickListener replaces any listener from an earlier error, so repeated failures do
        // not stack retries.
        commonTipsView.getButtonTextView().setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                showLoading();
                loadTemplate();
            }
        });
    }

    /**
     * Loading state, shown from initializeViews and on each retry; like the other two state
     * methods it sets the title background and hides titleBgColorView.
     */
    private void showLoading () {
        titleLayout.setBackgroundResource(R.drawable.timu_answer_result_bg_top_gray);
        titleBgColorView.setVisibility(View.GONE);
        gifTipsView.showGif(R.drawable.tips_timu_gif, getString(R.string.loading));
        commonTipsView.setVisibility(View.GONE);
        successLayout.setVisibility(View.GONE);
    }

    private void showSuccess () {
        titleLayout.setBackgroundResource(R.drawable.transparent);
        titleBgColorView.setVisibility(View.GONE);
        gifTipsView.hide();
        commonTipsView.setVisibility(View.GONE);
        successLayout.setVisibility(View.VISIBLE);
    }

    private void bindTeacherComment () {
        // Logged-out users get nothing after "To: "; otherwise the current student's name is
        // followed by 同学.
        toNameTextView.setText("To: " + (AppSession.getInstance().isLoggedIn() ? AppSession.getInstance().getCurrentStudent().getName() + "同学" : ""));
        fromNameTextView.setText("From: " + timuList.getTeacherComment().getTeacherName() + "老师");
        Calendar calendar = Calendar.getInstance();
        // getDate is in seconds and is scaled to milliseconds, e.g. 1.5e9 becomes 1.5e12;
        // Calendar.getInstance uses the device's default time zone.
        calendar.setTimeInMillis((long) (timuList.getTeacherComment().getDate() * 1000.0));
        // Calendar.MONTH is zero-based, hence the +1.
        dateTextView.setText(calendar.get(Calendar.YEAR) + "年" + (calendar.get(Calendar.MONTH) + 1) + "月" + calendar.get(Calendar.DAY_OF_MONTH) + "日");

        // Each call releases and removes the previous web view before adding a new one, so the
        // footer holds at most one; the new one is built from the application context.
        if (webView != null) {
            webView.release();
        }
        commentWebViewLayout.removeAllViews();
        webView = new BaseWebView(getApplicationContext());
        commentWebViewLayout.addView(webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

        // The content was already passed through TeacherCommentDecoder in onData.
        webView.setHtml(timuList.getTeacherComment().getContent());
    }
    
    private void updateHeaderBackground () {
        // When items still await correction, the before-correction label replaces the percentage,
        // whatever the accuracy.
        if (timuList.hasToCorrectItem()) {
            ImageLoader.with(this).load(R.drawable.timu_answer_result_bg_orange, headerTopBgImageView, ImageLoader.DEFAULT_OPTIONS);
            headerTopBeforeCorrectLayout.setVisibility(View.VISIBLE);
            headerTopNoBoxLayout.setVisibility(View.GONE);
            showPlaceholder();
        } else {
            int percent = (int) (timuList.getRightAccuary() * 100.0);
            if (percent > 60) {
                ImageLoader.with(this).load(R.drawable.timu_answer_result_bg_orange, headerTopBgImageView, ImageLoader.DEFAULT_OPTIONS);
            } else {
                ImageLoader.with(this).load(R.drawable.timu_answer_result_bg_grey, headerTopBgImageView, ImageLoader.DEFAULT_OPTIONS);
            }
            headerTopBeforeCorrectLayout.setVisibility(View.GONE);
            headerTopNoBoxLayout.setVisibility(View.VISIBLE);
            updatePercentText();
        }
    }

    @Override
    public void onDestroy() {
        // bindTeacherComment may never have run, hence the null check; the web view is released
        // before super.onDestroy.
        if (webView != null) {
            webView.release();
            commentWebViewLayout.removeAllViews();
            webView = null;
        }
        super.onDestroy();
    }

    private void updatePercentText () {
        // Truncation means 0.999 shows 99%, so 100% needs an accuracy of at least 1.0.
        int percent = (int) (timuList.getRightAccuary() * 100.0);
        headerTopNoBoxPercentTextView.setText(percent + "%");
    }

    private void requestTimuList() {
        // Only pageType and three ids are sent; curriculumId stays local for the pager launches.
        Observable<TimuList> from = ApiClient.getInstance()
                .getRetrofit()
                .getTimuApi()
                .getAnswerResult(
                        pageType,
                        assignmentId,
                        partId,
                        lessonId
                );
        BaseSubscriber<TimuList> subscriber = new BaseSubscriber<TimuList>() {
            @Override
            public void showError(int code, String msg, boolean isCache) {
                showNetError();
            }

            @Override
            public void onData(TimuList o) {
                // Each item's teacher comment and the list-level comment content are decoded once
                // here, before anything reads them.
                for (TimuStatusEntity entity : o.getTimuList()) {
                    entity.setTeacherComment(TeacherCommentDecoder.decode(getApplicationContext(), entity.getTeacherComment()));
                }
                // The list-level comment may be absent; item comments are passed to the decoder as
                // they are.
                if (o.getTeacherComment() != null) {
                    o.getTeacherComment().setContent(TeacherCommentDecoder.decode(getApplicationContext(), o.getTeacherComment().getContent()));
                }
                int i, j;

                // Move each sub-question right behind the nearest earlier item with the same tiku id
                int size = o.getTimuList().size();
                // Starting at 1 leaves item 0 in place. Example: [A tiku 1, B tiku 2, C sub of
                // tiku 1, D sub of tiku 1]. At i = 2 the scan finds A at j = 0 and moves C to
                // index 1, giving A C B D. At i = 3 it finds C at j = 1 and moves D to index 2,
                // giving A C D B, so sub-questions gather in order behind their parent.
                for (i = 1; i < size; i++) {
                    if (!TextUtils.isEmpty(o.getTimuList().get(i).getSubQuestionId())) {
                        String tikuId = o.getTimuList().get(i).getTikuId();
                        for (j = i - 1; j >= 0; j--) {
                            // Items with no tiku id are skipped and never end the scan.
                            if (TextUtils.isEmpty(o.getTimuList().get(j).getTikuId())) {
                                continue;
                            }
                            if (o.getTimuList().get(j).getTikuId().equals(tikuId)) {
                                // Remove followed by add keeps the size constant, so the loop
                                // bound stays valid; an item already right behind its match is
                                // left alone.
                                if (i != j + 1) {
                                    TimuStatusEntity entity = o.getTimuList().remove(i);
                                    o.getTimuList().add(j + 1, entity);
                                }
                                // Only the nearest match counts; a sub-question with no matching
                                // earlier item stays where it is.
                                break;
                            }
                        }
                    }
                }

                timuList = o;
                // An unfinished set is not shown here: the pager opens with both flags false and
                // this activity finishes, skipping showSuccess and updateResultUi.
                if (!timuList.isFinished()) {
                    TimuTikuPagerActivity.start(
                            TimuTikuAnswerResultActivity.this,
                            pageType,
                            assignmentId,
                            partId,
                            curriculumId,
                            lessonId, 0,
                            false,
                            false
                    );
                    finish();
                    return;
                }

                // The result layout is made visible before updateResultUi fills it.
                showSuccess();

                updateResultUi();
            }
        };
        ApiClient.subscribe(from, subscriber);
        addRetrofitSubscriber(subscriber);
    }

}
