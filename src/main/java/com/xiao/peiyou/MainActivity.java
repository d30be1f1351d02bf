/*
 * Hosts the two main tabs, learning and personal, each as a fragment in content_frame. selectTab
 * is the path for every switch: it hides both fragments and moves currentPosition and
 * previousPosition through updateTabSelection. It then adds or shows the chosen fragment and calls
 * onHide on the old one and onShow on the new one. The position comes from the default_position
 * extra, from saved state or from tab clicks, and the to_activity_type extra goes to the push
 * dispatcher. On creation it also fetches a token for a logged-in session and the upload-log
 * configuration, and a second back press within two seconds exits.
 */
package com.xiao.peiyou;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.res.id.AppSession;
import app.event.EventBus;
import core.kit.app.base.activity.OnFragmentAttachListener;
import app.res.id.base.tracking.FragmentTracker;
import app.model.IndexHolder;
import app.network.client.ApiClient;
import app.network.client.BaseSubscriber;
import app.notification.PushIntentDispatcher;
import app.storage.OssLogConfigStore;

import com.bumptech.glide.Glide;
import com.taobao.sophix.SophixManager;
import com.xiao.peiyou.common.activity.BaseActivity;
import com.xiao.peiyou.common.fragment.BaseFragment;
import com.xiao.peiyou.common.widget.MainTabLayout;
import com.xiao.peiyou.control.tab.learn.TabLearningFragment;
import com.xiao.peiyou.control.tab.personal.TabPersonalFragment;
import com.xiao.peiyou.domain.other.AppOssLogConfig;
import com.xiao.peiyou.domain.user.Token;

public class MainActivity extends BaseActivity implements OnFragmentAttachListener {

    public TabLearningFragment learningFragment;
    public TabPersonalFragment personalFragment;


    //导航按钮
    public MainTabLayout learnTabLayout;
    public MainTabLayout meTabLayout;

    //标记当前页
    public int currentPosition = -1;
    /**
     * Both positions start at -1, meaning no tab has been selected yet. Because getFragment(-1)
     * returns null, the first switch only calls onShow.
     */
    public int previousPosition = -1;

    // 上个时间点
    public long lastTimeMillis = 0L;
    /**
     * The tab positions also serve as values of the default_position extra and of the saved-state
     * key.
     */
    public static final int POSITION_LEARN = 0;

    // 个人页位置
    public static final int POSITION_ME = 1;

