/*
 * Receives the phone-status response started by LoginActivity.submitPhone and hides its loading
 * view on either outcome. On success it shows LoginTipsDialog with a StatusDismissListener that
 * holds this callback and the status. Routing therefore happens only after the dialog is
 * dismissed.
 */
package com.xiao.peiyou.control.user;

import app.network.client.BaseSubscriber;
import core.kit.app.util.ActivityUtils;
import app.util.ToastUtils;

import com.xiao.peiyou.R;
import com.xiao.peiyou.domain.user.PhoneStatus;

public class PhoneStatusCallback extends BaseSubscriber<PhoneStatus> {

    /**
     * These fields are public so StatusDismissListener and ShowStatusRunnable can reach the
     * activity and the number.
     */
    public final LoginActivity loginActivity;
    public final String phone;

    public PhoneStatusCallback(LoginActivity loginActivity, String phone) {
        this.loginActivity = loginActivity;
        this.phone = phone;
    }

    @Override
    public void showError(int code, String msg, boolean isHttpClientError) {
        loginActivity.hideLoadingView();
        // Codes 11050006 and 11010002 get the invalid-number message. Other errors show the server
        // text unless isHttpClientError is true.
        if (11050006 == code || 11010002 == code) {
            ToastUtils.show(loginActivity, R.string.login_phone_num_tips_wrong, null, 1, 1);
        } else if (!isHttpClientError) {
            ToastUtils.show(loginActivity, msg, null, 1, 1);
        }
    }

    @Override
    public void onData(PhoneStatus data) {
        loginActivity.hideLoadingView();
        // If the activity is not alive, no dialog is shown and no routing follows.
        if (ActivityUtils.isAlive(loginActivity)) {
            LoginTipsDialog loginTipsDialog = new LoginTipsDialog(loginActivity);
            loginTipsDialog.setOnDismissListener(new StatusDismissListener(this, data));

            loginTipsDialog.show();
        }
    }
}
