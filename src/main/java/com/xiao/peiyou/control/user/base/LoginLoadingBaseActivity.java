/*
 * Provides one shared loading dialog for login screens and ties it to request cancellation.
 * showLoading creates the dialog on first use and reuses it afterwards. Whenever the dialog is
 * dismissed, its listener disposes whatever subscriber is stored in requestCallback at that
 * moment.
 */
package com.xiao.peiyou.control.user.base;

import android.content.DialogInterface;

import app.network.client.ApiClient;
import app.network.client.BaseSubscriber;

import com.xiao.peiyou.common.activity.BaseActivity;

/**
 * 功能描述：登录模块界面基类
 */
public abstract class LoginLoadingBaseActivity extends BaseActivity {

    public LoginLoadingDialog loadingDialog;

    /**
     * Subclasses store the request in flight here before dismissing the dialog, because the
     * dismiss listener disposes whatever this field holds.
     */
    public BaseSubscriber requestCallback;

    @Override
    public void onDestroy() {
        // The dialog is closed and the reference dropped, so its window and dismiss listener are
        // released with the activity.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
        super.onDestroy();
    }

    /**
     * 取消加载状态显示
     */
    public void dismissLoading() {
        // Only the destroyed state is checked, so a finishing activity can still close its dialog.
        if (isDestroyed()) {
            return; // 界面已经销毁
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 显示加载状态
     */
    public void showLoading() {
        // A dialog needs a live window, so nothing is shown once the activity is finishing or
        // destroyed.
        if (isDestroyed() || isFinishing()) {
            return; // 界面已经销毁，不能显示
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            return; // 已经显示
        }
        if (loadingDialog == null) {
            loadingDialog = new LoginLoadingDialog(this);
            loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // 弹窗关闭时取消当前请求
                    ApiClient.dispose(requestCallback);
                }
            });
        }
        loadingDialog.show();
    }
}
