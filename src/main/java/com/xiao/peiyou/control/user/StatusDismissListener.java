/*
 * Carries the phone-status callback and response from the tips dialog's dismissal to
 * ShowStatusRunnable.
 */
package com.xiao.peiyou.control.user;

import android.content.DialogInterface;

import com.xiao.peiyou.domain.user.PhoneStatus;

public class StatusDismissListener implements DialogInterface.OnDismissListener {

    public final PhoneStatusCallback callback;
    public final PhoneStatus status;

    public StatusDismissListener(PhoneStatusCallback callback, PhoneStatus status) {
        this.callback = callback;
        this.status = status;
    }

    /**
     * postDelayed on the root view runs the runnable on that view's UI thread after 300 ms, using
     * the callback and status stored in this listener.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        // 延时跳转到下一步页面
        callback.loginActivity.getRootLayoutView().postDelayed(new ShowStatusRunnable(this), 300L);
    }
}
