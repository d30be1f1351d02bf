/*
 * Base activity that sets up window styling, runtime permission requests and display-cutout safe
 * insets. onCreate copies the overridable defaults into fields through initConfig, then applies
 * full-screen flags before setContentView, bar colors after it, and the cutout mode last. Between
 * these steps it calls initData, initializeViews and setViewListeners and registers with
 * ActivityObserverManager. The static mTopActivity tracks the most recently created or resumed
 * instance. A permission request keeps its list, code and callback in fields until
 * onRequestPermissionsResult reports back.
 */
package com.xiao.peyou.framework.base.view.activity;

import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.DisplayCutout;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import lib.common.base.core.app.activity.observer.ActivityObserver;
import lib.common.base.core.app.activity.observer.ActivityObserverManager;
import app.util.Logger;
import lib.common.base.core.util.ThemeUtils;
import core.kit.app.util.PermissionUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseActivity extends AppCompatActivity implements ActivityObserver{


    /**
     * Static and shared by every instance. It is set in onCreate and onResume, and cleared in
     * onDestroy only if it still points to the instance being destroyed, so a newer activity's
     * entry survives.
     */
    public static BaseActivity mTopActivity;

    /**
     * Static accessors for the inset fields, used by the insets listener and the delayed log in
     * applyDisplayCutout. They return the same values as the instance getters.
     */
    public static int readSafeInsetLeft(BaseActivity that) {
        return that.safeInsetLeft;
    }

    public static int readSafeInsetTop(BaseActivity that) {
        return that.safeInsetTop;
    }

    public static int readSafeInsetRight(BaseActivity that) {
        return that.safeInsetRight;
    }

    public static int readSafeInsetBottom(BaseActivity that) {
        return that.safeInsetBottom;
    }

    /**
     * Receives the outcome of getPermissions or of onRequestPermissionsResult.
     * onPermissionsGranted is called when nothing is denied, otherwise onPermissionsResult with
     * the granted and denied lists.
     */
    public interface PermissionCallback {
        public void onPermissionsGranted(List<String> allPermissions);
        public void onPermissionsResult(List<String> grantedPermissions,
                                        List<String> deniedPermissions);
    }

    /**
     * Cutout safe margins in pixels, as DisplayCutout reports them. They stay 0 unless
     * applyDisplayCutout runs on API 28+ with extendIntoCutout and finds a cutout with bounding
     * rectangles.
     */
    public int safeInsetLeft = 0;
    public int safeInsetTop = 0;
    public int safeInsetRight = 0;
    public int safeInsetBottom = 0;
    /**
     * resumed follows onResume and onPause. destroyed is set after super.onDestroy and is never
     * reset.
     */
    public boolean resumed;
    public boolean destroyed;

    // 权限相关状态
    public PermissionCallback permissionCallback;
    /**
     * Request code from the latest getPermissions call. A new call overwrites it, so results
     * arriving with an earlier, different code are ignored.
     */
    public int permissionRequestCode;
    /**
     * This is the caller's own list, not a copy. onRequestPermissionsResult removes denied entries
     * from it, so it must be mutable, and the caller sees the removals.
     */
    public List<String> pendingPermissions;

    // 通用属性配置
    public boolean fullScreen;
    /**
     * Snapshot of the overridable defaults taken by initConfig. A null color means the window's
     * existing bar color is left unchanged.
     */
    public boolean transparentStatusBar;
    public boolean extendIntoCutout;
    public Integer statusBarColor;
    public Integer navigationBarColor;


    public Integer getDefaultStatusBarColor() {
        // Returns semi-transparent black when ThemeUtils asks for a dark status bar, otherwise
        // opaque white.
        if(ThemeUtils.isDarkStatusBarNeeded()){
            return Color.parseColor("#40000000");
        }else{
            return Color.WHITE;
        }
    }

    public Integer getDefaultNavigationBarColor() {
        // Null leaves the navigation bar color untouched in initStatusBarAndNavationBar.
        return null;
    }

    /**
     * Subclasses override this and the next two flags to opt in. initConfig reads them once during
     * onCreate, so later changes to the overrides are not seen.
     */
    public boolean isFullScreen() {
        return false;
    }

    public boolean isTransparentStatusBar() {
        return false;
    }

    public boolean isExtendIntoCutout() {
        return false;
    }

    /**
     * Stores the request so onRequestPermissionsResult can match it. On API 23+ only permissions
     * not yet granted are requested. If all are already granted, or the list is empty,
     * onPermissionsGranted fires synchronously and no dialog appears. Below API 23 nothing is
     * requested: each permission is checked with PermissionUtil and the callback runs at once.
     * callback must not be null.
     */
    public void getPermissions(List<String> permissions, int permissionRequestCode, PermissionCallback callback) {
        this.pendingPermissions = permissions;
        this.permissionRequestCode = permissionRequestCode;
        this.permissionCallback = callback;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> requestPermissions = new ArrayList<>();
            for (String p : permissions) {
                if (ContextCompat.checkSelfPermission(this,p) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions.add(p);
                }
            }

            // Example: asking for CAMERA and RECORD_AUDIO with CAMERA already granted requests
            // only RECORD_AUDIO. If that is then granted, the callback receives both names from
            // the stored list.
            if (!requestPermissions.isEmpty()) {
                ActivityCompat.requestPermissions(
                        this, requestPermissions.toArray(new String[requestPermissions.size()]),
                        permissionRequestCode);
            } else {
                callback.onPermissionsGranted(permissions);
            }
        } else {
            // Pre-23 path: the granted/denied split is made here and reported immediately, and
            // onRequestPermissionsResult is not involved.
            List<String> grantedPermissions = new ArrayList<>();
            List<String> deniedPermissions = new ArrayList<>();

            for (String p : permissions) {
                if (PermissionUtil.isGranted(this, p)) {
                    grantedPermissions.add(p);
                } else {
                    deniedPermissions.add(p);
                }
            }
            if(!deniedPermissions.isEmpty()) {
                callback.onPermissionsResult(grantedPermissions, deniedPermissions);
            } else {
                callback.onPermissionsGranted(permissions);
            }
        }
    }

    public void logCutoutInsets(int left, int top, int right, int bottom) {
        // Logs the four insets under the subclass's tag.
        Logger.info(getLogTag(), "cutout " + left + " " + top + " " + right + " " + bottom);
    }

    public int getSafeInsetBottom() { return safeInsetBottom; }

    public int getSafeInsetLeft() { return safeInsetLeft; }

    public int getSafeInsetRight() { return safeInsetRight; }

    public int getSafeInsetTop() { return safeInsetTop; }


    public abstract String getLogTag();

    public void initConfig() {
        // Must run before initFullScreen, initStatusBarAndNavationBar and applyDisplayCutout,
        // which read only these fields.
        statusBarColor = getDefaultStatusBarColor();
        navigationBarColor = getDefaultNavigationBarColor();
        transparentStatusBar = isTransparentStatusBar();
        fullScreen = isFullScreen();
        extendIntoCutout = isExtendIntoCutout();
    }

    public void initFullScreen() {
        // Runs before setContentView in onCreate. FLAG_FULLSCREEN hides the status bar for this
        // window.
        if (fullScreen) {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public void initStatusBarAndNavationBar() {
        // Skipped entirely in full-screen mode. On API 21+ it clears the translucent flags, lets
        // the layout extend under the status bar and paints the bar colors. It then sets
        // fitsSystemWindows on the content view's first child, so it must run after
        // setContentView.
        if (fullScreen) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                            | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

            // LIGHT_STATUS_BAR is always set, requesting dark status-bar icons whatever color is
            // chosen.
            int visibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            window.getDecorView().setSystemUiVisibility(visibility);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            // This overwrites statusBarColor for good. Later calls, including
            // setStatusBarAndrNavigationBarColor, therefore keep the bar transparent.
            if (transparentStatusBar) {
                statusBarColor = Color.TRANSPARENT;
            }
            if (statusBarColor != null) {
                window.setStatusBarColor(statusBarColor);
            }
            if (navigationBarColor != null) {
                window.setNavigationBarColor(navigationBarColor);
            }
            window.getDecorView().setFitsSystemWindows(false);

            // The first child is padded below the system bars unless the status bar is
            // transparent. Before setContentView there is no child, and this step is skipped.
            ViewGroup contentView = (ViewGroup)window.getDecorView().findViewById(android.R.id.content);
            if (contentView != null && contentView.getChildAt(0) != null) {
                contentView.getChildAt(0).setFitsSystemWindows(!transparentStatusBar);
            }
        }
    }


    public boolean isAlive() {
        // True until onDestroy has finished or finish() has been called.
        return !destroyed && !isFinishing();
    }

    public boolean isDestroy() {
        return destroyed;
    }

    @Override
    public boolean isDestroyed() {
        // Below API 17 the answer comes from the destroyed field set in onDestroy.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return super.isDestroyed();
        }

        return destroyed;
    }

    public boolean isResume() {
        return resumed;
    }

    public void applyDisplayCutout() {
        // Acts only when content draws under the status bar, that is, in full-screen or
        // transparent mode. After the early return the inset fields are untouched and nothing is
        // logged. On API 28+ it picks SHORT_EDGES or NEVER cutout mode. With extendIntoCutout it
        // installs an insets listener that records the safe insets. Otherwise, and below API 28,
        // the insets are zeroed and logged at once.
        if (!fullScreen && !transparentStatusBar) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            if (extendIntoCutout) {
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            } else {
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
            }
            getWindow().setAttributes(lp);
            if (extendIntoCutout) {
                // 只读取一次刘海区域的安全边距
                getWindow().getDecorView().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                    @Override
                    public WindowInsets onApplyWindowInsets(View v, WindowInsets windowInsetsCompat) {
                        // Removes itself first, so only the first insets dispatch is recorded.
                        // Later changes, such as rotation, do not update the fields.
                        getWindow().getDecorView().setOnApplyWindowInsetsListener(null);
                        DisplayCutout displayCutout = windowInsetsCompat.getDisplayCutout();

                        // A cutout with no bounding rectangles is treated like no cutout and gives
                        // all-zero insets.
                        boolean valid = false;
                        if (displayCutout != null) {
                            if (displayCutout.getBoundingRects() != null && displayCutout.getBoundingRects().size()!=0) {
                                valid = true;
                            }
                        }
                        if(valid) {
                            writeSafeInsetLeft(BaseActivity.this,displayCutout.getSafeInsetLeft());
                            writeSafeInsetTop(BaseActivity.this,displayCutout.getSafeInsetTop());
                            writeSafeInsetRight(BaseActivity.this,displayCutout.getSafeInsetRight());
                            writeSafeInsetBottom(BaseActivity.this,displayCutout.getSafeInsetBottom());
                        } else {
                            writeSafeInsetLeft(BaseActivity.this,0);
                            writeSafeInsetTop(BaseActivity.this,0);
                            writeSafeInsetRight(BaseActivity.this,0);
                            writeSafeInsetBottom(BaseActivity.this,0);
                        }
                        // The log is posted 5 ms later on the decor view and is skipped if the
                        // activity has been destroyed or is finishing by then.
                        getWindow().getDecorView().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if(!isDestroyed() && !isFinishing()) {
                                    logCutoutInsets(readSafeInsetLeft(BaseActivity.this),
                                            readSafeInsetTop(BaseActivity.this),
                                            readSafeInsetRight(BaseActivity.this),
                                            readSafeInsetBottom(BaseActivity.this));
                                }
                            }
                        },5);
                        // Passes the insets on to the view's default handling, so normal layout
                        // still happens.
                        return v.onApplyWindowInsets(windowInsetsCompat);
                    }
                });
            } else {
                safeInsetLeft = 0;
                safeInsetTop = 0;
                safeInsetRight = 0;
                safeInsetBottom = 0;
                logCutoutInsets(safeInsetLeft, safeInsetTop, safeInsetRight, safeInsetBottom);
            }
        } else {
            safeInsetLeft = 0;
            safeInsetTop = 0;
            safeInsetRight = 0;
            safeInsetBottom = 0;
            logCutoutInsets(safeInsetLeft, safeInsetTop, safeInsetRight, safeInsetBottom);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters. FLAG_FULLSCREEN is set before setContentView. initData runs before the
        // layout is inflated. Bar styling follows setContentView because it needs the content
        // child. The observer registered here is unregistered in onDestroy.
        super.onCreate(savedInstanceState);
        initConfig();
        initFullScreen();
        initData(savedInstanceState);
        setContentView(getLayoutId());
        initStatusBarAndNavationBar();
        initializeViews();
        setViewListeners();
        ActivityObserverManager.getInstance().registerObserver(this);
        applyDisplayCutout();
        mTopActivity = this;
    }




    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        // resumed is cleared before super.onPause.
        resumed = false;
        super.onPause();
    }

    @Override
    public void onResume() {
        resumed = true;
        // Resuming makes this instance mTopActivity again, even if another activity was created
        // later.
        mTopActivity = this;
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // The observer is unregistered before super.onDestroy. mTopActivity is cleared only if it
        // still points here. The callback reference is dropped.
        ActivityObserverManager.getInstance().unregisterObserver(this);
        super.onDestroy();
        this.destroyed = true;
        if(mTopActivity == this) {
            mTopActivity = null;
        }
        if (permissionCallback != null) {
            permissionCallback = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results with another request code are ignored, and so is an interrupted request, which
        // delivers empty arrays. Denied permissions are removed from pendingPermissions, so the
        // first callback argument holds only the granted ones.
        if(requestCode == permissionRequestCode && permissions.length != 0) {
            List<String> deniedPermissions = new ArrayList<>();
            // Indexes grantResults in step with permissions, relying on the two arrays being
            // parallel.
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    deniedPermissions.add(permissions[i]);
                    pendingPermissions.remove(permissions[i]);
                }
            }
            if(deniedPermissions.isEmpty()) {
                // pendingPermissions still holds entries granted before the dialog, so the
                // callback gets the full requested list minus any denials.
                permissionCallback.onPermissionsGranted(pendingPermissions);
            } else {
                // 只有在Android 6.0以上版本调用了requestPermissions才会调用到此回调
                permissionCallback.onPermissionsResult(pendingPermissions,deniedPermissions);
            }
        }
    }

    public abstract int getLayoutId();

    /**
     * 动态设置状态栏和导航栏颜色
     */
    public void setStatusBarAndrNavigationBarColor(Integer statusBarColor, Integer navigationBarColor) {
        // A null argument keeps the current color instead of clearing it. Styling is reapplied at
        // once, which does nothing in full-screen mode or below API 21.
        if (statusBarColor != null) {
            this.statusBarColor = statusBarColor;
        }
        if (navigationBarColor != null) {
            this.navigationBarColor = navigationBarColor;
        }
        initStatusBarAndNavationBar();
    }

    /**
     * Static setters used from the anonymous insets listener. Each stores its value and returns it
     * unchanged.
     */
    public static int writeSafeInsetLeft(BaseActivity that,int left) {
        that.safeInsetLeft=left;
        return left;
    }

    public static int writeSafeInsetTop(BaseActivity that,int top) {
        that.safeInsetTop=top;
        return top;
    }

    public static int writeSafeInsetRight(BaseActivity that,int right) {
        that.safeInsetRight=right;
        return right;
    }

    public static int writeSafeInsetBottom(BaseActivity that,int bottom) {
        that.safeInsetBottom=bottom;
        return bottom;
    }
}
