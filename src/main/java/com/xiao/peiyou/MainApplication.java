/*
 * Sets up the app's SDKs and services in each process that starts. onCreate records the static
 * instance, stops if StartupGuard says so, and works out whether this is the main process. That
 * flag is passed to each init step: logging, the X5 web engine and the broadcast receivers are set
 * up only in the main process, while GrowingIO, URLs, Bugly and JPush start in every process.
 * onTerminate unregisters the receivers, and attachBaseContext first tries to stop the finalizer
 * watchdog daemon.
 */
package com.xiao.peiyou;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;

import app.res.id.AppSession;
import app.network.ApiUrls;
import app.network.WebUrls;
import app.push.PushTags;
import app.util.Logger;
import app.util.ProcessUtil;
import app.startup.guard.StartupGuard;
import lib.logging.client.LogClient;

import cn.jpush.android.api.JPushInterface;

import com.growingio.android.sdk.collection.Configuration;
import com.growingio.android.sdk.collection.GrowingIO;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.WebView;
import com.xiao.peiyou.control.push.notification.PushNotificationReceiver;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

public class MainApplication extends Application {

    public static MainApplication instance;


    public static MainApplication getApplication() {
        return instance;
    }

    public NetworkStateReceiver networkStateReceiver;
    public PushNotificationReceiver pushReceiver;

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Uses reflection to get the stop method declared on the daemon class's superclass and
        // invoke it on the static INSTANCE. Any failure, such as a missing class or field, is
        // printed and ignored, so startup continues.
        try {
            // 反射停止 FinalizerWatchdogDaemon
            Class clazz = Class.forName("java.lang.Daemons$FinalizerWatchdogDaemon");
            Method method = clazz.getSuperclass().getDeclaredMethod("stop");
            method.setAccessible(true);

            Field field = clazz.getDeclaredField("INSTANCE");
            field.setAccessible(true);
            Object obj = field.get(null);
            method.invoke(obj);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public final void initGrowingIO(boolean isMainProcess) {
        // Hash tags and tracking of all fragments are on and debug mode is off; the process flag
        // is not used here.
        GrowingIO.startWithConfiguration(this, new Configuration()
                .setHashTagEnable(true)
                .trackAllFragments()
                .setDebugMode(false)
        );

    }


    public final void initJPush(boolean isMainProcess) {
        JPushInterface.setDebugMode(false);
        JPushInterface.init(getApplicationContext());
        JPushInterface.stopCrashHandler(getApplicationContext());
        // Registers the push types the app receives.
        JPushInterface.setTags(getApplicationContext(), 0, PushTags.getTags());
    }

    /**
     * 初始化数据服务
     */
    public final void initDataServices(boolean isMainProcess) {
        // Sets the default API base URL first and then loads the web URL configuration.
        ApiUrls.useDefaultBaseUrl(this);
        // 初始化URL配置的服务
        WebUrls.loadWebUrl(this);
    }

    public final void initLogging(boolean isMainProcess) {
        if (!isMainProcess) {
            return;
        }
        LogClient.init(this, 4, 5);
    }

    /**
     * 初始化 bugly
     */
    public final void initBugly(boolean isMainProcess) {
        // Adds MainActivity to the activities on which Bugly Beta may show its upgrade dialog.
        Beta.canShowUpgradeActs.add(MainActivity.class);
        /* 获取当前包名 */
        String packageName = getPackageName();
        String buglyId = "YOUR_BUGLY_APP_ID";
        // A package name that contains debug selects the debug app ID.
        if (packageName != null && (packageName.indexOf("debug") >= 0)) {
            buglyId = "YOUR_DEBUG_BUGLY_APP_ID";
        }
        // Only the main process is marked as the upload process. On each crash, the callback
        // returns the X5 crash extra message under x5crashInfo.
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(getApplicationContext());
        /* 设置是否为上报进程 */
        strategy.setUploadProcess(isMainProcess);
        strategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {
            @Override
            public Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage, String errorStackTrace) {
                LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
                String x5CrashInfo = WebView.getCrashExtraMessage(getApplicationContext());
                map.put("x5crashInfo", x5CrashInfo);
                return map;
            }
        });

        Bugly.init(getApplicationContext(), buglyId, false, strategy);
    }

    public final void initX5WebView(boolean isMainProcess) {
        if (!isMainProcess) {
            return;
        }

        // From API 29 (Android 10) onward, the system WebView is forced.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            QbSdk.forceSysWebView();
        }

        // Allows the X5 core to download without WiFi. Its init callbacks only log through
        // Logger.logInfoIf with false.
        QbSdk.setDownloadWithoutWifi(true);

        QbSdk.initX5Environment(getApplicationContext(), new QbSdk.PreInitCallback() {

            @Override
            public void onCoreInitFinished() {
                if (isMainProcess) {
                    Logger.logInfoIf("x5", "onCoreInitFinished", false);
                }
            }

            @Override
            public void onViewInitFinished(boolean b) {
                if (isMainProcess) {
                    Logger.logInfoIf("x5", "onViewInitFinished " + b, false);
                }
            }
        });
    }

    /**
     * 动态注册
     */
    public final void registerReceivers(boolean isMainProcess) {
        if (!isMainProcess) {
            return;
        }

        // 网络监听广播
        networkStateReceiver = new NetworkStateReceiver();
        // Listens for connectivity changes, which NetworkStateReceiver turns into events.
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkStateReceiver, filter, null, null);

        // 推送广播
        pushReceiver = new PushNotificationReceiver();
        // The action is prefixed with the package name so it is specific to this app, and only a
        // sender holding the app's signature permission (its own notifications) is delivered.
        IntentFilter notificationFilter = new IntentFilter(getPackageName() + ".push.notification.action.clicked");
        registerReceiver(pushReceiver, notificationFilter, getPackageName() + ".permission.PUSH_CLICKED", null);
    }



    @Override
    public void onCreate() {
        // Set before super.onCreate and before the StartupGuard check, so getApplication works
        // even in a process that skips the rest of the init.
        instance = this;
        super.onCreate();

        if (StartupGuard.shouldSkip(this)) {
            return;
        }
        StartupGuard.install(this);

        // Computed once and passed to every init step.
        boolean isMainProcess = ProcessUtil.isMainProcess(this);

//      初始化growingio SDK
        initGrowingIO(isMainProcess);

        initDataServices(isMainProcess);

        // 日志部分
        initLogging(isMainProcess);

        //初始化腾讯bugly异常管理SDK
        initBugly(isMainProcess);

        //初始化X5网页控件
        initX5WebView(isMainProcess);

        // 初始化会话
        AppSession.init(this);

        // 推送
        initJPush(isMainProcess);

        //广播(仅主进程注册)
        registerReceivers(isMainProcess);
    }

    @Override
    public void onTerminate() {
        // The instance is cleared before the receivers are unregistered.
        instance = null;
        unregisterReceivers();
        super.onTerminate();
    }

    /**
     * 注销广播
     */
    public final void unregisterReceivers() {
        // The receivers stay null in other processes, where registerReceivers returns early, so
        // nothing is unregistered there.
        if (networkStateReceiver != null) {
            unregisterReceiver(networkStateReceiver);
        }

        if (pushReceiver != null) {
            unregisterReceiver(pushReceiver);
        }
    }
}
