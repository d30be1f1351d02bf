/*
 * Finishes the path for users who are not logged in, once a token for the chosen student arrives.
 * It reaches the activity and the original relation result through the StudentListCallback that
 * created it. Both outcomes dismiss the loading dialog and reset the selection view.
 */
package com.xiao.peiyou.control.user.bind;

import app.network.client.BaseSubscriber;
import app.util.ToastUtils;

import com.growingio.android.sdk.utils.CollectionsUtil;
import com.xiao.peiyou.R;
import com.xiao.peiyou.domain.user.Student;
import com.xiao.peiyou.domain.user.Token;

/**
 * 功能描述：绑定token网络请求回调
 */
public class BindTokenCallback extends BaseSubscriber<Token> {

    public final Student student;
    public final StudentListCallback callback;

    public BindTokenCallback(StudentListCallback callback, Student student) {
        this.callback = callback;
        this.student = student;
    }

    @Override
    public void showError(int errorNo, String errorMsg, boolean handled) {
        callback.activity.dismissLoading();
        if (!handled) {
            ToastUtils.show(callback.activity, errorMsg, null, 1, 1);
        }
        callback.activity.studentSelectView.reset();
    }

    @Override
    public void onData(Token data) {
        callback.activity.dismissLoading();
        callback.activity.studentSelectView.reset();

        // The returned token, not the one passed to the screen, is saved with the student that
        // StudentListCallback picked.
        callback.activity.saveBinding(data.getToken(), student);
        // Failures are read from the earlier relation result, not from this response. A partial
        // binding therefore still shows the failure dialog after the login is saved.
        if (CollectionsUtil.isEmpty(callback.data.getFailList())) {
            ToastUtils.show(callback.activity, R.string.login_bind_tips_success, null, 1, 1);
            callback.activity.finishActivity(true);
        } else {
            callback.activity.showBindFailDialogFor(callback.data);
        }
    }

}
