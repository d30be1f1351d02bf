/*
 * Serves as the shared base for the app's screens: it sets up window styling, display-cutout
 * insets, event-bus handlers, runtime permissions and a take-or-pick-picture flow. onCreate reads
 * subclass hooks into fields, inflates the layout, then styles the window from those fields, so
 * later calls to setStatusBarAndrNavigationBarColor restyle it from the same state. Rx
 * subscriptions and network subscribers pile up in two lists that onDestroy disposes. The static
 * mTopActivity, set on create and resume, lets only the front screen react to a token-expiry
 * event. The picture flow runs takePicture, then a permission check or the album, then
 * onActivityResult, which calls the onPhotoTaken or onImagesSelected hook; the state it needs is
 * kept across recreation through the saved-instance bundle.
 */
package com.xiao.peiyou.common.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.DisplayCutout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import app.res.id.AppSession;
import app.event.EventBus;
import core.lib.app.listener.click.ViewClickListener;
import core.kit.app.base.session.SessionManager;
import app.model.Marker;
import app.model.Sentinel;
import app.model.Stub;
import app.network.client.ApiClient;
import app.network.client.BaseSubscriber;
import app.util.CacheDirs;
import app.util.Logger;
import core.kit.app.util.PermissionUtil;
import app.util.RomUtil;
import app.util.StorageUtil;
import core.kit.app.util.TokenUtil;
import app.util.ToastUtils;
import app.util.UriUtils;