    /**
     * 跳转到主界面
     *
     * @param context
     */
    public static void start(Context context) {
        if (context == null) {
            return;
        }

        Intent intent = new Intent(context, MainActivity.class);

        // FLAG_ACTIVITY_NEW_TASK is added only when the caller is neither an Activity nor a
        // Service, for example an application context.
        if (!(context instanceof Activity) && !(context instanceof Service)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void start(Context context, int defaultPosition) {
        if (context == null) {
            return;
        }

        Intent intent = new Intent(context, MainActivity.class);

        if (!(context instanceof Activity) && !(context instanceof Service)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // initViews reads this extra on a fresh start, and onNewIntent reads it when the activity
        // already exists.
        intent.putExtra("default_position", defaultPosition);
        context.startActivity(intent);
    }

    /**
     * token刷新失败之后返回到主界面。
     *
     * @param context
     */
    public static void startLoginFormTokenFailure(Context context) {
        if (context == null) {
            return;
        }

        Intent intent = new Intent(context, MainActivity.class);

        if (!(context instanceof Activity) && !(context instanceof Service)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // handleIntent passes type 3 on to PushIntentDispatcher, which chooses what to open.
        intent.putExtra("to_activity_type", 3);
        context.startActivity(intent);
    }

    @Override
    public boolean isTransparentStatusBar() {
        return true;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_main;
    }

    @Override
    public String getPageTag() {
        return "MainActivity";
    }

    @Override
    public void onSessionEvent() {
        super.onSessionEvent();
    }

    @Override
    public void clearCookies() {
        super.clearCookies();
        cancleAllRetrofitSubscriber();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The launch intent is dispatched only on a fresh start. After recreation
        // savedInstanceState is non-null, so the dispatch is not repeated.
        if (savedInstanceState == null) {
            handleIntent(getIntent());
        }
        super.onCreate(savedInstanceState);
        // bindListeners must run after initViews, which looks up the tab views it attaches
        // listeners to.
        initViews(savedInstanceState);
        bindListeners();
        if(AppSession.getInstance().isLoggedIn()){
        // fetchToken repeats the login check itself, so calling it without this guard would also
        // be harmless.
        fetchToken();
        }
        fetchAppConfig();

    }

    @Override
    public void onFragmentAttach(Fragment fragment) {
        // Keeps references to fragments that report attaching, so getFragment and selectTab reuse
        // them instead of adding new instances.
        if (fragment instanceof TabLearningFragment) {
            learningFragment = (TabLearningFragment) fragment;
        } else if(fragment instanceof TabPersonalFragment){
            personalFragment = (TabPersonalFragment) fragment;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // Key code 4 is KeyEvent.KEYCODE_BACK. The first press stores the time and shows a
            // hint. A second press within 2000 ms, for example at 1500 ms, finishes the activity.
            if (4 == keyCode) {
                long now = System.currentTimeMillis();
                if (now - lastTimeMillis >= 2000) {
                    lastTimeMillis = now;
                    Toast.makeText(this, getString(R.string.once_more_exit), Toast.LENGTH_SHORT).show();
                } else {
                    mTopActivity = null;
                    finish();
                    //清理Glide内存
                    Glide.get(getApplicationContext()).clearMemory();
                    //修复插件若发生，则杀进程修复
                    if (getSharedPreferences("hotfix", Context.MODE_PRIVATE).getBoolean("is_kill_process", false)) {
                        getSharedPreferences("hotfix", Context.MODE_PRIVATE).edit()
                                .putBoolean("is_kill_process", false).commit();
                        SophixManager.getInstance().killProcessSafely();
                    }
                }
                // Returning true consumes the back key, so the base class never handles it.
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        // The default_position extra wins when present. Otherwise the current tab is kept, or the
        // learning tab if none is selected yet, and selectTab returns early when that tab is
        // already current. The intent is then dispatched by handleIntent.
        super.onNewIntent(intent);
//    未选中过时默认学习页，否则保持当前页
        selectTab(intent.getIntExtra("default_position", currentPosition == -1 ? POSITION_LEARN : currentPosition));
//        按意图打开相应的页面
        handleIntent(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // initViews reads this value to reselect the same tab after recreation. If no tab was
        // selected, -1 is stored, and selectTab(-1) then returns without doing anything.
        outState.putInt("default_position", currentPosition);
    }


    /**
     * 获取配置
     */
    public final void fetchAppConfig() {

        // Fetches the upload-log configuration. On success it is cached in memory and also saved
        // through OssLogConfigStore; errors are ignored.
        ApiClient.subscribe(ApiClient.getInstance().getServiceFactory()
                .setBaseUrl("https://log-config.example/")
                .setPath("android/android_py/log_stu.txt"), new BaseSubscriber<AppOssLogConfig>() {
            @Override
            public void onData(AppOssLogConfig data) {
                // 文件上传日志功能的配置文件
                OssLogConfigStore.setCachedConfig(data);

                OssLogConfigStore.saveConfig(MainActivity.this.getApplicationContext(), data);
            }

            @Override
            public void showError(int code, String message, boolean haveFallback) {
            }
        });
    }

    /**
     * 绑定监听
     */
    public final void bindListeners() {
        learnTabLayout.setOnClickListener(tabClickListener);
        meTabLayout.setOnClickListener(tabClickListener);
    }

    /**
     * tab 点击事件处理中心
     */
    public View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The listener is a field initializer, so it already exists when bindListeners runs in
            // onCreate. Clicking the current tab posts an IndexHolder with its position so the
            // page can refresh. Clicking the other tab plays its animation and switches to it.
            if (v == learnTabLayout) {
                if (currentPosition == POSITION_LEARN) {
                    // 已在当前Tab时再次点击，发送事件通知页面刷新
                    EventBus.getInstance().post(new IndexHolder(POSITION_LEARN));
                } else {
                    learnTabLayout.playAnimation();
                    selectTab(POSITION_LEARN);
                }
            } else if (v == meTabLayout) {
                if (currentPosition == POSITION_ME) {
                    EventBus.getInstance().post(new IndexHolder(POSITION_ME));
                } else {
                    meTabLayout.playAnimation();
                    selectTab(POSITION_ME);
                }
            }
        }
    };

    /**
     * 获取更新Token
     */
    public final void fetchToken() {
        // Returns early for logged-out users, so the request runs only for a logged-in session.
        if (!AppSession.getInstance().isLoggedIn()) {
            return;
        }

        // Requests a new token and stores it on AppSession; errors are ignored.
        ApiClient.subscribe(ApiClient.getInstance()
                .getRetrofit()
                .getUserService()
                .fetchToken(), new BaseSubscriber<Token>() {
            @Override
            public void onData(Token data) {

                // Checked again because the session can end while the request is pending, so a
                // token arriving afterwards is not stored.
                if (!AppSession.getInstance().isLoggedIn()) {// 会话失效了
                    return;
                }

                AppSession.getInstance().setToken(data.getToken());
            }

            @Override
            public void showError(int code, String message, boolean haveFallback) {
            }
        });
    }

    /**
     * 通知fragment生命周期发生变化。
     */

    public final void updateFragmentLifecycle() {
        // updateTabSelection has already moved both positions, so equal values mean nothing
        // changed.
        if (previousPosition == currentPosition) {
            return;
        }

        // getFragment returns null for -1 or for a fragment not created yet. For example, the
        // first switch from -1 to 0 only calls onShow on the learning fragment.
        BaseFragment previousFragment = getFragment(previousPosition);
        BaseFragment curFragment = getFragment(currentPosition);

        if (previousFragment != null) {
            previousFragment.onHide();
        }
        if (curFragment != null) {
            curFragment.onShow();
        }
    }

    public final BaseFragment getFragment(int position) {
        // Maps a position to its fragment field, which may still be null. Any position other than
        // the two tabs gives null.
        switch (position) {
            case POSITION_LEARN:
                return learningFragment;
            case POSITION_ME:
                return personalFragment;

            default:
                return null;
        }
    }

    /**
     * 初始化
     *
     * @param savedInstanceState
     */
    public final void initViews(Bundle savedInstanceState) {
        // Saved state takes precedence over the intent extra. Both fall back to the learning tab
        // when the key is missing.
        learnTabLayout = (MainTabLayout) findViewById(R.id.tab_learn_layout);
        meTabLayout = (MainTabLayout) findViewById(R.id.tab_me_layout);

//        设置首次进入显示界面
        if (savedInstanceState != null) {
            selectTab(savedInstanceState.getInt("default_position", POSITION_LEARN));
        } else {
            selectTab(getIntent().getIntExtra("default_position", POSITION_LEARN));
        }
    }

    /**
     * 选择menu显示
     *
     * @param position
     */
    public final void selectTab(int position) {
        // Reselecting the current tab returns before any transaction is started.
        if (currentPosition == position) {
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        switch (position) {
            case POSITION_LEARN:
                // Both fragments are hidden first, so only the chosen one is visible after the
                // commit.
                hideAllFragments(transaction);
                updateTabSelection(position);
                // Each fragment is created and added only once and afterwards just shown again.
                // FragmentTracker.track runs on every selection.
                if (learningFragment == null) {
                    learningFragment = TabLearningFragment.getInstance();
                    FragmentTracker.track(this, learningFragment);
                    transaction.add(R.id.content_frame, learningFragment);
                } else {
                    FragmentTracker.track(this, learningFragment);
                    transaction.show(learningFragment);
                }
                transaction.commit();

                break;

            case POSITION_ME:
                hideAllFragments(transaction);
                updateTabSelection(position);
                if (personalFragment == null) {
                    personalFragment = TabPersonalFragment.newInstance();
                    FragmentTracker.track(this, personalFragment);
                    transaction.add(R.id.content_frame, personalFragment);
                } else {
                    FragmentTracker.track(this, personalFragment);
                    transaction.show(personalFragment);
                }
                transaction.commit();

                break;

            default:
                break;
        }

        // This runs after commit is requested. Because commit is asynchronous, a fragment that was
        // just added may not be attached yet when onShow is called.
        updateFragmentLifecycle();
    }

    /**
     * 启动时处理意图
     *
     * @param intent
     */
    public final void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        // to_activity_type defaults to 0 when absent, and PushIntentDispatcher decides what, if
        // anything, to open.
        PushIntentDispatcher.INSTANCE.dispatch(
                this,
                intent.getIntExtra("to_activity_type", 0),
                intent
        );

    }


    /**
     * 隐藏所有的Fragment
     */
    public final void hideAllFragments(FragmentTransaction transaction) {
        // The fragments are created lazily, so only those that already exist are hidden.
        if (learningFragment != null) {
            transaction.hide(learningFragment);
        }
        if (personalFragment != null) {
            transaction.hide(personalFragment);
        }
    }


    public final void updateTabSelection(int position) {
        if (position == currentPosition) {
            return;
        }

        // previousPosition keeps the tab being left, which updateFragmentLifecycle uses to call
        // onHide.
        previousPosition = currentPosition;
        currentPosition = position;
        // Only the selected flags of the two tab views change here. An unknown position still
        // updates both positions but leaves the views as they are.
        switch (position) {
            case POSITION_LEARN:
                learnTabLayout.setSelected(true);
                meTabLayout.setSelected(false);

                break;

            case POSITION_ME:
                learnTabLayout.setSelected(false);
                meTabLayout.setSelected(true);

                break;
            default:
                break;
        }
    }
}
