/*
 * Shows and hides a loading dialog for login screens and links closing it to cancelling the
 * network request held in pendingTask. showLoading builds a fresh dialog only when none is
 * showing, and attaches a wrapped dismissListener so that a dismissal calls ApiClient.dispose on
 * pendingTask. dismissLoading and onDestroy detach the listener and drop the dialog.
 */
package com.xiao.peiyou.control.user.base;

import android.app.Dialog;
import android.content.DialogInterface;

import app.network.client.ApiClient;
import app.network.client.BaseSubscriber;
import lib.core.base.common.util.DismissListenerWrapper;

import com.xiao.peiyou.common.view.activity.CommonActivity;

/**
 * 登录页面基类
 */

public abstract class LoginLoadingCommonActivity extends CommonActivity {

    public LoginLoadingDialog loadingDialog;

    /**
     * pendingTask is read when the dialog is dismissed, so the task assigned most recently is the
     * one disposed.
     */
    public DialogInterface.OnDismissListener dismissListener = dialog -> ApiClient.dispose(this.pendingTask);

    /**
     * 触发了网络请求的Task
     */
    public BaseSubscriber<?> pendingTask;

    @Override
    public void onDestroy() {
        // The listener is removed before dismissing, so closing the dialog during destruction does
        // not go through dispose.
        if (loadingDialog != null) {
            loadingDialog.setOnDismissListener(null);
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        dismissListener = null;
        super.onDestroy();
        pendingTask = null;
    }

    public void dismissLoading() {
        // A destroyed activity returns here, leaving any dialog reference as it is.
        if (isDestroyed()) {
            return;
        }
        if (loadingDialog != null &&
                loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (loadingDialog != null) {
            loadingDialog.setOnDismissListener(null);
            loadingDialog = null;
        }
    }

    public void showLoading() {
        // No dialog is shown when isAlive reports false.
        if (!isAlive()) {
            return;
        }
        if (loadingDialog != null &&
                loadingDialog.isShowing()) {
            return;
        }
        // Each call creates a new dialog; an existing but hidden dialog is replaced, not reused.
        loadingDialog = new LoginLoadingDialog(this);
        loadingDialog.setOnDismissListener(DismissListenerWrapper.wrap(dismissListener));
        loadingDialog.show();
    }

}