import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.xiao.peiyou.MainActivity;
import com.xiao.peiyou.MainApplication;
import com.xiao.peiyou.R;
import com.xiao.peiyou.control.imageselector.AlbumActivity;
import com.xiao.peiyou.util.KDialog;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.observers.DisposableObserver;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses supply the layout and a tag used in log lines, and may override the hooks for status
 * bar, full screen, session events and picture results.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Holds network subscribers added through addRetrofitSubscriber; each is passed to
     * ApiClient.dispose in onDestroy.
     */
    public List<Disposable> retrofitSubscribers = new ArrayList<>();
    /**
     * Holds event-bus and other Rx subscriptions; onDestroy disposes every one that is not already
     * disposed, then empties the list.
     */
    public List<Disposable> subscriptions = new ArrayList<>();
    public boolean transparentStatusBar = false;
    public boolean fullScreen = false;
    /**
     * True between onResume and onPause; isResume exposes it.
     */
    public boolean resumed;

    /**
     * The most recently created or resumed screen. It is cleared in onDestroy only when it still
     * points at the screen being destroyed, so a newer screen is not unset by an older one.
     */
    public static BaseActivity mTopActivity;

    /**
     * State of the latest getPermissions call; a newer call overwrites all three, and
     * onRequestPermissionsResult answers only the stored request code.
     */
    public PermissionCallback permissionCallback;
    public List<String> pendingPermissions;
    public int permissionRequestCode;

    /**
     * When set, every activity result is also forwarded to Tencent.onActivityResultData, whatever
     * the request code.
     */
    public IUiListener uiListener;

    public Dialog tokenOutOfDateDialog;

    private static final int REQUEST_TAKE_PHOTO = 1001;

    private static final int REQUEST_CHOOSE_IMAGE = 1002;

    private static final int REQUEST_CAMERA = 2001;

    /**
     * A null colour leaves the window's current status bar colour unchanged in
     * applyStatusBarStyle.
     */
    public Integer statusBarColor;

    public Integer navigationBarColor;

    /**
     * Inputs to the picture flow, stored by takePicture and read by openAlbum, openCamera and
     * onActivityResult.
     */
    public int maxSelectCount = 0;
    public String photoPath;
    public ArrayList<String> selectedPaths = null;
    public String extraInfo;

    public AlertDialog takePictureDialog = null;

    /**
     * Cutout safe insets in pixels; they stay 0 unless setLayoutInCutout(true) runs on API 28+ and
     * the cutout has at least one bounding rect.
     */
    public int safeInsetLeft = 0;
    public int safeInsetTop = 0;
    public int safeInsetRight = 0;
    public int safeInsetBottom = 0;

    public abstract int getLayoutResId();

    public abstract String getPageTag();

    public interface PermissionCallback {
        void onPermissionsGranted(List<String> grantedPermissions);

        void onPermissionsResult(List<String> grantedPermissions, List<String> deniedPermissions);
    }

    /**
     * Read once in onCreate, before super.onCreate; overriding it later changes nothing for a
     * screen that already exists.
     */
    public boolean isTransparentStatusBar() {
        return false;
    }

    public boolean isFullScreen() { return false; }

    /**
     * Has effect only when the fullScreen field is true. That field is set from isFullScreen in
     * onCreate.
     */
    public final void applyFullScreen() {
        if (fullScreen) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Called with the current safe insets after setLayoutInCutout; the base version only logs
     * them, and subclasses override it to pad their layout.
     */
    public void onSafeInsetsChanged(int left, int top, int right, int bottom) {
        Logger.info(getPageTag(), "cutout " + left + " " + top + " " + right + " " + bottom);
    }

    /**
     * On API 28+, true lets content extend into the short-edge cutout and records the insets.
     * false, or an older API, resets the insets to 0 and reports them at once.
     */
    public void setLayoutInCutout(boolean layout) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            if (layout) {
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            } else {
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
            }
            getWindow().setAttributes(lp);

            // 监听cutout信息
            if (layout) {
                // Insets are read from the first dispatch to the decor view only, because the
                // listener removes itself on entry.
                getWindow().getDecorView().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                    @Override
                    public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                        getWindow().getDecorView().setOnApplyWindowInsetsListener(null);

                        DisplayCutout cutout = insets.getDisplayCutout();
                        if (cutout != null) {
                            List<Rect> rects = cutout.getBoundingRects();
                            // A cutout object with no bounding rects is treated as no cutout, so
                            // all four insets become 0.
                            if (rects != null && rects.size() != 0) {
                                safeInsetLeft = cutout.getSafeInsetLeft();
                                safeInsetTop = cutout.getSafeInsetTop();
                                safeInsetRight = cutout.getSafeInsetRight();
                                safeInsetBottom = cutout.getSafeInsetBottom();
                            } else {
                                safeInsetLeft = 0;
                                safeInsetTop = 0;
                                safeInsetRight = 0;
                                safeInsetBottom = 0;
                            }
                        } else {
                            safeInsetLeft = 0;
                            safeInsetTop = 0;
                            safeInsetRight = 0;
                            safeInsetBottom = 0;
                        }

                        // The callback runs 5 ms later, outside the insets pass, and is skipped if
                        // the screen is finishing or destroyed by then.
                        getWindow().getDecorView().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!isDestroyed() && !isFinishing()) {
                                    onSafeInsetsChanged(safeInsetLeft, safeInsetTop, safeInsetRight, safeInsetBottom);
                                }
                            }
                        }, 5);

                        View defaultView = v;
                        // Handing the insets to the view's own handling keeps the default fitting
                        // behaviour; only observation is added here.
                        return defaultView.onApplyWindowInsets(insets);
                    }
                });

            } else {
                safeInsetLeft = 0;
                safeInsetTop = 0;
                safeInsetRight = 0;
                safeInsetBottom = 0;
                onSafeInsetsChanged(safeInsetLeft, safeInsetTop, safeInsetRight, safeInsetBottom);
            }

        } else {
            safeInsetLeft = 0;
            safeInsetTop = 0;
            safeInsetRight = 0;
            safeInsetBottom = 0;
            onSafeInsetsChanged(safeInsetLeft, safeInsetTop, safeInsetRight, safeInsetBottom);
        }
    }

    public int getSafeInsetLeft() { return this.safeInsetLeft; }

    public int getSafeInsetTop() { return this.safeInsetTop; }

    public int getSafeInsetRight() { return this.safeInsetRight; }

    public int getSafeInsetBottom() { return this.safeInsetBottom; }

    public void addRetrofitSubscriber(BaseSubscriber subscriber) {
        retrofitSubscribers.add(subscriber);
    }

    /**
     * When RomUtil.isVivo() is true, a translucent black from the colour string is used; otherwise
     * white. Combined with the light-status-bar flag, white gives dark icons on a white bar.
     */
    public Integer getDefaultStatusBarColor() {
        if (RomUtil.isVivo()) {
            return Color.parseColor("#40000000");
        }

        return Color.WHITE;
    }

    public Integer getNavigationBarColor() {
        return null;
    }

    /**
     * Does nothing in full-screen mode or below API 21. It is called after setContentView because
     * it adjusts the first child of the content view.
     */
    public final void applyStatusBarStyle() {
        if (fullScreen) return;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // LIGHT_STATUS_BAR asks for dark status icons. LAYOUT_FULLSCREEN lets content draw
            // under the status bar; the fitsSystemWindows choice below decides whether the content
            // is padded back out from under it.
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            );

            //由窗口绘制系统栏背景
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            // Transparency wins over any colour set before, including one passed to
            // setStatusBarAndrNavigationBarColor, because the field is overwritten on every call.
            if (transparentStatusBar) {
                // 先设置为透明的
                this.statusBarColor = Color.TRANSPARENT;
            }

            if (null != this.statusBarColor) {
                window.setStatusBarColor(this.statusBarColor);
            }

            if (null != this.navigationBarColor) {
                window.setNavigationBarColor(this.navigationBarColor);
            }

            //设置根布局的参数
            getWindow().getDecorView().setFitsSystemWindows(false);
            ViewGroup rootView = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
            if (rootView != null) {
                // If no layout has been inflated yet, the content view has no child and only the
                // window colours are applied.
                if (rootView.getChildAt(0) != null) {
                    View contentView = rootView.getChildAt(0);
                    if (!transparentStatusBar) {
                        // 不是透明状态栏，由contentview到fitstatusbar
                        contentView.setFitsSystemWindows(true);
                    } else {
                        // 设置状态栏透明，不通过contentview到fitstatusbar
                        contentView.setFitsSystemWindows(false);
                    }
                }
            }
        }
    }

    public boolean isResume() {
        return resumed;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The hooks are copied into fields before super.onCreate so the styling calls below and
        // any later restyling read the same values.
        this.statusBarColor = getDefaultStatusBarColor();
        this.navigationBarColor = getNavigationBarColor();
        this.transparentStatusBar = isTransparentStatusBar();
        this.fullScreen = isFullScreen();

        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());

        applyFullScreen();
        applyStatusBarStyle();

        // Registered here and unregistered in onDestroy, so the SessionManager entry lasts exactly
        // as long as the screen.
        SessionManager.getInstance().register(this);

        registerEventHandlers();

        // Set on create as well as resume, so a screen counts as top before its first onResume.
        mTopActivity = this;

        // 恢复拍照选择状态
        restoreTakePictureState(savedInstanceState);
    }

    @Override
    public void onResume() {
        resumed = true;

        // Resuming an earlier screen makes it top again, so token-expiry handling moves back to
        // it.
        mTopActivity = this;
        super.onResume();
    }

    @Override
    public void onPause() {
        resumed = false;
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Network and event subscriptions are disposed before super.onDestroy, so no callback
        // reaches the screen after it is torn down.
        cancleAllRetrofitSubscriber();
        cancelAllSubscriptions();
        SessionManager.getInstance().unregister(this);
        super.onDestroy();

        if (mTopActivity == this) {
            mTopActivity = null;
        }

        if (null != permissionCallback) {
            permissionCallback = null;
        }
    }

    /**
     * Each subscription is added to subscriptions and disposed on destroy. Every live BaseActivity
     * receives these events; for Stub, showTokenOutOfDateDialog lets only the top one act.
     */
    public void registerEventHandlers() {
        subscribeEvent(Stub.class, new Consumer<Stub>() {
            @Override
            public void accept(Stub ev) {
                showTokenOutOfDateDialog();
            }
        });

        subscribeEvent(Sentinel.class, new Consumer<Sentinel>() {
            @Override
            public void accept(Sentinel ev) {
                onSessionEvent();
            }
        });

        subscribeEvent(Marker.class, new Consumer<Marker>() {
            @Override
            public void accept(Marker ev) {
                clearCookies();
            }
        });
    }

    /**
     * Hook run for each Sentinel event; the base version does nothing.
     */
    public void onSessionEvent() {

    }

    public boolean isSupportShowEyeProtectionToast() {
        return true;
    }

    /**
     * Disposal is delegated to ApiClient for each stored subscriber, then the list is emptied so a
     * second call does nothing.
     */
    public void cancleAllRetrofitSubscriber() {
        for (Disposable subscriber : retrofitSubscribers) {
            ApiClient.dispose(subscriber);
        }

        retrofitSubscribers.clear();
    }

    public void addSubscription(Disposable subscription) {
        subscriptions.add(subscription);
    }

    public final void cancelAllSubscriptions() {
        for (Disposable subscription : subscriptions) {
            // Null entries and already disposed subscriptions are skipped; disposing only the rest
            // avoids a second dispose call.
            if (null != subscription) {
                if (!subscription.isDisposed()) {
                    subscription.dispose();
                }
            }
        }

        subscriptions.clear();
    }

    /**
     * Events are filtered by type from the shared bus. If the error consumer is reached, the stack
     * trace is printed and, by Rx rules, that subscription ends.
     */
    public <T> void subscribeEvent(Class<T> eventType, Consumer<T> eventReceiver) {
        Disposable subscription = EventBus.getInstance().ofType(eventType)
                .subscribe(eventReceiver, e -> e.printStackTrace());

        addSubscription(subscription);
    }

    public void clearCookies() {
        // The sync manager is created first so the later getInstance call has one. sync then
        // flushes the removal of all cookies.
        CookieSyncManager.createInstance(MainApplication.getApplication());
        CookieManager.getInstance().removeAllCookie();
        CookieSyncManager.getInstance().sync();
    }

    /**
     * Three guards stop the dialog: this screen is not top, one is already showing, or TokenUtil
     * says not to show it. Only the dismissal listener performs the logout.
     */
    public final void showTokenOutOfDateDialog() {
        // token过期事件，显示对话框
        // 对于不在最高层的不需要处理token过期，忽略
        if (this != mTopActivity) {
            return;
        }

        if (null != tokenOutOfDateDialog && tokenOutOfDateDialog.isShowing()) {
            return;
        }

        if (!TokenUtil.shouldShowTokenDialog(this)) {
            return;
        }

        Logger.info(getPageTag(), " token out of date event ");

        KDialog.Builder builder = new KDialog.Builder(this);
        builder.setMessage(R.string.token_out_of_date_promote);
        builder.setPositiveButton(R.string.sure);
        builder.setCallback(new KDialog.ButtonCallback()
        {
            @Override
            public void onPositiveClick(DialogInterface dialog) {
            }
        });

        tokenOutOfDateDialog = builder.create();
        tokenOutOfDateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // Dismissing in any way, by the button or otherwise, marks the token expired, logs
                // out and opens the login page. The application context is used because this
                // screen may be going away.
                AppSession.markTokenExpired(true);

                // 登陆失效需要返回到Login页面
                Context context = BaseActivity.this.getApplicationContext();

                // 登出接口
                SessionManager.getInstance().logout();

                MainActivity.startLoginFormTokenFailure(context);

                // Clearing the field lets a later expiry event show a fresh dialog.
                tokenOutOfDateDialog = null;
            }
        });

        tokenOutOfDateDialog.show();
    }

    /**
     * On API 23+, only permissions not yet held are requested. If none are missing,
     * onPermissionsGranted runs at once with the whole list, before this method returns. Below 23,
     * the result is also delivered at once from PermissionUtil checks.
     */
    public void getPermissions(List<String> permissions, int requestCode, PermissionCallback permissionCallback) {
        this.pendingPermissions = permissions;
        this.permissionRequestCode = requestCode;
        this.permissionCallback = permissionCallback;

        if (Build.VERSION.SDK_INT >= 23) {
            // Android 6.0的动态权限
            List<String> missingPermission = new ArrayList<>();
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(this, permission)
                        != PackageManager.PERMISSION_GRANTED) {
                    missingPermission.add(permission);
                }
            }

            if (!missingPermission.isEmpty()) {
                // Example: for [CAMERA, WRITE_EXTERNAL_STORAGE] with CAMERA already held, only
                // WRITE_EXTERNAL_STORAGE is requested, and the answer arrives later in
                // onRequestPermissionsResult.
                ActivityCompat.requestPermissions(this,
                        missingPermission.toArray(new String[missingPermission.size()]),
                        requestCode);
            } else {
                // 权限已经存在了，需要回调到各自页面
                this.permissionCallback.onPermissionsGranted(permissions);
            }
        } else {
            // Android6.0以下回调到各自的页面中
            List<String> grantedPermissions = new ArrayList<>();
            List<String> deniedPermissions = new ArrayList<>();
            for (String permission : permissions) {
                if (PermissionUtil.isGranted(this,
                        permission)) {
                    grantedPermissions.add(permission);
                } else {
                    deniedPermissions.add(permission);
                }
            }

            // The full list goes to onPermissionsGranted only when nothing is denied; otherwise
            // both lists are passed to onPermissionsResult.
            if (deniedPermissions.isEmpty()) {
                this.permissionCallback.onPermissionsGranted(permissions);
            } else {
                this.permissionCallback.onPermissionsResult(grantedPermissions, deniedPermissions);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            String[] permissions,
            int[] grantResults) {
        super.onRequestPermissionsResult(
                requestCode,
                permissions,
                grantResults);

        // Only the most recent getPermissions call is answered. A result for an earlier request
        // code is ignored because the stored code and callback were overwritten; an interrupted
        // request, which delivers empty arrays, is ignored too.
        if (requestCode == permissionRequestCode && permissions.length != 0) {
            List<String> deniedPermissions = new ArrayList<String>();
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    deniedPermissions.add(permissions[i]);

                    // Denied permissions are removed from the stored list, which is the caller's
                    // own list object, so it ends up holding what is granted. Continuing the
                    // example, denying WRITE_EXTERNAL_STORAGE leaves [CAMERA] and calls
                    // onPermissionsResult([CAMERA], [WRITE_EXTERNAL_STORAGE]).
                    pendingPermissions.remove(permissions[i]);
                }
            }

            if (deniedPermissions.isEmpty()) {
                this.permissionCallback.onPermissionsGranted(pendingPermissions);
            } else {
                this.permissionCallback.onPermissionsResult(pendingPermissions, deniedPermissions);
            }
        }
    }

    /**
     * Hook called with the camera output path when the file exists after a successful capture; the
     * base version does nothing.
     */
    public void onPhotoTaken(String photoPath, String extraInfo) {

    }

    /**
     * Hook called with the album selection after unreadable paths are dropped; the base version
     * does nothing.
     */
    public void onImagesSelected(ArrayList<String> selectedPaths, String extraInfo) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (null != uiListener) {
            Tencent.onActivityResultData(requestCode, resultCode, data, uiListener);
        }

        // A cancelled capture or album pick does nothing; only RESULT_OK is handled.
        if (REQUEST_TAKE_PHOTO == requestCode) {
            // 相机拍照回调
            if (Activity.RESULT_OK == resultCode) {
                File photoFile = new File(photoPath);
                // A successful result still counts as a failure when the expected file was not
                // written, and an error toast is shown instead.
                if (!TextUtils.isEmpty(photoPath) && photoFile.exists()) {
                    onPhotoTaken(photoPath, extraInfo);
                } else {
                    ToastUtils.showToast(this, R.string.pick_image_error, null, Toast.LENGTH_SHORT, 1);
                }
            }
        } else if (REQUEST_CHOOSE_IMAGE == requestCode) {
            // 多图选择回调
            if (Activity.RESULT_OK == resultCode) {
                // This local list shadows the field, while extraInfo below is still the field set
                // by takePicture or restored from the saved state.
                final ArrayList<String> selectedPaths = data.getStringArrayListExtra("selected_paths");
                final boolean canEmptyChoice = data.getBooleanExtra("can_empty_choice", false);

                // A copy is walked, so paths that can't be opened are removed from the list itself.
                Observable.fromIterable(new ArrayList<>(selectedPaths)).filter((Predicate<String>) path ->
                        !UriUtils.Companion.canOpen(BaseActivity.this, Uri.parse(path))
                ).subscribe(new DisposableObserver<String>() {
                    @Override
                    public void onComplete() {
                        // An empty result is delivered only if the album allowed an empty choice.
                        // For example, picking 3 paths where 1 cannot be opened delivers 2.
                        if (selectedPaths.size() > 0 || canEmptyChoice) {
                            onImagesSelected(selectedPaths, extraInfo);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(String path) {
                        selectedPaths.remove(path);
                    }
                });
            }
        }
    }

    public void setIUiListener(IUiListener uiListener) {
        this.uiListener = uiListener;
    }

    /**
     * Restyles at once. A null leaves that bar's colour as it is, and the status colour is ignored
     * while the status bar is transparent.
     */
    public void setStatusBarAndrNavigationBarColor(Integer statusBarColor, Integer navigationBarColor) {
        this.statusBarColor = statusBarColor;
        this.navigationBarColor = navigationBarColor;
        applyStatusBarStyle();
    }

    /**
     * An empty photoPath is replaced with a cache path from CacheDirs. The arguments are stored in
     * fields because the dialog, camera and album results are handled in later callbacks.
     */
    public void takePicture(int maxSelect, String photoPath, ArrayList<String> selectedPaths, String extraInfo) {

        if (TextUtils.isEmpty(photoPath)) {
            photoPath = CacheDirs.getPhotoPath(this);
        }

        maxSelectCount = maxSelect;
        this.photoPath = photoPath;
        this.selectedPaths = selectedPaths;
        this.extraInfo = extraInfo;

        // A dialog still showing is dismissed first, so only one picker dialog is ever open.
        if (takePictureDialog != null && takePictureDialog.isShowing()) {
            takePictureDialog.dismiss();
            takePictureDialog = null;
        }

        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_take_picture, null);
        View cameraView = contentView.findViewById(R.id.camera_textview);
        View galleryView = contentView.findViewById(R.id.galley_textview);

        ViewClickListener lis = new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                // Both options share one listener. Any click other than the camera view opens the
                // album.
                takePictureDialog.dismiss();
                takePictureDialog = null;

                if (v.getId() == R.id.camera_textview) {
                    requestCameraPermissions();
                } else {
                    openAlbum();
                }
            }
        };

        cameraView.setOnClickListener(lis);
        galleryView.setOnClickListener(lis);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(contentView);

        takePictureDialog = builder.show();
    }

    /**
     * Storage is requested with the camera because the capture is written to photoPath. The camera
     * opens only when both are granted; otherwise one of three toasts names what was denied.
     */
    public final void requestCameraPermissions() {
        List<String> permissions = new ArrayList<String>();

        permissions.add(Manifest.permission.CAMERA);
        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        getPermissions(permissions, REQUEST_CAMERA, new PermissionCallback() {
            @Override
            public void onPermissionsGranted(List<String> grantedPermissions) {
                // 相机和存储权限都已获得，打开相机拍照
                openCamera();
            }

            @Override
            public void onPermissionsResult(List<String> grantedPermissions, List<String> deniedPermissions) {
                boolean gotNoCamera = deniedPermissions.indexOf(Manifest.permission.CAMERA) >= 0;
                boolean gotNoStorage = deniedPermissions.indexOf(Manifest.permission.WRITE_EXTERNAL_STORAGE) >= 0;

                if (gotNoCamera && gotNoStorage) {
                    ToastUtils.showToast(BaseActivity.this, R.string.permission_no_camera_and_storage, null, Toast.LENGTH_SHORT, 1);
                } else if (gotNoCamera) {
                    ToastUtils.showToast(BaseActivity.this, R.string.permission_no_camera, null, Toast.LENGTH_SHORT, 1);
                } else if (gotNoStorage) {
                    ToastUtils.showToast(BaseActivity.this, R.string.permission_no_storage, null, Toast.LENGTH_SHORT, 1);
                }
            }
        });
    }

    public final void openAlbum() {
        // Multiple mode is used only when a non-empty selection was passed to takePicture; null or
        // empty means single mode.
        boolean isMultiple = null != selectedPaths && selectedPaths.size() > 0;

        AlbumActivity.startForResult(this, maxSelectCount, selectedPaths, isMultiple);
    }

    public final void openCamera() {
        // Storage must be mounted and at least 6 * 1024 * 1024 = 6,291,456 bytes free. Otherwise
        // the same not-enough-space toast is shown and the camera is not opened.
        if (!Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED)) {
            ToastUtils.showToast(this, R.string.inner_sd_not_enough, null, Toast.LENGTH_SHORT, 1);
            return;
        }

        long availableBytes = StorageUtil.getAvailableBytes();

        if (availableBytes < 6 * 1024 * 1024) {
            ToastUtils.showToast(this, R.string.inner_sd_not_enough, null, Toast.LENGTH_SHORT, 1);
            return;
        }

        File file = new File(photoPath);
        File dir = file.getParentFile();
        // The parent directory is created so the camera app can write the file at photoPath.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        Intent cameraIntent = new Intent(
                android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        // 指定存储路径，这样就可以保存原图了
        cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // From API 24 a file Uri cannot be handed to another app, so a content Uri from
        // FileProvider is used; getUriForFile needs a provider declared with this authority whose
        // paths cover the file.
        if (Build.VERSION.SDK_INT >= 24) {
            Uri uri = FileProvider.getUriForFile(getApplicationContext(), "com.xiao.peiyou.fileProvider", file);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        } else {
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        }
        startActivityForResult(cameraIntent, REQUEST_TAKE_PHOTO);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // These three keys must match those read in restoreTakePictureState. maxSelectCount is not
        // stored, so after recreation it is back to 0.
        outState.putString("take_picture_photo_path", photoPath);
        outState.putString("take_picture_extra_info", extraInfo);
        outState.putStringArrayList("take_picture_selects", selectedPaths);
    }

    // 恢复拍照状态
    public final void restoreTakePictureState(Bundle bundle) {
        // A first launch has no bundle, so the fields keep their defaults.
        if (null == bundle) return;

        photoPath = bundle.getString("take_picture_photo_path");
        extraInfo = bundle.getString("take_picture_extra_info");
        selectedPaths = bundle.getStringArrayList("take_picture_selects");
    }

}
